/*
 * Lets the user search for teams by keyword and shows the results in a pull-to-refresh list, 10
 * teams per page. A keyboard search action triggers the header refresh. Its listener clears the
 * list, resets currentPage to 1 and calls loadList(1). The footer listener advances currentPage
 * and calls loadList(2). The response callback appends rows to the shared teamList, which backs
 * the adapter, and rolls currentPage back when a load-more fails or comes back empty, so the next
 * footer load asks for the same page again. Tapping a row opens that team's details.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.obvera.mysports.adapter.MyTeamAdapter;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.TeamListResponse;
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

/** 搜索战队界面 */
public class SearchTeamActivity extends BaseActivity {
    private EditText searchInputEt;
    private ImageView inputCLear;
    // 战队列表相关
    private AbPullToRefreshView pullToRefreshView;
    private ListView dataLv;
    private MyTeamAdapter adapter;
    /**
     * 1-based page that is sent with each request; a load-more increments it before calling
     * loadList.
     */
    private int currentPage = 1;
    /**
     * Rows from every page loaded since the last refresh; the header refresh and the clear icon
     * empty it.
     */
    private List<TeamInfo> teamList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        setBarTitle("搜索战队");
        initView();
    }

    private void initView() {
        // 初始化界面
        searchInputEt = (EditText) findViewById(R.id.team_list_search);
        searchInputEt.setHint("搜索战队名称");
        // Focus and the soft keyboard are requested at start so the user can type a keyword
        // straight away.
        searchInputEt.requestFocus();
        AppUtil.showSoftInput(this);
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.team_list_pullToRefreshView);
        dataLv = (ListView) findViewById(R.id.team_list_lv);
        adapter = new MyTeamAdapter(teamList,this);
        dataLv.setAdapter(adapter);
        findViewById(R.id.team_suppor_descrip).setVisibility(View.GONE);
        inputCLear = (ImageView) findViewById(R.id.input_clear);
        inputCLear.setOnClickListener(this);
        // 事件监听
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(SearchTeamActivity.this, TeamDetailActivity.class);
                // position indexes teamList directly, so every change to the list is followed by
                // updataView to keep the rows and the data aligned.
                intent.putExtra("fdTeamId",teamList.get(position).getId());
                intent.putExtra("isJoin",true);
                startActivity(intent);
            }
        });
        // 搜索框内容变化监听
        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the text only hides the clear icon and shows the list again; existing
                // results are cleared only by the clear icon or by a new search.
                if (searchInputEt.getText().toString().equals("")) {
                    inputCLear.setVisibility(View.GONE);
                    pullToRefreshView.setVisibility(View.VISIBLE);
                } else {
                    inputCLear.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts both the IME search action and a hardware Enter key; event can be null
                // for IME actions, hence the null check, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 触发下拉刷新以执行搜索
                    pullToRefreshView.headerRefreshing();
                    return true;
                }
                return false;
            }
        });
        // 列表监听
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                pullToRefreshView.setVisibility(View.VISIBLE);
                // Load-more is re-enabled because an earlier short page may have switched it off.
                pullToRefreshView.setLoadMoreEnable(true);
                // The old results are cleared before the request so that new rows are not appended
                // to them.
                teamList.clear();adapter.updataView(teamList);
                currentPage = 1;
                loadList(1);
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Incremented before loading, for example from 2 to 3; if page 3 fails or is
                // empty, loadList puts it back to 2.
                currentPage ++;
                loadList(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.input_clear:
                searchInputEt.setText("");
                currentPage = 1;
                teamList.clear();
                adapter.updataView(teamList);
                break;
        }
    }

    /**
     * 请求列表，带刷新
     *
     * @param type 1(数据更新刷新列表) 其它值(加载更多，直接添加之后刷新列表)
     */
    private void loadList(final int type) {
        // The keyword is read when the request is made, so a load-more sends the current text even
        // if it was edited after the search.
        String keyword = searchInputEt.getText().toString();
        PLog.d("keyword---》"+keyword);
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);
        // Page size 10 must match the size check in onResponse that decides whether this was the
        // last page.
        params.put("pageSize", "10");
        params.put("keyword",keyword);
        params.put("selectId", "selectNotMyTeamFor");
        OkHttpClientManager.postAsyn("http://api.sportsapp.example/web-app/app/team/list.ajax", params, new MyResultCallback<TeamListResponse>(this, pDialog) {

            @Override
            public void onError(Request request, Exception e) {
                // Both indicators are stopped because the callback does not record which gesture
                // started the load.
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                // Only a load-more rolls the page back; a refresh always asks for page 1.
                if (type != 1)
                    currentPage--;
                super.onError(request, e);
            }

            @Override
            public void onResponse(TeamListResponse response) {
                pullToRefreshView.onHeaderRefreshFinish();
                pullToRefreshView.onFooterLoadFinish();
                if (ResponseUtil.isSuccess(SearchTeamActivity.this, response)) {
                    if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
                        // Fewer than 10 rows means this was the last page; for example, 7 rows
                        // disables load-more until the next refresh.
                        if (response.getInfo().getRows().size() < 10)
                            pullToRefreshView.setLoadMoreEnable(false);
                        teamList.addAll(response.getInfo().getRows());
                        adapter.updataView(teamList);
                    } else if (type == 1) {
                        pullToRefreshView.setNodata();
                    } else {
                        currentPage--;
                        MyToast.showMessage(SearchTeamActivity.this, R.string.no_more_data);
                    }
                }
            }
        });
    }

}
