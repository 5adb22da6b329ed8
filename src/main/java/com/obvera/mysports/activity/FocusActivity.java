/*
 * Shows a home screen with an auto-rotating banner pager as the header of an expandable list of
 * three news groups, plus a title bar that fades in as the list scrolls. On creation it builds the
 * views and group labels, requests the banner images, and requests a competition id. When the id
 * arrives it puts the pull-to-refresh view into its refresh state, and each header refresh fetches
 * one news page per group type. The banner list, the current banner index and a self-reposting
 * Runnable on the main-thread Handler are shared by the timer, the pager listener and the
 * lifecycle methods, which stop and restart the timer.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.adapter.FocusAdapter;
import com.obvera.mysports.bean.BannerInfo;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.BannerResponse;
import com.obvera.mysports.response.CompetionResponse;
import com.obvera.mysports.response.InfoResponse;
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

public class FocusActivity extends BaseActivity {

	private AbPullToRefreshView pullToRefreshView;
	private ExpandableListView exLv;
	private TextView title;
	/**
	 * Group labels; the adapter holds this same list, so the entries added in initData after the
	 * adapter is built are still seen by it.
	 */
	private List<String> parentList = new ArrayList<>();
	/**
	 * One slot per group, indexed by fdType 0–2; a slot stays null until that group's response
	 * arrives.
	 */
	private List<List<Infobean>> chlidList = new ArrayList<>();
	private FocusAdapter adapter;
	private JazzyViewPager viewPager;
	private LinearLayout ponitLayout;
	private TextView bannerName;
	private ImageView bottomHomeIv;
	private String fdGameId;
	private List<BannerInfo> bannerList;
	/**
	 * Index of the banner shown, kept in step with user swipes by onPageSelected so the timer
	 * advances from the page actually on screen.
	 */
	private int bannerIndex = 0;
	private Handler mHandler = new Handler();

	/**
	 * Moves to the next banner every 3000 ms and wraps past the end: with 3 banners, index 2
	 * becomes 3, which resets to 0. It reposts itself, so one post starts a repeating chain that
	 * runs until removeCallbacks.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (bannerList != null && bannerList.size() > 0) {
				bannerIndex++;
				if (bannerIndex >= bannerList.size()) {
					bannerIndex = 0;
				}
				viewPager.setCurrentItem(bannerIndex, true);

				mHandler.postDelayed(mRunnable, 3000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus);
		actionBar.hide();
		initView();
		initData();
		getCompetition();
		// Starts the title fully transparent; the list scroll listener raises its alpha as the
		// banner header scrolls away.
		title.getBackground().setAlpha(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any pending post is cleared first so that resuming never leaves two timer chains running
		// at twice the rate.
		mHandler.removeCallbacks(mRunnable);
		if (bannerList != null && bannerList.size() > 0) {
			mHandler.postDelayed(mRunnable, 3000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRunnable);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	private void initView() {
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.focus_pulltoRefreshView);
		// Only pull-down refresh is used; the news requests always ask for page 1 with no paging.
		pullToRefreshView.setLoadMoreEnable(false);
		exLv = (ExpandableListView) findViewById(R.id.focus_exlv);
		title = (TextView) findViewById(R.id.focus_title);
		adapter = new FocusAdapter(this, parentList, chlidList);

		initBanner();

		bottomHomeIv = (ImageView) findViewById(R.id.bottom_home);
		bottomHomeIv.setImageResource(R.drawable.ico_home_press);
		bottomHomeIv.setOnClickListener(this);
		findViewById(R.id.bottom_my).setOnClickListener(this);

		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				getChildData("0");
				getChildData("1");
				getChildData("2");
			}
		});

		exLv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 1) {
					View vc = exLv.getChildAt(0);
					if (vc != null) {
						int top = -vc.getTop();
						int h = vc.getHeight();
						if (top <= h && top >= 0) {
							float d = top / (float) h;
							title.getBackground().setAlpha((int) (d * 255));
							title.invalidate();
						}
					}
				} else if (firstVisibleItem > 1) {
					title.getBackground().setAlpha(255);
					title.invalidate();
				} else {
					View vc = exLv.getChildAt(0);
					if (vc != null) {
						int top = -vc.getTop();
						int h = vc.getHeight();
						if (top <= h && top >= 0) {
							float d = top / (float) h;
							title.getBackground().setAlpha((int) (d * 255));
							title.invalidate();
						}
					}
				}
			}
		});

	}

	private void initBanner() {
		// The banner layout is inflated without a parent, so it takes list header layout params
		// when added.
		View hander = LayoutInflater.from(this).inflate(R.layout.focus_banner, null);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView after an adapter is set.
		exLv.addHeaderView(hander);
		exLv.setAdapter(adapter);

		viewPager = (JazzyViewPager) hander.findViewById(R.id.viewpager);
		ponitLayout = (LinearLayout) hander.findViewById(R.id.banner_point_layout);
		bannerName = (TextView) hander.findViewById(R.id.banner_name);

		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		// bannerList is still null here, so this adapter reports zero pages until getBanner
		// replaces it.
		viewPager.setAdapter(new BannerAdapter(bannerList));
		viewPager.setOnPageChangeListener(new BannerPagerChang());
		viewPager.setPageMargin(30);

		getBanner();
	}

	private void initData() {
		parentList.add("联赛资讯");
		parentList.add("精彩回放");
		parentList.add("MVP集锦");
		// Three null placeholders let getChildData call set(0..2); set on a shorter list would
		// throw IndexOutOfBoundsException.
		chlidList.clear();
		chlidList.add(null);
		chlidList.add(null);
		chlidList.add(null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bottom_home:
			startActivity(new Intent(FocusActivity.this, MenuActivity.class));
			break;
		case R.id.bottom_my:
			startActivity(new Intent(FocusActivity.this, MyActivity.class));
			break;
		}
	}

	// 获取广告信息
	private void getBanner() {
		Map<String, String> params = new HashMap<>();
		params.put("currentPage", "1");
		params.put("pageSize", "10");
		params.put("fdCategory", "1");

		PLog.d("banner请求列表：http://www.sportsapp.example/web-app/app/advertImage/list.ajax");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/advertImage/list.ajax", params,
				new MyResultCallback<BannerResponse>(this, pDialog) {

					@Override
					public void onResponse(BannerResponse response) {
						// On success with at least one row, a new adapter is installed, one dot
						// per banner is built, the first banner's name is shown and the rotation
						// timer is started; an empty or missing list leaves the pager empty and
						// the timer off.
						if (ResponseUtil.isSuccess(FocusActivity.this, response)) {
							bannerList = response.getInfo().getRows();
							if (bannerList == null || bannerList.size() <= 0)
								return;
							viewPager.setAdapter(new BannerAdapter(bannerList));
							creatPoint(bannerList.size());
							bannerName.setText(bannerList.get(0).getFdName());
							mHandler.postDelayed(mRunnable, 3000);
						}
					}
				});

	}

	// 获取联赛ID
	private void getCompetition() {
		Map<String, String> params = new HashMap<>();
		params.put("fdStatus", "1");

		PLog.d("请求地址：http://www.sportsapp.example/web-app/app/competition/getCompetition.ajax");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/competition/getCompetition.ajax", params,
				new MyResultCallback<CompetionResponse>(this, pDialog) {

					@Override
					public void onResponse(CompetionResponse response) {
						if (ResponseUtil.isSuccess(FocusActivity.this, response)) {
							// The id is stored before the refresh is triggered so the news
							// requests use it instead of the default.
							fdGameId = response.getInfo().getId();
							pullToRefreshView.headerRefreshing();
						}

					}
				});

	}

	// 获取分类新闻数据
	private void getChildData(final String fdType) {
		// 请求参数：fdGameId-联赛ID currentPage-代表页数 pageSize-代表条数
		// fdType-代表类型（0-联赛资讯 1-精彩回放 2-MVP集锦）

		if (fdGameId == null) {
			// Without a competition id yet, requests fall back to the id "1".
			fdGameId = "1";
		}
		Map<String, String> params = new HashMap<>();
		params.put("fdGameId", fdGameId);
		params.put("currentPage", "1");
		// A page size of 999 with page 1 loads a whole category in one request.
		params.put("pageSize", "999");
		params.put("fdType", fdType);

		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/news/list.ajax", params,
				new MyResultCallback<InfoResponse>(this, pDialog) {

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						pullToRefreshView.onHeaderRefreshFinish();
					}

					@Override
					public void onResponse(InfoResponse response) {
						// A failed or rejected response ends the refresh spinner for any group
						// type.
						if (!ResponseUtil.isSuccess(FocusActivity.this, response)) {
							pullToRefreshView.onHeaderRefreshFinish();
							return;
						}
						if ("0".equals(fdType)) {
							chlidList.set(0, response.getInfo().getRows());
							if (chlidList.get(0) != null && chlidList.get(0).size() > 0) {
								// A group is expanded only when it received rows; a null or empty
								// result stays collapsed.
								exLv.expandGroup(0);
							}
						} else if ("1".equals(fdType)) {
							chlidList.set(1, response.getInfo().getRows());
							if (chlidList.get(1) != null && chlidList.get(1).size() > 0) {
								exLv.expandGroup(1);
							}
						} else if ("2".equals(fdType)) {
							chlidList.set(2, response.getInfo().getRows());
							if (chlidList.get(2) != null && chlidList.get(2).size() > 0) {
								exLv.expandGroup(2);
							}

							// On success only the type "2" response ends the refresh, so the
							// spinner may stop before types 0 and 1 have arrived.
							pullToRefreshView.onHeaderRefreshFinish();
						}

						// Every successful response refreshes the whole list, so each group
						// appears as its own data lands.
						adapter.notifyDataSetChanged();
					}
				});
	}

	// banner适配器
	class BannerAdapter extends PagerAdapter {

		private List<BannerInfo> list;

		public BannerAdapter(List<BannerInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list, as in the first adapter built in initBanner, gives zero pages and so no
			// instantiateItem calls.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView iView = new ImageView(FocusActivity.this);
			Glide.with(FocusActivity.this).load(list.get(position).getFdImage()).fitCenter().placeholder(R.drawable.my_bg).into(iView);;

			// The -1 arguments are MATCH_PARENT for width and height, so each image fills its
			// page.
			container.addView(iView, -1, -1);
			// Records which view belongs to this position so destroyItem can find it again through
			// findViewFromObject.
			viewPager.setObjectForPosition(iView, position);
			return iView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {

			container.removeView(viewPager.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			boolean b = false;
			// The pager may wrap a page in an OutlineContainer, so the page is matched against the
			// container's first child rather than the container itself.
			if (view instanceof OutlineContainer) {
				b = ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				b = view == obj;
			}
			return b;
		}
	}

	class BannerPagerChang implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Updates the shared index so the next timer tick continues from the selected page.
			bannerIndex = pos;
			for (int i = 0; i < ponitLayout.getChildCount(); i++) {
				if (pos == i) {
					((ImageView) ponitLayout.getChildAt(pos)).setImageResource(R.drawable.ico_circle_white);
				} else {
					((ImageView) ponitLayout.getChildAt(i)).setImageResource(R.drawable.ico_circle_gray);
				}
			}
			// pos is a valid index here only because pages exist only when bannerList is
			// non-empty.
			bannerName.setText(bannerList.get(pos).getFdName());
		}

	}

	private void creatPoint(int size) {
		// Old dots are removed first so repeated banner loads don't add more dots.
		ponitLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(this);
			iv.setPadding(5, 5, 5, 5);
			// The first dot starts white to match page 0, which the pager shows after its adapter
			// is set.
			if (i == 0) {
				iv.setImageResource(R.drawable.ico_circle_white);
			} else {
				iv.setImageResource(R.drawable.ico_circle_gray);
			}
			ponitLayout.addView(iv, i);
		}
	}
}
