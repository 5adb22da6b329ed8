/*
 * Shows a three-tab list of activities (recent, hot, past) inside a scroll view, with a banner
 * pager and a recommended-experts row above it. Each tab is a ListView page in mainviewpager and
 * maps to a server status code: tab 0 uses "1", tab 1 uses "3", tab 2 uses "0". getChildData loads
 * or reloads page 1 of a tab, and loadMoreData appends the next page when pull-up or scrolling
 * near the bottom triggers it. currIndex and currstatus track the visible tab, and each tab has
 * its own list, page counter, has-more flag and cached height. Because the pager sits inside a
 * scroll view, setViewPagerLayoutParams resizes the pager to the measured height of the visible
 * list after every data change.
 */
package com.obvera.mysports.activity.activities;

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
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.MenuActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.adapter.InfoAdaper;
import com.obvera.mysports.bean.BannerInfo;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.Infobean;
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

/**
 * 活动界面
 */
public class ActivitiesListActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {
	
	private static final int 	Hot 					= 2;
	private static final int 	Overdue 				= 3;
	private static final int 	Recent 					= 1;
	/**
	 * Tab headers for the three lists; changeActivitySortState turns the selected one white and
	 * the other two gray.
	 */
	private TextView 				recentSortTv, hotSortTv,overdueSortTv;
 	public static final int 	VERSION 				= 1;
 	
	/**
	 * Read by the banner click handler and BannerPagerChang; BannerAdapter keeps the reference it
	 * was given in initBanner.
	 */
	private List<BannerInfo> 	bannerList;
	private JazzyViewPager bannerViewpager;
	private LinearLayout 		ponitLayout,soreLayout;//小点的容器
	private TextView 			bannerName, bannerPage, bannerPageSize, bannerNameTv;
	private ListView 			recentlistview, hotlistview, overduelistview;
	private TextView 			titleView;
	
	private ViewPager 			mainviewpager;
	/**
	 * Holds the three inflated list pages, in the order that fixes the tab index to status
	 * mapping.
	 */
	private List<View> 			viewlist 				= new ArrayList<View>();
	private View 				itemview1, itemview2,itemview3;

	private MyScrollView 		scrollview;
	//按钮监听
	View.OnClickListener 		activitysortClicklistering = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on a tab that is not showing switches the pager to it; a second tap on the
			// showing tab within 500 ms counts as a double tap and calls ondoubleClick. For
			// example, taps at 1000 and 1300 ms are 300 ms apart, so the second one counts.
			switch (v.getId()) {
			case R.id.focus_sort_recent: // 近期
				// 当前页面时
				if (mainviewpager.getCurrentItem() == 0) {
					// 500毫秒内再次点击视为双击
					if (System.currentTimeMillis() - currentTime < 500) {
						currentTime = 0;
						ondoubleClick();
					}
					currentTime = System.currentTimeMillis();
				} else {
					mainviewpager.setCurrentItem(0);
					// Clearing the timestamp on a switch means the first tap on the new tab can
					// never count as the second half of a double tap.
					currentTime = 0L;
				}
				break;
			case R.id.focus_sort_hot: // 热闹
				// 当前页面时
				if (mainviewpager.getCurrentItem() == 1) {
					// 500毫秒内再次点击视为双击
					if (System.currentTimeMillis() - currentTime < 500) {
						currentTime = 0;
						ondoubleClick();
					}
					currentTime = System.currentTimeMillis();
				} else {
					mainviewpager.setCurrentItem(1);
					currentTime = 0L;
				}
				break;
			case R.id.focus_sort_overdue: // 往期
				// 当前页面时
				if (mainviewpager.getCurrentItem() == 2) {
					// 500毫秒内再次点击视为双击
					if (System.currentTimeMillis() - currentTime < 500) {
						currentTime = 0;
						ondoubleClick();
					}
					currentTime = System.currentTimeMillis();
				} else {
					mainviewpager.setCurrentItem(2);
					currentTime = 0L;
				}
				break;
			}
		}
	};
	
	private Handler 			mHandler 				= new Handler();
	private LinearLayout 		recommendedll;
	
	//活动数据源
	private List<Infobean> 		recentlist = new ArrayList<Infobean>(), hotlist = new ArrayList<Infobean>(), overdulist = new ArrayList<Infobean>();
	/**
	 * recentadapter is created in initRecentItemView, but the hot and past adapters exist only
	 * after the first successful getChildData for their status, so they are null until then.
	 */
	private InfoAdaper 			recentadapter, hotadapter, overdueadapter;
	//定义当前的页卡标题
	private int 				currIndex 				= 0;
	/**
	 * Status code of the visible tab ("1", "3" or "0"); setViewPagerLayoutParams uses it to choose
	 * which height cache to fill, and header refresh sends it as the status.
	 */
	private String 				currstatus 				= "1";
	//下拉刷新控件
	private AbPullToRefreshView pullToRefreshView;
	//每类信息获取的页数
	private int 				recentPage=1, hotPage=1, overduePage=1;
	//跳详情请求码
	private final int TODETAIL=3;
	/**
	 * Time of the last tap, shared by the three tab headers and the title view for double-tap
	 * detection.
	 */
	private long 				currentTime;
	private Object 				fdGameId;
	
	private ImageView 			searchIv;
	
	/**
	 * Views must be built by initView before the first request, because the response callback
	 * writes into recentadapter and resizes the pager.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_list);
		initBarTitle();
		initView();
		// Starts at the top, with the floating title fully transparent and hidden until something
		// shows it.
		scrollview.smoothScrollTo(0, 0);
		titleView.getBackground().setAlpha(0);
		titleView.setText("首页");
		titleView.setVisibility(View.GONE);
		// 进入默认获取近期数据fdStatus=1
		recentPage = 1;
		// Only the recent tab loads here; the other tabs load the first time onPageSelected finds
		// their list empty.
		getChildData("", "1", recentPage);
	}
	
	private void initBarTitle(){
		// actionLast2 comes from BaseActivity; it is hidden so only the right-hand text action
		// shows in the bar.
		searchIv = actionLast2;
		searchIv.setVisibility(View.GONE);
		setLastText("发活动");
		setBarTitle("活动");
	}

	/*
	 * 设置推荐专家数据
	 * 动态添加 帖子的子视图
	 */
	private void SetRecommendedLayoutAndData(final List<DashiBean> recommendlist) {
		// Adds one child view per expert; an empty list adds nothing, not even the "more" entry,
		// because that entry is appended only after the last item.
		for (int i = 0; i < recommendlist.size(); i++) {
			final int pos = i;
			View childview = RecommendedViewUtil.initLinelayoutChildView(recommendlist.get(i), this, new RecommendedViewUtil.onChildClick() {
				@Override
				public void onClick() {
					//列表点击跳转...
					Intent intent = new Intent(ActivitiesListActivity.this, DsDetailActivity.class);
					// Reads the entry by the captured index pos, because the loop variable i
					// cannot be used inside the anonymous class.
					DashiBean dashiBean = recommendlist.get(pos);
					intent.putExtra("detail_id", dashiBean.getId());
					intent.putExtra("pageId", dashiBean.getFdEnvoyId());
					ActivitiesListActivity.this.startActivity(intent);
				}
			});
			recommendedll.addView(childview);
			// 设置查看更多
			if (i == recommendlist.size() - 1) {
				recommendedll.addView(RecommendedViewUtil.setRecommendedMoreView(this, new RecommendedViewUtil.onMoreClick() {
					@Override
					public void onClick() {
						// The "more" entry switches the home screen to fragment 1 through the
						// static HomePageActivity reference.
						HomePageActivity.homeActivity.TojumpFramgent(1);
					}
				}));
			}
		}
	}
	
	/**
	 * Order matters: the tab headers, pull-to-refresh view, pager and scroll view are looked up
	 * before the list pages and listeners that use them are set up.
	 */
	private void initView() {
		
		initActivitySortView();
		titleView = (TextView) findViewById(R.id.focus_title);
		//home的Banner隐藏
		findViewById(R.id.home_banner_layout).setVisibility(View.GONE);
		// 下拉
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.focus_pulltoRefreshView);
		mainviewpager = (ViewPager) findViewById(R.id.fragment_home_info_viewpager);
		scrollview = (MyScrollView) findViewById(R.id.srollview);
		// 获取需要绑定的View
		itemview1 = LayoutInflater.from(this).inflate(R.layout.simple_listview, null);
		itemview2 = LayoutInflater.from(this).inflate(R.layout.simple_listview, null);
		itemview3 = LayoutInflater.from(this).inflate(R.layout.simple_listview, null);
		//添加页卡视图
		viewlist.add(itemview1);
		viewlist.add(itemview2);
		viewlist.add(itemview3);
		// 绑定adapter
		mainviewpager.setAdapter(new MyDefaultPagerAdapter(viewlist));
		// 绑定页面变化监听
		mainviewpager.setOnPageChangeListener(new MyPageChange());
		mainviewpager.setOffscreenPageLimit(0);
		//设置三个独立的ListView
		initRecentItemView(itemview1);//近期 fdStatus=1
		initHotItemView(itemview2);//热闹 fdStatus=3
		initOverdueItemView(itemview3);//往期 fdStatus=0
		// initBanner also finds recommendedll, which SetRecommendedLayoutAndData needs before it
		// can add children.
		initBanner();

		// Pull-down refresh empties the visible tab's list, shrinks the pager to the empty list
		// and reloads page 1 with the visible tab's status.
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				switch (currIndex) {
				case 0:
					// No null check here because recentadapter is created during initView; the hot
					// and past adapters may not exist yet.
					recentlist.clear();
					recentadapter.updataView(recentlist);
					setViewPagerLayoutParams(recentlistview, true);
					// The page counter is reset to 1 inside the call, so a later load-more
					// continues from page 2.
					getChildData("", currstatus, recentPage = 1);
					break;
				case 1:
					hotlist.clear();
					if (hotadapter != null) {
						hotadapter.updataView(hotlist);
					}
					setViewPagerLayoutParams(hotlistview, true);
					getChildData("", currstatus, hotPage = 1);
					break;
				case 2:
					overdulist.clear();
					if (overdueadapter != null) {
						overdueadapter.updataView(overdulist);
					}
					setViewPagerLayoutParams(overduelistview, true);
					getChildData("", currstatus, overduePage = 1);
					break;
				}
			}
		});

		// The page counter goes up before the request; loadMoreData moves it back down if the
		// request fails or returns no rows.
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				switch (currIndex) {
				case 0:
					recentPage++;
					loadMoreData("1", recentPage);
					break;
				case 1:
					hotPage++;
					loadMoreData("3", hotPage);
					break;
				case 2:
					overduePage++;
					loadMoreData("0", overduePage);
					break;
				}
			}
		});

		// onScroll reports scroll changes, while the touch listener below records when the finger
		// lifts; auto load-more needs both.
		scrollview.setOnScrollListener(this);
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					isTouchUp = true;
					break;
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});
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
	 * Set when scrolling triggers load-more, so the next request's onBefore skips its default
	 * handling once.
	 */
	private boolean isAutoLoadMore = false;

	@Override
	public void onScroll(int scrollY) {
		// Fires when the bottom of the content is within 60 px of the visible bottom and the
		// finger has lifted. Example: content 2000, scrollY 1150, view 800 gives 2000 <= 2010, so
		// it fires; isTouchUp is cleared so one lift starts at most one load.
		if (scrollview.getChildAt(0).getHeight() <= scrollview.getScrollY() + scrollview.getHeight() + 60 && isTouchUp) {
			isTouchUp = false;
			switch (currIndex) {
			case 0:
				// Load-more starts only if the tab already has rows and its last page-1 fetch
				// returned a full page of 5.
				if (recentlist != null && recentlist.size() > 0 && hasRecentMoreData) {
					isAutoLoadMore = true;
					pullToRefreshView.footerLoading();
				}
				break;
			case 1:
				if (hotlist != null && hotlist.size() > 0 && hasHotMoreData) {
					isAutoLoadMore = true;
					pullToRefreshView.footerLoading();
				}
				break;
			case 2:
				if (overdulist != null && overdulist.size() > 0 && hasOverdueMoreData) {
					isAutoLoadMore = true;
					pullToRefreshView.footerLoading();
				}
				break;
			}
		}
	}

	/**
	 * Set on ACTION_UP and cleared by onScroll once it starts a load.
	 */
	private boolean isTouchUp = false;

	@Override
	public void ondoubleClick() {
		super.ondoubleClick();
		// A double tap returns the scroll view to the top and hides the floating title.
		scrollview.smoothScrollTo(0, 0);
		titleView.setVisibility(View.GONE);
	}

	/**
	 * Has-more flags: getChildData sets one when a first page has at least 5 rows, and
	 * loadMoreData clears it when a later page is empty.
	 */
	private boolean hasRecentMoreData = false;
	private boolean hasHotMoreData = false;
	private boolean hasOverdueMoreData = false;

	/**
	 * Requests the next 5 rows for a status and appends them to that status's list, leaving
	 * earlier rows in place.
	 */
	protected void loadMoreData(final String status, final int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", page + "");
		params.put("pageSize", "5");
		// 设置类别筛选
		params.put("fdType", "");
		// 设置状态筛选
		params.put("fdStatus", status);

		// The scroll offset is saved before the request because setViewPagerLayoutParams scrolls
		// back to the top, and the success path restores this offset afterwards.
		final int scaleY = scrollview.getScrollY();
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/news/list.ajax", params, new MyResultCallback<InfoResponse>(this, pDialog) {
			@Override
			public void onResponse(final InfoResponse response) {
				// The footer spinner stops on both success and failure, before the response is
				// checked.
				pullToRefreshView.onFooterLoadFinish();
				if (!ResponseUtil.isSuccess(ActivitiesListActivity.this, response)) {
					// A failed response undoes the page increment for the visible tab (currIndex),
					// so a retry asks for the same page again.
					toRemovepageNum();
				} else if (response.getInfo() != null) {
					List<Infobean> rows = response.getInfo().getRows();
					if ("1".equals(status)) {
						recentlist.addAll(rows);
						recentadapter.updataView(recentlist);
						setViewPagerLayoutParams(recentlistview, true);
						// An empty page means the end of the list: the user sees a toast, further
						// auto-loading stops and the counter goes back to the last page that had
						// rows.
						if (rows.size() <= 0) {
							MyToast.showMessage(ActivitiesListActivity.this, "没有更多数据了~");
							hasRecentMoreData = false;
							recentPage--;
						}
					} else if ("3".equals(status)) {
						hotlist.addAll(rows);
						hotadapter.updataView(hotlist);
						setViewPagerLayoutParams(hotlistview, true);
						if (rows.size() <= 0) {
							MyToast.showMessage(ActivitiesListActivity.this, "没有更多数据了~");
							hasHotMoreData = false;
							hotPage--;
						}
					} else if ("0".equals(status)) {
						overdulist.addAll(rows);
						overdueadapter.updataView(overdulist);
						setViewPagerLayoutParams(overduelistview, true);
						if (rows.size() <= 0) {
							MyToast.showMessage(ActivitiesListActivity.this, "没有更多数据了~");
							hasOverdueMoreData = false;
							overduePage--;
						}
					}
					// Puts the user back where they were before the resize scrolled to the top, so
					// new rows appear below the current view.
					scrollview.smoothScrollTo(0, scaleY);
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
				// Automatic loads consume the flag and skip the callback's default onBefore;
				// manual pull-up loads still run it.
				if (isAutoLoadMore) {
					isAutoLoadMore = false;
				} else {
					super.onBefore(request);
				}
			}
		});
	}

	/**
	 * Moves back the page counter of the tab given by currIndex, not by the status of the request
	 * that failed.
	 */
	protected void toRemovepageNum() {
		switch (currIndex) {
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

	// 往期
	private void initOverdueItemView(View itemview3) {
		overduelistview = (ListView) itemview3.findViewById(R.id.simple_listview);
		overduelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivitiesListActivity.this, DetailActivity.class);
				// Each tap reads the entry at the same position in the list backing the tab, so
				// the list and adapter must stay in step.
				intent.putExtra("detail_id", overdulist.get(position).getId());
				intent.putExtra("shareicon", overdulist.get(position).getFdImageUrl());
				intent.putExtra("position", position);
				intent.putExtra("detial_title", overdulist.get(position).getFdSubjectName());
				intent.putExtra("type", "2");
				// Opens the detail screen as type "2" with request code TODETAIL; the same extras
				// are sent by the hot and recent lists.
				startActivityForResult(intent, TODETAIL);
			}
		});
	}

	// 热闹
	private void initHotItemView(View itemview2) {
		hotlistview = (ListView) itemview2.findViewById(R.id.simple_listview);
		hotlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivitiesListActivity.this, DetailActivity.class);
				intent.putExtra("detail_id", hotlist.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("shareicon", hotlist.get(position).getFdImageUrl());
				intent.putExtra("detial_title", hotlist.get(position).getFdSubjectName());
				intent.putExtra("type", "2");
				startActivityForResult(intent, TODETAIL);
			}
		});
	}

	// 活动页面顶部 设置近期、热闹、往期的标题
	private void initActivitySortView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		recentSortTv = (TextView) findViewById(R.id.focus_sort_recent);
		hotSortTv = (TextView) findViewById(R.id.focus_sort_hot);
		overdueSortTv = (TextView) findViewById(R.id.focus_sort_overdue);
		//设置点击监听
		recentSortTv.setOnClickListener(activitysortClicklistering);
		hotSortTv.setOnClickListener(activitysortClicklistering);
		overdueSortTv.setOnClickListener(activitysortClicklistering);
	}

	// 选中的标题变色
	private void changeActivitySortState(TextView tv, int type) {
		// Turns all three headers gray first, so only the tapped one ends up white.
		initActititySortTextColor();
		//选中的白色
		int color = getResources().getColor(R.color.white);
		tv.setTextColor(color);
	}
	//设置灰色的字
	private void initActititySortTextColor() {
		int color = getResources().getColor(R.color.gray);
		recentSortTv.setTextColor(color);
		hotSortTv.setTextColor(color);
		overdueSortTv.setTextColor(color);
	}

	/**
	 * Sets up the banner pager, its page counters and the city and search buttons, which route to
	 * this activity's onClick.
	 */
	private void initBanner() {
		bannerNameTv = (TextView) findViewById(R.id.typename);
		bannerPage = (TextView) findViewById(R.id.page);
		bannerPageSize = (TextView) findViewById(R.id.page_size);
		//城市
		Button cityBtn = (Button) findViewById(R.id.btn_city);
		//搜索
		Button searchBtn = (Button) findViewById(R.id.btn_search);
		//设置监听
		cityBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		bannerViewpager = (JazzyViewPager) findViewById(R.id.viewpager);
		ponitLayout = (LinearLayout) findViewById(R.id.banner_point_layout);
		bannerName = (TextView) findViewById(R.id.banner_name);
		bannerViewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		// bannerList is the field's value at this moment; getCount returns 0 while it is null, so
		// the pager starts empty.
		bannerViewpager.setAdapter(new BannerAdapter(bannerList));
		bannerViewpager.setOnPageChangeListener(new BannerPagerChang());
		// Container that SetRecommendedLayoutAndData fills with expert views.
		recommendedll = (LinearLayout) findViewById(R.id.info_recommended_ll);
		soreLayout = (LinearLayout) findViewById(R.id.focus_sort_layout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first for every view, then the cases below handle this
		// screen's own buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottom_home:
			if (HomePageActivity.homeActivity != null) {
				HomePageActivity.homeActivity.setVirtualBg();
			}
			startActivity(new Intent(this, MenuActivity.class));
			break;
			
		case R.id.btn_city:
			
			MyToast.showMessage(ActivitiesListActivity.this, "更多城市即将开放...");
			
			break;

		case R.id.btn_search:
		//搜索
			Intent intent2 = new Intent(ActivitiesListActivity.this,SearchActivity.class);
			intent2.putExtra("type", 1);
			startActivity(intent2);
			break;

		case R.id.bottom_my:
		case R.id.bottom_myll:
			// Both the bottom "my" button and its layout switch the home screen to page 1.
			HomePageActivity.homeActivity.setCurrentPage(1);
			break;
		case R.id.actionbar_lastTv:
			//跳转到网页发布活动
			Intent scoreIntent = new Intent(this,DetailActivity.class);
			// The "publish activity" action opens the web page in DetailActivity as type "7", the
			// same type banner ads use for URLs.
			scoreIntent.putExtra("url", "http://www.sports-app.example/web-app/app/index/activity.htm");
			scoreIntent.putExtra("title", "发布活动");
			scoreIntent.putExtra("type", "7");
			startActivity(scoreIntent);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the dot row with count dots, the first white and the rest gray, matching a pager at
	 * position 0.
	 */
	private void creatPoint(int count) {
		// 移除所有小点
		ponitLayout.removeAllViews();

		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(5, 5, 5, 5);
			if (i == 0) {
				imageView.setImageResource(R.drawable.ico_circle_white);
			} else {
				imageView.setImageResource(R.drawable.ico_circle_gray);
			}
			ponitLayout.addView(imageView, i);
		}
	}

	/**
	 * Index of the banner page last selected, written by BannerPagerChang.
	 */
	private int bannerIndex = 0;

	/**
	 * Pager adapter that makes a full-size image per banner and lets JazzyViewPager find that
	 * image again when it is removed.
	 */
	class BannerAdapter extends PagerAdapter {
		private List<BannerInfo> list;

		public BannerAdapter(List<BannerInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages, so the banner pager can be built before any banner
			// data exists.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iView = new ImageView(ActivitiesListActivity.this);
			iView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(iView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			// Glide shows the default_news drawable until the banner image loads.
			Glide.with(ActivitiesListActivity.this).load(list.get(position).getFdImage()).placeholder(R.drawable.default_news).into(iView);
			// Registers the image under its position so destroyItem can look it up with
			// findViewFromObject.
			bannerViewpager.setObjectForPosition(iView, position);
			
			// 设置点击事件
			iView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bannerList != null && bannerList.size() > position) {
						// Checks the size before reading, because the click reads the activity's
						// bannerList, which may differ from the list the adapter was built with.
						String fdType = bannerList.get(position).getFdType();
						// 广告类
						if ("1".equals(fdType)) {
							Intent intent = new Intent(ActivitiesListActivity.this, DetailActivity.class);
							intent.putExtra("url", bannerList.get(position).getFdUrl());
							intent.putExtra("title", bannerList.get(position).getFdName());
							intent.putExtra("type", "7");
							startActivityForResult(intent, 2);
						} else {//活动
							// Non-ad banners route by category: "2" opens an activity detail with
							// share icon and title, "0" opens a detail as type "4", and "1" and
							// any other value only show a toast.
							String type = bannerList.get(position).getFdCategory();
							if ("2".equals(type)) {
								Intent intent = new Intent(ActivitiesListActivity.this, DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(position).getFdUrl());
								intent.putExtra("shareicon", bannerList.get(position).getFdImage());
								intent.putExtra("position", position);
								intent.putExtra("detial_title", bannerList.get(position).getFdName());
								intent.putExtra("type", "2");
								startActivityForResult(intent, 2);
							} else if ("0".equals(type)) {
								Intent intent = new Intent(ActivitiesListActivity.this, DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(position).getFdUrl());
								intent.putExtra("position", position);
								intent.putExtra("type", "4");
								startActivityForResult(intent, 2);
							} else if ("1".equals(type)) {
								MyToast.showMessage(ActivitiesListActivity.this, "活动banner，暂无详情喽");
							} else {
								MyToast.showMessage(ActivitiesListActivity.this, "这是其他类型的广告banner");
							}
						}
					}
				}
			});
			return iView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Removes the view registered for this position, not obj, because the container may
			// wrap it.
			container.removeView(bannerViewpager.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// JazzyViewPager may wrap pages in an OutlineContainer, so the image to compare is its
			// first child.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	/**
	 * 为主页头栏滑动设置监听
	 */
	class MyPageChange implements ViewPager.OnPageChangeListener {

		// 当页面选中时设置
		@Override
		public void onPageSelected(int position) {
			// Only the first tab enables the back gesture on BaseActivity's backLayout.
			if (position == 0) {
				backLayout.setHaveGesture(true);
			} else {
				backLayout.setHaveGesture(false);
			}
			switch (position) {
			case 0:
				changeActivitySortState(recentSortTv, 1);
				currstatus = "1";
				// A tab that already has rows only resizes the pager from its cached height; an
				// empty tab reloads page 1. currstatus is set first because
				// setViewPagerLayoutParams reads it.
				if (recentlist != null && recentlist.size() > 0) {
					setViewPagerLayoutParams(recentlistview, false);
				} else {
					getChildData("", "1", recentPage = 1);
				}
				break;
			case 1:
				changeActivitySortState(hotSortTv, 1);
				currstatus = "3";
				if (hotlist != null && hotlist.size() > 0) {
					setViewPagerLayoutParams(hotlistview, false);
				} else {
					getChildData("", "3", hotPage = 1);
				}
				break;
			case 2:
				changeActivitySortState(overdueSortTv, 1);
				currstatus = "0";
				if (overdulist != null && overdulist.size() > 0) {
					setViewPagerLayoutParams(overduelistview, false);
				} else {
					getChildData("", "0", overduePage = 1);
				}
				break;
			}
			// currIndex changes after the switch; refresh, load-more and page rollback all read
			// it.
			currIndex = position;
			titleView.setVisibility(View.GONE);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * 为滑动的广告图设置监听
	 */
	class BannerPagerChang implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			bannerIndex = position;
			// 设置小点焦点
			for (int i = 0; i < ponitLayout.getChildCount(); i++) {
				// Only the dot at the selected position is white; the loop covers however many
				// dots creatPoint made.
				if (position == i) {
					((ImageView) ponitLayout.getChildAt(position)).setImageResource(R.drawable.ico_circle_white);
				} else {
					((ImageView) ponitLayout.getChildAt(i)).setImageResource(R.drawable.ico_circle_gray);
				}
			}

			// Assumes bannerList holds at least position + 1 items when a page is selected.
			bannerName.setText(bannerList.get(position).getFdName());
			bannerNameTv.setText(bannerList.get(position).getFdName());
			// Shows a 1-based counter, so position 2 of 5 banners reads "3" and "/5".
			bannerPage.setText((position + 1) + "");
			bannerPageSize.setText("/" + bannerList.size());
		}
	}
	/**
	 * Sets the pager height to the measured height of the visible tab's list, because a pager
	 * inside a scroll view does not size itself from its content.
	 */
	private void setViewPagerLayoutParams(ListView listview, boolean loadheght) {
		int setHeight=0;
		// 当前类型为近期
		if ("1".equals(currstatus)) {
			// Heights are cached per status and measured again when loadheght is true or nothing
			// is cached yet; switching tabs without new data passes false and reuses the cache.
			if (viewPage1Hight<=0|| loadheght) {
				viewPage1Hight = getListHight(listview);
			}
			setHeight=viewPage1Hight;
			// 当前类型为热闹
		} else if ("3".equals(currstatus)) {
			if (viewPage2Hight<=0 || loadheght) {
				viewPage2Hight = getListHight(listview);
				
			}
			setHeight=viewPage2Hight;
			// 当前类型为往期
		} else if ("0".equals(currstatus)) {
			if (viewPage3Hight<=0 || loadheght) {
				viewPage3Hight = getListHight(listview);
			}
			setHeight=viewPage3Hight;
		}
		ViewGroup.LayoutParams params = mainviewpager.getLayoutParams();
		// A zero height, as with an empty list, falls back to 200 px so the pager is never
		// collapsed.
		if (setHeight<=0) {
			params.height = 200;
		}else{
			params.height = setHeight;
		}
		mainviewpager.setLayoutParams(params);
		// Every resize scrolls to the top; loadMoreData scrolls back to its saved offset
		// afterwards.
		scrollview.smoothScrollTo(0, 0);
	}
	
	/**
	 * Cached pager heights for statuses "1", "3" and "0"; 0 means not measured yet.
	 */
	private int viewPage1Hight=0,viewPage2Hight=0,viewPage3Hight=0;
	private int getListHight(ListView listview) {
			// The height comes from ViewUtil measuring the list's current children.
			int listviewhight = ViewUtil.setListViewHeightBasedOnChildren1(listview);
			int height = listviewhight;
			return height;
	}

	// 请求指定状态的活动列表
	private void getChildData(String fdType, final String status, final int page) {
		// fdGameId 默认为1
		if (fdGameId == null) {
			fdGameId = "1";
		}
		// Scrolls to the top first, because a first-page load replaces the whole list.
		scrollview.smoothScrollTo(0, 0);
		Map<String, String> params = new HashMap<String, String>();
		// Page size is fixed at 5, which is also the row count that getChildData and the onScroll
		// check treat as a full page.
		params.put("currentPage", page + "");
		params.put("pageSize", "5");
		// 设置类别筛选
		params.put("fdType", fdType);
		// 设置状态筛选
		params.put("fdStatus", status);
		// 发送请求
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/news/list.ajax", params, new MyResultCallback<InfoResponse>(this, pDialog) {
			@Override
			public void onResponse(final InfoResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				// The list is replaced only when the response succeeds and has an info body;
				// otherwise existing rows stay and only the header spinner stops.
				if (ResponseUtil.isSuccess(ActivitiesListActivity.this, response) && response.getInfo() != null) {
					List<Infobean> rows = response.getInfo().getRows();

					if ("1".equals(status)) {
						recentlist.clear();
						recentlist.addAll(rows);
						recentadapter.updataView(recentlist);
						setViewPagerLayoutParams(recentlistview, true);
						// Fewer than 5 rows means the whole list fits on one page, so the flag is
						// not set and scrolling does not trigger load-more.
						if (rows.size() >= 5) {
							hasRecentMoreData = true;
						}
					} else if ("3".equals(status)) {
						hotlist.clear();
						hotlist.addAll(rows);
						// Hot and past lists get a new adapter on every first-page load, which is
						// what makes hotadapter and overdueadapter non-null.
						hotadapter = new InfoAdaper(ActivitiesListActivity.this, hotlist);
						hotlistview.setAdapter(hotadapter);
						setViewPagerLayoutParams(hotlistview, true);
						if (rows.size() >= 5) {
							hasHotMoreData = true;
						}
					} else if ("0".equals(status)) {
						overdulist.clear();
						overdulist.addAll(rows);
						overdueadapter = new InfoAdaper(ActivitiesListActivity.this, overdulist);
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
				// On error the header spinner still stops; the list and page counter are left as
				// they were.
				pullToRefreshView.onHeaderRefreshFinish();
			}
		});
	}

	// 近期
	private void initRecentItemView(View itemview) {
		recentlistview = (ListView) itemview.findViewById(R.id.simple_listview);
		// The recent adapter is bound to recentlist up front, so later loads only need updataView
		// on the same list object.
		recentadapter = new InfoAdaper(this, recentlist);
		recentlistview.setAdapter(recentadapter);
		// With the list still empty here, the measured height is usually 0, so the pager starts at
		// the 200 px fallback.
		setViewPagerLayoutParams(recentlistview, true);
		recentlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(ActivitiesListActivity.this, DetailActivity.class);
				// Reads the row from recentlist at the tapped position, the same list the adapter
				// shows.
				intent.putExtra("detail_id", recentlist.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("shareicon", recentlist.get(position).getFdImageUrl());
				intent.putExtra("detial_title", recentlist.get(position).getFdSubjectName());
				intent.putExtra("type", "2");
				startActivityForResult(intent, TODETAIL);
			}
		});
	}
	
}
