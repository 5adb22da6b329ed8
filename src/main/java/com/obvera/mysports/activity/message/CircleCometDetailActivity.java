/*
 * Shows one mood post with its images and comments, and lets the user post comments, reply to a
 * comment and delete their own comments. loadData fetches the post and its comment list by moodId
 * and feeds both initContent for the post header and CommentAdapter for the list; every successful
 * send calls loadData again. Top-level comments are typed in the inline box (commentEt1), while
 * replies go through a bottom PopupWindow (commentEt2) opened from the adapter's toComment
 * callback, with the target comment's author and text carried in view tags. initView and
 * initCommentWindow must run before the first request, because the callbacks use the views,
 * adapter and popup they create.
 */
package com.obvera.mysports.activity.message;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.adapter.CommentAdapter;
import com.obvera.mysports.adapter.MyGridadapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CommentInfo;
import com.obvera.mysports.bean.ImageBean;
import com.obvera.mysports.bean.MoodBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.response.CircleDetailResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.ViewUtil;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.MyGridView;
import com.obvera.mysports.widget.MyViewpage;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：动态详情及评论
 */

public class CircleCometDetailActivity extends BaseActivity {
    private EditText commentEt1;
    private TextView sendTv1;

    private ListView listView;

    //获取后台的数据
    private List<CommentInfo> commentList;
    private ImageView headview;
    private TextView nameView;
    private TextView timeView;
    private TextView msgView;
    private MyGridView myGridView;
    /**
     * Reply input popup, built once in initCommentWindow and reused for every reply.
     */
    private PopupWindow commetWindow;

    private EditText commentEt2;
    private TextView sendTv2;
    private MyViewpage myViewpage;
    private RelativeLayout mainLayout;
    private ImageView bigImgView;
    //comment view
    private CommentAdapter adapter;
    /**
     * Header text showing the comment count; it is blank when there are no comments.
     */
    private TextView numberTv;
    /**
     * Send endpoint, request key for the post id, and delete endpoint are all set in onCreate; an
     * empty delectUrl turns off long-press deletion and makes delectComment show an error instead
     * of sending.
     */
    private String sendUrl;
    private String idKey;
    /**
     * Post id from the intent; an empty value closes the screen before any request is made.
     */
    private String moodId;
    private String delectUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        setBarTitle("评论");
        sendUrl = "https://www.app-server.example/web-app/app/filter/me/moodComment.ajax";
        idKey = "moodId";
        delectUrl = "https://www.app-server.example/web-app/app/filter/me/deleteMoodComment.ajax";
        initView();
        initCommentWindow();
        // moodId is read only after the views and popup exist; when it is empty the activity
        // finishes and loadData is never called.
        moodId = getIntent().getStringExtra("moodId");
        if(TextUtils.isEmpty(moodId)){
            MyToast.showMessage(this,"id为空");
            finish();
        }else{
            loadData();
        }

    }

    private void initView(){
        listView = (ListView) findViewById(R.id.listview);
        // The count header is added before setAdapter, so ListView positions are one higher than
        // the matching commentList indexes.
        View headView = LayoutInflater.from(this).inflate(R.layout.comment_number,null);
        listView.addHeaderView(headView);
        listView.setFooterDividersEnabled(true);//使用分割线
        // commentList is still null here; the adapter gets the real list through updataView once
        // loadData succeeds.
        adapter = new CommentAdapter(this, commentList,ItembuttonClikListener);
        listView.setAdapter(adapter);
        numberTv = (TextView) headView.findViewById(R.id.comment_number);

        myViewpage = (MyViewpage) findViewById(R.id.photoviewpage);
        mainLayout = (RelativeLayout) findViewById(R.id.main);

        headview = (ImageView) findViewById(R.id.dynamic_headiv);
        nameView = (TextView) findViewById(R.id.dynamic_username);
        timeView = (TextView) findViewById(R.id.dynamic_time);
        msgView = (TextView) findViewById(R.id.dynamic_msg);

        myGridView = (MyGridView) findViewById(R.id.gridView_dynamic);

        bigImgView = (ImageView) findViewById(R.id.dynamic_iv);

        commentEt1 = (EditText) findViewById(R.id.commet_et);
        commentEt1.setHint("请输入评论内容");
        commentEt1.addTextChangedListener(new MyTextWatcher(commentEt1,CircleCometDetailActivity.this));
        sendTv1 = (TextView) findViewById(R.id.comment_send);
        // Inline send clicks are handled by this activity's onClick under comment_send.
        sendTv1.setOnClickListener(this);
        headview.setVisibility(View.VISIBLE);

        //长按删除
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Only comment rows (position > 0) whose author id matches the signed-in user's id
            // offer deletion, and position - 1 maps the row back to commentList. Returning true
            // for every row consumes the long press even when no dialog is shown.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // position 0 is the header view
                if(position > 0 && !TextUtils.isEmpty(delectUrl) && commentList.get(position-1).getFdUserId()
                        .equals(mSportApplication.getUserid())){
                    MyAlertDialog dialog = new MyAlertDialog(CircleCometDetailActivity.this,
                            "提示","您确定要删除该条评论吗？",null,
                            new MyAlertDialog.DialogClickListener() {
                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    if(confirmed){
                                        delectComment(position-1,commentList.get(position-1).getId());
                                    }
                                }
                            }, true);
                    dialog.show();
                    dialog.setSureText("删除",getResources().getColor(R.color.yellow_menu));
                }
                return true;
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the main layout closes the soft keyboard.
            case R.id.main:
                AppUtil.closeSoftInput(this);
                break;
            case R.id.back:
                onBackPressed();
                break;
            case R.id.comment_send:
                PLog.d("-----------布局的发送---------------------");
                String commentContent = commentEt1.getText().toString();
                // Input that is empty after trimming is rejected; a top-level comment has no reply
                // target, so both reply arguments are null.
                if (TextUtils.isEmpty(commentContent.trim())) {
                    MyToast.showMessage(this, R.string.input_content);
                    return;
                }
                toComment2(commentContent,null,null);
                break;

        }
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", moodId);
        // Only a success response with non-null info updates the screen; otherwise the content
        // already shown stays as it is.
        OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/mood/moodInfo.ajax", params,
            new MyResultCallback<CircleDetailResponse>(this,pDialog) {
                @Override
                public void onResponse(CircleDetailResponse response) {
                    if (ResponseUtil.isSuccess(CircleCometDetailActivity.this,response) &&
                            response.getInfo() != null) {
                        // commentList is replaced as a whole, so an index held by an earlier
                        // long-press dialog may point at a different comment afterwards.
                        commentList = response.getInfo().getCommentList();
                        adapter.updataView(commentList);
                        initContent(response.getInfo().getMood(),CircleCometDetailActivity.this);
                        if(commentList!= null && commentList.size() > 0){
                            numberTv.setText("评论" + commentList.size());
                            // The list height is fixed to the summed child heights plus one
                            // divider height so all rows render at once; the cast requires the
                            // ListView's parent to be a LinearLayout. When the list is empty, only
                            // the header text is cleared and the earlier height is kept.
                            int listViewHeight = ViewUtil.setListViewHeightBasedOnChildren1(listView);
                            listViewHeight += listView.getDividerHeight();
                            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) listView.getLayoutParams();
                            params1.height = listViewHeight;
                            listView.setLayoutParams(params1);
                        }else{
                            numberTv.setText("");
                        }
                    }

                }
            });
    }
    /**
     * 评论
     */
    private void toComment2(final String content,String commentedUserId,String commentedContent){
        // The post id is sent under idKey; the reply fields are added only when both are
        // non-empty, so a missing author id or text turns a reply into a plain comment.
        Map<String,String> params = new HashMap<>();
        params.put(idKey,moodId);
        params.put("content",content);
        if(!TextUtils.isEmpty(commentedUserId)&&!TextUtils.isEmpty(commentedContent)){
            params.put("commentedUserId",commentedUserId);
            params.put("commentedContent",commentedContent);
        }
        OkHttpClientManager.postAsyn(sendUrl, params, new MyResultCallback<BaseBean>(CircleCometDetailActivity.this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(CircleCometDetailActivity.this,response)) {
                    // Both inputs are cleared because either one may have sent the comment;
                    // commentEt2 already exists because initCommentWindow ran in onCreate.
                    commentEt1.setText("");
                    commentEt2.setText("");
                    MyToast.showMessage(CircleCometDetailActivity.this, "评论成功！");
                    //刷新界面
                    loadData();
                }else {
                    // On failure the server's own message is shown and the typed text is kept.
                    MyToast.showMessage(CircleCometDetailActivity.this, response.getMessage());
                }
            }

        });
    }

    private void delectComment(final int position,String commnetid){
        // With no delete endpoint, only a message is shown and no request is sent.
        if(TextUtils.isEmpty(delectUrl)){
            MyToast.showMessage(this,"删除请求地址有误，请与管理员联系");
        }else{
            Map<String,String> params = new HashMap<>();
            params.put("id", commnetid);

            OkHttpClientManager.postAsyn(delectUrl, params, new MyResultCallback<BaseBean>(this, pDialog) {
                @Override
                public void onResponse(BaseBean response) {
                    if (ResponseUtil.isSuccess(CircleCometDetailActivity.this,response)) {
                        //刷新界面
                        if(position < commentList.size()){
                            commentList.remove(position);
                            adapter.notifyDataSetChanged();
                            numberTv.setText("评论" + commentList.size());
                        }
                        MyToast.showMessage(CircleCometDetailActivity.this, "评论删除成功！");
                    }else {
                        MyToast.showMessage(CircleCometDetailActivity.this, "评论删除失败！");
                    }
                }

            });
        }
    }
    /**
     * 弹出评论的窗口
     */
    private void showCommentWindow(View view) {
        // Focusable so the popup's EditText can take input; dismissing first means every call
        // shows the window again at the bottom of the given view's window.
        commetWindow.setFocusable(true);
        commetWindow.setOutsideTouchable(false);
        commetWindow.dismiss();
        commetWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
        // The keyboard is requested right after the popup appears, so the user can type the reply
        // at once.
        AppUtil.showSoftInput(this);
    }
    private void initCommentWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.comment_input_layout,
                null);
        // Full width and content height; SOFT_INPUT_ADJUST_RESIZE lets the popup resize when the
        // keyboard opens.
        commetWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        commetWindow.setBackgroundDrawable(new ColorDrawable(this.getResources()
                .getColor(R.color.home_bg)));
        commetWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup layout reuses the ids commet_et and comment_send, so they are looked up in
        // popView to avoid getting the inline box instead.
        commentEt2 = (EditText) popView.findViewById(R.id.commet_et);
        commentEt2.setHint("请输入评论内容");
        commentEt2.addTextChangedListener(new MyTextWatcher(commentEt2,CircleCometDetailActivity.this));
        sendTv2 = (TextView) popView.findViewById(R.id.comment_send);
        sendTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = commentEt2.getText().toString();
                // Send reads the reply target from the tags set in toComment, then closes the
                // popup right after starting the request.
                if (TextUtils.isEmpty(commentContent)) {
                    MyToast.showMessage(CircleCometDetailActivity.this, R.string.input_content);
                } else {
                    toComment2(commentContent,(String)sendTv2.getTag(),(String)commentEt2.getTag());
                    commetWindow.dismiss();
                }
            }
        });}
    /**
     * CommentAdapter callbacks: clickHead does nothing. toComment stores the tapped comment's
     * author id on sendTv2 and its text on commentEt2, shows "回复：" plus the author's nickname as
     * the hint, and opens the popup; here position indexes commentList directly, with no header
     * offset.
     */
    private CommentAdapter.ItemCommentListener ItembuttonClikListener = new CommentAdapter.ItemCommentListener(){

        @Override
        public void clickHead(int position) {

        }

        @Override
        public void toComment(View view, int position) {
            sendTv2.setTag(commentList.get(position).getFdUserId());
            commentEt2.setTag(commentList.get(position).getFdContent());
            commentEt2.setHint("回复："+commentList.get(position).getNickName());
            showCommentWindow(view);
        }};

    private void initContent(MoodBean moodBean, final Context context)
    {
        // The avatar is loaded with a rounded transform and a default head image while loading.
        Glide.with(context).load(moodBean.getHeadImage()).fitCenter().placeholder(R.drawable.default_head).bitmapTransform(new GlideRoundTransform(context)).into(headview);
        nameView.setText(moodBean.getNickName());
        long time = moodBean.getFdPublicDate();
        // The publish time, a long, is formatted to minutes for display.
        String sendtime = DateUtil.changeTime(time,"yyyy-MM-dd HH:mm");
        timeView.setText(sendtime);
        String fdDescription =  moodBean.getFdDescription();
        // An empty description hides the text view; the text is still set, so a later non-empty
        // value shows correctly.
        if(TextUtils.isEmpty(fdDescription)){
            msgView.setVisibility(View.GONE);
        }else{
            msgView.setVisibility(View.VISIBLE);
        }
        msgView.setText(fdDescription);

        //头像及talk点击监听
        final List<ImageBean> imglist = moodBean.getImglist();
        final MoodBean temBean = moodBean;

        // A single image shows as a square 3/4 of the screen width, so a 1080 px screen gives 810
        // x 810. Any other count, including zero, uses the grid adapter, which gets the pager and
        // main layout so it can enlarge images.
        int screenwith = context.getResources().getDisplayMetrics().widthPixels;
        //图片
        if(imglist.size() == 1)
        {
            bigImgView.setLayoutParams(new LinearLayout.LayoutParams(screenwith*3/4,screenwith*3/4));
            bigImgView.setVisibility(View.VISIBLE);
            String imageUrl = imglist.get(0).getFdImageUrl();
            Glide.with(context).load(imageUrl).placeholder(R.drawable.default_bigpic).into(bigImgView);
            myGridView.setVisibility(View.GONE);
        }else{
            bigImgView.setVisibility(View.GONE);
            MyGridadapter myGridadapter = new MyGridadapter(context, myGridView,imglist,myViewpage,mainLayout);
            myGridView.setAdapter(myGridadapter);
            myGridView.setVisibility(View.VISIBLE);
        }

        // One listener serves two views: the avatar opens MyPageActivity with the post author's
        // id, and the single large image opens ImageBigUtil on all image URLs, starting at index 0
        // with long-click turned on.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (view.getId())
                {
                    case R.id.dynamic_headiv:
                        Intent userintent = new Intent(CircleCometDetailActivity.this,MyPageActivity.class);
                        userintent.putExtra("id",temBean.getFdUserId());
                        CircleCometDetailActivity.this.startActivity(userintent);
                        break;
                    case R.id.dynamic_iv:
                        List<String> picList = new ArrayList<>();
                        for(int i=0; i<imglist.size();i++){
                          picList.add(imglist.get(i).getFdImageUrl());
                        };
                        ImageBigUtil imageBigUtil = new ImageBigUtil(CircleCometDetailActivity.this,mainLayout,
                                myGridView,myViewpage,picList);
                        imageBigUtil.setCanLongClick(true);
                        imageBigUtil.zoomImageFromThumb(bigImgView,0);
                        break;
                }
            }
        };
        bigImgView.setOnClickListener(onClickListener);
        headview.setOnClickListener(onClickListener);
    }


}
