/*
 * Lists the teams enrolled in the current game ten per page, filtered by the text of the search
 * field, in a pull-to-refresh list. The header refresh resets currentPage and clears teamList
 * before calling toGetInfo(1), and the footer load increments currentPage before calling
 * toGetInfo(2). The callback appends rows, or rolls the page back on failure or on an empty page.
 * Tapping a row opens the team detail for a result; if the returned vote count differs from that
 * row's popularity value, the row is updated and the list reloaded. Tapping the search field opens
 * a separate search screen.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.TeamListAdapter;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.TeamListResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 战队列表，分页
 */
public class TeamlistActivity extends BaseActivity {

    private ListView dataLv;
    private List<TeamInfo> teamList = new ArrayList<TeamInfo>();// 数据集合
    private TextView searchInputEt;
    private TeamListAdapter adapter;
    private AbPullToRefreshView pullToRefreshView;
    /**
     * Request code for the detail screen; onActivityResult only acts on results that carry it.
     */
    private final int TODETAIL = 3;// 跳转到查看详情界面的请求码
    /**
     * Starts at 1 and is sent with every request; footer loads raise it before the call.
     */
    private int currentPage = 1;// 当前页码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team2);
        initView();
        setBarTitle("战队");
        pullToRefreshView.headerRefreshing();
    }
    private void initView() {
        searchInputEt = (TextView) findViewById(R.id.team_list_search);
        searchInputEt.setHint("搜索报名战队、院校");
        // Clicks are handled by this activity's onClick override, which opens the search screen.
        searchInputEt.setOnClickListener(this);
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.team_list_pullToRefreshView);
        dataLv = (ListView) findViewById(R.id.team_list_lv);
        adapter = new TeamListAdapter(this, teamList);
		dataLv.setAdapter(adapter);

        dataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent i = new Intent(TeamlistActivity.this,
                        TeamDetailActivity.class);
                // The row index is sent so that the returned result can point back at the same
                // entry in teamList.
                i.putExtra("position", position);
                i.putExtra("fdTeamId", teamList.get(position).getFdTeamId());
                i.putExtra("fdId", teamList.get(position).getId());
                i.putExtra("fdPopularityValue",teamList.get(position).getFdPopularityValue());
                startActivityForResult(i, TODETAIL);
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                currentPage = 1;
                pullToRefreshView.setLoadMoreEnable(true);
                // Cleared before the request so that the first page is not appended to old rows.
                teamList.clear();
                adapter.updataView(teamList);
                toGetInfo(1);
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                currentPage++;
                toGetInfo(2);
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.team_list_search:
                startActivity(new Intent(this, SearchSorTeamActivity.class));
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the detail screen finishes without a result intent; only the detail
        // request code is handled.
        if (data != null && requestCode == TODETAIL) {
            // A missing position extra reads as -1, which skips the update.
            if (data.getIntExtra("position", -1) >= 0) {
                String voteNumber = data.getStringExtra("voteNumber");
                // A missing or empty vote count is treated as 0 before parsing.
                if (voteNumber == null || voteNumber.equals("")) {
                    voteNumber = "0";
                }
                int num = Integer.valueOf(voteNumber);
                // If the popularity value is unchanged, the list is left as it is and no reload
                // happens.
                if (num == teamList.get(data.getIntExtra("position", -1)).getFdPopularityValue()) {// 投票数量未发生变化
                    return;
                }
                teamList.get(data.getIntExtra("position", -1)).setFdPopularityValue(num);
                adapter.updataView(teamList);
                // After the local update, a header refresh clears teamList and reloads it from
                // page 1.
                pullToRefreshView.headerRefreshing();
            }
        }

    }

    private void toGetInfo(final int type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", currentPage + "");
        map.put("pageSize", "10");
        /**
         * 战队
         */
        PLog.d("fdGameId=" + mSportApplication.getFdGameId() + ". keyword="
                + searchInputEt.getText().toString());
        // The game id comes from the application object, and keyword is the search field's current
        // text; type is always 1 from this screen.
        map.put("fdGameId", mSportApplication.getFdGameId());
        map.put("type", "1");
        map.put("keyword", searchInputEt.getText().toString());
        OkHttpClientManager
                .postAsyn("http://www.mysports.example/web-app/app/gameEnroll/list.ajax", map,
                        new MyResultCallback<TeamListResponse>(
                                TeamlistActivity.this, pDialog) {

                            @Override
                            public void onResponse(TeamListResponse response) {
                                pullToRefreshView.onFooterLoadFinish();
                                pullToRefreshView.onHeaderRefreshFinish();
                                if (!ResponseUtil.isSuccess(
                                        TeamlistActivity.this, response)) {
                                    // Only footer loads (type 2) advanced currentPage, so only
                                    // they roll it back; the floor of 1 stops the page from
                                    // reaching 0.
                                    if (type == 2){
                                        currentPage--;
                                        if (currentPage == 0) {
                                            currentPage = 1;
                                        }
                                    }
                                    return;
                                }
                                // A null info, null rows or an empty row list all count as no
                                // data.
                                if (response.getInfo() != null
                                        && response.getInfo().getRows() != null && response.getInfo().getRows().size() > 0) {
                                    // Load-more is never turned off here, so the end of the list
                                    // is found only when an empty page comes back.
                                    teamList.addAll(response.getInfo().getRows());
                                    adapter.updataView(teamList);
                                } else if(type == 1){
                                    MyToast.showMessage(TeamlistActivity.this,
                                            R.string.no_data);
                                }else if(type == 2){
                                    currentPage--;
                                    MyToast.showMessage(TeamlistActivity.this,
                                            R.string.no_more_data);
                                }

                            }

                            @Override
                            public void onError(Request request, Exception e) {
                                // Base error handling runs first; then the refresh indicators stop
                                // and a footer advance is undone as in onResponse, so a failed
                                // page 2 brings currentPage back to 1.
                                super.onError(request, e);
                                pullToRefreshView.onFooterLoadFinish();
                                pullToRefreshView.onHeaderRefreshFinish();
                                if (type == 2){
                                    currentPage--;
                                    if (currentPage == 0) {
                                        currentPage = 1;
                                    }
                                }
                            }
                        });
    }

}
