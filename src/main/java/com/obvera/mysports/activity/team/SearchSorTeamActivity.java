/*
 * Searches teams enrolled in the application's current game by keyword and opens a team's detail
 * screen when a row is tapped. A keyboard search starts a header refresh. Its listener enables
 * load-more, clears teamList, resets paging and calls toGetInfo(1), while pulling up raises
 * currentPage and calls toGetInfo(2). Each reply's rows are appended to teamList, which
 * TeamListAdapter shares and redraws through updataView. When a load fails or a later page comes
 * back empty, the page counter is rolled back.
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
import com.obvera.mysports.adapter.TeamListAdapter;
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

/**搜索报名战队列表**/
public class SearchSorTeamActivity extends BaseActivity{

    private AbPullToRefreshView pullToRefreshView;
    private ListView dataLv;

    private TeamListAdapter adapter;

    private EditText searchInputEt;
    private ImageView inputCLear;
    /**
     * Page requested next. It stays at 1 or more and steps back whenever a next-page load fails or
     * returns nothing.
     */
    private int currentPage = 1;

    /**
     * Shared with the adapter and changed in place, so positions in the click handler index it
     * directly.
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
        searchInputEt = (EditText) findViewById(R.id.team_list_search);
        searchInputEt.requestFocus();
        AppUtil.showSoftInput(this);
        searchInputEt.setHint("搜索报名战队、院校");
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.team_list_pullToRefreshView);
        dataLv = (ListView) findViewById(R.id.team_list_lv);
        adapter = new TeamListAdapter(this, teamList);
        dataLv.setAdapter(adapter);
        findViewById(R.id.team_suppor_descrip).setVisibility(View.GONE);
        inputCLear = (ImageView) findViewById(R.id.input_clear);
        inputCLear.setOnClickListener(this);
        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
               // Passes the tapped row's team id, getId() value, popularity value and list
               // position to the detail screen.
               Intent intent = new Intent(SearchSorTeamActivity.this, TeamDetailActivity.class);
                intent.putExtra("fdTeamId", teamList.get(position).getFdTeamId());
                intent.putExtra("position", position);
                intent.putExtra("fdId", teamList.get(position).getId());
                intent.putExtra("fdPopularityValue", teamList.get(position).getFdPopularityValue());
                startActivity(intent);
            }
        });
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
                // Show the clear icon only while the field has text.
                if (searchInputEt.getText().toString().equals("")) {
                    inputCLear.setVisibility(View.GONE);
                } else {
                    inputCLear.setVisibility(View.VISIBLE);
                }
            }
        });
        searchInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Either the IME search action or a hardware Enter key starts a search; the event
                // can be null for IME actions, hence the check.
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
                // Load-more is turned on again at every new search, and the old results and page
                // are reset before the first page is requested.
                pullToRefreshView.setLoadMoreEnable(true);
                teamList.clear();
                adapter.updataView(teamList);
                currentPage = 1;
                toGetInfo(1);
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Raise the page first; toGetInfo lowers it again if this load fails or comes back
                // empty.
                ++currentPage;
                toGetInfo(2);
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.input_clear:
                // Emptying the field also hides the clear icon through the text watcher; the
                // results and paging are reset as well.
                searchInputEt.setText("");
                currentPage = 1;
                teamList.clear();
                adapter.updataView(teamList);
                break;

            default:
                break;
        }
    }

    /** type 1 loads the first page, type 2 loads the next page. */
    private void toGetInfo(final int type) {
        // The search is scoped to the game id held by the application, with a page size of 10 and
        // the keyword read from the field when the request is built.
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage);
        map.put("pageSize", "10");
        PLog.d("fdGameId=" + mSportApplication.getFdGameId() + ". keyword=" + searchInputEt.getText().toString());
        map.put("fdGameId", mSportApplication.getFdGameId());
        map.put("type", "1");
        map.put("keyword", searchInputEt.getText().toString());
        OkHttpClientManager.postAsyn("http://www.app.example/web-app/app/gameEnroll/list.ajax", map, new MyResultCallback<TeamListResponse>(this, pDialog) {

            @Override
            public void onError(Request request, Exception e) {
                // On a network error both indicators stop, and a failed next-page load gives its
                // page back, e.g. 4 returns to 3, never below 1.
                super.onError(request, e);
                pullToRefreshView.onFooterLoadFinish();
                pullToRefreshView.onHeaderRefreshFinish();
                if (type == 2) {
                    currentPage--;
                    if (currentPage == 0) {
                        currentPage = 1;
                    }
                }
            }

            @Override
            public void onResponse(TeamListResponse response) {
                pullToRefreshView.onFooterLoadFinish();
                pullToRefreshView.onHeaderRefreshFinish();
                // A reply the server marks as failed is handled like an error for paging: a
                // next-page load gives its page back.
                if (!ResponseUtil.isSuccess(SearchSorTeamActivity.this, response)) {
                    if (type == 2) {
                        currentPage--;
                        if (currentPage == 0) {
                            currentPage = 1;
                        }
                    }
                } else {
                    // Rows that are present are appended, so successive pages build one list.
                    if (response.getInfo() != null && response.getInfo().getRows() != null && response.getInfo().getRows().size() > 0) {
                        teamList.addAll(response.getInfo().getRows());
                        adapter.updataView(teamList);
                    } else {
                        // An empty first page shows the empty state. An empty later page steps the
                        // page back and tells the user there is no more data.
                        if (type == 1) {
                            pullToRefreshView.setNodata();
                        } else if (type == 2) {
                            currentPage--;
                            MyToast.showMessage(SearchSorTeamActivity.this, R.string.no_more_data);
                        }
                    }
                }
            }
        });
    }
}
