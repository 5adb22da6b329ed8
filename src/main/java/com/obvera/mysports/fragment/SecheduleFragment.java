/*
 * Lists one day's matches for the current game, grouped into sections, and loads them the first
 * time the page is visible. getData posts the game id and the day, formatted as yyyy-MM-dd from
 * the "Day" argument. It then clears allLayout and builds it by hand: addTypeLayout creates one
 * section per group that has rows, and addDetailLayout fills each match row with teams, scores,
 * logos, status and tap handlers. Only pull-down refresh is offered, and each refresh rebuilds the
 * whole container. When no section is added, the shared noDataView is shown instead.
 */
package com.obvera.mysports.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.bean.ItemDateInfo;
import com.obvera.mysports.bean.ItemDateList;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ScheduleResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赛程
 */
public class SecheduleFragment extends BaseFragment {

    private LayoutInflater inflater;
    private AbPullToRefreshView pullToRefreshView;
    /**
     * Rebuilt from scratch on every load; it holds one inflated section view per non-empty group,
     * or the no-data view.
     */
    private LinearLayout allLayout;//各类型赛程的容器
    /**
     * Taken from the "Day" argument and formatted with the yyyy-MM-dd pattern for each request; it
     * stays 0 when the fragment has no arguments.
     */
    private long fdPlayTime;
    private boolean mHasLoadedOnce = false;// 是否已加载过数据
    /**
     * Inflated once per view creation and reused for every empty result. removeAllViews detaches
     * it before each rebuild, so it can be added again.
     */
    private View noDataView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;

        super.onCreateView(inflater, container, savedInstanceState);

        View view1 = inflater.inflate(R.layout.fragemnt_sechedule,
                null);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            fdPlayTime = mBundle.getLong("Day");
            PLog.d("收到的日期strDay：" + fdPlayTime);
        }
        noDataView = inflater.inflate(R.layout.tv_no_data,null);
        initView(view1);
        return view1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { //数据懒加载

        super.setUserVisibleHint(isVisibleToUser);

        // The lazy load runs once only; any later load comes from pull-down refresh.
        if (this.isVisible() && isVisibleToUser && !mHasLoadedOnce) {

            mHasLoadedOnce = true;

            getData();
        }
    }

    private void initView(View view) {
        pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.pullrefresh);
        allLayout = (LinearLayout) view.findViewById(R.id.outLayout);

        // The day's schedule arrives in a single response, so pull-up paging is switched off.
        pullToRefreshView.setLoadMoreEnable(false);//不可以加载更多
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                getData();
            }
        });

    }

    /**
     * 获取数据
     */
    public void getData() {
        // Cleared before the request, so the old schedule disappears while loading and stays empty
        // if the request fails.
        allLayout.removeAllViews();
        Map<String, String> params = new HashMap<String, String>();
        params.put("fdGameId", mSportApplication.getFdGameId());
        params.put("date", DateUtil.changeBirhtTime(fdPlayTime, "yyyy-MM-dd"));
        PLog.d("请求地址：http://www.app-server.example/web-app/app/gameItem/gameItemDateList.ajax");
        OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/gameItem/gameItemDateList.ajax", params, new MyResultCallback<ScheduleResponse>(getActivity(), pDialog) {
            @Override
            public void onError(Request request, Exception e) {
                pullToRefreshView.onHeaderRefreshFinish();
                super.onError(request, e);
            }

            @Override
            public void onResponse(ScheduleResponse response) {
                pullToRefreshView.onHeaderRefreshFinish();
                if (ResponseUtil.isSuccess(getActivity(), response)) {

                    if (response.getInfo() != null && response.getInfo().size() > 0) {
                        List<ItemDateList> infoList = response.getInfo();
                        // Cleared again right before rebuilding, so the container ends up holding
                        // only this response's sections.
                        allLayout.removeAllViews();
                        for (int i = 0; i < infoList.size(); i++) {
                            addTypeLayout(infoList.get(i));
                        }
                        // Groups with null or empty rows add nothing, so a non-empty info list can
                        // still leave the container empty. In that case the no-data view is added
                        // with -1 (match_parent) in both directions.
                        if (allLayout.getChildCount() == 0) {
                            allLayout.addView(noDataView, new LinearLayout.LayoutParams(-1, -1));
                        }
                    } else {
                        // Here noDataView is added with the container's default layout params,
                        // unlike the branch above.
                        allLayout.addView(noDataView);
                    }
                }
            }
        });
    }

    /**
     * 添加类型界面
     */
    private boolean addTypeLayout(ItemDateList itemDateList) {
        View typeView = inflater.inflate(R.layout.match_item, null);
        // -1 for the width and -2 for the height make the section fill the container's width and
        // wrap its content in height.
        typeView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        TextView typeName = (TextView) typeView.findViewById(R.id.match_type);
        // The section title repeats the group's total on both sides of "V": a total of 3 gives
        // "3V3".
        int type = itemDateList.getTotal();
        typeName.setText(new StringBuilder(String.valueOf(type)).append("V").append(type).toString());
        List<ItemDateInfo> list = itemDateList.getRows();
        // A group without rows returns false and is never added to allLayout; getData ignores the
        // return value.
        if (list != null && list.size() > 0) {
            LinearLayout typeLayout = (LinearLayout) typeView.findViewById(R.id.match_layout);
            for (int i = 0; i < list.size(); i++) {
                // A one-pixel-high gray divider goes between rows but not before the first one,
                // inset by 5 dp on each side through dip2px.
                if (i != 0) {
                    ImageView splitView = new ImageView(getActivity());
                    splitView.setBackgroundColor(getResources().getColor(R.color.split_gray));
                    LinearLayout.LayoutParams splitParams = new LinearLayout.LayoutParams(-1, 1);
                    splitParams.leftMargin = AppUtil.dip2px(getActivity(), 5);
                    splitParams.rightMargin = AppUtil.dip2px(getActivity(), 5);
                    typeLayout.addView(splitView, splitParams);
                }
                // Each match row comes from addDetailLayout and is appended under the title in
                // list order.
                typeLayout.addView(addDetailLayout(list.get(i)));
            }
            allLayout.addView(typeView);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 添加列表项
     */
    private View addDetailLayout(final ItemDateInfo info) {
        View detailView = inflater.inflate(R.layout.sechedule_match_detail, null);
        detailView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        TextView aName = (TextView) detailView.findViewById(R.id.match_a_name);
        TextView aScore = (TextView) detailView.findViewById(R.id.match_a_score);
        TextView bName = (TextView) detailView.findViewById(R.id.match_b_name);
        TextView bScore = (TextView) detailView.findViewById(R.id.match_b_score);
        TextView time = (TextView) detailView.findViewById(R.id.match_time);
        TextView stateTv = (TextView) detailView.findViewById(R.id.match_state);
        aName.setText(info.getaTeamName());
        bName.setText(info.getbTeamName());
        aScore.setText("" + info.getFdAScore());
        bScore.setText("" + info.getFdBScore());
        time.setText(info.getTimeStr());
        String status = info.getFdStatus();
        int yellow = getActivity().getResources().getColor(R.color.yellow_menu);
        int white = getActivity().getResources().getColor(R.color.white_weak);
        // Each status code is checked on its own. "0" shows the start label in white and keeps the
        // time visible, "1" shows in-progress in yellow and hides the time, and "2" shows ended in
        // white and hides the time; any other value keeps the layout's defaults.
        if ("0".equals(status)) {
            stateTv.setText("开赛");
            stateTv.setTextColor(white);
            time.setVisibility(View.VISIBLE);
        }
        if ("1".equals(status)) {
            stateTv.setText("进行中");
            stateTv.setTextColor(yellow);
            time.setVisibility(View.GONE);
        }
        if ("2".equals(status)) {
            stateTv.setText("已结束");
            stateTv.setTextColor(white);
            time.setVisibility(View.GONE);
        }

        // Glide loads the logos asynchronously, tied to this fragment, and shows default_team
        // until each one arrives; GlideRoundTransform is applied to the result.
        Glide.with(this).load(info.getaTeamLogo()).placeholder(R.drawable.default_team).bitmapTransform(new GlideRoundTransform(getActivity())).into((ImageView) detailView.findViewById(R.id.match_a_logo));
        Glide.with(this).load(info.getbTeamLogo()).placeholder(R.drawable.default_team).bitmapTransform(new GlideRoundTransform(getActivity())).into((ImageView) detailView.findViewById(R.id.match_b_logo));

        // Tapping team A's area opens TeamDetailActivity with that team's id under "fdTeamId", the
        // same extra key RankingFragment uses. info is final, so the listener keeps this row's
        // match.
        detailView.findViewById(R.id.a_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),TeamDetailActivity.class);
                    intent.putExtra("fdTeamId",info.getaTeamId());
                    startActivity(intent);

            }
        });
        // Same as above for team B, using its own id.
        detailView.findViewById(R.id.b_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),TeamDetailActivity.class);
                    intent.putExtra("fdTeamId",info.getbTeamId());
                    startActivity(intent);
            }
        });
        return detailView;
    }

}
