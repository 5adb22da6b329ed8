/*
 * Lists the user's activity orders in pages of ten and keeps each row's status in step with what
 * the order detail screen reports back. initData posts the current page number. onCreateView and
 * pull-down set the page to 1 and pull-up raises it, and the callbacks then replace or extend
 * orderlist. orderlist is shared with MyActivitiesAdapter and pushed to it through updata. Tapping
 * a row opens ActivitiesOrderActivity with the order id and row position, and onActivityResult
 * uses the returned position to change that row's fdStatus in place.
 */
package com.obvera.mysports.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.ActivitiesOrderActivity;
import com.obvera.mysports.adapter.MyActivitiesAdapter;
import com.obvera.mysports.bean.ActivityOrderRow;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ActivityOrderResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class activitiesFragment extends BaseFragment {

    private AbPullToRefreshView abPtr;
    private ListView listview;
    /**
     * Number of the last requested page. It is raised before a load-more request and lowered again
     * when that page comes back empty, fails or is rejected, so the next pull-up asks for the same
     * page.
     */
    private int currentpage = 1;
    private MyActivitiesAdapter myActivitiesAdapter;
    /**
     * The same list the adapter was created with; it is changed in place, never replaced.
     */
    private List<ActivityOrderRow> orderlist = new ArrayList<ActivityOrderRow>();


    /**
     * 初始化视图并加载第一页数据
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pull_listview_only, null);
        initView(view);
        // Reset here because a fragment instance can outlive its view, so a recreated view starts
        // again at page one.
        currentpage = 1;
        // Loads as soon as the view is created rather than waiting for visibility.
        initData();
        return view;
    }

    /**
     * 获取数据
     */
    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentpage);
        params.put("pageSize", "10");
        params.put("fdStatus", "");

        OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/activeOrder/filter/orderList.ajax", params, new MyResultCallback<ActivityOrderResponse>(getActivity(), pDialog) {

            @Override
            public void onResponse(ActivityOrderResponse response) {
                // Both spinners are ended because one callback serves both refresh and load-more.
                abPtr.onHeaderRefreshFinish();
                abPtr.onFooterLoadFinish();

                if (ResponseUtil.isSuccess(getActivity(), response)) {
                    if (response.getInfo() != null && response.getInfo().getRows() != null) {
                        List<ActivityOrderRow> rows = response.getInfo().getRows();
                        // Page 1 replaces the list; later pages are appended to it.
                        if (currentpage == 1) {
                            orderlist.clear();
                        }
                        orderlist.addAll(rows);
                        // With no rows, page 1 shows the no-activity state. On a later page it
                        // means the previous page was the last, so the counter steps back (3
                        // becomes 2) and the list keeps its rows.
                        if (rows.size() <= 0 && currentpage == 1) {
                            abPtr.setNodata("没活动");
                        } else if (rows.size() <= 0 && currentpage != 1) {
                            currentpage--;
                            MyToast.showMessage(getActivity(), "没有更多数据了");
                            abPtr.setHaveData();
                        } else {
                            abPtr.setHaveData();
                        }
                        // The adapter is updated in every branch that has a rows list, including
                        // an emptied page-1 list.
                        myActivitiesAdapter.updata(orderlist);
                    } else {
                        abPtr.setNodata("没活动");
                    }

                } else {
                    // A rejected response rolls back a load-more page but leaves page 1 as it is.
                    if (currentpage != 1) {
                        currentpage--;
                    }
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                abPtr.onHeaderRefreshFinish();
                abPtr.onFooterLoadFinish();
                // Same rollback as for a rejected response, so the next pull-up retries the page
                // that failed.
                if (currentpage != 1) {
                    currentpage--;
                }
            }
        });
    }

    /**
     * 初始化视图并配置属性
     */
    private void initView(View view) {
        abPtr = (AbPullToRefreshView) view.findViewById(R.id.only_pulltorefresh);
        listview = (ListView) view.findViewById(R.id.only_listview);
        myActivitiesAdapter = new MyActivitiesAdapter(getActivity(), orderlist);
        listview.setAdapter(myActivitiesAdapter);
        // 设置监听器
        abPtr.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                currentpage = 1;
                initData();
            }
        });

        // 设置监听器
        abPtr.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                currentpage++;
                initData();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes orderlist directly, matching the list the adapter shows.
                String id = orderlist.get(position).getId();
                Intent intent = new Intent(getActivity(), ActivitiesOrderActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("pos", position);
                // Started from the host activity with request code 1, so the result goes to the
                // activity's onActivityResult; this fragment's method receives it only if the
                // activity passes it on.
                getActivity().startActivityForResult(intent, 1);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 with data carries the status flags; "pos" is the row position that
        // was sent when the detail screen was opened.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            boolean isRefund = data.getBooleanExtra("isrefund", false);
            boolean isCancel = data.getBooleanExtra("isCancel", false);
            boolean isEnd = data.getBooleanExtra("isend", false);
            boolean isNoStart = data.getBooleanExtra("isNoStart", false);
            int pos = data.getIntExtra("pos", -1);
            // The flags are applied in order and each overwrites the one before, so the last true
            // flag wins: isNoStart and isCancel both true give status 6.
            if (isNoStart) {
                orderlist.get(pos).setFdStatus(1);
            }
            if (isRefund) {
                orderlist.get(pos).setFdStatus(2);
            }
            if (isEnd) {
                orderlist.get(pos).setFdStatus(5);
            }
            if (isCancel) {
                orderlist.get(pos).setFdStatus(6);
            }
            myActivitiesAdapter.updata(orderlist);
        }

        // Result code 4 sets the row to status 1 whatever the request code, using the same "pos"
        // extra.
        if (resultCode == 4) {
            int pos = data.getIntExtra("pos", -1);
            orderlist.get(pos).setFdStatus(1);
            myActivitiesAdapter.updata(orderlist);
        }
    }
}
