/*
 * Shows a coach's profile above two swipeable course-order lists, one requested with fdStatus "0"
 * and one without that filter, inside a scroll view that has pull-to-refresh. onCreate wires the
 * views, switches to the second page, then fetches the coach profile; when that succeeds it starts
 * a header refresh, which loads the list on the current page. One refresh widget serves both
 * pages: its header and footer listeners check the ViewPager's current item, and each list keeps
 * its own page counter and data list. Because the ViewPager sits inside a scroll view, its height
 * is set by hand to the measured list height after every load. The action-bar button opens a popup
 * with three coach operations, and any screen that returns result code 11 for request code 11
 * causes the profile to be reloaded.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.my.order.course.CourseOrderDetailActivity;
import com.obvera.mysports.activity.settled.CoachApplySettledActivity;
import com.obvera.mysports.adapter.CourseOrderAdapter;
import com.obvera.mysports.bean.CoachBean;
import com.obvera.mysports.bean.CourseOrderDetail;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CoachResponse;
import com.obvera.mysports.response.CourseOrderResponse;
import com.obvera.mysports.util.MyDefaultPagerAdapter;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.ViewUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程订单
 *
 */
public class CourseActivity  extends BaseActivity {
    /**
     * One refresh widget shared by both pages; the listeners set in initView decide which list to
     * load by reading viewPager.getCurrentItem().
     */
    private AbPullToRefreshView pulltoRefresh ;
    private ImageView coachHeadIv;
    private TextView coachNameTv,coachPhone,coachVenueTv;//头像，教练，手机,场馆
    private TextView noPayTv,allOrderTv; //待付款，全部订单
    private LinearLayout tabLayout ;
    private MyScrollView scorllView;
    private LinearLayout coach_layout;
    private List<View> viewlist = new ArrayList<View>() ;
    private ViewPager viewPager  ;

    private ListView listview1,listview2;
    /**
     * Cached measured heights for page 0 and page 1; a value of 0 or less means the page has not
     * been measured yet, so setViewPagerLayoutParams measures it.
     */
    private int viewPage1Hight = 0,viewPage2Hight = 0; //每页高度
    /**
     * One-based page numbers sent as currentPage; a footer load increments them first, and a
     * failed or empty footer load decrements them again so the next load asks for the same page.
     */
    private int currentPage1 = 1,currentPage2 = 1;
    /**
     * Null until the profile request succeeds; both list loaders return at once while it is null,
     * because they need its id as fdTrainerId.
     */
    private  CoachBean coachBean;
    /**
     * Set by a successful first-page load so that the following height update scrolls the scroll
     * view back to the top once, after which it is cleared.
     */
    private boolean needScrooll  = false ;

    /**
     * Created lazily by showWindow on the first tap of the action-bar button and reused
     * afterwards.
     */
    private PopupWindow operationWindow ;//操作权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState) ;
        setContentView(R.layout.activity_course);
        setBarTitle("课程订单");
        setLastInResouce(R.drawable.ico_add);
        initView();
        // The pager's page listener is already attached, so moving from page 0 to page 1 runs
        // onPageSelected; any load it triggers returns early because coachBean is still null.
        initTab(1);
        // The list loads really begin here: a successful profile response calls headerRefreshing,
        // which loads the page now showing.
        getCoachData();
    }

    private void initView(){
        pulltoRefresh = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
        coachHeadIv = (ImageView) findViewById(R.id.course_image);
        coachNameTv = (TextView) findViewById(R.id.course_coach_name);
        coachPhone = (TextView) findViewById(R.id.course_coach_phone);
        coachVenueTv = (TextView) findViewById(R.id.course_coach_venue);
        tabLayout =(LinearLayout) findViewById(R.id.course_tab_layout);
        noPayTv = (TextView) findViewById( R.id.course_tab_pay);
        allOrderTv = (TextView) findViewById(R.id.course_tab_order);
        noPayTv.setOnClickListener(this);
        allOrderTv.setOnClickListener(this);

        scorllView = (MyScrollView) findViewById(R.id.srollview) ;

        coach_layout = (LinearLayout) findViewById(R.id.course_coach_layout);
        viewPager  = (ViewPager) findViewById(R.id.course_viewpager);
        // Both pages inflate the same layout, and each one's ListView is looked up inside its own
        // page view below.
        View itemview1 = LayoutInflater.from(this).inflate(R.layout.simple_listview,null) ;
        View itemview2= LayoutInflater.from(this).inflate(R.layout.simple_listview,null) ;
        viewlist.add(itemview1) ;
        viewlist.add(itemview2) ;
        viewPager.setAdapter(new MyDefaultPagerAdapter(viewlist));
        viewPager.setOnPageChangeListener(new MyPageChange()) ;
        viewPager.setOffscreenPageLimit(3);//设置缓存加载数

        listview1 = (ListView) itemview1.findViewById(R.id.simple_listview);
        listview2 = (ListView) itemview2.findViewById(R.id.simple_listview);
        listview1.setDividerHeight(24);
        listview2.setDividerHeight(24);
        // The adapters are created before datas1 and datas2 hold anything; data reaches them later
        // through updataView.
        adapter1 = new  CourseOrderAdapter(this,datas1);
        adapter2 = new  CourseOrderAdapter(this,datas2);

        listview1.setAdapter(adapter1);
        listview2.setAdapter(adapter2);
        // The click position indexes datas1 directly; request code 11 lets onActivityResult reload
        // the profile when the detail screen returns result 11.
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CourseActivity.this,CourseOrderDetailActivity.class) ;
                intent.putExtra("orderId",datas1.get(position).getId()) ;
                intent.putExtra("isCoach",true) ;
                startActivityForResult(intent,11);
            }
        });

        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CourseActivity.this,CourseOrderDetailActivity.class) ;
                intent.putExtra("orderId",datas2.get(position).getId()) ;
                intent.putExtra("isCoach",true) ;
                startActivityForResult(intent,11);
            }
        });

        // A header pull always reloads from page 1 (requestType 1) of whichever list is visible.
        pulltoRefresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                if(viewPager.getCurrentItem() == 0)
                    getNopayData(1);
                else
                    getALLData(1);
            }
        });
        // A footer pull passes requestType 2, which appends the next page to the visible list.
        pulltoRefresh.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                if(viewPager.getCurrentItem() == 0)
                    getNopayData(2);
                else
                    getALLData(2);
            }
        });
    }

    /**
     * Page 0 marks the tab layout and the first tab selected, and any other value marks the second
     * tab instead. onPageSelected also calls this, so the tabs follow swipes; setting the item the
     * pager already shows does not select it again.
     */
    private void initTab(int page){
        if(page == 0){
            tabLayout.setSelected(true);
            noPayTv.setSelected(true);
            allOrderTv.setSelected(false);
        }
        else {
            tabLayout.setSelected(false);
            noPayTv.setSelected(false);
            allOrderTv.setSelected(true);
        }
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the cases below cover this screen's tabs
        // and the popup items.
        super.onClick(v);
        switch (v.getId()){
            // The right action-bar button, given its icon by setLastInResouce in onCreate, opens
            // the operations popup.
            case R.id.actionbar_last:
                showWindow();
                break;
            case R.id.course_tab_pay:
                initTab(0);
                break;
            case R.id.course_tab_order:
                initTab(1);
                break;
            // Each popup item dismisses the popup before leaving. Only this settings entry uses
            // startActivityForResult with code 11, so only its result can trigger a profile
            // reload; the other two do not report back.
            case R.id.operation_setting:
                operationWindow.dismiss();
                Intent intent  = new Intent(this,CoachApplySettledActivity.class) ;
                intent.putExtra("isFix",true) ;
                intent.putExtra("coachBean",coachBean) ;
                startActivityForResult(intent,11);
                break;
            case R.id.operation_time:
                operationWindow.dismiss();
                intent  = new Intent(this,SendedCourseActivity.class) ;
                intent.putExtra("isFix",true) ;

                intent.putExtra("coachBean",coachBean) ;
                startActivity(intent);
                break;
            case R.id.operation_send:
                operationWindow.dismiss();
                intent  = new Intent(this,SendCourseActivity.class) ;
                intent.putExtra("coachBean",coachBean) ;
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request and result must be 11; the reload ends in a header refresh, so the visible
        // list is fetched again as well.
        if(requestCode == 11 && resultCode == 11)
         getCoachData();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the current user id; on success it stores coachBean, fills the three header texts,
     * loads the avatar with a rounded transform, then starts a header refresh now that coachBean
     * is available for the list requests.
     */
    private  void getCoachData(){
        Map<String , String > params = new HashMap<>();
        params.put("id",mSportApplication.getUserid());
        OkHttpClientManager.postAsyn("http://api.sports.example/web-app/app/trainers/selectBaseTrainers.ajax", params, new MyResultCallback<CoachResponse>(this,pDialog) {
            @Override
            public void onResponse(CoachResponse response) {
                if (ResponseUtil.isSuccess(CourseActivity.this,response) ){
                    coachBean =response.getInfo();
                    coachNameTv.setText("教练： "+coachBean.getFdName());
                    coachPhone.setText("手机： "+coachBean.getFdPhone());
                    coachVenueTv.setText("场馆： "+coachBean.getFdOrg());

                    Glide.with(CourseActivity.this)
                            .load(coachBean.getFdHeadImage())
                            .bitmapTransform(new GlideRoundTransform(CourseActivity.this, R.drawable.image_fragme_148))
                            .into(coachHeadIv);
                    pulltoRefresh.headerRefreshing();
                }

            }
        });
    }

    /**
     * Built once from course_operation; the three items route their clicks back to onClick, and
     * focusable lets the popup take key input while it is shown.
     */
    private void initPopWindow(){
        View operView = LayoutInflater.from(this).inflate(R.layout.course_operation,null);
        operationWindow = new PopupWindow(operView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        operationWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        operView.findViewById(R.id.operation_setting).setOnClickListener(this);
        operView.findViewById(R.id.operation_send).setOnClickListener(this);
        operView.findViewById(R.id.operation_time).setOnClickListener(this);
        operationWindow.setOutsideTouchable(false);
        operationWindow.setFocusable(true);
    }

    private void showWindow(){
        if(operationWindow == null)
            initPopWindow();
        // Shown as a drop-down anchored beneath actionLast.
        operationWindow.showAsDropDown(actionLast);
    }

    /**
     * Orders for page 0; null means nothing loaded yet or the last first-page load was empty,
     * which onPageSelected treats as a reason to refresh.
     */
    List<CourseOrderDetail> datas1;
    /**
     * requestType 1 resets to page 1 and re-enables load-more; any other value moves one page on.
     * For example, after two footer loads currentPage1 is 3, and if page 3 comes back empty it
     * drops back to 2 and a toast is shown.
     */
    private void  getNopayData(final int requestType){
        if(coachBean==null)return;
        if(requestType == 1){
            pulltoRefresh.setLoadMoreEnable(true);
              currentPage1 = 1 ;
        }else {
            currentPage1++ ;
        }
        // Shown again before the request, because an earlier empty first page hides it.
        listview1.setVisibility(View.VISIBLE);
        HashMap<String,String> params = new HashMap<>();
        params.put("currentPage",currentPage1 + "") ;
        params.put("pageSize",10+"") ;
        params.put("fdTrainerId",coachBean.getId());
        params.put("fdStatus","0");
        OkHttpClientManager.postAsyn("http://api.sports.example/web-app/app/courses/order/list.ajax", params, new MyResultCallback<CourseOrderResponse>(this,pDialog) {

            // Stops whichever spinner this request started; a failed footer load also undoes its
            // page increment so the same page is asked for next time.
            @Override
            public void onError(Request request, Exception e) {
                if (requestType==1){
                    pulltoRefresh.onHeaderRefreshFinish();
                }else {
                    pulltoRefresh.onFooterLoadFinish();
                    currentPage1--;
                }
                super.onError(request, e);
            }
            @Override
            public void onResponse(CourseOrderResponse response) {
                // The spinner stops before the success check, so a rejected response still ends
                // the refresh; a first-page response also asks for a scroll back to the top.
                if(requestType == 1){
                    pulltoRefresh.onHeaderRefreshFinish();
                    needScrooll = true ;
                }
                else  pulltoRefresh.onFooterLoadFinish();
                if(ResponseUtil.isSuccess(CourseActivity.this,response)){
                    // Rows replace the list on a refresh and are appended on a footer load,
                    // creating the list if it is still null.
                    if(response.getInfo() != null && response.getInfo().getRows().size() >0){
                        List<CourseOrderDetail> temps = response.getInfo().getRows();
                        if(requestType == 1)
                            datas1 = temps;
                        else{
                            if(datas1 == null)
                                datas1 = new ArrayList<CourseOrderDetail>() ;
                            datas1.addAll(temps);
                        }
                    }
                    else {
                        // An empty first page clears the data, hides the list and turns off
                        // load-more; an empty later page undoes the increment and returns before
                        // the adapter or height is touched.
                        if(requestType == 1){
                            datas1 = null ;
                            listview1.setVisibility(View.GONE);
                            pulltoRefresh.setLoadMoreEnable(false);
                        }
                        else{
                            currentPage1--;
                            MyToast.showMessage(CourseActivity.this,"没有更多数据");
                            return ;
                        }
                    }
                    // The row count has changed, so the height is measured again (loadheght true)
                    // after the adapter is updated.
                    adapter1.updataView(datas1);
                    setViewPagerLayoutParams(listview1,true);
                }

            }
        });
    }

    List<CourseOrderDetail> datas2;
    /**
     * Same flow as getNopayData for page 1, using currentPage2, datas2, listview2 and adapter2,
     * and sending no fdStatus parameter.
     */
    private void  getALLData(final int requestType){
        if(coachBean==null)return;

        if(requestType == 1) {
            currentPage2 = 1;
            pulltoRefresh.setLoadMoreEnable(true);
        }else
            currentPage2++ ;
        listview2.setVisibility(View.VISIBLE);
        HashMap<String,String> params = new HashMap<>();

        params.put("currentPage",currentPage2 + "") ;
        params.put("pageSize",10+"") ;
        params.put("fdTrainerId",coachBean.getId());

        OkHttpClientManager.postAsyn("http://api.sports.example/web-app/app/courses/order/list.ajax", params, new MyResultCallback<CourseOrderResponse>(this,pDialog) {

            @Override
            public void onError(Request request, Exception e) {
                if (requestType==1){
                    pulltoRefresh.onHeaderRefreshFinish();
                }else {
                    pulltoRefresh.onFooterLoadFinish();
                    currentPage2--;
                }
                super.onError(request, e);
            }
            @Override
            public void onResponse(CourseOrderResponse response) {
                if(requestType == 1){
                    pulltoRefresh.onHeaderRefreshFinish();
                    needScrooll = true ;
                }
                else  pulltoRefresh.onFooterLoadFinish();
                if( ResponseUtil.isSuccess(CourseActivity.this,response)){
                    if(response.getInfo() != null && response.getInfo().getRows().size() >0){
                        List<CourseOrderDetail> temps = response.getInfo().getRows();
                        if(requestType == 1)
                            datas2 = temps;
                        else{
                            if(datas2 == null)
                                datas2 = new ArrayList<CourseOrderDetail>() ;
                            datas2.addAll(temps);
                        }
                    }
                    else {
                        if(requestType == 1){
                            datas2 = null ;
                            listview2.setVisibility(View.GONE);
                            pulltoRefresh.setLoadMoreEnable(false);
                        }
                        else{
                            currentPage2--;
                            MyToast.showMessage(CourseActivity.this,"没有更多数据");
                            return ;
                        }
                    }
                    adapter2.updataView(datas2);
                    setViewPagerLayoutParams(listview2,true);
                }

            }
        });
    }

    /**
     * Created in initView; each is fed its list through updataView after every successful load.
     */
    CourseOrderAdapter adapter1 ,adapter2 ;

    /**
     * 设置viewpage高度
     * @param listview
     * @param loadheght 是否强制刷新
     * 必须要scorllview.scrollto回到顶部，否则scorllview从当前位置自适应高度
     */
    private void setViewPagerLayoutParams(ListView listview,boolean loadheght){
        scorllView.getY() ;
        int setHeight = 0 ;
        if (viewPager.getCurrentItem() == 0) {
            if (viewPage1Hight <= 0 || loadheght)
           viewPage1Hight =(getListHight(listview)) ;
            setHeight = viewPage1Hight;
        }else if (viewPager.getCurrentItem() == 1) {
            if (viewPage2Hight <= 0 || loadheght)
            viewPage2Hight = getListHight(listview);
            setHeight = viewPage2Hight;
        }


        ViewGroup.LayoutParams params= viewPager.getLayoutParams();
        if (setHeight <= 0 ) {
            params.height = 200;
        }else
            params.height = setHeight;
        viewPager.setLayoutParams(params);
        coach_layout.requestFocus();

        // The scroll waits 100 ms so it runs after the new pager height has been laid out, rather
        // than scrolling against the old content size.
        if(needScrooll){
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scorllView.scrollTo(0,0);
                    needScrooll = false ;
                }
            },100);
        }
    }

    /**
     * Returns the height reported by ViewUtil for the list's current rows.
     */
    private int getListHight(ListView listview){
        int listViewHeight = ViewUtil.setListViewHeightBasedOnChildren1(listview);
        return listViewHeight ;
    }

    /**
     * Only onPageSelected does anything; the scroll-state and scroll-offset callbacks are left
     * empty.
     */
    class MyPageChange implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // On selection the pager is resized from the cached height without measuring again. A
            // page whose data is null starts a header refresh; otherwise the scroll view returns
            // to the top after 100 ms. initTab then brings the tab states in line with the swipe.
            switch (position){
                case 0:
                    setViewPagerLayoutParams(listview1, false);
                    if (datas1 == null)
                        pulltoRefresh.headerRefreshing();
                    else
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scorllView.scrollTo(0, 0);
                            }
                        }, 100);
                    break;
                case 1:
                    setViewPagerLayoutParams(listview2,false);
                    if (datas2 == null)
                        pulltoRefresh.headerRefreshing();
                    else
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scorllView.scrollTo(0, 0);
                            }
                        }, 100);
                    break;
            }
            initTab(position);

        }
    }
}
