/*
 * Lets the user search other users by keyword and invite one into the team whose id and name
 * arrive as intent extras. A keyboard search starts a header refresh, and its listener calls
 * toGetInfo(1), which empties the list and posts the keyword for page 1. The results, minus the
 * signed-in user, are appended to userList, which the InviteAdpter shares and redraws through
 * updataView. Pressing a row's button opens the confirm dialog. Confirming posts the invitation
 * for that row's user id and marks the row once the server accepts.
 */
package com.obvera.mysports.activity.team;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.InviteAdpter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.MemberInfo;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.ItemButtomListener;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.SearchUserResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Searches users and invites them to join a team. */
public class SearchComradeActivity extends BaseActivity {

    private AbPullToRefreshView pullToRefreshView;
    private ListView dataLv;

    private InviteAdpter adapter;

    private EditText searchInputEt;
    private ImageView inputCLear;
    /**
     * Page number sent with each search. It resets to 1 on a new search or a clear, rises before a
     * next-page load and drops back when that load fails or returns nothing.
     */
    private int currentPage = 1;

    /**
     * Backing list for the adapter. It is only changed in place and then passed to updataView, so
     * adapter positions always index this same list.
     */
    private List<UserBean> userList = new ArrayList<>();

    private List<MemberInfo> list = new ArrayList<>();
    private String fdTeamId;
    private String fdTeamName;
    private TeamInfo teamInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // Both extras are required because every invitation request sends the team id and name.
        fdTeamId = getIntent().getStringExtra("fdTeamId");
        fdTeamName = getIntent().getStringExtra("fdTeamName");
        // On a missing extra the activity shows a toast and finishes without calling initView, so
        // no views or listeners are set up.
        if (TextUtils.isEmpty(fdTeamId) || TextUtils.isEmpty(fdTeamName)) {
            MyToast.showMessage(SearchComradeActivity.this, "战队名或战队id不能为空");
            finish();
        } else {
            initView();
            setBarTitle("邀请队友");
        }
    }

    private void initView() {
        searchInputEt = (EditText) findViewById(R.id.team_list_search);
        // Focus the field and open the keyboard at once so the user can type a search straight
        // away.
        searchInputEt.requestFocus();
        AppUtil.showSoftInput(this);
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.team_list_pullToRefreshView);
        dataLv = (ListView) findViewById(R.id.team_list_lv);
        findViewById(R.id.team_suppor_descrip).setVisibility(View.GONE);
        findViewById(R.id.sport_canll).setOnClickListener(this);
        inputCLear = (ImageView) findViewById(R.id.input_clear);
        inputCLear.setOnClickListener(this);
        // Both pull gestures are off, so a search starts only from the keyboard action below,
        // which drives the header refresh from code.
        pullToRefreshView.setLoadMoreEnable(false);
        pullToRefreshView.setPullRefreshEnable(false);
        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Show the clear icon only while there is text. This also runs after the clear
                // button empties the field, which hides the icon again.
                if (searchInputEt.getText().toString().equals("")) {
                    inputCLear.setVisibility(View.GONE);
                } else {
                    inputCLear.setVisibility(View.VISIBLE);
                }
            }
        });
        // The position the adapter passes back indexes userList, the same list the adapter
        // displays.
        adapter = new InviteAdpter(this, userList, 1, new ItemButtomListener() {
            @Override
            public void onButtonClick(int type, int position) {
                final String userId = userList.get(position).getId();

                if (TextUtils.isEmpty(userId)) {
                    MyToast.showMessage(SearchComradeActivity.this, "用户id为空");
                } else {
                    baseDialog.show();
                    setDialogMsg("确定邀请该成员加入战队？");
                    setDialogLeftText("取消");
                    setDialogRightText("确定");
                    // The confirm listener is replaced on every button press, so it always acts on
                    // the userId and position captured for the most recent row.
                    dialog_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            inviteTeamMembers(userId, position);
                            baseDialog.dismiss();
                        }
                    });

                }
            }
        });
        dataLv.setAdapter(adapter);
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
            }
        });
        searchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Accept both the IME search action and a hardware Enter key. The event is null
                // for many IME actions, hence the check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    pullToRefreshView.headerRefreshing();
                    return true;
                }
                return false;
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Every new search restarts from page 1.
                toGetInfo(1);
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Raise the page before loading; toGetInfo lowers it again if the load fails.
                ++currentPage;
                toGetInfo(2);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sport_canll:
                finish();
                break;
            case R.id.input_clear:
                // Clearing also empties the results and resets paging so the next search starts
                // from nothing.
                searchInputEt.setText("");
                currentPage = 1;
                userList.clear();
                adapter.updataView(userList);
                break;

            default:
                break;
        }
    }

    /** type 1 reloads from the first page, type 2 loads the next page. */
    private void toGetInfo(final int type) {
        // For a fresh search the list is emptied and redrawn before the request goes out, so old
        // results don't stay visible while loading.
        if (type == 1) {
            currentPage = 1;
            userList.clear();
            adapter.updataView(userList);
        }
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);
        params.put("pageSize", "10");
        params.put("fdTeamId", fdTeamId);
        // The field text is read when the request is built; an empty field is still sent as the
        // value.
        params.put("inputValue", searchInputEt.getText().toString());
        OkHttpClientManager.postAsyn("http://www.app.example/web-app/app/user/search.ajax", params,
                new MyResultCallback<SearchUserResponse>(this, pDialog) {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Stop both refresh indicators, whichever load started them.
                        pullToRefreshView.onFooterLoadFinish();
                        pullToRefreshView.onHeaderRefreshFinish();
                        // Undo the page increment of a failed next-page load, e.g. page 3 drops
                        // back to 2. The clamp keeps the page from going below 1.
                        if (type == 2) {
                            currentPage--;
                            if (currentPage == 0) {
                                currentPage = 1;
                            }
                        }
                        super.onError(request, e);
                    }

                    @Override
                    public void onResponse(SearchUserResponse response) {
                        pullToRefreshView.onFooterLoadFinish();
                        pullToRefreshView.onHeaderRefreshFinish();
                        if (ResponseUtil.isSuccess(SearchComradeActivity.this, response)) {
                            // Rows count only when info, userList and its rows are all present and
                            // the rows are non-empty.
                            if (response.getInfo() != null && response.getInfo().getUserList() != null && response.getInfo().getUserList().getRows().size() > 0) {
                                List<UserBean> templist = response.getInfo().getUserList().getRows();
                                // drop the current user from the results
                                for (int i = templist.size() - 1; i >= 0; i--) {
                                    // Walking backwards means removing index i shifts no element
                                    // still to be checked. For rows [A, me, B], B is checked
                                    // first, then me is removed, then A is checked.
                                    UserBean bean = templist.get(i);
                                    if (bean.getId().equals(mSportApplication.getUserid())) {
                                        templist.remove(i);
                                    }
                                }
                                // Results are appended, so a next-page load extends the list and a
                                // fresh search fills the list emptied earlier.
                                userList.addAll(templist);
                                adapter.updataView(userList);
                            } else {
                                // With no rows, a first page shows the empty state, and a later
                                // page steps the page back and reports there is no more data.
                                if (type == 1) {
                                    pullToRefreshView.setNodata();
                                } else {
                                    currentPage--;
                                    MyToast.showMessage(SearchComradeActivity.this, R.string.no_more_data);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Posts an invitation for userid to the team from the intent extras. On success it shows a
     * toast and updates the row at position.
     */
    private void inviteTeamMembers(String userid, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("fdTeamId", fdTeamId);
        params.put("fdTeamName", fdTeamName);
        params.put("fdUserId", userid);
        PLog.d("fdTeamId:" + fdTeamId + ".  fdTeamName:" + fdTeamName + ".  " + userid);
        OkHttpClientManager.postAsyn("http://www.app.example/web-app/app/teamMembers/filter/inviteTeamMembers.ajax", params,
                new MyResultCallback<BaseBean>(this, pDialog) {
                    @Override
                    public void onResponse(BaseBean response) {
                        if (ResponseUtil.isSuccess(SearchComradeActivity.this, response)) {
                            MyToast.showMessage(SearchComradeActivity.this, "邀请发送成功");
                            // This reuses the position captured when the dialog opened, so it must
                            // still point at the same row when the reply arrives. The row's
                            // fdStatus is set to "1" and the list is redrawn.
                            userList.get(position).setFdStatus("1");
                            adapter.updataView(userList);
                        }
                    }
                });
    }

}
