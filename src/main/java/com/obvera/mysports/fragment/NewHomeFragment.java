/*
 * Builds a sports home screen from three independent asynchronous requests: a banner carousel, a
 * row of recommended sparring partners, and one combined response that fills the hot activities,
 * hot venues and sports-circle sections. onCreateView wires up every view first, because each
 * request callback writes straight into those views. Pull-to-refresh fires the same three requests
 * again. The banner pager has one extra mirror page at each end so it can wrap around, and a
 * Handler runnable advances it every five seconds. That runnable is posted when banner data
 * arrives or the fragment resumes, and removed on pause and view destruction. Results from detail
 * screens either rebuild a single sports-circle row or reload all the main data.
 */
package com.obvera.mysports.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.MenuActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.activities.NewActivitiesListActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.find.FindActivity;
import com.obvera.mysports.activity.find.NewDashiListActivity;
import com.obvera.mysports.activity.find.SportsCircleActivity;
import com.obvera.mysports.activity.manage.CoachListActivity;
import com.obvera.mysports.activity.venues.NewVenuesListActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.bean.BannerInfo;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.HomeInfoBaen;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.bean.MoodBean;
import com.obvera.mysports.bean.NewBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.BannerResponse;
import com.obvera.mysports.response.HomeInfoResponse;
import com.obvera.mysports.response.SparringRecommendResponse;
import com.obvera.mysports.util.HomeViewUtil;
import com.obvera.mysports.util.HomeViewUtil.HomeViewClick;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.OkHttpClientManager.Param;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.AbPullToRefreshView.OnHeaderRefreshListener;
import com.obvera.mysports.widget.JazzyViewPager;
import com.obvera.mysports.widget.JazzyViewPager.TransitionEffect;
import com.obvera.mysports.widget.MyScrollView;
import com.obvera.mysports.widget.MyScrollView.OnScrollListener;
import com.obvera.mysports.widget.MyViewpage;
import com.obvera.mysports.widget.OutlineContainer;
import com.obvera.mysports.widget.RecommendedViewUtil;
import com.obvera.mysports.widget.RecommendedViewUtil.onChildClick;
import com.obvera.mysports.widget.RecommendedViewUtil.onMoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运动场馆活动主页面
 */
public class NewHomeFragment extends BaseFragment implements OnClickListener, OnScrollListener {
	
	private LinearLayout sparringLayout;
	private ImageView slidingView;
	private int slidingviewWidth ;
	private List<View> viewlist = new ArrayList<View>();
	private List<BannerInfo> bannerList;//banner 数据
	private JazzyViewPager bannerViewpager;//banner
	/**
	 * Shared by the carousel runnable, which treats it as a pager position from 1 to size, and by
	 * onPageSelected, which stores the zero-based data index in it.
	 */
	private int bannerIndex = 0;
	private LinearLayout ponitLayout;
	private TextView bannerName;
	private Handler mHandler = new Handler();
	private ListView recentlistview;
	private List<Infobean> recentlist = new ArrayList<Infobean>();
	private List<Infobean> hotlist = new ArrayList<Infobean>();
	private List<Infobean> overdulist = new ArrayList<Infobean>();
	/**
	 * Selects which list and more-data flag onScroll checks: 0 for recent, 1 for hot, 2 for
	 * overdue.
	 */
	private int currIndex = 0;
	private String currstatus = "1";
	private AbPullToRefreshView pullToRefreshView;
	public MyViewpage myViewpage;
	private TextView bannerNameTv;
	private TextView bannerPage;
	private TextView bannerPageSize;
	private LinearLayout soreLayout;
	/**
	 * Time of the last tap on the title, in milliseconds, used to detect a double tap within 500
	 * ms.
	 */
	private long currentTime;
	private LinearLayout recommendedll;
	private final int TODETAIL = 3;
	private LinearLayout activityLayout;
	private LinearLayout venuesLayout;
	private LinearLayout dynamicLayout;
	private FrameLayout mainFrameLayout;
	private List<MoodBean> moodlist;
	private boolean isAutoLoadMore = false;
	private TextView titleView;
	private boolean hasRecentMoreData = false;
	private boolean hasHotMoreData = false;
	private boolean hasOverdueMoreData = false;
	private ImageView homeImg;
	private MyScrollView scrollview;
	/**
	 * Set when a finger lifts off the scroll view and cleared by onScroll, so footer loading fires
	 * at most once per lift and not on every scroll callback.
	 */
	private boolean isTouchUp = false;
	private Object fdGameId;
	public static final int VERSION = 1;
	private View itemview1;
	private View itemview2;
	private View itemview3;
	private static final Context get = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView must run before the three requests, because their callbacks use the layouts and
		// the pager it looks up; the requests may complete in any order.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_new_home, null);
		initView(view);
		titleView.setVisibility(View.GONE);
		getBanner();
		getRecommendedData();
		getMainData();
		return view;
	}

	
	//友盟
	@Override
	public void onPause() {
		// Removes the pending carousel tick so the banner stops advancing while the page is not
		// visible.
		homeImg.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mRunnable);
		super.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(getActivity());
	}
	//友盟
	@Override
	public void onResume() {
		homeImg.setVisibility(View.GONE);
		// Restarts the carousel only when banner data exists. Removing first keeps a single
		// five-second chain of callbacks instead of stacking several.
		if(bannerList != null && bannerList.size()>0){
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 5*1000);
		}
		super.onResume();
		MobclickAgent.onPageStart("首页");
		MobclickAgent.onResume(getActivity());
	};

	@Override
	public void onDestroyView() {
		// Stops the self-reposting runnable so it no longer touches the pager after the view is
		// gone.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroyView();
	}
	
	/**
	 * Each set*Layout method appends a title, a divider, rows and a more link. The three
	 * containers are emptied first so a refresh replaces the sections instead of adding a
	 * duplicate copy.
	 */
	private void getMainData(){
		//刷新或者初次进入需要清空所有数据
		if(activityLayout!=null){
			activityLayout.removeAllViews();
		}
		if(venuesLayout!=null){
			venuesLayout.removeAllViews();
		}
		if(dynamicLayout!=null){
			dynamicLayout.removeAllViews();
		}
		String userid = mSportApplication.getUserid();
		// A user who is not logged in is sent as an empty userid instead of null.
		if(TextUtils.isEmpty(userid)){
			userid = "";
		}
		Param[] params = new Param[]{
			new Param("userid", userid),
		};	
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/index/init.ajax", params, new MyResultCallback<HomeInfoResponse>(getActivity(),pDialog) {
			
			// Ends the pull-to-refresh header before checking success, so the spinner stops even
			// when the response reports failure.
			public void onResponse(HomeInfoResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				if(ResponseUtil.isSuccess(getActivity(), response)){
					HomeInfoBaen info = response.getInfo();
					if(info!=null){
						setMainData(info);
					}
				}
			}
			@Override
			public void onError(Request request, Exception e) {
				// The error path also ends the header refresh before the base callback handles the
				// error.
				pullToRefreshView.onHeaderRefreshFinish();
				super.onError(request, e);
			}
		});
	}
	
	
	
	
	//设置活动场馆动态界面
	protected void setMainData(HomeInfoBaen info) {
		// moodlist is kept in a field because onActivityResult later looks up a mood by the
		// position a detail screen returns.
		List<NewBean> newslist = info.getNews();
		List<VenuesBean> venuelist = info.getVenue();
		moodlist = info.getMood();
		//设置热门活动
		setActivityLayout(newslist);
		//设置热门场馆
		setVenuesLayout(venuelist);
		//设置运动圈动态
		setDynamicLayout(moodlist);
	}
	//运动圈动态
	private void setDynamicLayout(List<MoodBean> moodlist) {
		// Children are the title at index 0, the divider at index 1, then one row per mood from
		// index 2; onActivityResult relies on this offset. The list must be non-null; an empty
		// list leaves only the title, divider and more link.
		View titleview = HomeViewUtil.initTitleview(getActivity(),"运动圈动态");
		View layoutSpritView1 = HomeViewUtil.getLayoutSpritView(getActivity(),0);
		dynamicLayout.addView(titleview);
		dynamicLayout.addView(layoutSpritView1);
		String userid = mSportApplication.getUserid();
		for (int i = 0; i < moodlist.size(); i++) {
			MoodBean moodBean = moodlist.get(i);
			// The loop index is passed into the row so the detail screen it opens can report the
			// same position back as "pos".
			View dynamicView = HomeViewUtil.initDynamicView(getActivity(),moodBean,userid,i,pDialog,myViewpage,mainFrameLayout);
			dynamicLayout.addView(dynamicView);
		}
		View moreView = HomeViewUtil.initMoreView(getActivity(),"更多动态",new HomeViewClick() {
			@Override
			public void onViewClick() {
				Intent intent = new Intent(getActivity(),SportsCircleActivity.class);
				startActivity(intent);
			}
		});
		dynamicLayout.addView(moreView);
	}
	//设置场馆
	private void setVenuesLayout(List<VenuesBean> venuelist) {
		View titleview = HomeViewUtil.initTitleview(getActivity(),"热门场馆");
		View layoutSpritView1 = HomeViewUtil.getLayoutSpritView(getActivity(),0);
		venuesLayout.addView(titleview);
		venuesLayout.addView(layoutSpritView1);
		for (int i = 0; i < venuelist.size(); i++) {
			final VenuesBean venuesBean = venuelist.get(i);
			View venuesView = HomeViewUtil.initVenuesView(getActivity(),venuesBean,new HomeViewClick() {
				@Override
				public void onViewClick() {
					Intent intent = new Intent(getActivity(), VenuesActivity.class);
					intent.putExtra("id", venuesBean.getId()); 
					intent.putExtra("shareicon",venuesBean.getFdImage());
					startActivity(intent);
				}
			});
			venuesLayout.addView(venuesView);
		}
		View moreView = HomeViewUtil.initMoreView(getActivity(),"更多场馆",new HomeViewClick() {
			@Override
			public void onViewClick() {
				Intent venuesIntent = new Intent(getActivity(),NewVenuesListActivity.class);
				startActivity(venuesIntent);
			}
		});
		venuesLayout.addView(moreView);
	}

	//设置热门活动
	private void setActivityLayout(List<NewBean> newslist) {
		View titleview = HomeViewUtil.initTitleview(getActivity(),"热门活动");
		View layoutSpritView1 = HomeViewUtil.getLayoutSpritView(getActivity(),0);
		activityLayout.addView(titleview);
		activityLayout.addView(layoutSpritView1);
		for (int i = 0; i < newslist.size(); i++) {
			final NewBean newBean = newslist.get(i);
			View activityView = HomeViewUtil.initActivityView(getActivity(),newBean,new HomeViewClick() {
				@Override
				public void onViewClick() {
					if(!newBean.isFdIsCharge()){
						Intent intent = new Intent(getActivity(),DetailActivity.class);
						intent.putExtra("detail_id", newBean.getId());// 详情id
						intent.putExtra("shareicon", newBean.getFdImageUrl());
						intent.putExtra("title", "资讯");//详情title
						intent.putExtra("detial_title", newBean.getName());
						intent.putExtra("type", "2"); // 设置类型，2说明是详情
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),NewActivitiesDetailActivity.class);
						intent.putExtra("id", newBean.getId());
						startActivity(intent);
					}
				}
			});
			activityLayout.addView(activityView);
		}
		View layoutSpritView2 = HomeViewUtil.getLayoutSpritView(getActivity(),12);
		activityLayout.addView(layoutSpritView2);
		View moreView = HomeViewUtil.initMoreView(getActivity(),"更多活动",new HomeViewClick() {
			@Override
			public void onViewClick() {
				Intent activitiesIntent = new Intent(getActivity(),NewActivitiesListActivity.class);
				startActivity(activitiesIntent);
			}
		});
		activityLayout.addView(moreView);
	}


	private void getRecommendedData() {
		// Plain GET with no parameters. Old rows are cleared and replaced only when a non-null
		// list arrives, so a failed request leaves the previous recommendations in place.
		OkHttpClientManager.getAsyn("http://www.sportsapp.example/web-app/app/envoy/topList.ajax",new MyResultCallback<SparringRecommendResponse>(getActivity(),pDialog) {
			@Override
			public void onResponse(SparringRecommendResponse response) {
				if(ResponseUtil.isSuccess(getActivity(), response)){
					final List<DashiBean> recommendlist = response.getInfo();
					if(recommendlist != null){
						//设置数据
						// 1. 移除已有数据
						recommendedll.removeAllViews();
						// 2. 设置新数据
						SetRecommendedLayoutAndData(recommendlist);
					}
				}
			}
		});
	}

	/**
	 * The title and divider go into sparringLayout, while the person rows and the trailing more
	 * link go into recommendedll. The more link is added inside the loop at the last index, so an
	 * empty list gets no more link.
	 */
	private void SetRecommendedLayoutAndData(final List<DashiBean> recommendlist) {
		sparringLayout.removeAllViews();
		View initTitleview = HomeViewUtil.initTitleview(getActivity(),"热门陪练师");
		View splitview = HomeViewUtil.getLayoutSpritView(getActivity(),0);
		sparringLayout.addView(initTitleview);
		sparringLayout.addView(splitview);
		for (int i = 0; i < recommendlist.size(); i++) {
			// Copied into a final local so each click handler reads its own list entry.
			final int pos = i;
			View childview = RecommendedViewUtil.initLinelayoutChildView(recommendlist.get(i),getActivity(),new onChildClick() {
				@Override
				public void onClick() {
					Intent intent = new Intent(getActivity(), DsDetailActivity.class);
					DashiBean dashiBean = recommendlist.get(pos);
					intent.putExtra("detail_id", dashiBean.getId());
					intent.putExtra("pageId", dashiBean.getFdEnvoyId());
					startActivity(intent);
				}
			});
			recommendedll.addView(childview);
			if(i == recommendlist.size() - 1){
				recommendedll.addView(RecommendedViewUtil.setRecommendedMoreView(getActivity(),new onMoreClick() {
					@Override
					public void onClick() {
						Intent dashiIntent = new Intent(getActivity(),NewDashiListActivity.class);
						startActivity(dashiIntent);
					}
				}));
			}
		}
		
	}

	

	/**
	 * Requests the first page of up to 10 banners.
	 */
	private void getBanner() {
		Map<String,String> params = new HashMap<String, String>();
		params.put("currentPage", "1");
		params.put("pageSize", "10");
		PLog.d("banner请求列表：http://www.sportsapp.example/web-app/app/advertImage/list.ajax");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/advertImage/list.ajax", params,new MyResultCallback<BannerResponse>(getActivity(),pDialog) {
			@Override
			public void onResponse(BannerResponse response) {
				if(ResponseUtil.isSuccess(getActivity(), response)){
					bannerList = response.getInfo().getRows();
					if(bannerList != null && bannerList.size()>0){
						// A new adapter replaces the empty one set in initBanner. The pager then
						// moves to position 1, because position 0 is the mirror copy of the last
						// banner. bannerIndex is set to match, and the timer restarts from a clean
						// five-second delay.
						bannerViewpager.setAdapter(new BannerAdapter(bannerList));
						creatPoint(bannerList.size());
						bannerName.setText(bannerList.get(0).getFdName());
						bannerNameTv.setText(bannerList.get(0).getFdName());
						String s = "1/"+bannerList.size();
						bannerPage.setText("1");
						bannerPageSize.setText("/" + bannerList.size());
						bannerViewpager.setCurrentItem(1);
						bannerIndex = 1;
						mHandler.removeCallbacks(mRunnable);
						mHandler.postDelayed(mRunnable, 5*1000);
					}
				}
			}
		});
	}
	

	/**
	 * The cast means the fragment must be hosted by HomePageActivity, whose photo pager and frame
	 * layout are handed to the dynamic rows.
	 */
	private void initView(View view) {
		sparringLayout = (LinearLayout) view.findViewById(R.id.home_sparring_layout);
		view.findViewById(R.id.focus_find_sparring).setOnClickListener(this);
		view.findViewById(R.id.focus_find_coach).setOnClickListener(this);
		view.findViewById(R.id.focus_find_activity).setOnClickListener(this);
		view.findViewById(R.id.focus_find_venues).setOnClickListener(this);
		view.findViewById(R.id.focus_find_equipment).setOnClickListener(this);
		HomePageActivity activity = (HomePageActivity) getActivity();
		myViewpage = (MyViewpage) activity.findViewById(R.id.photoviewpage);
		mainFrameLayout = (FrameLayout) activity.findViewById(R.id.FrameLayout1);

		homeImg = (ImageView) view.findViewById(R.id.homefragment_img);
		
		activityLayout = (LinearLayout) view.findViewById(R.id.home_activity_layout);
		venuesLayout = (LinearLayout) view.findViewById(R.id.home_venues_layout);
		dynamicLayout = (LinearLayout) view.findViewById(R.id.home_dynamic_layout);
		titleView = (TextView) view.findViewById(R.id.focus_title);
		pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.focus_pulltoRefreshView);
		scrollview = (MyScrollView) view.findViewById(R.id.srollview);
		pullToRefreshView.setLoadMoreEnable(false);
		initBanner(view);
		// A pull-down reruns all three requests; getMainData ends the header refresh when its own
		// response arrives.
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				getBanner();//加载banner数据
				getRecommendedData();
				getMainData();
			}
		});
		scrollview.setOnScrollListener(this);
		scrollview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// 当手指抬起时
					isTouchUp = true;
					break;

				default:
					break;
				}
				// Returns false so the scroll view still receives and handles the touch; this
				// listener only records the finger lift.
				return false;
			}
		});
		titleView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//双击顶部回顶部
				if(System.currentTimeMillis()-currentTime < 500){
					currentTime = 0;
					ondoubleClick();
				}
				currentTime = System.currentTimeMillis();
			}
		});
		
	}
	
	@Override
	public void onScroll(int scrollY) {
		// True when the bottom edge is within 60 px of the content end. For example, with content
		// 2000 tall, a viewport of 800 and scrollY 1150, the sum 1150 + 800 + 60 = 2010 is at
		// least 2000, so it triggers.
		if(this.scrollview.getChildAt(0).getHeight() <= this.scrollview.getScrollY() +this.scrollview.getHeight()+60){
			if(isTouchUp){
				isTouchUp = false;
				// Footer loading starts only if the selected list already has items and its
				// more-data flag is set; isAutoLoadMore records that the load came from scrolling.
				switch (currIndex) {
				case 0:
					if(recentlist!=null && recentlist.size()>0){
						if(hasRecentMoreData){
							isAutoLoadMore = true;
							pullToRefreshView.footerLoading();
						}
					}
					break;
				case 1:
					if(hotlist!=null && hotlist.size()>0){
						if(hasHotMoreData){
							isAutoLoadMore = true;
							pullToRefreshView.footerLoading();
						}
					}
					break;
				case 2:
					if(overdulist!=null && overdulist.size()>0){
						if(hasOverdueMoreData){
							isAutoLoadMore = true;
							pullToRefreshView.footerLoading();
						}
					}
					break;
				default:
					break;
				}
			}
			
		}

	}
	
	/**
	 * 双击标题回到顶部
	 */
	protected void ondoubleClick() {
		// Hides the title again after scrolling back to the top.
		scrollview.smoothScrollTo(0, 0);
		titleView.setVisibility(View.GONE);
	}
	
	
	

	
	private void initBanner(View view) {
		bannerNameTv = (TextView) view.findViewById(R.id.typename);
		bannerPage = (TextView) view.findViewById(R.id.page);
		bannerPageSize = (TextView) view.findViewById(R.id.page_size);
		Button cityBtn = (Button) view.findViewById(R.id.btn_city);
		Button searchBtn = (Button) view.findViewById(R.id.btn_search);
		cityBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		bannerViewpager = (JazzyViewPager) view.findViewById(R.id.viewpager);
		ponitLayout = (LinearLayout) view.findViewById(R.id.banner_point_layout);
		bannerName = (TextView) view.findViewById(R.id.banner_name);
		bannerViewpager.setTransitionEffect(TransitionEffect.Standard);
		// bannerList is still null here, so getCount returns 0 and the pager stays empty until
		// getBanner installs a filled adapter.
		bannerViewpager.setAdapter(new BannerAdapter(bannerList));
		bannerViewpager.setOnPageChangeListener(new BannerPagerChang());
		
		
		recommendedll = (LinearLayout) view.findViewById(R.id.info_recommended_ll);
		soreLayout = (LinearLayout) view.findViewById(R.id.focus_sort_layout);
	}


	@Override
	public void onClick(View v) {
		// Each case builds its own intent; the search screen is opened with type 1.
		Intent intent = new Intent(getActivity(),FindActivity.class);
		switch (v.getId()) {
		case R.id.bottom_home:
			// Sets the host's background before opening the menu, guarded in case the static host
			// reference is null.
			if(HomePageActivity.homeActivity!=null){
				HomePageActivity.homeActivity.setVirtualBg();
			}
			Intent menu_intent = new Intent(getActivity(), MenuActivity.class);
			startActivity(menu_intent);
			break;
		case R.id.bottom_my:case R.id.bottom_myll:
			HomePageActivity.homeActivity.setCurrentPage(1);
			break;
			//运动陪练师
		case R.id.focus_find_sparring:
			Intent dashiIntent = new Intent(getActivity(),NewDashiListActivity.class);
			startActivity(dashiIntent);
			break;
			//教练列表
		case R.id.focus_find_coach:
			Intent coachintent = new Intent(getActivity(),CoachListActivity.class);
			startActivity(coachintent);
			break;
			//新活动列表
		case R.id.focus_find_activity:
			Intent activitiesIntent = new Intent(getActivity(),NewActivitiesListActivity.class);
			startActivity(activitiesIntent);
			break;
			//新场馆列表
		case R.id.focus_find_venues:
			Intent venuesIntent = new Intent(getActivity(),NewVenuesListActivity.class);
			startActivity(venuesIntent);
			break;
			//敬请期待
		case R.id.focus_find_equipment:
			MyToast.showMessage(getActivity(), "暂未开放，敬请期待...");
			break;
		case R.id.btn_city:
			MyToast.showMessage(getActivity(), "更多城市即将开放...");
			break;
		case R.id.btn_search:
			Intent search = new Intent(getActivity(), SearchActivity.class);
			search.putExtra("type", 1);
			startActivity(search);
			break;
		default:
			break;
		} 
	}
	
	/**
	 * Pages are the data items plus two mirror pages. With 3 banners there are 5 positions, mapped
	 * as 0→2, 1→0, 2→1, 3→2, 4→0.
	 */
	class BannerAdapter extends PagerAdapter{

		private List<BannerInfo> list;
		
		public BannerAdapter(List<BannerInfo> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list == null?0:list.size()+2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
	
			// Converts the pager position to a data index using the mirror mapping; the data index
			// is stored as the view's tag for click handling.
			int pos = 0;
			if(position==0){
				pos = list.size()-1;
			}else if(position == list.size()+1){
				pos = 0;
			}else{
				pos = position-1;
			}
			ImageView iView = new ImageView(getActivity());
			iView.setScaleType(ScaleType.FIT_XY);
			container.addView(iView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			//广告图加载
			Glide.with(getActivity()).load(list.get(pos).getFdImage()).placeholder(R.drawable.default_news).into(iView);
			// Registers the view with the JazzyViewPager by position, so destroyItem can find it
			// again through findViewFromObject.
			bannerViewpager.setObjectForPosition(iView, position);
			iView.setTag(pos);
			iView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//fdType 1是网页，其他按fdCategory打开详情
							int position = (Integer) v.getTag();
							// The tag is a data index. It is checked against the current
							// bannerList because a refresh may have replaced the list with a
							// shorter one.
							if(bannerList!=null && bannerList.size()>position){
								
								
								String fdType = bannerList.get(position).getFdType();
								if("1".equals(fdType)){
									//网页
									Intent intent = new Intent(getActivity(), DetailActivity.class);
									intent.putExtra("url", bannerList.get(position).getFdUrl());
									intent.putExtra("title", bannerList.get(position).getFdName());
									intent.putExtra("type", "7");// 设置类型，7说明是网页
									// Request code 2 is passed, but onActivityResult branches only
									// on the result code.
									startActivityForResult(intent,2);
								}else{
									//fdCategory 0陪练师 1活动 2资讯
									String fdCategory = bannerList.get(position).getFdCategory();
									if("2".equals(fdCategory)){
										//资讯详情
										Intent intent = new Intent(getActivity(), DetailActivity.class);
										intent.putExtra("detail_id", bannerList.get(position).getFdUrl());// 详情id
										intent.putExtra("position", position);// 详情pos
										intent.putExtra("detial_title", bannerList.get(position).getFdName());
										intent.putExtra("type", "2"); // 设置类型，2说明是详情
										startActivityForResult(intent,2);
									}else if("0".equals(fdCategory)){
										//陪练师详情
										Intent intent = new Intent(getActivity(), DsDetailActivity.class);
										intent.putExtra("detail_id", bannerList.get(position).getFdUrl());// 详情id
										startActivityForResult(intent,2);
									}else if("1".equals(fdCategory)){
										//活动
										Intent intent = new Intent(getActivity(),NewActivitiesDetailActivity.class);
										intent.putExtra("shareType", "acitve");
										intent.putExtra("id", bannerList.get(position).getFdUrl());
										startActivity(intent);
									}else{
										MyToast.showMessage(getActivity(), "这是其他类型的广告banner");
									}
								}
								
								
							}
				}
			});
			return iView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Looks the view up by position through the pager instead of using the object
			// argument.
			container.removeView(bannerViewpager.findViewFromObject(position));  
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// The pager may wrap each page in an OutlineContainer, so the returned ImageView is
			// compared with that container's first child.
			boolean a = view instanceof OutlineContainer? ((OutlineContainer)view).getChildAt(0)==arg1:view==arg1;
			return a;
		}
		
	}
	
	/**
	 * One dot per banner, with the first one white to match the initial position 1.
	 */
	private void creatPoint(int count) {
		ponitLayout.removeAllViews();
		for (int j = 0; j < count; j++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(5, 5, 5, 5);
			if(j == 0){
				imageView.setImageResource(R.drawable.ico_circle_white);
			}else{
				imageView.setImageResource(R.drawable.ico_circle_gray);
			}
			ponitLayout.addView(imageView, j);
		}
	}
	
	
	
	class BannerPagerChang implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the pager position to a data index. If the pager lands on a mirror page, it
			// jumps without animation to the real page; that jump fires this method again with the
			// real position. With 3 banners, position 4 gives index 0 and a jump to position 1,
			// and position 0 gives index 2 and a jump to position 3.
			bannerIndex = position-1;
			if (position == 0) {
				bannerIndex = bannerList.size() - 1;
			} 
			else if (position == bannerList.size() + 1) {
				bannerIndex = 0;
			} 
			
			if(bannerIndex!=(position-1)){
				bannerViewpager.setCurrentItem(bannerIndex+1, false);
			}
			// Highlights the dot for the current index and greys out all the others.
			for (int j = 0; j < ponitLayout.getChildCount(); j++) {
				if(bannerIndex == j){
					((ImageView)ponitLayout.getChildAt(bannerIndex)).setImageResource(R.drawable.ico_circle_white);
				}else{
					((ImageView)ponitLayout.getChildAt(j)).setImageResource(R.drawable.ico_circle_gray);
				}
			}
			bannerName.setText(bannerList.get(bannerIndex).getFdName());
			bannerNameTv.setText(bannerList.get(bannerIndex).getFdName());
			// The page label is one-based; for index 2 of 3 it shows "3" and "/3".
			bannerPage.setText(bannerIndex + 1 + "");
			bannerPageSize.setText("/" + bannerList.size());
		}
		
		
	} 
	
	/**
	 * 广告轮部分
	 */
	private Runnable mRunnable = new Runnable() {
		// Advances one page every five seconds. Once the index reaches size + 1 it goes back to 1,
		// so with 3 banners the sequence is 1, 2, 3, 1 and the pager smooth-scrolls back instead
		// of visiting the mirror page. It reposts itself while banners exist, so only
		// removeCallbacks stops the chain.
		@Override
		public void run() {
			if(bannerList != null && bannerList.size()>0){
				bannerIndex++;
				if(bannerIndex>=bannerList.size()+1){
					bannerIndex = 1;
				}
				bannerViewpager.setCurrentItem(bannerIndex, true);
				mHandler.postDelayed(mRunnable, 5*1000);
			}
		}
	};



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 carries an updated comment count for the mood at "pos". That row is
		// rebuilt at pos + 2 to skip the title and divider in dynamicLayout.
		if(resultCode == 1){
			if(data!=null){
				String commentNum = data.getStringExtra("CommentNuber");
				int moodPos = data.getIntExtra("pos", -1);
				if(moodPos!=-1){
					MoodBean moodBean = moodlist.get(moodPos);
					moodBean.setCommentCount(commentNum);
					dynamicLayout.removeViewAt(moodPos+2);
					String userid = mSportApplication.getUserid();
					View dynamicView = HomeViewUtil.initDynamicView(getActivity(),moodBean,userid,moodPos,pDialog,myViewpage,mainFrameLayout);
					dynamicLayout.addView(dynamicView, moodPos+2);
				}
			}
		}
		// Result code 100 reloads and rebuilds all three main sections.
		if(resultCode==100){
			getMainData();
		}
	}
	
}
