/*
 * Shows a paged list of comments for one item, lets the user post a comment or a reply to one, and
 * lets them delete their own comments. onCreate reads the request URLs and the item id from the
 * Intent and closes at once if any required value is missing. Otherwise the pull-to-refresh header
 * drives page 1 and the footer drives later pages, both through toLoadList. Sending reloads from
 * page 1, and deleting edits the list in place. commentList backs the adapter, and number holds
 * the server's total, which toFinish hands back to the calling screen as the result.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.adapter.CommentAdapter;
import com.obvera.mysports.adapter.CommentAdapter.ItemCommentListener;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CommentInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.response.CommentResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.dialog.MyAlertDialog;
import com.obvera.mysports.widget.dialog.MyAlertDialog.DialogClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述:评论界面
 */
public class CommentActivity extends BaseActivity {
    private AbPullToRefreshView pullToRefreshView;
    private ListView lv;
    private CommentAdapter adapter;
    private EditText commentEt1, commentEt2;
    private PopupWindow commetWindow;//评论输入框Popwindow
    private TextView numberTv, sendTv1, sendTv2;
    /**
     * Page index starts at 1. The footer listener advances it before requesting, and toLoadList's
     * onError steps it back so the same page is requested again next time.
     */
    private int currentPage = 1;
    private String listUrl;
    private String sendUrl;
    /**
     * Shared with CommentAdapter by reference, so every change here must be followed by
     * adapter.notifyDataSetChanged().
     */
    private List<CommentInfo> commentList = new ArrayList<>();
    private String id;
    private String idKey;//新闻或者心情id的key
    /**
     * moodPos stays -1 unless idKey is "moodId", and toFinish only returns "pos" when it differs
     * from -1. number is replaced by the server total on each successful load and lowered by one
     * on each successful delete.
     */
    private int moodPos = -1, number = 0;//点击心情通知新闻详情界面时，刷新当前心情
    private boolean isFinshing = false;
    private String delectUrl;//评论删除地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initView();//初始化组件
        setBarTitle("评论");
        initCommentWindow();
        mSportApplication = (SportApplication) getApplication();
        pDialog = new CustomProgressDialog(this, "loading");
        listUrl = getIntent().getStringExtra("listUrl");
        sendUrl = getIntent().getStringExtra("sendUrl");
        id = getIntent().getStringExtra("myId");
        idKey = getIntent().getStringExtra("idKey");
        delectUrl = getIntent().getStringExtra("delectUrl");//删除评论地址
        // All four of these extras are required. delectUrl is optional, and when it is empty the
        // long-press delete is never offered.
        if (TextUtils.isEmpty(listUrl) || TextUtils.isEmpty(sendUrl)
                || TextUtils.isEmpty(id) || TextUtils.isEmpty(idKey)) {
            MyToast.showMessage(this, "您的输入参数不对");
            finish();
        } else {
            if (idKey != null && idKey.equals("moodId")) {
                moodPos = getIntent().getIntExtra("pos", -1);
            }
            // The first load starts from the header's refreshing state rather than from a direct
            // toLoadList call here.
            pullToRefreshView.headerRefreshing();
            pullToRefreshView.setLoadMoreEnable(true);
        }
    }

    private void initView() {
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
        lv = (ListView) findViewById(R.id.listview);
        commentEt1 = (EditText) findViewById(R.id.commet_et);
        commentEt1.setHint("请输入评论内容");
        commentEt1.addTextChangedListener(new MyTextWatcher(commentEt1, this));
        sendTv1 = (TextView) findViewById(R.id.comment_send);
        sendTv1.setOnClickListener(this);
        // The header takes list position 0, so a list position p maps to commentList index p - 1.
        View headView = LayoutInflater.from(this).inflate(R.layout.comment_number, null);
        findViewById(R.id.back).setOnClickListener(this);
        // Added before setAdapter, which older Android releases require for ListView header views.
        lv.addHeaderView(headView);
        adapter = new CommentAdapter(this, commentList, ItembuttonClikListener);
        lv.setAdapter(adapter);
        numberTv = (TextView) headView.findViewById(R.id.comment_number);
        numberTv.setText("评论" + number);
        //下拉刷新
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Resetting to 1 makes onResponse clear the old rows instead of appending to them.
                currentPage = 1;
                toLoadList();
            }
        });
        //上拉加载
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                ++currentPage;
                toLoadList();
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int position, long id) {
                // position 0 是列表头
                if (!TextUtils.isEmpty(delectUrl) && position > 0) {
                    // Only the comment's own author sees the delete dialog. For example, a long
                    // press at position 3 checks and deletes commentList index 2.
                    if (commentList.get(position - 1).getFdUserId().equals(mSportApplication.getUserid())) {
                        MyAlertDialog dialog = new MyAlertDialog(CommentActivity.this, "提示", "您确定要删除该条评论吗？", null,
                                new DialogClickListener() {
                                    @Override
                                    public void onResult(boolean confirmed, Bundle bundle) {
                                        if (confirmed) {
                                            delectComment(position - 1, commentList.get(position - 1).getId());
                                        }
                                    }
                                }, true);
                        dialog.show();
                        dialog.setSureText("删除", getResources().getColor(R.color.yellow_menu));
                    }
                }
                // Returning true consumes the long press even when no dialog is shown.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        toFinish();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main:
                AppUtil.closeSoftInput(this);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.comment_send:
                //评论
                PLog.d("-----------布局的发送---------------------");
                // The emptiness check trims the text, but the untrimmed text is what gets sent.
                // Passing null for the reply fields makes this a plain comment rather than a
                // reply.
                String commentContent = commentEt1.getText().toString();
                if (TextUtils.isEmpty(commentContent.trim())) {
                    MyToast.showMessage(this, R.string.input_content);
                } else {
                    toComment(commentContent, null, null);
                }
                break;
        }
    }

    /**
     * 评论输入框Popwindow初始化
     */
    private void initCommentWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.comment_input_layout,
                null);
        // Full width and content height. ADJUST_RESIZE lets the window resize for the soft
        // keyboard.
        commetWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        commetWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color
                .home_bg)));
        commetWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        commentEt2 = (EditText) popView.findViewById(R.id.commet_et);
        commentEt2.setHint("请输入评论内容");
        commentEt2.addTextChangedListener(new MyTextWatcher(commentEt2, this));
        sendTv2 = (TextView) popView.findViewById(R.id.comment_send);
        sendTv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String commentContent = commentEt2.getText().toString();
                // This path sends a reply. The target user id and the quoted content were stored
                // as view tags on sendTv2 and commentEt2 by the adapter listener's toComment, and
                // are read back here.
                if (TextUtils.isEmpty(commentContent)) {
                    MyToast.showMessage(CommentActivity.this, R.string.input_content);
                } else {
                    toComment(commentContent, (String) sendTv2.getTag(), (String)
                            commentEt2.getTag());
                    commetWindow.dismiss();
                }
            }
        });
    }

    /**
     * 显示评论输入框Popwindow
     */
    private void showCommentWindow(View view) {
        // 获取焦点
        commetWindow.setFocusable(true);
        // Setting the popup focusable lets commentEt2 take keyboard input.
        commetWindow.setOutsideTouchable(false);
        // 刷新状态
        commetWindow.dismiss();
        // The window is dismissed first because a PopupWindow that is already showing ignores
        // another showAtLocation call. Without that, a second reply tap would not re-apply the new
        // settings.
        commetWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 软键盘弹出
        AppUtil.showSoftInput(CommentActivity.this);
    }

    private void toFinish() {
        Intent intent = new Intent();
        // The count is sent as a String, for example "12", under the key "CommentNuber", with
        // result code 1.
        intent.putExtra("CommentNuber", number + "");
        if (moodPos != -1) {
            intent.putExtra("pos", moodPos);
        }
        setResult(1, intent);
        finish();
    }

    /**
     * 评论item按钮监听器
     */
    private ItemCommentListener ItembuttonClikListener = new ItemCommentListener() {
        @Override
        public void clickHead(int position) {
        }

        @Override
        public void toComment(View v, int position) {
            // The reply target is kept as view tags until the popup's send button reads it. The
            // hint changes to show whose comment is being answered.
            sendTv2.setTag(commentList.get(position).getFdUserId());
            commentEt2.setTag(commentList.get(position).getFdContent());
            commentEt2.setHint("回复：" + commentList.get(position).getNickName());
            showCommentWindow(v);
        }
    };

    /**
     * 加载评论列表
     */
    private void toLoadList() {
        Map<String, String> params = new HashMap<>();
        // The id is sent under the caller-supplied key, for example "moodId", so the same screen
        // serves different item types. The page size is fixed at 10.
        params.put(idKey, id);
        params.put("currentPage", currentPage + "");
        params.put("pageSize", 10 + "");
        PLog.d("评论地址：" + listUrl);
        PLog.d("idKey-->" + idKey);
        PLog.d("id----->" + id);
        OkHttpClientManager.postAsyn(listUrl, params, new MyResultCallback<CommentResponse>(this, pDialog) {
            @Override
            public void onError(Request request, Exception e) {
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                // Rolls back a failed footer load. For example, a failure on page 3 resets
                // currentPage to 2, so the next pull-up asks for page 3 again. Page 1 is never
                // lowered.
                if (currentPage > 1) {
                    --currentPage;
                }
                super.onError(request, e);
            }

            @Override
            public void onResponse(CommentResponse response) {
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                if (ResponseUtil.isSuccess(CommentActivity.this, response)) {
                    if (response.getInfo() != null && response.getInfo().getCommentList() != null &&
                            response.getInfo().getCommentList().getRows() != null) {
                        // Page 1 replaces the list and later pages append to it. With a page size
                        // of 10, page 2 adds rows 11 to 20, and the header count shows the
                        // server's total rather than the number of rows loaded.
                        if (currentPage == 1) {
                            commentList.clear();
                        }
                        commentList.addAll(response.getInfo().getCommentList().getRows());
                        adapter.notifyDataSetChanged();
                        number = response.getInfo().getCommentList().getTotal();
                        numberTv.setText("评论" + number);
                    } else {
                        // A response with no rows clears the whole list, even when it was a later
                        // page that came back empty.
                        commentList.clear();
                        adapter.notifyDataSetChanged();
                        MyToast.showMessage(CommentActivity.this, "获取不到评论列表");
                    }
                }

            }
        });
    }

    /**
     * 评论
     *
     * @param content 评论内容
     * @param userId  评论的userId
     */
    private void toComment(String content, String userId, String commentedContent) {
        Map<String, String> params = new HashMap<>();
        params.put(idKey, id);
        params.put("content", content);
        // Reply fields are added only when both the user id and the quoted content are present. A
        // send from the bottom input passes nulls, so it posts a plain comment.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(commentedContent)) {
            params.put("commentedUserId", userId);
            params.put("commentedContent", commentedContent);
        }
        OkHttpClientManager.postAsyn(sendUrl, params, new MyResultCallback<BaseBean>(this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(CommentActivity.this, response)) {
                    commentEt1.setText("");
                    commentEt2.setText("");
                    MyToast.showMessage(CommentActivity.this, "评论成功！");
                    // The list is emptied before reloading from page 1, so the new comment appears
                    // in its server position and the total count is refreshed.
                    commentList.clear();
                    adapter.notifyDataSetChanged();
                    currentPage = 1;
                    toLoadList();
                } else {
                    MyToast.showMessage(CommentActivity.this, response.getMessage());
                }
            }
        });
    }

    /**
     * 评论删除
     * @param position 评论的position
     * @param commnetid 评论的id
     */
    private void delectComment(final int position, final String commnetid){
        // Checked again here even though the long-press handler already requires delectUrl, so
        // this method fails with a message if called with it empty.
        if(TextUtils.isEmpty(delectUrl)){
            MyToast.showMessage(this, "删除请求地址有误，请与管理员联系");
        }else{
            Map<String, String> params = new HashMap<>();
            params.put("id", commnetid);
            OkHttpClientManager.postAsyn(delectUrl, params, new MyResultCallback<BaseBean>(this, pDialog) {
                @Override
                public void onResponse(BaseBean response) {
                    if (ResponseUtil.isSuccess(CommentActivity.this, response)) {
                        //删除成功
                        if(position < commentList.size()){
                            commentList.remove(position);
                            adapter.notifyDataSetChanged();
                            // The local count goes down by one to match the removed row, and it is
                            // clamped so the header never shows a negative value.
                            number = number -1;
                            if(number < 0){
                                number = 0;
                            }
                            numberTv.setText("评论" + number);
                        }
                        MyToast.showMessage(CommentActivity.this, "评论删除成功！");
                    } else {
                        MyToast.showMessage(CommentActivity.this, "评论删除失败！");
                    }
                }
            });
        }
    }
}
