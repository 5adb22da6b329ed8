/*
 * Shows the user's favourites in a three-page ViewPager: teams, news items and dynamic posts, each
 * a pull-to-refresh list loaded page by page from the same myFavorite endpoint with a type of 1, 2
 * or 3. onCreate binds the views, sizes the tab slider, then builds the pages and wires the
 * refresh listeners, and finally starts a header refresh on the team page to load it. Each list
 * has its own row list, adapter and page counter; a header refresh resets the counter to 1 and
 * replaces the rows, a footer load advances it and appends. Selecting a page recolours the tabs,
 * slides the indicator and loads that page if its list is still empty.
 */
package com.obvera.mysports.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.adapter.FavoriteActivityAdapter;
import com.obvera.mysports.adapter.FavoriteDynamicAdapter;
import com.obvera.mysports.adapter.FavoriteTeamAdapter;
import com.obvera.mysports.bean.CollectTeamBean;
import com.obvera.mysports.bean.CollectTeamList;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.DyBean;
import com.obvera.mysports.bean.DynamicBean;
import com.obvera.mysports.bean.RowsBean;
import com.obvera.mysports.bean.ZiXunBean;
import com.obvera.mysports.bean.ZiXunrEsponse;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CollectTeamResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCollectActivity extends BaseActivity {

    private final int TODETAIL=3;


    private ViewPager viewpager;

    private TextView teamTv, leagueTv, dongtaiTv;

    private ImageView slider;

    /**
     * Holds one third of the usable screen width in pixels; it is set in initImageView before
     * MyPagerChange reads it.
     */
    private int bmpW;// 待滑动块宽度
    /**
     * Left inset of the indicator inside each third; because both margins computed in
     * initImageView are 0, this works out to 0.
     */
    private int offset = 0;// 移动动画的偏移量

    private List<View> viewlist = new ArrayList<View>();

    /**
     * Index of the page selected before the current change, read in onPageSelected to choose where
     * the slide animation starts.
     */
    private int currIndex = 0;// 当前页篇号

    private FavoriteDynamicAdapter dynamicAdapter;

    /**
     * Backing list shared with dynamicAdapter: refreshes clear and refill it, footer loads append
     * to it.
     */
    private List<RowsBean> dynamicRow = new ArrayList<RowsBean>();//动态列表

    private AbPullToRefreshView dynamicPulltoRv;

    private List<DashiBean> dashiRows = new ArrayList<DashiBean>();
    private List<ZiXunBean> zixunRows = new ArrayList<ZiXunBean>();//资讯列表
    private List<CollectTeamBean> teamRows = new ArrayList<CollectTeamBean>();//战队列表

    private AbPullToRefreshView onePulltoRefreshview;
    private AbPullToRefreshView twoPulltoRefreshview;

    /**
     * One-based page numbers last requested for the dynamic, team and news lists; footer loads
     * advance them before sending and step them back when a page brings nothing.
     */
    private int ThridCurrentpage = 1;
    private int OneCurrentpage = 1;
    private int TwoCurrentpage = 1;

    private FavoriteTeamAdapter favoriteTeamAdapter;
    private FavoriteActivityAdapter zixunAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        setBarTitle("我的收藏");

        // initImageView must run before initPager, because the MyPagerChange created there copies
        // offset and bmpW into its step fields when it is constructed.
        initView();
        initImageView();
        initPager();

    }

    private void initImageView() {
        // 获取滑块的宽度，1/3
        LinearLayout.LayoutParams para;
        para = (LinearLayout.LayoutParams) slider.getLayoutParams();
        para.height = 10;
        para.leftMargin = dip2px(this, 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // dip2px(this, 0) returns 0, so nothing is subtracted: on a 1080-pixel-wide screen screenW
        // is 1080, the slider is 360 wide and offset is (360 - 360) / 3 = 0.
        int screenW = dm.widthPixels - dip2px(this, 0) * 3;
        para.width = screenW / 3;
        bmpW = screenW / 3;
        slider.setLayoutParams(para);
        offset = (screenW / 3 - bmpW) / 3;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        slider.setImageMatrix(matrix);

    }

    private void initPager() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // The first two pages inflate the same layout, so both contain views with the same ids;
        // initTeam and initZiXun search inside their own page view, which keeps the two lists
        // apart.
        View vone = mInflater.inflate(R.layout.collection_one, null);
        View vtwo = mInflater.inflate(R.layout.collection_one, null);
        View vthird = mInflater.inflate(R.layout.collection_third, null);
        viewlist.add(vone);
        viewlist.add(vtwo);
        viewlist.add(vthird);

        viewpager.setAdapter(new MyPagerAdapter(viewlist));
        viewpager.setCurrentItem(0);
        viewpager.setOnPageChangeListener(new MyPagerChange());

        // The page views must be wired before setRefresh, which registers listeners on the pull
        // views and uses the adapters these calls create.
        initTeam(vone);

        initZiXun(vtwo);

        initDynamicView(vthird);

        setRefresh();
        // Starting a header refresh here fires the team listener and loads its first page; the
        // other two pages load when they are first selected.
        onePulltoRefreshview.headerRefreshing();
    }

    /**
     * 我的收藏－资讯列表
     *
     * @param vtwo
     */
    private void initZiXun(View vtwo) {
        // Both lookups search only vtwo, the second inflated copy of collection_one.
        twoPulltoRefreshview = (AbPullToRefreshView) vtwo.findViewById(R.id.collect_dashi_pulltoRefreshView);
        ListView twoLv = (ListView) vtwo.findViewById(R.id.collect_dashi_lv);
        zixunAdapter = new FavoriteActivityAdapter(NewCollectActivity.this, zixunRows, pDialog);
        twoLv.setAdapter(zixunAdapter);
        twoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(NewCollectActivity.this, DetailActivity.class);
                // position indexes zixunRows directly, so the list must stay in step with the
                // adapter's rows; the result for request code 2 comes back through
                // onActivityResult.
                intent.putExtra("detail_id", zixunRows.get(position).getId());
                intent.putExtra("position", position);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 2);
            }
        });
    }

    /**
     * 我的收藏－战队列表
     *
     * @param vone
     */
    private void initTeam(View vone) {
        onePulltoRefreshview = (AbPullToRefreshView) vone.findViewById(R.id.collect_dashi_pulltoRefreshView);
        ListView oneLv = (ListView) vone.findViewById(R.id.collect_dashi_lv);
        favoriteTeamAdapter = new FavoriteTeamAdapter(NewCollectActivity.this, teamRows, pDialog);
        oneLv.setAdapter(favoriteTeamAdapter);
        oneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Team details open with plain startActivity, so no result comes back from that
                // screen.
                Intent intent = new Intent(NewCollectActivity.this,TeamDetailActivity.class);
                intent.putExtra("fdTeamId",teamRows.get(position).getId());
                intent.putExtra("isJoin",true);
                startActivity(intent);
            }
        });
    }


    /**
     * Registers header and footer listeners for all three lists, so it can only run after the
     * three init methods have assigned the pull views and adapters. Every request posts
     * currentPage, pageSize 20 and the list type to the same endpoint, and every callback first
     * ends the spinner it started so the view can accept another pull.
     */
    private void setRefresh() {
        onePulltoRefreshview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                Map<String, String> params = new HashMap<>();
                // A header refresh always restarts from page 1, so the next footer load asks for
                // page 2.
                OneCurrentpage = 1;
                params.put("currentPage", "" + OneCurrentpage);
                params.put("pageSize", "20");
                params.put("type", "1");//我的收藏－收藏类型（1：战队 2：资讯 3：动态）

                OkHttpClientManager.postAsyn("http://sports.example/web-app/app/filter/me/myFavorite.ajax", params, new MyResultCallback<CollectTeamResponse>(NewCollectActivity.this, pDialog) {
                    @Override
                    public void onResponse(CollectTeamResponse response) {

                        onePulltoRefreshview.onHeaderRefreshFinish();

                        // Rows are replaced only when ResponseUtil accepts the response and it
                        // carries a list; otherwise the old rows stay on screen.
                        if (ResponseUtil.isSuccess(NewCollectActivity.this, response)) {

                            CollectTeamList list = response.getInfo().getList();
                            if (list != null) {
                                List<CollectTeamBean> rows = list.getRows();
                                teamRows.clear();
                                teamRows.addAll(rows);
                                favoriteTeamAdapter.updata(teamRows);
                                // An empty first page shows the no-favourites text inside the pull
                                // view.
                                if (teamRows.size() == 0) {
                                    onePulltoRefreshview.setNodata("未收藏");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        MyToast.showMessage(NewCollectActivity.this, R.string.bad_net);
                        onePulltoRefreshview.onHeaderRefreshFinish();
                        // The toast and the spinner end come first; the error is then handed on to
                        // MyResultCallback.
                        super.onError(request, e);
                    }
                });
            }
        });
        onePulltoRefreshview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                Map<String, String> params = new HashMap<>();
                // The counter moves before the request so the posted page is the next one: after a
                // refresh it goes from 1 to 2, and if page 2 comes back empty it returns to 1, so
                // the next pull asks for page 2 again.
                OneCurrentpage = OneCurrentpage + 1;
                params.put("currentPage", "" + OneCurrentpage);
                params.put("pageSize", "20");
                params.put("type", "1");//我的收藏－收藏类型（1：战队 2：资讯 3：动态）

                OkHttpClientManager.postAsyn("http://sports.example/web-app/app/filter/me/myFavorite.ajax", params, new MyResultCallback<CollectTeamResponse>(NewCollectActivity.this, pDialog) {
                    @Override
                    public void onResponse(CollectTeamResponse response) {
                        onePulltoRefreshview.onFooterLoadFinish();
                        // Footer loads check success on the response itself; an empty page shows
                        // a toast, steps the page back and leaves the existing rows in place.
                        if (response.isSuccess()) {

                            CollectTeamList list = response.getInfo().getList();
                            if (list != null) {
                                List<CollectTeamBean> rows = list.getRows();
                                if (rows.size() == 0) {
                                    MyToast.showMessage(NewCollectActivity.this, "没有更多数据");
                                    OneCurrentpage = OneCurrentpage - 1;
                                } else {
                                    teamRows.addAll(rows);
                                    favoriteTeamAdapter.updata(teamRows);
                                }
                            }

                        } else {
                            // A failed response also rolls the counter back, so a retry requests
                            // the same page.
                            OneCurrentpage = OneCurrentpage - 1;
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        MyToast.showMessage(NewCollectActivity.this, R.string.bad_net);
                        onePulltoRefreshview.onFooterLoadFinish();
                        // A network error undoes the increment made before the request.
                        OneCurrentpage = OneCurrentpage - 1;
                        super.onError(request, e);
                    }
                });
            }
        });
        twoPulltoRefreshview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                Map<String, String> params = new HashMap<>();
                TwoCurrentpage = 1;
                params.put("currentPage", "" + TwoCurrentpage);
                params.put("pageSize", "20");
                params.put("type", "2");//我的收藏－收藏类型（1：战队 2：资讯 3：动态）

                OkHttpClientManager.postAsyn("http://sports.example/web-app/app/filter/me/myFavorite.ajax", params, new MyResultCallback<ZiXunrEsponse>(NewCollectActivity.this, pDialog) {
                    @Override
                    public void onResponse(ZiXunrEsponse response) {

                        twoPulltoRefreshview.onHeaderRefreshFinish();

                        // The news list has no success check; it only skips the update when info
                        // or list is missing, leaving the old rows in place.
                        if (response.getInfo() == null || response.getInfo().getList() == null) {
                            return;
                        }
                        List<ZiXunBean> rows = response.getInfo().getList().getRows();
                        zixunRows.clear();
                        zixunRows.addAll(rows);
                        zixunAdapter.updata(zixunRows);
                        if (zixunRows.size() == 0) {
                            twoPulltoRefreshview.setNodata("未收藏");
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        MyToast.showMessage(NewCollectActivity.this, R.string.bad_net);
                        twoPulltoRefreshview.onHeaderRefreshFinish();
                        super.onError(request, e);
                    }
                });
            }
        });
        twoPulltoRefreshview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                Map<String, String> params = new HashMap<>();
                TwoCurrentpage = TwoCurrentpage + 1;
                params.put("currentPage", "" + TwoCurrentpage);
                params.put("pageSize", "20");
                params.put("type", "2");//我的收藏－收藏类型（1：战队 2：资讯 3：动态）

                OkHttpClientManager.postAsyn("http://sports.example/web-app/app/filter/me/myFavorite.ajax", params, new MyResultCallback<ZiXunrEsponse>(NewCollectActivity.this, pDialog) {
                    @Override
                    public void onResponse(ZiXunrEsponse response) {
                        twoPulltoRefreshview.onFooterLoadFinish();
                        // A missing info or list is handled like a failed page and steps the
                        // counter back.
                        if (response.getInfo() == null || response.getInfo().getList() == null) {
                            TwoCurrentpage = TwoCurrentpage - 1;
                            return;
                        }
                        List<ZiXunBean> rows = response.getInfo().getList().getRows();
                        if (rows.size() == 0) {
                            MyToast.showMessage(NewCollectActivity.this, "没有更多数据");
                            TwoCurrentpage = TwoCurrentpage - 1;
                        } else {
                            zixunRows.addAll(rows);
                            zixunAdapter.updata(zixunRows);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        MyToast.showMessage(NewCollectActivity.this, R.string.bad_net);
                        twoPulltoRefreshview.onFooterLoadFinish();
                        TwoCurrentpage = TwoCurrentpage - 1;
                        super.onError(request, e);
                    }
                });
            }
        });

        dynamicPulltoRv.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {

                Map<String, String> params = new HashMap<>();
                ThridCurrentpage = 1;
                params.put("currentPage", "" + ThridCurrentpage);
                params.put("pageSize", "20");
                params.put("type", "3");//我的收藏－收藏类型（1：战队 2：资讯 3：动态）

                OkHttpClientManager.postAsyn("http://sports.example/web-app/app/filter/me/myFavorite.ajax", params, new MyResultCallback<DyBean>(NewCollectActivity.this, pDialog) {
                    @Override
                    public void onResponse(DyBean response) {
                        dynamicPulltoRv.onHeaderRefreshFinish();

                        // The dynamic refresh needs both a successful response and non-null info
                        // before it clears and refills dynamicRow.
                        if (ResponseUtil.isSuccess(NewCollectActivity.this, response)) {

                            DynamicBean info = response.getInfo();
                            if (info != null) {
                                List<RowsBean> rows = info.getList().getRows();
                                dynamicRow.clear();
                                dynamicRow.addAll(rows);
                                dynamicAdapter.upData(dynamicRow);

                                if (dynamicRow.size() == 0) {
                                    dynamicPulltoRv.setNodata("未收藏");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        MyToast.showMessage(NewCollectActivity.this, R.string.bad_net);
                        dynamicPulltoRv.onHeaderRefreshFinish();
                        super.onError(request, e);
                    }
                });
            }
        });
        dynamicPulltoRv.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                Map<String, String> params = new HashMap<>();
                ThridCurrentpage = ThridCurrentpage + 1;
                params.put("currentPage", "" + ThridCurrentpage);
                params.put("pageSize", "20");
                params.put("type", "3");//我的收藏－收藏类型（1：战队 2：资讯 3：动态）

                OkHttpClientManager.postAsyn("http://sports.example/web-app/app/filter/me/myFavorite.ajax", params, new MyResultCallback<DyBean>(NewCollectActivity.this, pDialog) {
                    @Override
                    public void onResponse(DyBean response) {
                        dynamicPulltoRv.onFooterLoadFinish();
                        if (response.isSuccess()) {
                            Log.i("--------------", response.toString());
                            // Even after isSuccess passes, a non-zero code is shown to the user as
                            // the server message, and no rows are appended.
                            if (response.getCode() != 0) {
                                MyToast.showMessage(NewCollectActivity.this, response.getMessage());
                            } else {
                                List<RowsBean> rows = response.getInfo().getList().getRows();
                                if (rows.size() == 0) {
                                    MyToast.showMessage(NewCollectActivity.this, "没有更多数据了");
                                    ThridCurrentpage = ThridCurrentpage - 1;
                                } else {
                                    dynamicRow.addAll(rows);
                                    dynamicAdapter.upData(dynamicRow);
                                }
                            }
                        } else {
                            ThridCurrentpage = ThridCurrentpage - 1;
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        MyToast.showMessage(NewCollectActivity.this, R.string.bad_net);
                        dynamicPulltoRv.onFooterLoadFinish();
                        ThridCurrentpage = ThridCurrentpage - 1;
                        super.onError(request, e);
                    }
                });
            }
        });
    }


    private void initDynamicView(View thirdView) {
        // The photo pager is looked up in the activity layout, not in the page view, and is handed
        // to the adapter together with the outer frame and the list.
        photopage = (MyViewpage) findViewById(R.id.photoviewpage);

        dynamicPulltoRv = (AbPullToRefreshView) thirdView.findViewById(R.id.dynamic_pulltoRefreshView);

        ListView dynamicLv = (ListView) thirdView.findViewById(R.id.dynamic_lv);

        // dynamicRow is passed in here and later refreshed through upData; onActivityResult also
        // calls this adapter to change a row's comment count.
        dynamicAdapter = new FavoriteDynamicAdapter(mSportApplication.getUserid(), this, dynamicRow, pDialog, findViewById(R.id.FrameLayout1), dynamicLv,photopage);
        dynamicLv.setAdapter(dynamicAdapter);
    }

    private void initView() {
        teamTv = (TextView) findViewById(R.id.collection_dashi);
        leagueTv = (TextView) findViewById(R.id.collection_zixun);
        dongtaiTv = (TextView) findViewById(R.id.collection_dongtai);


        slider = (ImageView) findViewById(R.id.home_goods_slider);
        viewpager = (ViewPager) findViewById(R.id.collection_viewpager);


        // Only the first two tabs are relabelled here, so the third keeps its layout text; the
        // team tab starts highlighted because page 0 is shown first.
        teamTv.setText("战队");
        leagueTv.setText("联赛");

        teamTv.setTextColor(getResources().getColor(R.color.yellow_menu));

    }

    /**
     * Scales dp by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.collection_dashi:
                viewpager.setCurrentItem(0);

                break;
            case R.id.collection_zixun:
                viewpager.setCurrentItem(1);
                break;
            case R.id.collection_dongtai:
                viewpager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Highlights the first text view and greys the other two, so callers pass the selected tab
     * first.
     */
    private void changetextcolor(TextView tv1, TextView tv2, TextView tv3) {
        tv1.setTextColor(getResources().getColor(R.color.yellow_menu));
        tv2.setTextColor(getResources().getColor(R.color.gray));
        tv3.setTextColor(getResources().getColor(R.color.gray));
    }

    /**
     * Serves the three fixed page views from viewlist, reusing the same view objects each time a
     * page is added back instead of inflating new ones.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> mList;

        public MyPagerAdapter(List<View> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        /**
         * Adds the stored view at child index 0 and returns that view as its own key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(mList.get(position), 0);
            return mList.get(position);
        }

        /**
         * Detaches the view from the container without discarding it, so instantiateItem can add
         * the same object again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewGroup) container).removeView(mList.get(position));
        }

    }

    /**
     * Moves the tab indicator between the three thirds and loads a page's list the first time that
     * page is selected while empty.
     */
    class MyPagerChange implements ViewPager.OnPageChangeListener {
        /**
         * Computed once, when the listener is built in initPager; with a 1080-pixel screen, bmpW
         * 360 and offset 0, one is 360 and two is 720.
         */
        int one = offset * 2 + bmpW;// 移动一页的偏移量,比如1->3,或者3->5,移动的偏移量
        int two = one * 2;// 移动两页的偏移量,比如1直接跳到5，移动的偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            // The start point comes from the old currIndex and the end point from the new page:
            // moving from page 0 to page 2 animates from offset to two, that is from 0 to 720 in
            // the example above.
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }

                    // Only an empty list triggers a load, so returning to a filled page keeps its
                    // rows and its page counter.
                    if (teamRows == null || teamRows.size() <= 0) {
                        onePulltoRefreshview.headerRefreshing();
                    }
                    changetextcolor(teamTv, leagueTv, dongtaiTv);

                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    if (zixunRows == null || zixunRows.size() <= 0) {
                        twoPulltoRefreshview.headerRefreshing();
                    }
                    changetextcolor(leagueTv, teamTv, dongtaiTv);
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    if (dynamicRow == null || dynamicRow.size() <= 0) {
                        dynamicPulltoRv.headerRefreshing();
                    }
                    changetextcolor(dongtaiTv, teamTv, leagueTv);
                    break;
            }
            // currIndex is updated only after the animation has been chosen, because that choice
            // depends on the previous page.
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            // The slide lasts 300 ms.
            animation.setDuration(300);
            slider.startAnimation(animation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 1 with data updates the dynamic adapter's row at the returned "pos"
        // with the "CommentNuber" text; the request code is not checked, and pos is -1 when the
        // extra is absent.
        if (resultCode == 1 && data != null) {
            String CommentNuber = data.getStringExtra("CommentNuber");
            int moodPos = data.getIntExtra("pos", -1);
            dynamicAdapter.changerow(CommentNuber, moodPos);
        }
    }
}
