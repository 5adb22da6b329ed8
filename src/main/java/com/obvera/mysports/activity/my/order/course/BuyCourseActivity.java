/*
 * Shows the user's course orders in two swipeable tabs of a ViewPager nested inside a scroll view
 * with pull-to-refresh. Page 0 lists orders requested with fdStatus 0 and page 1 lists all orders,
 * both through the same paged POST endpoint. The pull-to-refresh header and footer route to
 * getNopayData or getALLData according to the pager's current item. Each response replaces or
 * appends to datas1 or datas2, pushes that list into its adapter, then resizes the pager to the
 * measured list height. Tapping an order opens the detail screen, and its result can clear and
 * reload the lists.
 */
package com.obvera.mysports.activity.my.order.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.CourseOrderAdapter;
import com.obvera.mysports.bean.CourseOrderDetail;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CourseOrderResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyDefaultPagerAdapter;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.ViewUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BuyCourseActivity extends BaseActivity {

	private LinearLayout tabLayout;
	private TextView noPayTv;
	private TextView allOrderTv;

	private MyScrollView scorllView;
	private AbPullToRefreshView pulltoRefresh;
	private ViewPager viewPager;
	/**
	 * Holds the two inflated page views in pager order; index 0 hosts listview1 and index 1 hosts
	 * listview2.
	 */
	private List<View> viewlist = new ArrayList<View>();
	private ListView listview1;
	private ListView listview2;

	/**
	 * Cached measured list heights for pages 0 and 1; a value of 0 or less means not measured yet,
	 * which forces a measurement in setViewPagerLayoutParams.
	 */
	private int viewPage1Hight = 0;
	private int viewPage2Hight = 0;

	/**
	 * Last page number requested per tab, starting at 1; a refresh resets it to 1, a footer load
	 * increments it before sending and rolls it back when nothing is added.
	 */
	private int currentPage1 = 1;
	private int currentPage2 = 1;
	/**
	 * Rows shown by each tab; null means not loaded yet or the last refresh returned nothing, and
	 * onPageSelected uses null to decide whether to refresh.
	 */
	List<CourseOrderDetail> datas1;
	List<CourseOrderDetail> datas2;
	CourseOrderAdapter adapter1;
	CourseOrderAdapter adapter2;
	
	/**
	 * Set when a refresh response arrives and cleared by the delayed scroll-to-top in
	 * setViewPagerLayoutParams, so only refreshes, not footer loads, jump back to the top.
	 */
	private boolean needScrooll=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		setBarTitle("购买的课程");
		initView();
		// Selects page 1 first so the header refresh below, which dispatches on the current item,
		// loads the all-orders list.
		initTab(1);
		pulltoRefresh.headerRefreshing();
	}

	private void initView() {
		findViewById(R.id.course_coach_layout).setVisibility(View.GONE);
		tabLayout = (LinearLayout) findViewById(R.id.course_tab_layout);
		noPayTv = (TextView) findViewById(R.id.course_tab_pay);
		allOrderTv = (TextView) findViewById(R.id.course_tab_order);
		noPayTv.setOnClickListener(this);
		allOrderTv.setOnClickListener(this);
		scorllView = (MyScrollView) findViewById(R.id.srollview);
		pulltoRefresh = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);

		viewPager = (ViewPager) findViewById(R.id.course_viewpager);
		View itemview1 = LayoutInflater.from(this).inflate(R.layout.simple_listview, null);
		View itemview2 = LayoutInflater.from(this).inflate(R.layout.simple_listview, null);
		viewlist.add(itemview1);
		viewlist.add(itemview2);
		viewPager.setAdapter(new MyDefaultPagerAdapter(viewlist));
		viewPager.setOnPageChangeListener(new MyPageChange());
		// With only two pages, a limit of 3 keeps both list pages attached, so their adapters and
		// scroll state survive swiping.
		viewPager.setOffscreenPageLimit(3);

		listview1 = (ListView) itemview1.findViewById(R.id.simple_listview);
		listview2 = (ListView) itemview2.findViewById(R.id.simple_listview);

		listview1.setDividerHeight(24);
		listview2.setDividerHeight(24);

		// Both adapters start with null lists; the rows arrive later through updataView.
		adapter1 = new CourseOrderAdapter(this, datas1);
		adapter2 = new CourseOrderAdapter(this, datas2);

		listview1.setAdapter(adapter1);
		listview2.setAdapter(adapter2);

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BuyCourseActivity.this, CourseOrderDetailActivity.class);
				// The position indexes datas1 directly, so the adapter must always be fed this
				// same list via updataView after each change.
				intent.putExtra("orderId", datas1.get(position).getId());
				startActivityForResult(intent, 11);
			}
		});
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BuyCourseActivity.this, CourseOrderDetailActivity.class);
				intent.putExtra("orderId", datas2.get(position).getId());
				startActivityForResult(intent, 11);
			}
		});
		pulltoRefresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Request type 1 means reload from the first page.
				if (viewPager.getCurrentItem() == 0) {
					getNopayData(1);
				} else {
					getALLData(1);
				}
			}
		});
		pulltoRefresh.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				if (viewPager.getCurrentItem() == 0) {
					// Request type 2 means fetch the next page and append it.
					getNopayData(2);
				} else {
					getALLData(2);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 is the one both item click handlers use to open the detail screen.
		if (requestCode == 11) {
			// When the detail screen reports isClick, the other tab's list is set to null so
			// onPageSelected reloads it on the next swipe, and the current tab is refreshed at
			// once through the header listener.
			if (data != null&&data.getBooleanExtra("isClick", false)) {
				if (viewPager.getCurrentItem()==0) {
					datas2 = null;
					adapter2.updataView(datas2);
					setViewPagerLayoutParams(listview2, true);
				} else {
					datas1 = null;
					adapter1.updataView(datas1);
				}
				pulltoRefresh.headerRefreshing();
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initTab(int page) {
		// Page 0 highlights the fdStatus-filtered tab and the tab container; any other value
		// highlights the all-orders tab.
		if (page == 0) {
			tabLayout.setSelected(true);
			noPayTv.setSelected(true);
			allOrderTv.setSelected(false);
		} else {
			tabLayout.setSelected(false);
			noPayTv.setSelected(false);
			allOrderTv.setSelected(true);
		}
		viewPager.setCurrentItem(page);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.course_tab_pay:
			initTab(0);
			break;
		case R.id.course_tab_order:
			initTab(1);
			break;
		default:
			break;
		}
	}

	class MyPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				// Passing false reuses the cached height for this page unless none has been
				// measured yet.
				setViewPagerLayoutParams(listview1, false);
				if (datas1 == null) {
					pulltoRefresh.headerRefreshing();
				}else{
					// Delayed so the scroll happens after the new pager height is applied.
					viewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							scorllView.scrollTo(0, 0);
						}
					}, 100);
				}
				break;
			case 1:
				setViewPagerLayoutParams(listview2, false);
				if (datas2 == null) {
					pulltoRefresh.headerRefreshing();
				}else{
					viewPager.postDelayed(new Runnable() {
						@Override
						public void run() {
							scorllView.scrollTo(0, 0);
						}
					}, 100);
				}
				break;
			default:
				break;
			}
			// Keeps the tab highlights in sync when the user swipes instead of tapping a tab.
			initTab(page);
		}
	}

	private void getNopayData(final int requestType) {
		if (AppUtil.isLogin(this, true)) {
			// Example: after two footer loads currentPage1 is 3; a refresh sets it back to 1 and
			// re-enables load-more.
			if (requestType == 1) {
				currentPage1 = 1;
				pulltoRefresh.setLoadMoreEnable(true);
			} else {
				currentPage1++;
			}
			listview1.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("currentPage", "" + currentPage1);
			params.put("pageSize", "" + 10);
			params.put("fdUserId", mSportApplication.getUserid());
			// fdStatus 0 is the only parameter that distinguishes this request from getALLData.
			params.put("fdStatus", "0");
			OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/courses/order/list.ajax", params,
					new MyResultCallback<CourseOrderResponse>(this, pDialog) {
						@Override
						public void onError(Request request, Exception e) {
							// Each callback must finish the matching header or footer animation; a
							// failed footer load undoes the page increment so the same page is
							// asked for next time.
							if (requestType == 1) {
								pulltoRefresh.onHeaderRefreshFinish();
							} else {
								pulltoRefresh.onFooterLoadFinish();
								currentPage1--;
							}
							super.onError(request, e);
						}

						@Override
						public void onResponse(CourseOrderResponse response) {
							if (requestType == 1) {
								pulltoRefresh.onHeaderRefreshFinish();
								needScrooll=true;
							} else {
								pulltoRefresh.onFooterLoadFinish();
							}
							if (ResponseUtil.isSuccess(BuyCourseActivity.this, response)) {
								// An empty or missing page on refresh hides the list and disables
								// load-more; on a footer load it rolls back the counter, e.g.
								// requesting page 4 with no rows leaves currentPage1 at 3.
								if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
									List<CourseOrderDetail> temps = response.getInfo().getRows();
									if (requestType == 1) {
										datas1 = temps;
									} else {
										if (datas1 == null) {
											datas1 = new ArrayList<CourseOrderDetail>();
										}
										datas1.addAll(temps);
									}
								} else {
									if (requestType == 1) {
										datas1 = null;
										listview1.setVisibility(View.GONE);
										pulltoRefresh.setLoadMoreEnable(false);
									} else {
										currentPage1--;
										MyToast.showMessage(BuyCourseActivity.this, "没有更多数据");
									}
								}
								// Runs for both outcomes so the adapter and pager height always
								// reflect datas1, including null after an empty refresh.
								adapter1.updataView(datas1);
								setViewPagerLayoutParams(listview1, true);
							} else if (requestType != 1) {
								currentPage1--;
							}
						}
					});
		}
	}

	/**
	 * Mirrors getNopayData for page 1, without the fdStatus filter, working on currentPage2,
	 * datas2, listview2 and adapter2.
	 */
	private void getALLData(final int requestType) {
		if (AppUtil.isLogin(this, true)) {
			if (requestType == 1) {
				currentPage2 = 1;
				pulltoRefresh.setLoadMoreEnable(true);
			} else {
				currentPage2++;
			}
			listview2.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("currentPage", "" + currentPage2);
			params.put("pageSize", "" + 10);
			params.put("fdUserId", mSportApplication.getUserid());
			OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/courses/order/list.ajax", params,
					new MyResultCallback<CourseOrderResponse>(this, pDialog) {
						@Override
						public void onError(Request request, Exception e) {
							if (requestType == 1) {
								pulltoRefresh.onHeaderRefreshFinish();
							} else {
								pulltoRefresh.onFooterLoadFinish();
								currentPage2--;
							}
							super.onError(request, e);
						}

						@Override
						public void onResponse(CourseOrderResponse response) {
							if (requestType == 1) {
								pulltoRefresh.onHeaderRefreshFinish();
								needScrooll=true;
							} else {
								pulltoRefresh.onFooterLoadFinish();
							}
							if (ResponseUtil.isSuccess(BuyCourseActivity.this, response)) {
								if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
									List<CourseOrderDetail> temps = response.getInfo().getRows();
									if (requestType == 1) {
										datas2 = temps;
									} else {
										if (datas2 == null) {
											datas2 = new ArrayList<CourseOrderDetail>();
										}
										datas2.addAll(temps);
									}
								} else {
									if (requestType == 1) {
										datas2 = null;
										listview2.setVisibility(View.GONE);
										pulltoRefresh.setLoadMoreEnable(false);
									} else {
										currentPage2--;
										MyToast.showMessage(BuyCourseActivity.this, "没有更多数据");
									}
								}
								adapter2.updataView(datas2);
								setViewPagerLayoutParams(listview2, true);
							} else if (requestType != 1) {
								currentPage2--;
							}
						}
					});
		}
	}

	private void setViewPagerLayoutParams(ListView listview, boolean loadheght) {
		int scorllY = (int) scorllView.getY();
		int setHeight = 0;
		// The cache slot is chosen by the pager's current item, not by the list passed in;
		// loadheght true forces a fresh measurement after the data changes.
		if (viewPager.getCurrentItem() == 0) {
			if (viewPage1Hight <= 0 || loadheght) {
				viewPage1Hight = getListHight(listview);
			}
			setHeight = viewPage1Hight;
		} else if (viewPager.getCurrentItem() == 1) {
			if (viewPage2Hight <= 0 || loadheght) {
				viewPage2Hight = getListHight(listview);
			}
			setHeight = viewPage2Hight;
		}
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		// A pager inside a scroll view is given an explicit height here; when the list measures 0,
		// e.g. hidden after an empty refresh, 200 pixels keeps the pager visible.
		if (setHeight <= 0) {
			params.height = 200;
		} else {
			params.height = setHeight;
		}
		viewPager.setLayoutParams(params);
		// Only after a refresh response does the outer scroll view jump back to the top, 100 ms
		// later so the new height has been laid out.
		if (needScrooll) {
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					scorllView.scrollTo(0, 0);
					needScrooll=false;
				}
			}, 100);
		}
	}

	private int getListHight(ListView listview) {
		// Returns the height computed by ViewUtil from the list's children, which becomes the
		// pager height.
		int listViewHeight = ViewUtil.setListViewHeightBasedOnChildren1(listview);
		return listViewHeight;
	}
}
