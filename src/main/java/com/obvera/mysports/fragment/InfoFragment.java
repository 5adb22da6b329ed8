/*
 * Shows a news feed list with a banner carousel as its list header, and fades a title bar in as
 * the list scrolls. onCreateView wires the views, then posts a competition request; its success
 * handler calls headerRefreshing on the pull view. The header-refresh listener reloads banners,
 * clears infoList and fetches news rows into it for adapter2. Banner data replaces the pager
 * adapter and starts a self-reposting mRunnable on mHandler that advances pages every 3000 ms;
 * onDestroyView cancels it. Detail screens opened with TODETAIL return a comment count that is
 * written back into the matching infoList row.
 */
package com.obvera.mysports.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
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
import com.obvera.mysports.adapter.FocusAdapter;
import com.obvera.mysports.adapter.InfoAdaper;
import com.obvera.mysports.bean.BannerInfo;
import com.obvera.mysports.bean.CompetionInfo;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.BannerResponse;
import com.obvera.mysports.response.CompetionResponse;
import com.obvera.mysports.response.InfoResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.JazzyViewPager;
import com.obvera.mysports.widget.OutlineContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>新闻页</p>
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code for news-row clicks; onActivityResult acts only on this code, so banner clicks,
	 * which use 2, are ignored on return.
	 */
	private final int TODETAIL = 3;
	private TextView title;

	/**
	 * Load-more is disabled in initView, so header refresh is the only path that reloads the news
	 * rows.
	 */
	private AbPullToRefreshView pullToRefreshView;
	// ExpandableListView 的父列表
	private List<String> parentList = new ArrayList<String>();

	// 二级联动 子列表
	private List<List<Infobean>> chlidList = new ArrayList<List<Infobean>>();

	/**
	 * Backs adapter2 and the rows under the banner header; list position minus one indexes into it
	 * because the header takes position 0.
	 */
	private List<Infobean> infoList = new ArrayList<Infobean>();

	private ExpandableListView exLv;

	private FocusAdapter adapter;
	private InfoAdaper adapter2;
	public static final int VERSION = 1;
	private ImageView bottomHomeIv;

	private ListView listview;

	private JazzyViewPager viewPager;
	private TextView bannerName;

	private LinearLayout ponitLayout;

	/**
	 * Stays null until the first banner response with at least one row; BannerAdapter reports 0
	 * pages while it is null.
	 */
	private List<BannerInfo> bannerList;

	/**
	 * Current carousel page, written by onPageSelected on swipes and advanced by mRunnable.
	 */
	private int bannerIndex = 0;

	/**
	 * Set from the competition response; getChildData falls back to "1" while it is still null.
	 */
	private String fdGameId;
	private TextView bannerNameTv;
	private TextView bannerPage;

	private Handler mHandler = new Handler();

	/**
	 * initView must run before getCompetition, because the response handler uses
	 * pullToRefreshView. The title background starts fully transparent so the scroll fade begins
	 * from alpha 0.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_focus, null);
		initView(rootView);
		initData();
		getCompetition();
		title.getBackground().setAlpha(0);
		title.setVisibility(View.GONE);
		return rootView;
	}

	/**
	 * listview must be looked up before initBanner, which adds the header to it and sets its
	 * adapter.
	 */
	private void initView(View rootView) {
		pullToRefreshView = (AbPullToRefreshView) rootView.findViewById(R.id.focus_pulltoRefreshView);
		pullToRefreshView.setLoadMoreEnable(false);
		listview = (ListView) rootView.findViewById(R.id.focus_exlv);
		title = (TextView) rootView.findViewById(R.id.focus_title);
		adapter = new FocusAdapter(getActivity(), parentList, chlidList);
		adapter2 = new InfoAdaper(getActivity(), infoList);
		rootView.findViewById(R.id.focus_bottom_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.bottom_myll).setOnClickListener(this);
		initBanner();
		bottomHomeIv = (ImageView) rootView.findViewById(R.id.bottom_home);
		bottomHomeIv.setImageResource(R.drawable.ico_home_press);
		bottomHomeIv.setOnClickListener(this);
		rootView.findViewById(R.id.bottom_my).setOnClickListener(this);

		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Clearing infoList and notifying adapter2 before the fetch makes the appended
				// response replace the old rows instead of doubling them.
				getBanner();
				infoList.clear();
				adapter2.updataView(infoList);
				// An empty type is sent as fdType "", so news of all types is requested.
				getChildData("");
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 位置 0 是轮播头部，不对应资讯条目
				if (position < 1) {
					return;
				}
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				// Tapping the first news row gives position 1 and infoList index 0; that index is
				// also passed as "position" so onActivityResult can update the same row.
				intent.putExtra("detail_id", infoList.get(position - 1).getId());
				intent.putExtra("position", position - 1);
				intent.putExtra("type", "2");
				startActivityForResult(intent, TODETAIL);
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Alpha follows how far the top visible child has scrolled past the top: y = -top,
				// w = height, alpha = y / w * 255. For top -50 and height 200, alpha is 0.25 * 255
				// = 63. At first item 0 that child is the banner header; beyond item 1 the bar is
				// fully opaque.
				if (firstVisibleItem == 1) {
					View itemView2 = listview.getChildAt(0);
					if (itemView2 != null) {
						int y = -itemView2.getTop();
						int w = itemView2.getHeight();
						// Restricts y to 0..w so the ratio stays in 0..1 and alpha in 0..255.
						if (y <= w && y >= 0) {
							float f = (float) y / w;
							title.getBackground().setAlpha((int) (f * 255));
							title.invalidate();
						}
					}
				} else if (firstVisibleItem > 1) {
					title.getBackground().setAlpha(255);
					title.invalidate();
				} else {
					View itemView2 = listview.getChildAt(0);
					if (itemView2 != null) {
						int y = -itemView2.getTop();
						int w = itemView2.getHeight();
						if (y <= w && y >= 0) {
							float f = (float) y / w;
							title.getBackground().setAlpha((int) (f * 255));
							title.invalidate();
						}

					}
				}
			}
		});

	}

	private void initBanner() {

		// bannerList is still null here, so the pager starts with an adapter holding no pages.
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.focus_banner, null);
		bannerNameTv = (TextView) headView.findViewById(R.id.typename);
		bannerPage = (TextView) headView.findViewById(R.id.page);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		listview.addHeaderView(headView);
		listview.setAdapter(adapter2);
		viewPager = (JazzyViewPager) headView.findViewById(R.id.viewpager);
		ponitLayout = (LinearLayout) headView.findViewById(R.id.banner_point_layout);
		bannerName = (TextView) headView.findViewById(R.id.banner_name);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		viewPager.setAdapter(new BannerAdapter(bannerList));
		viewPager.setOnPageChangeListener(new BannerPagerChang());
	}

	/**
	 * One null child slot per group keeps chlidList index-aligned with the three titles in
	 * parentList.
	 */
	private void initData() {
		parentList.add("联赛资讯");
		parentList.add("精彩回放");
		parentList.add("MVP集锦");
		chlidList.clear();
		chlidList.add(null);
		chlidList.add(null);
		chlidList.add(null);
	}

	@Override
	public void onClick(View v) {
		// The home button optionally updates HomePageActivity's background, then opens
		// MenuActivity; both "my" views switch the host activity to page 1.
		switch (v.getId()) {
		case R.id.bottom_home:
			if (HomePageActivity.homeActivity != null) {
				HomePageActivity.homeActivity.setVirtualBg();
			}
			startActivity(new Intent(getActivity(), MenuActivity.class));
			break;
		case R.id.bottom_myll:
		case R.id.bottom_my:
			HomePageActivity.homeActivity.setCurrentPage(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the detail screen finishes without setting a result intent.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case TODETAIL: {
			// -1 is the default when no position came back, and it ends handling; a blank or
			// missing commentNum counts as "0", while "12" becomes 12.
			int selectPosition = data.getIntExtra("position", -1);
			if (selectPosition < 0) {
				return;
			}
			String commentNum = data.getStringExtra("commentNum");
			if (null == commentNum || commentNum.trim().equals("")) {
				commentNum = "0";
			}
			infoList.get(selectPosition).setCommentNum(Integer.valueOf(commentNum));
			adapter2.updataView(infoList);
		}
			break;
		default:
			break;
		}

	}

	private void getBanner() {
		Map<String, String> params = new HashMap<String, String>();
		// Asks for the first page of at most 10 banners.
		params.put("currentPage", "1");
		params.put("pageSize", "10");
		PLog.d("banner请求列表：http://www.sports.example:8080/web-app/app/advertImage/list.ajax");
		OkHttpClientManager.postAsyn("http://www.sports.example:8080/web-app/app/advertImage/list.ajax", params,
				new MyResultCallback<BannerResponse>(getActivity(), pDialog) {

					@Override
					public void onResponse(BannerResponse response) {
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							List<BannerInfo> rows = response.getInfo().getRows();
							if (null != rows && rows.size() > 0) {
								// An empty or null row list leaves the previous banners, dots and
								// timer untouched.
								bannerList = rows;
								viewPager.setAdapter(new BannerAdapter(bannerList));
								creatPoint(bannerList.size());
								bannerName.setText(bannerList.get(0).getFdName());
								bannerNameTv.setText(bannerList.get(0).getFdName());
								bannerPage.setText("1/" + bannerList.size());
								// Removing pending callbacks first keeps only one mRunnable chain
								// alive; otherwise two refreshes would advance the pager twice
								// every 3 seconds.
								mHandler.removeCallbacks(mRunnable);
								mHandler.postDelayed(mRunnable, 3000);
							}
						}
					}

				});
	}

	private void getCompetition() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdStatus", "1");
		// Competition data only feeds the game id; a response that fails isSuccess never calls
		// headerRefreshing.
		PLog.d("请求地址：http://www.sports.example:8080/web-app/app/competition/getCompetition.ajax");
		OkHttpClientManager.postAsyn("http://www.sports.example:8080/web-app/app/competition/getCompetition.ajax", params,
				new MyResultCallback<CompetionResponse>(getActivity(), pDialog) {

					@Override
					public void onResponse(CompetionResponse response) {
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							CompetionInfo competionInfo = response.getInfo();
							if (null == competionInfo) {
								pullToRefreshView.headerRefreshing();
							} else {
								// The id is stored both locally for getChildData and in the
								// application object.
								fdGameId = competionInfo.getId();
								pullToRefreshView.headerRefreshing();
								mSportApplication.setFdGameId(fdGameId);
							}
						}
					}

				});
	}

	// 请求子列表数据
	private void getChildData(String type) {
		// Covers a refresh that runs before the competition response or after one with no info.
		if (null == fdGameId) {
			fdGameId = "1";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdGameId", fdGameId);
		params.put("currentPage", "1");
		// currentPage 1 with pageSize 999 loads the whole list in one request, matching the
		// disabled load-more.
		params.put("pageSize", "999");
		params.put("fdType", type);
		OkHttpClientManager.postAsyn("http://www.sports.example:8080/web-app/app/news/list.ajax", params,
				new MyResultCallback<InfoResponse>(getActivity(), pDialog) {

					@Override
					public void onResponse(InfoResponse response) {
						// Stops the refresh header before any check, so empty or failed responses
						// still end the spinner.
						pullToRefreshView.onHeaderRefreshFinish();
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							if (null == response.getInfo()) {
								return;
							}
							if (response.getInfo().getRows().size() <= 0) {
								// 没有数据
								return;
							}
							// 数据请求成功
							List<Infobean> list = response.getInfo().getRows();
							infoList.addAll(list);
							adapter2.updataView(infoList);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// The error path also ends the refresh header, so the pull view never
						// stays stuck refreshing.
						super.onError(request, e);
						pullToRefreshView.onHeaderRefreshFinish();
					}
				});
	}

	/**
	 * 轮播器adapter
	 */
	class BannerAdapter extends PagerAdapter {

		/**
		 * Holds the list reference given at construction; getBanner builds a new adapter each time
		 * bannerList changes.
		 */
		private List<BannerInfo> list = null;

		public BannerAdapter(List<BannerInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a full-size ImageView (-1 is MATCH_PARENT) loaded by Glide with a
			// placeholder. It is registered with JazzyViewPager by position and returned as the
			// page key.
			ImageView iView = new ImageView(getActivity());
			iView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(iView, -1, -1);
			Glide.with(getActivity()).load(list.get(position).getFdImage()).placeholder(R.drawable.default_news).into(iView);
			viewPager.setObjectForPosition(iView, position);
			iView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads bannerList at click time and bounds-checks the position. fdType "1"
					// opens fdUrl as a page (type "7"). Otherwise fdCategory "2" opens detail type
					// "2" and "0" opens detail type "4", both with fdUrl as detail_id; any other
					// category only shows a toast.
					if (null != bannerList && bannerList.size() > position) {
						String fdType = bannerList.get(position).getFdType();
						if ("1".equals(fdType)) {
							Intent intent = new Intent(getActivity(), DetailActivity.class);
							intent.putExtra("url", bannerList.get(position).getFdUrl());
							intent.putExtra("title", bannerList.get(position).getFdName());
							intent.putExtra("type", "7");
							startActivityForResult(intent, 2);
						} else {
							String fdCategory = bannerList.get(position).getFdCategory();
							if ("2".equals(fdCategory)) {
								Intent intent = new Intent(getActivity(), DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(position).getFdUrl());
								intent.putExtra("position", position);
								intent.putExtra("type", "2");
								startActivityForResult(intent, 2);
							} else if ("0".equals(fdCategory)) {
								Intent intent = new Intent(getActivity(), DetailActivity.class);
								intent.putExtra("detail_id", bannerList.get(position).getFdUrl());
								intent.putExtra("position", position);
								intent.putExtra("type", "4");
								startActivityForResult(intent, 2);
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
		public void destroyItem(ViewGroup container, int position, Object obj) {
			// Finds the page view through JazzyViewPager by position rather than by the obj key.
			container.removeView(viewPager.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Pages may sit inside an OutlineContainer, so its first child is compared with the
			// ImageView key.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	/**
	 * 轮播器切换监听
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
			// Storing the index lets mRunnable continue from a page the user swiped to. Selecting
			// position 2 of 5 highlights the third dot and shows "3/5".
			bannerIndex = position;
			for (int j = 0; j < ponitLayout.getChildCount(); j++) {
				if (position == j) {
					((ImageView) ponitLayout.getChildAt(position)).setImageResource(R.drawable.ico_circle_yellow);
				} else {
					((ImageView) ponitLayout.getChildAt(j)).setImageResource(R.drawable.ico_circle_gray);
				}
			}
			bannerName.setText(bannerList.get(position).getFdName());
			bannerNameTv.setText(bannerList.get(position).getFdName());
			bannerPage.setText((position + 1) + "/" + bannerList.size());
		}

	}

	/**
	 * 创建指示器
	 */
	private void creatPoint(int count) {
		// Old dots are removed first so a reload with fewer banners leaves no extra dots; the
		// first dot is yellow to match page 0.
		ponitLayout.removeAllViews();
		for (int j = 0; j < count; j++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setPadding(5, 5, 5, 5);
			if (0 == j) {
				imageView.setImageResource(R.drawable.ico_circle_yellow);
			} else {
				imageView.setImageResource(R.drawable.ico_circle_gray);
			}
			ponitLayout.addView(imageView, j);
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels the carousel timer so it stops posting page changes once the view is torn down.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroyView();
	}

	// 每 3 秒自动切换到下一张轮播图
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// With 3 banners the index cycles 0, 1, 2, 0. The runnable reposts itself only while
			// banners exist, so the chain ends if bannerList is empty.
			if (null != bannerList && bannerList.size() > 0) {
				bannerIndex++;
				if (bannerIndex >= bannerList.size()) {
					bannerIndex = 0;
				}
				viewPager.setCurrentItem(bannerIndex, true);
				mHandler.postDelayed(mRunnable, 3000);
			}
		}
	};

}
