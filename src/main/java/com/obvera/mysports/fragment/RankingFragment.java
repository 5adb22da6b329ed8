/*
 * Shows a paged ranking list for one competition type inside a RankingActivity, and loads it the
 * first time the page becomes visible. The type code comes from the fragment arguments and the
 * area id from the host activity. Both feed getData, which posts the game id, page number and page
 * size. Pull-down calls getData with type 1 to reset to page one and rebuild the list; pull-up
 * raises currentPage and calls it with type 2 to append. dataList is shared with RankingAdapter,
 * so every change to it is followed by updataView.
 */
package com.obvera.mysports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.RankingActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.adapter.RankingAdapter;
import com.obvera.mysports.bean.RankBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.RankResponse;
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
 * 排名
 */
public class RankingFragment extends BaseFragment {

    private AbPullToRefreshView pullToRefreshView;
    private ListView listView;
    private RankingAdapter adapter;
    /**
     * Read from the "playCode" argument and sent as fdType on every request; it stays null if the
     * fragment has no arguments.
     */
    private String playCode;//项目id
    /**
     * Set once the first lazy load has been triggered, so later visibility changes do not fetch
     * again; pull-to-refresh does not check it.
     */
    private boolean mHasLoadedOnce = false;// 是否已加载过数据
    private LayoutInflater inflater;
    /**
     * Number of the last requested page. getData type 1 resets it to 1, the footer listener raises
     * it before requesting, and a failed or empty load-more lowers it again.
     */
    private int currentPage = 1;//默认第一页
    /**
     * The same list instance the adapter was built with, so it is cleared and appended in place
     * rather than replaced.
     */
    private List<RankBean> dataList = new ArrayList<>();
    /**
     * Set only when the host is a RankingActivity; while it is null, refresh and load-more just
     * close their spinners without fetching.
     */
    private RankingActivity parentActivity;
    /**
     * Updated by every getData call that passes the null check, before the request completes, so
     * it holds the area last requested.
     */
    private String currentAreaId;//只记录当前显示的分区id

    @Override
    public void onAttach(Activity activity) {
        if(activity instanceof RankingActivity){
            parentActivity = (RankingActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        super.onCreateView(inflater, container, savedInstanceState);

        View view1 = inflater.inflate(R.layout.fragment_ranking,
                null);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            playCode = mBundle.getString("playCode");
            PLog.d("收到的日期strDay：" + playCode);
        }
        initView(view1);
        return view1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { //数据懒加载

        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() is false until the view is attached and shown, so a hint that arrives
        // earlier skips the load and leaves mHasLoadedOnce false for a later hint.
        if (this.isVisible() && isVisibleToUser && !mHasLoadedOnce) {

            mHasLoadedOnce = true;
            // mHasLoadedOnce is already true here, so when parentActivity is null no fetch happens
            // and later hints do not retry.
            if(parentActivity != null){
                getData(parentActivity.getAreaId(), 1);
            }
        }
    }

    private void initView(View view) {
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.only_pulltorefresh);
        listView = (ListView) view.findViewById(R.id.only_listview);
        adapter = new RankingAdapter(getActivity(),dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(),TeamDetailActivity.class);
                // position indexes dataList directly; this holds because no header views are added
                // to the ListView and the adapter shows that same list.
                intent.putExtra("fdTeamId",dataList.get(position).getFdTeamId());
                startActivity(intent);
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                if(parentActivity != null){
                    getData(parentActivity.getAreaId(), 1);
                }else{
                    pullToRefreshView.onHeaderRefreshFinish();
                }
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                if(parentActivity != null){
                    // The page is raised before the request so getData sends the next page number,
                    // and the callbacks lower it again on error or an empty page: page 2 becomes
                    // 3, and an empty result takes it back to 2.
                    currentPage++;
                    getData(parentActivity.getAreaId(), 2);
                }else{
                    pullToRefreshView.onFooterLoadFinish();
                }
            }
        });

    }

    public String getCurrentArea(){
        return currentAreaId;
    }

    /**
     * 获取数据
     * @param areaId 分区id
     * @param type 1:刷新 其他:加载
     */
    public void getData(String areaId, final int type) {
        // A null area must still end whichever spinner started the call, chosen by type, or the
        // header or footer would stay in its loading state.
        if(areaId == null){
            MyToast.showMessage(getActivity(), "分区id不能为空");
            if (type == 1) {
                pullToRefreshView.onHeaderRefreshFinish();
            } else {
                pullToRefreshView.onFooterLoadFinish();
            }
        }else {
            this.currentAreaId = areaId;
            if (type == 1) {
                // On refresh, dataList and the adapter are cleared before the request, so the old
                // ranking disappears even if the request later fails. Load-more is re-enabled
                // because an earlier short page may have switched it off.
                currentPage = 1;
                pullToRefreshView.setLoadMoreEnable(true);
                dataList.clear();
                adapter.updataView(dataList);
            }
            PLog.d("fdGameId:" + mSportApplication.getFdGameId() + ". currentPage:" + currentPage + ". fdType:" + playCode + ". fdCompetitionArea:" + areaId);
            Map<String, String> params = new HashMap<String, String>();
            params.put("fdGameId", mSportApplication.getFdGameId());
            params.put("currentPage", "" + currentPage);
            // The page size 10 must match the threshold below that decides when the last page has
            // been reached.
            params.put("pageSize", "10");
            params.put("fdType", playCode);//球类类型id
            params.put("fdCompetitionArea", areaId);//分区id
            PLog.d("请求地址：http://www.app-server.example/web-app/app/gameEnroll/rankList.ajax");
            // The callback is bound to pDialog from BaseFragment. type is captured as final so
            // each response knows whether it answers a refresh or a load-more.
            OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/gameEnroll/rankList.ajax", params, new MyResultCallback<RankResponse>(getActivity(), pDialog) {
                @Override
                public void onError(Request request, Exception e) {
                    // Only load-more rolls back currentPage on failure; a refresh keeps page 1 and
                    // leaves the already-cleared list empty.
                    if (type == 1) {
                        pullToRefreshView.onHeaderRefreshFinish();
                    } else {
                        pullToRefreshView.onFooterLoadFinish();
                        currentPage--;
                    }
                    super.onError(request, e);
                }

                @Override
                public void onResponse(RankResponse response) {
                    if (type == 1) {
                        pullToRefreshView.onHeaderRefreshFinish();
                    } else {
                        pullToRefreshView.onFooterLoadFinish();
                    }
                    if (ResponseUtil.isSuccess(getActivity(), response)) {
                        if (response.getInfo() != null && response.getInfo().getRows() != null) {
                            // An empty page means no rankings on refresh. On load-more it means
                            // the previous page was the last, so the counter returns to that page.
                            if (response.getInfo().getRows().size() <= 0) {
                                if (type == 1) {
                                    pullToRefreshView.setNodata("暂无赛事信息");
                                } else {
                                    currentPage--;
                                    MyToast.showMessage(getActivity(), R.string.no_more_data);
                                }
                            } else {
                                pullToRefreshView.setHaveData();
                                // A page with fewer than 10 rows is taken as the last one: 23
                                // rankings come as pages of 10, 10 and 3, and the third page
                                // disables pull-up.
                                if(response.getInfo().getRows().size() < 10){
                                    pullToRefreshView.setLoadMoreEnable(false);
                                }
                                // Rows are always appended; on refresh the list was emptied
                                // earlier in getData, so the result is just page one.
                                dataList.addAll(response.getInfo().getRows());
                                adapter.updataView(dataList);
                            }
                        } else {
                            // Reached when the response succeeds but has no info or no rows list,
                            // which is a different case from an empty list.
                            MyToast.showMessage(getActivity(), "该日暂无排名数据");
                        }
                    }
                }
            });
        }
    }

}
