/*
 * Builds a home screen with a banner pager and a three-tab pager of news lists, where tabs 0, 1
 * and 2 request status "1", "3" and "0". Each tab pages through OkHttpClientManager.postAsyn
 * results five rows at a time. A header pull reloads page 1 of the current tab, and a footer load,
 * manual or triggered near the bottom of the scroll view, appends the next page. currIndex and
 * currstatus pick which list, page counter, more-data flag and cached height a callback uses. The
 * tab pager sits inside a scroll view, so its height is set from the measured height of the
 * current list after every load.
 */
package com.obvera.mysports.fragment.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.MenuActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.adapter.InfoAdaper;
import com.obvera.mysports.bean.BannerInfo;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.fragment.BaseFragment;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.InfoResponse;
import com.obvera.mysports.util.MyDefaultPagerAdapter;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.ViewUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.JazzyViewPager;
import com.obvera.mysports.widget.MyScrollView;
import com.obvera.mysports.widget.OutlineContainer;
import com.obvera.mysports.widget.RecommendedViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiviteFragment extends BaseFragment implements View.OnClickListener,MyScrollView.OnScrollListener {
	public static final int VERSION = 1;
	private ViewPager mainviewpager;
	private List<BannerInfo> bannerList;
	private JazzyViewPager bannerViewpager;
	/**
	 * Holds the three list pages in tab order (recent, hot, overdue), so a pager position equals
	 * an index into this list and into currIndex.
	 */
	private List<View> viewlist = new ArrayList<>();
	private int bannerIndex = 0;
	private Handler mHandler = new Handler();
	private AbPullToRefreshView pullToRefreshView; // 下拉刷新
	private ListView recentlistview;
	private ListView hotlistview;
	private ListView overduelistview;
	private InfoAdaper recentadapter;
	private InfoAdaper hotadapter;
	private InfoAdaper overdueadapter;
	/**
	 * Backing lists are created once and kept; refreshes clear and refill them so the adapters and
	 * item click handlers keep reading the same objects.
	 */
	private List<Infobean> recentlist=new ArrayList<Infobean>();
	private List<Infobean> hotlist=new ArrayList<Infobean>();
	private List<Infobean> overdulist=new ArrayList<Infobean>();
	private LinearLayout ponitLayout;
	/**
	 * Pager position of the visible tab (0 to 2); it drives the refresh, footer, auto-load and
	 * page-rollback switches.
	 */
	private int currIndex=0;
	/**
	 * Server status of the visible tab ("1", "3" or "0"); setViewPagerLayoutParams reads it to
	 * choose which cached height to use.
	 */
	private String  currstatus="1";
	private TextView bannerName,bannerNameTv;
	private TextView recentSortTv,hotSortTv,overdueSortTv;
	private LinearLayout recommendedll;
	private TextView titleView;
	private LinearLayout soreLayout;
	private Object fdGameId;
    private View itemview1,itemview2,itemview3;
	/**
	 * 1-based page counters per tab; a footer load increments one before its request and rolls it
	 * back when the request fails or returns no rows.
	 */
	private int recentPage=1,hotPage=1,overduePage=1;
    private static final int Recent = 1;
    private static final int Hot = 2;
    private static final int Overdue = 3;
    private final int TODETAIL=3;
    /**
     * Cached measured list heights per status, reused when a tab is reselected without new data.
     */
    private int viewPage1Hight=0,viewPage2Hight=0,viewPage3Hight=0;
    private TextView bannerPage,bannerPageSize;
    private MyScrollView scrollview;
    /**
     * Set just before an automatic bottom-of-scroll load so that request's onBefore skips the base
     * callback's handling; it is cleared there.
     */
    private boolean isAutoLoadMore=false;
    /**
     * True only after a first-page load returns a full page of 5 rows; auto-load at the bottom is
     * allowed only while the current tab's flag is true.
     */
    private boolean hasRecentMoreData=false,hasHotMoreData=false,hasOverdueMoreData=false;
    /**
     * Set when a touch on the scroll view ends, so that only a scroll finishing after a finger
     * release can trigger an auto-load, and only once per release.
     */
    private boolean isTouchUp=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view1 = inflater.inflate(R.layout.fragment_activite, null);
		// initView must run first, because it assigns scrollview, titleView and the list views
		// used by the next lines and by getChildData.
		initView(view1);
		scrollview.smoothScrollTo(0,0);
		titleView.getBackground().setAlpha(0);//0~255透明度值 
		titleView.setText("首页");
		titleView.setVisibility(View.GONE);
		// Loads the first tab's first page on creation; the other tabs load lazily when first
		// selected in MyPageChange.
		recentPage=1;
		getChildData("","1",recentPage);
		return view1;
	}
	/**
	 * Adds one child view per item to recommendedll; with an empty list nothing is added, not even
	 * the trailing "more" view.
	 */
	private void SetRecommendedLayoutAndData(final List<DashiBean> recommendlist) {
		for (int i = 0; i < recommendlist.size(); i++) {
			// Captures the loop index in a final local so each item's click opens its own entry
			// rather than the last one.
			final int pos = i;
			View childview = RecommendedViewUtil.initLinelayoutChildView(recommendlist.get(i),
					getActivity(), new RecommendedViewUtil.onChildClick() {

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
			// After the last item, appends a "more" view whose click asks HomePageActivity to
			// switch to fragment 1.
			if (i == recommendlist.size() - 1) {
				recommendedll.addView(RecommendedViewUtil.setRecommendedMoreView(
						getActivity(), new RecommendedViewUtil.onMoreClick() {

							@Override
							public void onClick() {
								((HomePageActivity) getActivity()).TojumpFramgent(1);
							}
						}));
			}
		}
	}

	/**
	 * Wires the sort tabs, the three list pages, the banner, pull-to-refresh handlers, scroll
	 * auto-load and the title double tap; the list views must exist before any request callback
	 * touches them.
	 */
	private void initView(View view) {
		initActivitySortView(view);
		titleView = (TextView) view.findViewById(R.id.focus_title);
		View top_favorite = view.findViewById(R.id.home_banner_layout);
		top_favorite.setVisibility(View.GONE);
		pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.focus_pulltoRefreshView);
		mainviewpager=(ViewPager)view.findViewById(R.id.fragment_home_info_viewpager);
		scrollview = (MyScrollView) view.findViewById(R.id.srollview);
		// All three pages inflate the same layout, so each page's ListView is found by the same id
		// inside its own inflated view.
		itemview1 = LayoutInflater.from(getActivity()).inflate(R.layout.simple_listview, null);
		itemview2 = LayoutInflater.from(getActivity()).inflate(R.layout.simple_listview, null);
		itemview3 = LayoutInflater.from(getActivity()).inflate(R.layout.simple_listview, null);
		viewlist.add(itemview1);
		viewlist.add(itemview2);
		viewlist.add(itemview3);
		mainviewpager.setAdapter(new MyDefaultPagerAdapter(viewlist));
		mainviewpager.setOnPageChangeListener(new MyPageChange());
		// ViewPager treats a limit below 1 as 1, so neighbouring list pages still stay attached.
		mainviewpager.setOffscreenPageLimit(0);
		initRecentItemView(itemview1);
		initHotItemView(itemview2);
		initOverdueItemView(itemview3);
		initBanner(view);
		
		// Header refresh empties the current tab, shrinks the pager to fit, resets its page
		// counter and reloads page 1 using currstatus, which matches currIndex after any page
		// selection.
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				switch(currIndex){
				case 0:
					recentlist.clear();
					recentadapter.updataView(recentlist);
					setViewPagerLayoutParams(recentlistview, true);
					recentPage=1;
					getChildData("",currstatus,1);
					break;
				case 1:
					hotlist.clear();
					// the hot adapter only exists after the first successful load
					if(hotadapter!=null){
						hotadapter.updataView(hotlist);
					}
					setViewPagerLayoutParams(hotlistview, true);
					hotPage=1;
					getChildData("",currstatus,1);
					break;
				case 2:
					overdulist.clear();
					// the overdue adapter only exists after the first successful load
					if(overdueadapter!=null){
						overdueadapter.updataView(overdulist);
					}
					setViewPagerLayoutParams(overduelistview, true);
					overduePage=1;
					getChildData("",currstatus,1);
					break;
				}
				
			}
	
		});
		
		// Footer load maps tab 0/1/2 to status "1"/"3"/"0" and increments the tab's page counter
		// before the request; loadMoreData rolls it back on failure or an empty page.
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				switch(currIndex){
				case 0:
					recentPage++;
					loadMoreData("1",recentPage);
					break;
				case 1:
					hotPage++;
					loadMoreData("3",hotPage);
					break;
				case 2:
					overduePage++;
					loadMoreData("0",overduePage);
					break;
				}
			}
		});
		
		scrollview.setOnScrollListener(this);
		// Only records the finger release; returning false leaves scrolling and flinging to the
		// scroll view itself.
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					isTouchUp=true;
					break;
				}
				return false;
			}
		});
		// a double tap on the title scrolls back to the top
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - currentTime < 500) {
					currentTime = 0;
					ondoubleClick();
				}
				currentTime = System.currentTimeMillis();
			}
		});
		
	}
	/**
	 * Auto-load fires when the bottom of the content is within 60 px of the viewport bottom after
	 * a release, e.g. content 2000, viewport 1200, scrollY 750 gives 750 + 1200 + 60 = 2010 ≥
	 * 2000.
	 */
	@Override
	public void onScroll(int scrollY) {
		if (scrollview.getChildAt(0).getHeight() <= scrollview.getScrollY()
				+ scrollview.getHeight() + 60&&isTouchUp) {//当最后一个遇到最底部时
			// Clearing the flag here stops later scroll events from the same fling from starting
			// another load.
			isTouchUp=false;
			switch (currIndex) {
			case 0:
				// Requires a non-empty list and a full first page, so an empty or short tab never
				// auto-loads.
				if (recentlist != null && recentlist.size() > 0&&hasRecentMoreData) {
						isAutoLoadMore = true;
					pullToRefreshView.footerLoading();
				}
				break;
			case 1:
				if (hotlist != null && hotlist.size() > 0&&hasHotMoreData) {
						isAutoLoadMore = true;
					pullToRefreshView.footerLoading();
				}
				break;
			case 2:
				if (overdulist != null && overdulist.size() > 0&&hasOverdueMoreData) {
						isAutoLoadMore = true;
					pullToRefreshView.footerLoading();
				}
				break;

			}
		}		
	}
	
	/**
	 * Time of the last tap, shared by the title and the sort tabs; 0 means no pending first tap.
	 */
	private long currentTime;

	/**
	 * Scrolls back to the top and hides the title; used by double taps on the title or on the
	 * already selected sort tab.
	 */
	protected void ondoubleClick() {
		scrollview.smoothScrollTo(0,0);
		titleView.setVisibility(View.GONE);
	}
	/**
	 * Posts the next page for the given status with page size 5 and appends the rows to that tab's
	 * list, or shows a toast and rolls the page back when no rows return.
	 */
	protected void loadMoreData(final String status, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + page);
		params.put("pageSize", "5");
		params.put("fdType","");
		params.put("fdStatus", status);
		// Scroll position is saved before the request because setViewPagerLayoutParams scrolls to
		// the top; the callback restores it so appended rows appear below where the user was.
		final int scaleY = scrollview.getScrollY();
		OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/news/list.ajax",params,new MyResultCallback<InfoResponse>(getActivity(), pDialog) {
			
		@Override
		public void onResponse(InfoResponse response) {
			pullToRefreshView.onFooterLoadFinish();
            // An unsuccessful response undoes the page increment made by the footer handler, using
            // the tab visible when the response arrives.
            if(!ResponseUtil.isSuccess(getActivity(), response)){
            	toRemovepageNum();
            }else if (response.getInfo()!=null) {
				List<Infobean> rows = response.getInfo().getRows();
					if("1".equals(status)){
						recentlist.addAll(rows);
						recentadapter.updataView(recentlist);
						setViewPagerLayoutParams(recentlistview, true);
						// An empty page means the end was reached: the flag stops further
						// auto-loads and the counter goes back, e.g. page 4 empty leaves
						// recentPage at 3.
						if (rows.size() <= 0) {
							MyToast.showMessage(getActivity(), "没有更多数据了~");
							hasRecentMoreData = false;
							recentPage--;
						}
					}else if("3".equals(status)){
						hotlist.addAll(rows);
						// Hot and overdue adapters are created only by a successful getChildData,
						// so they can still be null here.
						if(hotadapter!=null){
							hotadapter.updataView(hotlist);
						}
						setViewPagerLayoutParams(hotlistview, true);
						if (rows.size() <= 0) {
							MyToast.showMessage(getActivity(), "没有更多数据了~");
							hasHotMoreData = false;
							hotPage--;
						}
					}else if("0".equals(status)){
						overdulist.addAll(rows);
						if(overdueadapter!=null){
							overdueadapter.updataView(overdulist);
						}
						setViewPagerLayoutParams(overduelistview, true);
						if (rows.size() <= 0) {
							MyToast.showMessage(getActivity(), "没有更多数据了~");
							hasOverdueMoreData = false;
							overduePage--;
						}
					}
					scrollview.smoothScrollTo(0,scaleY);
				}
			}
		

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				pullToRefreshView.onFooterLoadFinish();
				toRemovepageNum();
				
			}

			@Override
			public void onBefore(Request request) {
				// For an automatic load the base onBefore is skipped and the flag is consumed, so
				// a later manual footer pull runs the base handling again.
				if (isAutoLoadMore) {
					isAutoLoadMore=false;
				} else {
					super.onBefore(request);
				}
			}
		});
	}
	/**
	 * Undoes one page increment for the current tab; called on failed responses and on network
	 * errors.
	 */
	protected void toRemovepageNum() {
		switch(currIndex){
		case 0:
			recentPage--;
			break;
		case 1:
			hotPage--;
			break;
		case 2:
			overduePage--;
			break;
		}
	}
	/**
	 * Tapping an overdue row opens DetailActivity for that row with request code TODETAIL;
	 * position indexes overdulist directly since the list has no header.
	 */
	private void initOverdueItemView(View itemview3) {  
		overduelistview = (ListView) itemview3.findViewById(R.id.simple_listview);
		overduelistview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),DetailActivity.class);
				intent.putExtra("detail_id", overdulist.get(position).getId());
				intent.putExtra("shareicon", overdulist.get(position).getFdImageUrl());
				intent.putExtra("position", position);
				intent.putExtra("detial_title", overdulist.get(position).getFdSubjectName());
				intent.putExtra("type", "2");
				startActivityForResult(intent,TODETAIL);
			}
		});
		
	}
	/**
	 * Same row-to-detail wiring as the overdue tab, reading from hotlist.
	 */
	private void initHotItemView(View itemview2) {
		hotlistview = (ListView) itemview2.findViewById(R.id.simple_listview);
		hotlistview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),DetailActivity.class);
				intent.putExtra("detail_id", hotlist.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("shareicon", hotlist.get(position).getFdImageUrl());
				intent.putExtra("detial_title", hotlist.get(position).getFdSubjectName());
				intent.putExtra("type", "2");
				startActivityForResult(intent,TODETAIL);
			}
		});
	}
	/**
	 * Finds the three sort tabs and gives them one shared listener that switches or double-taps by
	 * view id.
	 */
	private void initActivitySortView(View view){
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		recentSortTv = (TextView) view.findViewById(R.id.focus_sort_recent);
		hotSortTv = (TextView) view.findViewById(R.id.focus_sort_hot);
		overdueSortTv = (TextView) view.findViewById(R.id.focus_sort_overdue);
		recentSortTv.setOnClickListener(activitysortClicklistering);
		hotSortTv.setOnClickListener(activitysortClicklistering);
		overdueSortTv.setOnClickListener(activitysortClicklistering);
	}
	/**
	 * Tapping an unselected tab switches the pager and resets currentTime so the switch tap never
	 * counts as half of a double tap; tapping the selected tab twice within 500 ms scrolls to the
	 * top.
	 */
	View.OnClickListener activitysortClicklistering = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.focus_sort_recent:
				if (mainviewpager.getCurrentItem() == 0) {
					// After a double tap currentTime becomes 0 and is then overwritten with now,
					// so a third quick tap starts a new pair instead of triggering again.
					if (System.currentTimeMillis() - currentTime < 500) {
						currentTime = 0;
						ondoubleClick();
					}
					currentTime = System.currentTimeMillis();
				} else {
					mainviewpager.setCurrentItem(0);
					currentTime = 0;
				}
				break;
			case R.id.focus_sort_hot:
				if (mainviewpager.getCurrentItem() == 1) {
					if (System.currentTimeMillis() - currentTime < 500) {
						currentTime = 0;
						ondoubleClick();
					}
					currentTime = System.currentTimeMillis();
				} else {
					mainviewpager.setCurrentItem(1);
					currentTime = 0;
				}
				break;
			case R.id.focus_sort_overdue:
				if (mainviewpager.getCurrentItem() == 2) {
					if (System.currentTimeMillis() - currentTime < 500) {
						currentTime = 0;
						ondoubleClick();
					}
					currentTime = System.currentTimeMillis();
				} else {
					mainviewpager.setCurrentItem(2);
					currentTime = 0;
				}
				break;
			}
		}
	};
	/**
	 * Resets all three tabs to gray first, so only the given tab ends up highlighted.
	 */
	private void changeActivitySortState(TextView tv, int i) {
		initActititySortTextColor();
		int yellow = getResources().getColor(R.color.white);
		tv.setTextColor(yellow);
	}
	private void initActititySortTextColor(){
		int gray = getResources().getColor(R.color.gray);
		recentSortTv.setTextColor(gray);
		hotSortTv.setTextColor(gray);
		overdueSortTv.setTextColor(gray);
	}
	/**
	 * Finds the banner views and the city and search buttons; the banner adapter is built over
	 * bannerList as it stands now, and a null list yields zero pages.
	 */
	private void initBanner(View view) {
		bannerNameTv = (TextView)view.findViewById(R.id.typename);
		bannerPage = (TextView) view.findViewById(R.id.page);
		bannerPageSize = (TextView) view.findViewById(R.id.page_size);
		Button cityBtn = (Button) view.findViewById(R.id.btn_city);
		Button searchBtn = (Button) view.findViewById(R.id.btn_search);
		cityBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		bannerViewpager=(JazzyViewPager)view.findViewById(R.id.viewpager);
		ponitLayout = (LinearLayout) view.findViewById(R.id.banner_point_layout);
		bannerName = (TextView) view.findViewById(R.id.banner_name);
		bannerViewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		bannerViewpager.setAdapter(new BannerAdapter(bannerList));
		bannerViewpager.setOnPageChangeListener(new BannerPagerChang());	
		recommendedll = (LinearLayout) view.findViewById(R.id.info_recommended_ll);
		soreLayout = (LinearLayout) view.findViewById(R.id.focus_sort_layout);
	}
	
	/**
	 * Only the recent tab gets its adapter up front, which is why the header refresh uses
	 * recentadapter without a null check.
	 */
	private void initRecentItemView(View itemview) {  
		recentlistview = (ListView) itemview.findViewById(R.id.simple_listview);
		recentadapter = new InfoAdaper(getActivity(), recentlist);
		recentlistview.setAdapter(recentadapter);
		setViewPagerLayoutParams(recentlistview,true);
		recentlistview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),DetailActivity.class);
				intent.putExtra("detail_id", recentlist.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("shareicon", recentlist.get(position).getFdImageUrl());
				intent.putExtra("detial_title", recentlist.get(position).getFdSubjectName());
				intent.putExtra("type", "2");
				startActivityForResult(intent,TODETAIL);
			}
	
		});
	}
	/**
	 * Chooses the cached height for currstatus, re-measuring when nothing is cached or loadheght
	 * is true, and applies it to the pager; a height of 0 or less becomes 200 px, e.g. an empty
	 * list measures 0 and the pager gets 200.
	 */
	private void setViewPagerLayoutParams(ListView listview,boolean loadheght) {
	     int setHeight=0;
	     // The height slot follows currstatus, not the ListView argument, so callers must set
	     // currstatus for the tab being measured before calling this.
	     if("1".equals(currstatus)){
	    	 if(viewPage1Hight<=0||loadheght){
	    		 viewPage1Hight=getListHight(listview);
	    	 }
	    	 setHeight = viewPage1Hight;
	     }else if("3".equals(currstatus)){
	    	 if(viewPage2Hight<=0||loadheght){
	    		 viewPage2Hight=getListHight(listview);
	    	 }
	    	 setHeight = viewPage2Hight;
	     }else if("0".equals(currstatus)){
	    	 if(viewPage3Hight<=0||loadheght){
	    		 viewPage3Hight=getListHight(listview);
	    	 }
	    	 setHeight = viewPage3Hight;
	     }
	     ViewGroup.LayoutParams params=mainviewpager.getLayoutParams();
	     if(setHeight<=0){
			 params.height=200;
		 }else{
			 params.height=setHeight;
		 }
	     mainviewpager.setLayoutParams(params);
	     // Every resize scrolls to the top; loadMoreData compensates by restoring its saved scroll
	     // position afterwards.
	     scrollview.smoothScrollTo(0,0);
	}
	private int getListHight(ListView listview) {
		int listViewHeight = ViewUtil.setListViewHeightBasedOnChildren1(listview);
		return listViewHeight;
	}
	/**
	 * Replaces the tab's list with page 1 for the given status, page size 5, and finishes the
	 * header refresh whether the request succeeds or fails.
	 */
	private void getChildData(String fdType,final String status,int page) {
		if (fdGameId==null) {
			fdGameId="1";
		}
		scrollview.smoothScrollTo(0,0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", ""+page);
		params.put("pageSize", "5");
		params.put("fdType",fdType);
		params.put("fdStatus", status);
		
		OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/news/list.ajax",params,new MyResultCallback<InfoResponse>(getActivity(), pDialog) {
			
			@Override
			public void onResponse(InfoResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				// On an unsuccessful response the lists stay untouched and only the refresh
				// indicator is stopped.
				if(!ResponseUtil.isSuccess(getActivity(), response)){
					return;
				}
				if (response.getInfo()!=null) {
					List<Infobean> rows = response.getInfo().getRows();
					if("1".equals(status)){
						recentlist.clear();
						recentlist.addAll(rows);
						recentadapter.updataView(recentlist);
						setViewPagerLayoutParams(recentlistview, true);
						// A full page of 5 rows enables more-data for the tab; a shorter page,
						// e.g. 3 rows, leaves the flag as it was.
						if (rows.size() >= 5) {
							hasRecentMoreData = true;
						}
					}else if("3".equals(status)){
						hotlist.clear();
						hotlist.addAll(rows);
						// Hot and overdue get a fresh adapter on every first-page load, and later
						// code checks for null before using them.
						hotadapter = new InfoAdaper(getActivity(), hotlist);
						hotlistview.setAdapter(hotadapter);
						setViewPagerLayoutParams(hotlistview, true);
						if (rows.size() >= 5) {
							hasHotMoreData = true;
						}
					}else if("0".equals(status)){
						overdulist.clear();
						overdulist.addAll(rows);
						overdueadapter = new InfoAdaper(getActivity(), overdulist);
						overduelistview.setAdapter(overdueadapter);
						setViewPagerLayoutParams(overduelistview, true);
						if (rows.size() >= 5) {
							hasOverdueMoreData = true;
						}
					}
			   }
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				pullToRefreshView.onHeaderRefreshFinish();
			}
		});
	}
	
	
	/**
	 * Button dispatch by view id: the city button only shows a toast, and search opens
	 * SearchActivity with type 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	     case R.id.bottom_home:
	    	 if (HomePageActivity.homeActivity!=null) {
					HomePageActivity.homeActivity.setVirtualBg();
				}
				Intent intent = new Intent(getActivity(), MenuActivity.class);
				startActivity(intent);
           break;
	     case R.id.bottom_my:
	     case R.id.bottom_myll:
	    	 HomePageActivity.homeActivity.setCurrentPage(1);
			break;
	     case R.id.btn_city:
	    	 MyToast.showMessage(getActivity(), "更多城市即将开放...");
	    	 break;
	     case R.id.btn_search:
	    	 Intent i = new Intent(getActivity(),SearchActivity.class);
	    	 i.putExtra("type", 1);
	    	 startActivity(i);
	    	 break;
		}
	}
	/*创建轮播图小圆点*/
	private void creatPoint(int count){
		// Clears old dots first so repeated calls don't stack; the first dot starts white to match
		// banner page 0 and the rest are gray.
		ponitLayout.removeAllViews();
		for(int j = 0; j < count; j++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(5, 5, 5, 5);
			if(j == 0) {
				imageView.setImageResource(R.drawable.ico_circle_white);
			} else {
				imageView.setImageResource(R.drawable.ico_circle_gray);
				
			}
			ponitLayout.addView(imageView, j);
		}
	}
	
	/**
	 * Keeps the dots, banner name texts and page counter in step with the selected banner.
	 */
	class BannerPagerChang implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Marks only the selected dot white and the rest gray, then shows a 1-based page
			// number, e.g. index 2 of 5 shows "3" and "/5".
			bannerIndex = arg0;
			for (int j = 0; j < ponitLayout.getChildCount(); j++) {
				if (arg0 == j) {
					((ImageView) ponitLayout.getChildAt(arg0)).setImageResource(R.drawable.ico_circle_white);
				} else {
					((ImageView) ponitLayout.getChildAt(j)).setImageResource(R.drawable.ico_circle_gray);
				}
			}
		       bannerName.setText(bannerList.get(arg0).getFdName());
		       bannerNameTv.setText(bannerList.get(arg0).getFdName());
		       bannerPage.setText(bannerIndex+1+"");
		       bannerPageSize.setText("/"+bannerList.size());
		}

	}
	/**
	 * Handles tab changes: highlights the tab, sets currstatus, then either loads page 1 when the
	 * tab is empty or reapplies its cached height.
	 */
	class MyPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				changeActivitySortState(recentSortTv,1);
				// currstatus must be set before getChildData or setViewPagerLayoutParams so the
				// height lands in this tab's cache slot.
				currstatus="1";
				if (recentlist==null||recentlist.size()<= 0) {
					recentPage=1;
					getChildData("","1",1);
				}else{
					// Passing false reuses the cached height instead of re-measuring the list.
					setViewPagerLayoutParams(recentlistview,false);
				}
				break;
			case 1:
				changeActivitySortState(hotSortTv,1);
				currstatus="3";
				if (hotlist==null||hotlist.size()<= 0) {
					hotPage=1;
					getChildData("","3",1);
				}else{
					setViewPagerLayoutParams(hotlistview,false);
				}
				break;
			case 2:
				changeActivitySortState(overdueSortTv,1);
				currstatus="0";
				if (overdulist==null||overdulist.size()<= 0) {
					overduePage=1;
					getChildData("","0",1);
				}else{
					setViewPagerLayoutParams(overduelistview,false);
				}
				break;
			}
			// currIndex is updated only after the switch, so any refresh or footer load that
			// starts after this uses the new tab.
			currIndex=arg0;
			titleView.setVisibility(View.GONE);
		}

	}

	/**
	 * Banner pager adapter that builds one image page per item and routes clicks by the item's
	 * fdType and fdCategory.
	 */
	class BannerAdapter extends PagerAdapter{
		private List<BannerInfo> list;
		public BannerAdapter(List<BannerInfo> list){
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// A null list is treated as empty.
			return list == null ? 0 : list.size();
		}
		
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iView=new ImageView(getActivity());
			iView.setScaleType(ImageView.ScaleType.FIT_XY);//设置图片的样式
			container.addView(iView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			Glide.with(getActivity()).load(list.get(position).getFdImage()).placeholder(R.drawable.default_news).into(iView);
			// Registers the image with the JazzyViewPager by position so destroyItem can look the
			// page up again by position.
			bannerViewpager.setObjectForPosition(iView, position);
			iView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads bannerList rather than the adapter's own list, with a size check so a
					// click whose position is past the end does nothing.
					if (bannerList != null && bannerList.size() > position) {
						String fdType = bannerList.get(position).getFdType();
						// fdType "1" opens a URL detail with type "7"; otherwise fdCategory "2"
						// opens an article detail with type "2", "0" opens type "4", and "1" or
						// any other value only shows a toast; all detail launches use request code
						// 2.
						if ("1".equals(fdType)) {
							Intent intent = new Intent(getActivity(),DetailActivity.class);
							intent.putExtra("url", bannerList.get(position).getFdUrl());
							intent.putExtra("title", bannerList.get(position).getFdName());
							intent.putExtra("type", "7");
							startActivityForResult(intent,2);
						} else {
							String fdCategory = bannerList.get(position).getFdCategory();
							if ("2".equals(fdCategory)) {
								Intent intent=new Intent(getActivity(),DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(position).getFdUrl());
								intent.putExtra("shareicon", bannerList.get(position).getFdImage());
								intent.putExtra("position", position);
								intent.putExtra("detial_title", bannerList.get(position).getFdName());
								intent.putExtra("type", "2");
								startActivityForResult(intent,2);
							} else if ("0".equals(fdCategory)) {
								Intent intent=new Intent(getActivity(),DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(position).getFdUrl());
								intent.putExtra("position", position);
								intent.putExtra("type", "4");
								startActivityForResult(intent,2);
							} else if ("1".equals(fdCategory)) {
								MyToast.showMessage(getActivity(), "活动banner，暂无详情喽");
							} else {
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
			// Removes the page by the position lookup registered in instantiateItem instead of
			// using the object argument.
			container.removeView(bannerViewpager.findViewFromObject(position));
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// When the page view is an OutlineContainer, its first child is compared with the
			// object; otherwise the view itself is compared.
			if(view instanceof OutlineContainer){
				return ((OutlineContainer)view).getChildAt(0) == object;
			}else{
				return view == object;
			}
		}
	}
	
}
