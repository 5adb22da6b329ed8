/*
 * Shows a paged list of rows fetched by POST, with pull-to-refresh and load-more inside a page of
 * the host FindActivity. initData reloads page 1 and replaces dynamicRow. loadMoreData appends the
 * next page. The adapter shows dynamicRow. The fields page, dynamicRow, isNoAutoload and
 * isChangeUser are shared between these loads, the scroll listener, the broadcast receiver and
 * onResume. onAttach must set activity before onCreateView, because initView looks up views in the
 * host activity. onClick and onActivityResult chain login, posting and a refresh together through
 * request codes 20 and 30.
 */
package com.obvera.mysports.fragment.find;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.find.FindActivity;
import com.obvera.mysports.activity.my.SendMessageActivity;
import com.obvera.mysports.adapter.SportsCircleAdapter;
import com.obvera.mysports.bean.DyBean;
import com.obvera.mysports.bean.DynamicBean;
import com.obvera.mysports.bean.RowsBean;
import com.obvera.mysports.fragment.BaseFragment;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动圈子fragment
 */
public class SportsCircleFragment extends BaseFragment {

    /**
     * Inflated root of the fragment; initData does nothing while it is null.
     */
    private View          view;
    /**
     * Set in onAttach only when the host is a FindActivity; initView and every callback use it.
     */
    private FindActivity  activity;
    private ListView      listview;

    private SportsCircleAdapter sportsCircleAdapter;

    /**
     * Looked up in the host activity's layout rather than this fragment's layout, and handed to
     * the adapter.
     */
    public MyViewpage     photopage;
    private ImageView     imgBg;                                                  // 遮罩

    private AbPullToRefreshView ptrview;
    /**
     * Makes setUserVisibleHint start its load at most once for the life of the fragment instance.
     */
    private boolean mHasLoadedOnce = false;

    /**
     * One-based number of the last page loaded. loadMoreData raises it before the request and
     * lowers it again when the request fails or returns nothing, so a retry asks for the same
     * page.
     */
    private int           page           = 1;

    /**
     * The same list instance is given to the adapter; a refresh clears it and loading more appends
     * to it.
     */
    private List<RowsBean>      dynamicRow     = new ArrayList<RowsBean>();

    /**
     * Set by MyBoradcastReceiver, read in onResume, and cleared only after a successful initData,
     * so a failed reload is retried on the next resume.
     */
    private boolean       isChangeUser   = false;                                // 账号是否改变

    private MyBoradcastReceiver receiver;

    /**
     * Starts true, so scrolling to the bottom triggers nothing until the first successful initData
     * sets it to false.
     */
    private boolean isNoAutoload = true;                                           // true：没有自动加载更多了

    /**
     * 重写父类方法，用于拿到父类activity
     *
     * @param activity
     */
    @Override
    public void onAttach(final Activity activity) {
        // 获取本fragment所在activity的实例
        if (activity instanceof FindActivity) {
            this.activity = (FindActivity) activity;
        } else {
            new IllegalAccessException("parentactivity is no homepageActivity");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_sports_circle, null);
        initView(view);
        setResfresh();
        // Registered on the host activity here and unregistered in onDestroyView, so each created
        // view has exactly one receiver.
        receiver = new MyBoradcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("isChangeUser");
        getActivity().registerReceiver(receiver, filter);
        PLog.i("lcc", "------------------onCreateView--------------");
        // This runs on every view creation; setUserVisibleHint can start one more load the first
        // time the fragment becomes visible.
        initData();
        return view;
    }

    // 首次可见时加载数据
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false before the view is attached, so a hint that arrives before
        // onCreateView neither loads nor sets the flag.
        if (isVisible() && isVisibleToUser && !mHasLoadedOnce) {
            PLog.i("lcc", "------------------setUserVisibleHint--------------");
            mHasLoadedOnce = true;
            initData();
        }

    }

    /**
     * 刷新监听
     */
    private void setResfresh() {
        ptrview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(final AbPullToRefreshView view) {
                initData();

            }

        });

        ptrview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(final AbPullToRefreshView view) {
                loadMoreData();
            }
        });

    }

    /**
     * 点击导航栏刷新
     */
    public void ondoubleClick() {
        // Only scrolls to the top; no data is reloaded.
        listview.smoothScrollToPositionFromTop(0, 0);// 滑到顶部

    }

    /**
     * 加载更多数据
     */
    protected void loadMoreData() {
        Map<String, String> params = new HashMap<String, String>();
        // For example, after initData page is 1, so the first call asks for page 2; a failure puts
        // page back to 1.
        page++;
        params.put("currentPage", page + "");
        params.put("pageSize", "10");

        OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/user/moodList.ajax", params,
                new MyResultCallback<DyBean>(activity, pDialog) {

            @Override
            public void onResponse(final DyBean response) {
                // The footer is finished before the result is checked, so the loading state ends
                // whatever the outcome.
                ptrview.onFooterLoadFinish();
                if (!ResponseUtil.isSuccess(activity, response)) {
                    page--;
                } else {
                    DynamicBean info = response.getInfo();
                    if (info == null) {
                        page--;
                        isNoAutoload = true;
                    } else {
                        List<RowsBean> rows = info.getMoodList().getRows();
                        if (rows.size() > 0) {
                            dynamicRow.addAll(rows);
                            sportsCircleAdapter.upData(dynamicRow);

                            // Keeps the view near the old end of the list; for page 2 this gives
                            // (2-1)*10-1 = 9, the last row of the first page, assuming every page
                            // holds 10 rows.
                            listview.setSelection((page - 1) * 10 - 1);
                        } else {
                            page--;
                            MyToast.showMessage(activity, "没有更多动态了");
                            // Stops scroll-triggered loading until the next successful initData.
                            isNoAutoload = true;
                        }
                    }

                }
            }

            @Override
            public void onError(final Request request, final Exception e) {
                // Rolls back the increment so a later load asks for the same page again.
                page--;
                ptrview.onFooterLoadFinish();
                super.onError(request, e);

            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {

        if (view == null) {
            Log.i("---", "sportCircleFramgent----view = null");
        } else {
            // Views are bound again if this runs before initView has set ptrview.
            if (ptrview == null) {
                initView(view);
            }

            Map<String, String> params = new HashMap<String, String>();
            // A refresh always restarts at the first page, so later loads continue from 2.
            page = 1;
            params.put("currentPage", page + "");
            params.put("pageSize", "10");

            OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/user/moodList.ajax", params,
                    new MyResultCallback<DyBean>(activity, pDialog) {

                @Override
                public void onResponse(final DyBean response) {
                    ptrview.onHeaderRefreshFinish();
                    if (ResponseUtil.isSuccess(activity, response)) {
                        DynamicBean info = response.getInfo();
                        if (info != null) {
                            List<RowsBean> rows = info.getMoodList().getRows();
                            // Clear and add, rather than assign, because the adapter holds this
                            // same list.
                            dynamicRow.clear();
                            dynamicRow.addAll(rows);
                            sportsCircleAdapter.upData(dynamicRow);
                            listview.smoothScrollToPositionFromTop(0, 0);// 滑到顶部

                            // A hook that does nothing in this class.
                            toComeMood();

                            isChangeUser = false;
                            // Fresh data exists again, so reaching the bottom may trigger loading
                            // once more.
                            isNoAutoload = false;
                        }

                    }
                }

                @Override
                public void onError(final Request request, final Exception e) {
                    ptrview.onHeaderRefreshFinish();
                    super.onError(request, e);

                }
            });

        }

    }

    protected void toComeMood() {
    }

    /** 初始化控件 */
    private void initView(final View view) {
        // Found through the host activity's window, so activity must be non-null here.
        photopage = (MyViewpage) activity.findViewById(R.id.photoviewpage);
        imgBg = (ImageView) activity.findViewById(R.id.img_bg);
        ptrview = (AbPullToRefreshView) view.findViewById(R.id.sports_circle_pulltorefreshview);
        listview = (ListView) view.findViewById(R.id.sports_circle_listview);

        // The adapter gets the user id as it stands now; onResume updates it after an account
        // change.
        sportsCircleAdapter = new SportsCircleAdapter(mSportApplication.getUserid(), activity, dynamicRow, pDialog,
                activity.findViewById(R.id.FrameLayout1), listview, photopage, mSportApplication);
        listview.setAdapter(sportsCircleAdapter);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Scroll state 0 is the idle state; the last visible position equal to count-1
                // means the list has stopped at its final row.
                if ((scrollState == 0) && (view.getLastVisiblePosition() == (view.getCount() - 1))) {
                    if (!isNoAutoload) {
                        ptrview.footerLoading();
                    }

                }

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                    final int totalItemCount) {

            }

        });

    }

    /**
     * 账号改变后刷新数据
     *
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // The null check covers a resume that happens before initView has created the adapter.
        if (sportsCircleAdapter != null && isChangeUser) {
            String userid = mSportApplication.getUserid();
            sportsCircleAdapter.setUserid(userid);
            // Asks the pull view to start a header refresh after the adapter has the new user id.
            ptrview.headerRefreshing();
        }
        // The mask is hidden while this fragment is resumed and shown again in onPause.
        imgBg.setVisibility(View.GONE);
        super.onResume();

    }

    @Override
    public void onPause() {
        imgBg.setVisibility(View.VISIBLE);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 1 carries the new comment count and the row position, which defaults to
        // -1 when missing, so the adapter can update one row.
        if ((resultCode == 1) && (data != null)) {

            String commentNum = data.getStringExtra("CommentNuber");
            int moodPos = data.getIntExtra("pos", -1);
            sportsCircleAdapter.changerow(commentNum, moodPos);

        }

        //登录后发布动态
        if(requestCode==20 && AppUtil.isLogin(activity, null, false)){
            Intent intent2 = new Intent(activity, SendMessageActivity.class);
            startActivityForResult(intent2,30);
        }

        //发布动态后刷新数据
        if(requestCode==30 && resultCode==21){
            PLog.i("lcc","------------------onActivityResult------1--------"+activity);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(6000);
                        PLog.i("lcc", "------------------onActivityResult---------2-----"+activity);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            initData();
        }
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Without login, open LoginActivity with code 20; otherwise open the post screen with
            // code 30. Both results come back to onActivityResult.
            case R.id.actionbar_last:
                if (!AppUtil.isLogin(activity, null, false)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivityForResult(intent,20);
                } else {
                    Intent intent2 = new Intent(activity, SendMessageActivity.class);
                    startActivityForResult(intent2,30);
                }

                break;
        }
    }

    // 广播接收
    class MyBoradcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Only records the change; the reload itself is deferred to onResume.
            isChangeUser = true;

        }
    }
}
