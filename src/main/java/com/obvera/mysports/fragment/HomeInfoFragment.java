/*
 * Runs the home news screen: a rotating banner of advert images, a row of recommended entries, and
 * three news lists (recent, hot, overdue) held in a paged view inside a pull-to-refresh scroll
 * view. onCreateView builds every view through initView and then starts three asynchronous
 * requests: the banner, the recommendations and page 1 of the recent list. Paging, refresh and tab
 * switching share currIndex, currstatus and one page counter per tab. The outer ViewPager's height
 * is set by hand from the measured height of the visible list, so every list update must be
 * followed by setViewPagerLayoutParams.
 */
package com.obvera.mysports.fragment;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.BannerResponse;
import com.obvera.mysports.response.InfoResponse;
import com.obvera.mysports.response.SparringRecommendResponse;
import com.obvera.mysports.util.MyDefaultPagerAdapter;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.ViewUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.AbPullToRefreshView.OnFooterLoadListener;
import com.obvera.mysports.widget.AbPullToRefreshView.OnHeaderRefreshListener;
import com.obvera.mysports.widget.JazzyViewPager;
import com.obvera.mysports.widget.JazzyViewPager.TransitionEffect;
import com.obvera.mysports.widget.MyScrollView;
import com.obvera.mysports.widget.OutlineContainer;
import com.obvera.mysports.widget.RecommendedViewUtil;
import com.obvera.mysports.widget.RecommendedViewUtil.onChildClick;
import com.obvera.mysports.widget.RecommendedViewUtil.onMoreClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页的资讯Fragment
 */
public class HomeInfoFragment extends BaseFragment implements OnClickListener,
		MyScrollView.OnScrollListener {
	// 最近
	private static final int Recent = 1;
	// 最热
	private static final int Hot = 2;
	// 过期
	private static final int Overdue = 3;

	public static final int VERSION = 1;

	/**
	 * Holds the three inflated list pages in recent, hot, overdue order; ViewPager position 0, 1
	 * and 2 index into it, as currIndex does.
	 */
	private List<View> viewlist = new ArrayList<View>();

	private LinearLayout soreLayout;// 轮播条时间排序 最热,最新，过期

	private ImageView slidingView; // 滑动游标的下划线

	private ViewPager mainviewpager;// 资讯下面最近，最热，过期
	private MyScrollView scrollview;// scrollview
	/**
	 * One third of the screen width, set in initActivitySortView; MyPageChange reads it once when
	 * it is constructed, so it must be set first.
	 */
	private int slidingviewWidth;// 游标下划线的宽度
	private AbPullToRefreshView pullToRefreshView;
	private JazzyViewPager bannerViewpager;

	private LinearLayout ponitLayout;

	private TextView bannerName;

	/**
	 * Banner position, shared by mRunnable (advances it) and BannerPagerChang (syncs it on
	 * swipes), so auto-rotation continues from a page the user swiped to.
	 */
	private int bannerIndex = 0;

	/**
	 * Created on the thread that builds the fragment; it drives the five-second banner rotation
	 * and is cleared in onDestroyView.
	 */
	private Handler mHandler = new Handler();

	// 最近
	private View itemview1;
	private ListView recentlistview;
	private InfoAdaper recentadapter;
	// 最热
	private View itemview2;
	private ListView hotlistview;
	private InfoAdaper hotadapter;
	// 过期
	private View itemview3;
	private ListView overduelistview;
	private InfoAdaper overdueadapter;

	/**
	 * Stays null until getBanner succeeds; BannerAdapter and mRunnable both treat null as an empty
	 * banner.
	 */
	private List<BannerInfo> bannerList;// banner fragment加载完毕会获得banner

	private List<Infobean> recentlist = new ArrayList<Infobean>();

	private List<Infobean> hotlist = new ArrayList<Infobean>();

	private List<Infobean> overdulist = new ArrayList<Infobean>();

	/**
	 * Index of the visible list tab (0 recent, 1 hot, 2 overdue); it picks which list and page
	 * counter refresh, load-more and toRemovepageNum act on.
	 */
	private int currIndex = 0;// 记录viewpage滑到的页面

	/**
	 * Server status of the visible tab: "1" recent, "3" hot, "0" overdue. setViewPagerLayoutParams
	 * chooses its cached height from this value, not from the ListView passed in.
	 */
	private String currstatus = "1";
	/**
	 * Last page requested per tab. Load-more pre-increments it and toRemovepageNum rolls it back
	 * when a request fails or returns no rows.
	 */
	private int recentPage = 1;
	private int hotPage = 1;
	private int overduePage = 1;
	private final int TODETAIL = 3;
	private TextView recentSortTv;// 最近排序
	private TextView hotSortTv;// 最热排序
	private TextView overdueSortTv;// 过期排序
	private TextView titleView;
	private LinearLayout recommendedll;

	private Object fdGameId;
	/**
	 * Cached pixel heights of the three lists, indexed by currstatus; zero means not measured yet.
	 */
	private int viewPage1Hight = 0;
	private int viewPage2Hight = 0;
	private int viewPage3Hight = 0;

	/**
	 * Set by onScroll just before it triggers a footer load, and consumed by that request's
	 * onBefore, so an automatic load skips the superclass pre-request step.
	 */
	private boolean isAutoLoadMore = false;// 是否正在自动加载上拉更多

	/**
	 * True once a first page of a tab returned a full page of 5 rows; load-more sets it back to
	 * false on an empty page, which stops onScroll from loading again.
	 */
	private boolean hasRecentMoreData = false;
	private boolean hasHotMoreData = false;
	private boolean hasOverdueMoreData = false;

	/**
	 * Set on finger lift and cleared after one bottom check in onScroll, so a fling or
	 * programmatic scroll without a new lift never loads again.
	 */
	private boolean isTouchUp = false;// 手指是否松开，真正松开才执行加载

	/**
	 * Time of the previous tap on the title or on the active sort tab; two taps under 500 ms apart
	 * count as a double tap.
	 */
	private long currentTime;

	private TextView bannerPage;// 轮播图页码

	private TextView bannerPageSize;// 轮播图个数

	private TextView bannerNameTv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated with a null parent; initView must run before the requests below, because their
		// callbacks write into the views it finds.
		View view = inflater.inflate(R.layout.fragment_home_info, null);
		initView(view);
		scrollview.smoothScrollTo(0, 0);
		// Makes the title bar's background fully transparent and hides the bar; ondoubleClick and
		// page changes also keep it hidden.
		titleView.getBackground().setAlpha(0);
		titleView.setText("首页");
		titleView.setVisibility(View.GONE);
		// 加载banner数据
		getBanner();

		// 获取推荐
		getRecommendedData();

		recentPage = 1;

		// First load is the recent tab (status "1") from page 1, matching currIndex 0 and
		// currstatus "1".
		getChildData("", "1", recentPage);

		return view;
	}

	/**
	 * Fetches the recommendation row; on success it clears recommendedll before rebuilding it, so
	 * a pull-to-refresh replaces the row instead of appending a second copy.
	 */
	private void getRecommendedData() {
		OkHttpClientManager.getAsyn("http://www.sports-info.example/web-app/app/envoy/topList.ajax",
				new MyResultCallback<SparringRecommendResponse>(getActivity(),
						pDialog) {
					@Override
					public void onResponse(SparringRecommendResponse response) {
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							final List<DashiBean> recommendlist = response
									.getInfo();
							if (recommendlist != null) {
								recommendedll.removeAllViews();
								SetRecommendedLayoutAndData(recommendlist);
							}

						}
					}

				});
	}

	/**
	 * 获取高手推荐界面
	 * 
	 * @param recommendlist
	 */
	private void SetRecommendedLayoutAndData(final List<DashiBean> recommendlist) {
		// Adds one child view per entry and, after the last one, a trailing "more" view; an empty
		// list adds nothing, not even the "more" view.
		for (int i = 0; i < recommendlist.size(); i++) {
			// A final copy of the loop index, captured by the click handler so each child opens
			// its own entry.
			final int pos = i;
			View childview = RecommendedViewUtil.initLinelayoutChildView(
					recommendlist.get(i), getActivity(),
					new onChildClick() {

						@Override
						public void onClick() {
							Intent intent = new Intent(getActivity(),
									DsDetailActivity.class);
							DashiBean dashiBean = recommendlist.get(pos);
							intent.putExtra("detail_id", dashiBean.getId());
							intent.putExtra("pageId",
									dashiBean.getFdEnvoyId());
							startActivity(intent);
						}
					});
			recommendedll.addView(childview);
			if (i == recommendlist.size() - 1) {
				// 设置查看更多按钮
				recommendedll.addView(RecommendedViewUtil
						.setRecommendedMoreView(getActivity(),
								new onMoreClick() {
									// The "more" view casts the host activity to HomePageActivity
									// and calls TojumpFramgent(1), so this fragment only works
									// inside that activity.
									@Override
									public void onClick() {
										((HomePageActivity) getActivity())
												.TojumpFramgent(1);
									}

								}));
			}
		}
	}

	/**
	 * 获取banner
	 */
	private void getBanner() {
		// Requests the first 10 banner entries; a successful reply with rows replaces the adapter,
		// the dots, the name labels and the page counter together.
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "1");
		params.put("pageSize", "10");
		PLog.d("banner请求列表：http://www.sports-info.example/web-app/app/advertImage/list.ajax");
		OkHttpClientManager.postAsyn("http://www.sports-info.example/web-app/app/advertImage/list.ajax", params,
				new MyResultCallback<BannerResponse>(getActivity(), pDialog) {

					@Override
					public void onResponse(BannerResponse response) {

						if (ResponseUtil.isSuccess(getActivity(), response)) {
							bannerList = response.getInfo().getRows();
							if (bannerList != null && bannerList.size() > 0) {
								bannerViewpager
										.setAdapter(new BannerAdapter(bannerList));
								// Rebuilds the dot indicator with the first dot highlighted,
								// matching the new adapter starting on page 0.
								creatPoint(bannerList.size());
								bannerName.setText(bannerList.get(0)
										.getFdName());
								bannerNameTv.setText(bannerList.get(0)
										.getFdName());
								String bannerStr = "1/" + bannerList.size();
								// The counter is split into "1" and "/size"; for 4 banners it
								// reads 1 and /4.
								bannerPage.setText("1");
								bannerPageSize.setText("/" + bannerList.size());
								// Cancels any pending rotation before posting a new one; without
								// this every refresh would start another five-second chain and the
								// banner would advance faster.
								mHandler.removeCallbacks(mRunnable);
								mHandler.postDelayed(mRunnable, 5000);
							}
						}

					}
				});

	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		// Must come before the MyPageChange construction below, because that listener copies
		// slidingviewWidth when it is created.
		initActivitySortView(view);
		titleView = (TextView) view.findViewById(R.id.focus_title);
		pullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.focus_pulltoRefreshView);
		mainviewpager = (ViewPager) view
				.findViewById(R.id.fragment_home_info_viewpager);
		scrollview = (MyScrollView) view.findViewById(R.id.srollview);
		itemview1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.simple_listview, null);
		itemview2 = LayoutInflater.from(getActivity()).inflate(
				R.layout.simple_listview, null);
		itemview3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.simple_listview, null);
		// The order here fixes the tab order: position 0 recent, 1 hot, 2 overdue.
		viewlist.add(itemview1);
		viewlist.add(itemview2);
		viewlist.add(itemview3);
		mainviewpager.setAdapter(new MyDefaultPagerAdapter(viewlist));
		mainviewpager.setOnPageChangeListener(new MyPageChange());
		// ViewPager raises a limit below 1 to 1, so neighbouring list pages stay attached.
		mainviewpager.setOffscreenPageLimit(0);
		
		// Only the recent list gets its adapter now; the hot and overdue adapters are created on
		// their first successful fetch, which is why the refresh and load-more code meets them as
		// null until then.
		initRecentItemView(itemview1);

		initHotItemView(itemview2);

		initOverdueItemView(itemview3);
		initBanner(view);

		// Pull-down refresh reloads the banner and the recommendations, then empties the visible
		// tab's list, shrinks the pager to fit and refetches page 1 with that tab's status.
		pullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// 加载banner数据
						getBanner();

						// 获取推荐
						getRecommendedData();

						// 加载列表数据
						switch (currIndex) {
						case 0:
							recentlist.clear();
							recentadapter.updataView(recentlist);
							setViewPagerLayoutParams(recentlistview, true);

							// The assignment inside the call resets the tab's page counter to 1,
							// and that value is what gets requested.
							getChildData("",
									currstatus , recentPage=1);
							break;
						case 1:
							hotlist.clear();
							// Null check needed because the hot adapter exists only after the hot
							// tab loaded once.
							if (hotadapter != null) {
								hotadapter.updataView(hotlist);
							}
							setViewPagerLayoutParams(hotlistview, true);
							getChildData("", currstatus , hotPage=1);
							break;
						case 2:
							overdulist.clear();
							if (overdueadapter != null) {
								overdueadapter.updataView(overdulist);
							}
							setViewPagerLayoutParams(overduelistview, true);
							getChildData("",
									currstatus , overduePage=1);
							break;

						default:
							break;
						}
					}
				});

		// 加载更多
		pullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				 
				switch (currIndex) {
				case 0:
					loadMoreData("1", ++recentPage);
					break;
				case 1:
					loadMoreData("3", ++hotPage);
					break;
				case 2:
					loadMoreData("0", ++overduePage);
					break;

				default:
					break;
				}
			}
		});
		scrollview.setOnScrollListener(this);
		// Returns false so the scroll view still handles every touch; the listener only records
		// that the finger was lifted.
		scrollview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// 当手指松开的时候有一次活动
				case MotionEvent.ACTION_UP:
					isTouchUp = true;
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Double tap on the title scrolls back to the top and hides the title again.
		titleView.setOnClickListener(new OnClickListener() {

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

	@Override
	public void onScroll(int scrollY) {

		// Fires when the bottom of the content is within 60 px of the bottom of the viewport after
		// a lift. Example: content height 2000, scrollY 1150, view height 800, so 1150 + 800 + 60
		// = 2010 ≥ 2000 and a load starts.
		if (scrollview.getChildAt(0).getHeight() <= scrollview.getScrollY()
				+ scrollview.getHeight() + 60 && isTouchUp) {
			isTouchUp = false;
			switch (currIndex) {
			case 0:
				// Loads only when the tab already has rows and its last full page suggested more;
				// footerLoading is expected to end up in onFooterLoad, which does the page
				// increment.
				if (recentlist != null && recentlist.size() > 0
						&& hasRecentMoreData) {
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
				if (overdulist != null && overdulist.size() > 0
						&& hasOverdueMoreData) {
					isAutoLoadMore = true;
					pullToRefreshView.footerLoading();
				}
				break;
			default:
				break;
			}
		}
	}

	protected void ondoubleClick() {
		scrollview.smoothScrollTo(0, 0);
		titleView.setVisibility(View.GONE);
	}

	/**
	 * Appends the next page of one status to its list. It records the scroll offset first because
	 * setViewPagerLayoutParams scrolls to the top, and the offset is restored once the rows are
	 * added.
	 */
	protected void loadMoreData(final String status, int page) {
		Map<String, String> params = new HashMap<String, String>();
		// Page size 5 must match the check in getChildData that treats a full page of 5 as a sign
		// more rows may exist.
		params.put("currentPage", "" + page);
		params.put("pageSize", "5");
		params.put("fdType", "");
		params.put("fdStatus", status);
		final int scaleY = scrollview.getScrollY();
		OkHttpClientManager.postAsyn("http://www.sports-info.example/web-app/app/news/list.ajax", params,
				new MyResultCallback<InfoResponse>(getActivity(), pDialog) {
					@Override
					public void onResponse(InfoResponse response) {
						// The footer spinner is stopped before any other check, so it ends on
						// success and on a failed response alike.
						pullToRefreshView.onFooterLoadFinish();
						if (!ResponseUtil.isSuccess(getActivity(), response)) { // 加载失败
							toRemovepageNum();
							return;
						}

						if (response.getInfo() != null) {
							List<Infobean> rows = response.getInfo().getRows();
							if ("1".equals(status)) {
								recentlist.addAll(rows);
								recentadapter.updataView(recentlist);
								setViewPagerLayoutParams(recentlistview, true);

								// An empty page means the end of the list. Example: recentPage 2
								// is bumped to 3, page 3 comes back empty, and the counter returns
								// to 2 so a later load asks for page 3 again.
								if (rows.size() <= 0) {
									MyToast.showMessage(getActivity(),
											"没有更多数据了~");
									hasRecentMoreData = false;
									toRemovepageNum();
								}
							} else if ("3".equals(status)) {
								hotlist.addAll(rows);
								hotadapter.updataView(hotlist);
								setViewPagerLayoutParams(hotlistview, true);
								if (rows.size() <= 0) {
									MyToast.showMessage(getActivity(),
											"没有更多数据了~");
									hasHotMoreData = false;
									toRemovepageNum();
								}
							} else if ("0".equals(status)) {
								overdulist.addAll(rows);
								overdueadapter.updataView(overdulist);
								setViewPagerLayoutParams(overduelistview, true);
								if (rows.size() <= 0) {
									MyToast.showMessage(getActivity(),
											"没有更多数据了~");
									hasOverdueMoreData = false;
									toRemovepageNum();
								}
							}
							// Puts the scroll position back where it was before the load, undoing
							// the scroll to top done while the pager was resized.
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
						// After an automatic load the flag is cleared here so that only the very
						// next request skips the superclass pre-request step.
						if (isAutoLoadMore) {
							isAutoLoadMore = false;
						} else {
							super.onBefore(request);
						}
					}
				});

	}

	/**
	 * Rolls back the page counter of the tab selected by currIndex at the time of the callback,
	 * not of the status that was requested.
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

		default:
			break;
		}
	}

	/**
	 * 初始化过期
	 */
	private void initOverdueItemView(View itemview3) {
		overduelistview = (ListView) itemview3
				.findViewById(R.id.simple_listview);
	 
		overduelistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				// Rows are read from overdulist by click position, so the list and the adapter
				// must hold the same rows in the same order.
				intent.putExtra("detail_id", overdulist.get(position).getId());
				intent.putExtra("shareicon", overdulist.get(position)
						.getFdImageUrl());
				intent.putExtra("position", position);

				intent.putExtra("detial_title", overdulist.get(position)
						.getFdSubjectName());
				intent.putExtra("type", "2");
				// The row's id, image, position and subject name go to DetailActivity with type
				// "2" and request code TODETAIL.
				startActivityForResult(intent, TODETAIL);
			}
		});
	}

	/**
	 * 初始化最热
	 */
	private void initHotItemView(View itemview2) {
		hotlistview = (ListView) itemview2.findViewById(R.id.simple_listview);
		hotlistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("detail_id", hotlist.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("shareicon", hotlist.get(position)
						.getFdImageUrl());

				intent.putExtra("detial_title", hotlist.get(position)
						.getFdSubjectName());
				intent.putExtra("type", "2");
				startActivityForResult(intent, TODETAIL);
			}

		});
	}

	/**
	 * 初始化最近，最热，过期的排序 和其游标
	 * 
	 * @param view
	 */
	private void initActivitySortView(View view) {
		slidingView = (ImageView) view.findViewById(R.id.focus_activity_sort_img); // 页面游标
		DisplayMetrics metrics = new DisplayMetrics();
		// 获得屏幕的相关参数
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		// Each tab takes one third of the width; for a 1080 px screen the cursor is 360 px wide
		// and 5 px tall.
		slidingviewWidth = widthPixels / 3; // 游标宽度为屏幕宽度的三分之一
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPixels / 3, 5); // 图片宽度.
		slidingView.setLayoutParams(lp);
		Matrix lineMatrix = new Matrix();
		// Resets the cursor image matrix with a zero translation; tab moves are done by animations
		// in MyPageChange, not by this matrix.
		lineMatrix.postTranslate(0, 0);
		slidingView.setImageMatrix(lineMatrix);
		recentSortTv = (TextView) view.findViewById(R.id.focus_sort_recent);
		hotSortTv = (TextView) view.findViewById(R.id.focus_sort_hot);
		overdueSortTv = (TextView) view.findViewById(R.id.focus_sort_overdue);

		recentSortTv.setOnClickListener(activitysortClicklistering);
		hotSortTv.setOnClickListener(activitysortClicklistering);
		overdueSortTv.setOnClickListener(activitysortClicklistering);

	}

	/**
	 * 切换最近，最热，过期字体颜色
	 * 
	 * @param title
	 *            相对应字体
	 * @param type
	 */
	private void changeActivitySortState(TextView title, int type) {
		// Greys all three labels, then colours the chosen one; the type argument is not used.
		initActititySortTextColor();
		int yellow = getResources().getColor(R.color.yellow_menu);
		title.setTextColor(yellow);
	}

	/**
	 * 初始化最近，最热，过期字体颜色
	 */
	private void initActititySortTextColor() {

		int gray = getResources().getColor(R.color.gray);
		recentSortTv.setTextColor(gray);
		hotSortTv.setTextColor(gray);
		overdueSortTv.setTextColor(gray);
	}

	/**
	 * 初始化轮播图
	 * 
	 * @param view
	 */
	private void initBanner(View view) {
		bannerNameTv = (TextView) view.findViewById(R.id.typename);


		bannerPage = (TextView) view.findViewById(R.id.page);

		bannerPageSize = (TextView) view.findViewById(R.id.page_size);

		Button btn_city = (Button) view.findViewById(R.id.btn_city);
		Button btn_search = (Button) view.findViewById(R.id.btn_search);
		btn_city.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		bannerViewpager = (JazzyViewPager) view.findViewById(R.id.viewpager);
		ponitLayout = (LinearLayout) view
				.findViewById(R.id.banner_point_layout);
		bannerName = (TextView) view.findViewById(R.id.banner_name);
		bannerViewpager.setTransitionEffect(TransitionEffect.Standard);
		// bannerList is usually still null here, so this adapter reports zero pages until
		// getBanner installs a filled one.
		bannerViewpager.setAdapter(new BannerAdapter(bannerList));

		bannerViewpager.setOnPageChangeListener(new BannerPagerChang());

		recommendedll = (LinearLayout) view
				.findViewById(R.id.info_recommended_ll);
		soreLayout = (LinearLayout) view.findViewById(R.id.focus_sort_layout);

	}

	/**
	 * 活动排序监听
	 */
	OnClickListener activitysortClicklistering = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.focus_sort_recent:
				if (mainviewpager.getCurrentItem() == 0) {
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
			default:
				break;
			}
		}
	};

	/**
	 * 初始化最近
	 * 
	 * @param itemview
	 */
	private void initRecentItemView(View itemview) {
		recentlistview = (ListView) itemview.findViewById(R.id.simple_listview);
		// Unlike the other two tabs, the recent adapter is created once and is only refreshed
		// through updataView, so it is never null afterwards.
		recentadapter = new InfoAdaper(getActivity(), recentlist);
		recentlistview.setAdapter(recentadapter);
		setViewPagerLayoutParams(recentlistview, true);

		recentlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("detail_id", recentlist.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("shareicon", recentlist.get(position)
						.getFdImageUrl());

				intent.putExtra("detial_title", recentlist.get(position)
						.getFdSubjectName());
				intent.putExtra("type", "2");
				startActivityForResult(intent, TODETAIL);
			}

		});
	}

	/**
	 * Sets the outer pager's height to the measured height of the current tab's list, since a
	 * ListView inside a scroll view has no height of its own. loadheght forces a new measurement;
	 * otherwise a cached height above zero is reused. A height of zero or less falls back to 200
	 * px.
	 */
	private void setViewPagerLayoutParams(ListView listview, boolean loadheght) {
		int setHeight = 0;
		if ("1".equals(currstatus)) {
			if (viewPage1Hight <= 0 || loadheght) {
				viewPage1Hight = getListHight(listview);
			}
			setHeight = viewPage1Hight;
		} else if ("3".equals(currstatus)) {
			if (viewPage2Hight <= 0 || loadheght) {
				viewPage2Hight = getListHight(listview);
			}
			setHeight = viewPage2Hight;
		} else if ("0".equals(currstatus)) {
			if (viewPage3Hight <= 0 || loadheght) {
				viewPage3Hight = getListHight(listview);
			}
			setHeight = viewPage3Hight;
		}

		ViewGroup.LayoutParams params = mainviewpager.getLayoutParams();
		if (setHeight <= 0) {
			params.height = 200;
		} else {
			params.height = setHeight;
		}
		mainviewpager.setLayoutParams(params);
		// Every resize ends with a scroll to the top; callers that need to keep their position,
		// such as loadMoreData, scroll back afterwards.
		scrollview.smoothScrollTo(0, 0);

	}

	private int getListHight(ListView listview) {
		// Height is computed by ViewUtil from the list's child rows; the name suggests it also
		// applies the height to the list.
		int listViewHeight = ViewUtil.setListViewHeightBasedOnChildren1(
				listview);
		return listViewHeight;

	}

	/**
	 * 获取资讯列表
	 * 
	 * @param fdType
	 * @param status
	 */
	private void getChildData(String fdType, final String status, int page) {
		if (fdGameId == null) {
			fdGameId = "1";
		}
		scrollview.smoothScrollTo(0, 0);
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + page);
		params.put("pageSize", "5");
		params.put("fdType", fdType);
		params.put("fdStatus", status);
		OkHttpClientManager.postAsyn("http://www.sports-info.example/web-app/app/news/list.ajax", params,
				new MyResultCallback<InfoResponse>(getActivity(), pDialog) {
					@Override
					public void onResponse(InfoResponse response) {
						pullToRefreshView.onHeaderRefreshFinish();
						if (ResponseUtil.isSuccess(getActivity(), response)) { // 获取活动列表成功
							if (response.getInfo() != null) {
								List<Infobean> rows = response.getInfo()
										.getRows();
								if ("1".equals(status)) {
									recentlist.clear();
									recentlist.addAll(rows);
									recentadapter.updataView(recentlist);
									setViewPagerLayoutParams(recentlistview,
											true);
									// A full page of 5 rows marks the tab as possibly having more;
									// a shorter page leaves the flag as it was.
									if (rows.size() >= 5) {
										hasRecentMoreData = true;
									}
								} else if ("3".equals(status)) {
									hotlist.clear();
									hotlist.addAll(rows);
									hotadapter = new InfoAdaper(getActivity(),
											hotlist);
									hotlistview.setAdapter(hotadapter);
									setViewPagerLayoutParams(hotlistview, true);
									if (rows.size() >= 5) {
										hasHotMoreData = true;
									}
								} else if ("0".equals(status)) {
									overdulist.clear();
									overdulist.addAll(rows);
									overdueadapter = new InfoAdaper(
											getActivity(), overdulist);
									overduelistview.setAdapter(overdueadapter);
									setViewPagerLayoutParams(overduelistview,
											true);
									if (rows.size() >= 5) {
										hasOverdueMoreData = true;
									}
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

	// 切换页面时移动游标下划线
	class MyPageChange implements OnPageChangeListener {

		/**
		 * Cursor offsets for tab 1 and tab 2. With a 360 px tab width, one is 360 and two is 720,
		 * copied from slidingviewWidth when the listener is created.
		 */
		int one = slidingviewWidth;// 一倍滑动量---也就是slidingView的宽度
		int two = one * 2;
		Animation animation = null;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:// 表示滑到第一页
				changeActivitySortState(recentSortTv, 1);
				// The animation runs from the previous tab's offset to this tab's offset; the
				// offsets start at the left of the tab row.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				currstatus = "1";
				// A tab that already has rows only restores its cached height; an empty tab resets
				// its page to 1 and fetches.
				if (recentlist != null && recentlist.size() > 0) {
					setViewPagerLayoutParams(recentlistview, false);
				} else {
					getChildData("", "1", recentPage=1);
				}
				break;
			case 1:// 表示滑到第二页
				changeActivitySortState(hotSortTv, 1);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				currstatus = "3";
				if (hotlist != null && hotlist.size() > 0) {
					setViewPagerLayoutParams(hotlistview, false);
				} else {
					getChildData("", "3", hotPage=1);
				}
				break;
			case 2:// 表示滑到第三页
				changeActivitySortState(overdueSortTv, 1);
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				currstatus = "0";
				if (overdulist != null && overdulist.size() > 0) {
					setViewPagerLayoutParams(overduelistview, false);
				} else {
					getChildData("", "0", overduePage=1);
				}
				break;
			}
			// currIndex is updated only after the switch, because the switch reads it as the
			// previous tab to choose the start of the animation.
			currIndex = position;
			// Fill-after keeps the cursor at the new tab after the 300 ms move, since a
			// TranslateAnimation does not move the view itself.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			slidingView.startAnimation(animation);
			titleView.setVisibility(View.GONE);
		}

	}

	/**
	 * Advances the banner one page and schedules itself again in 5000 ms, wrapping to the first
	 * page. Example: with 3 banners, index 2 becomes 3, which is at least 3, so it goes back to 0.
	 * It stops rescheduling when the list is null or empty.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (bannerList != null && bannerList.size() > 0) {
				bannerIndex++;
				if (bannerIndex >= bannerList.size()) {
					bannerIndex = 0;
				}
				bannerViewpager.setCurrentItem(bannerIndex, true);
				mHandler.postDelayed(mRunnable, 5000);
			}
		}
	};

	@Override
	public void onDestroyView() {
		// Removing the pending rotation stops the runnable from touching the banner views after
		// they are destroyed.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bottom_home:
			// Null-checked before calling setVirtualBg, while the bottom_my branch below calls
			// setCurrentPage without that check.
			if (HomePageActivity.homeActivity != null) {
				HomePageActivity.homeActivity.setVirtualBg();
			}
			startActivity(new Intent(getActivity(), MenuActivity.class));
			break;

		case R.id.bottom_myll:
		case R.id.bottom_my:
			HomePageActivity.homeActivity.setCurrentPage(1);
			break;

		case R.id.btn_city:
			MyToast.showMessage(getActivity(), "更多城市即将开放...");
			break;
		case R.id.btn_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;

		}
	}

	/**
	 * Creates one padded dot per banner, white for the first and grey for the rest;
	 * BannerPagerChang later moves the white dot.
	 */
	private void creatPoint(int count) {
		ponitLayout.removeAllViews();
		ImageView imageView;
		for (int j = 0; j < count; j++) {
			imageView = new ImageView(getActivity());
			imageView.setPadding(5, 5, 5, 5);
			if (j == 0) {
				imageView.setImageResource(R.drawable.ico_circle_white);
			} else {
				imageView.setImageResource(R.drawable.ico_circle_gray);
			}
			ponitLayout.addView(imageView, j);
		}
	}

	// 轮播图的适配器
	class BannerAdapter extends PagerAdapter {
		private List<BannerInfo> list;

		public BannerAdapter(List<BannerInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages, so the adapter can be installed before any banner
			// data arrives.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iView = new ImageView(getActivity());
			iView.setScaleType(ScaleType.FIT_XY);
			container.addView(iView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			Glide.with(getActivity()).load(list.get(position).getFdImage())
					.placeholder(R.drawable.default_news).into(iView);
			// Registers the image with JazzyViewPager by position; destroyItem later finds it
			// through findViewFromObject with that same position.
			bannerViewpager.setObjectForPosition(iView, position);
			iView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					// Reads from the field bannerList, not the adapter's own list, and checks the
					// range in case a refresh replaced it with fewer entries.
					if (bannerList != null && bannerList.size() > position) {
						String fdType = bannerList.get(position).getFdType();
						// 值为1是外链
						if ("1".equals(fdType)) {
							intent = new Intent(getActivity(),
									DetailActivity.class);
							intent.putExtra("url", bannerList.get(position)
									.getFdUrl());
							intent.putExtra("title", bannerList.get(position)
									.getFdName());
							intent.putExtra("type", "7");
							startActivityForResult(intent, 2);
						} else {// 应用内

							String fdCategory = bannerList.get(position)
									.getFdCategory();
							if ("2".equals(fdCategory)) {// 资讯
								intent = new Intent(getActivity(),
										DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(
										position).getFdUrl());
								intent.putExtra("shareicon", bannerList
										.get(position).getFdImage());
								intent.putExtra("position", position);

								intent.putExtra("detial_title", bannerList
										.get(position).getFdName());
								intent.putExtra("type", "2");
								startActivityForResult(intent, 2);
							} else if ("0".equals(fdCategory)) {// 活动
								intent = new Intent(getActivity(),
										DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(
										position).getFdUrl());
								intent.putExtra("position", position);
								intent.putExtra("type", "4");
								startActivityForResult(intent, 2);
							} else if ("1".equals(fdCategory)) {
								MyToast.showMessage(getActivity(),
										"活动banner，暂无详情喽");
							} else {
								MyToast.showMessage(getActivity(),
										"这是其他类型的广告banner");
							}

						}
					}
				}
			});
			return iView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView(bannerViewpager.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// JazzyViewPager may wrap each page in an OutlineContainer, so a wrapped page matches
			// when its first child is the image returned by instantiateItem.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	class BannerPagerChang implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Syncing bannerIndex here makes auto-rotation continue from a page the user swiped
			// to, instead of jumping back.
			bannerIndex = position;
			for (int j = 0; j < ponitLayout.getChildCount(); j++) {
				if (position == j) {
					((ImageView) ponitLayout.getChildAt(position))
							.setImageResource(R.drawable.ico_circle_white);

				} else {
					((ImageView) ponitLayout.getChildAt(j))
							.setImageResource(R.drawable.ico_circle_gray);
				}
			}
			// Assumes bannerList is non-null, which holds because pages only exist after getBanner
			// set it. Example: position 2 of 5 shows 3 and /5.
			bannerName.setText(bannerList.get(position).getFdName());
			bannerNameTv.setText(bannerList.get(position).getFdName());
			bannerPage.setText("" + (position + 1));
			bannerPageSize.setText("/" + bannerList.size());
		}
	}

}
