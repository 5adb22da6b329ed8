/*
 * Shows the user's favorites on a tabbed screen: a ViewPager of list pages, a sliding underline
 * and four tab labels. Each list has its own adapter, row list, page counter and pull-to-refresh
 * view. Every list is fetched by an asynchronous POST to the same myFavorite.ajax endpoint, 20
 * rows per page, with the "type" parameter picking the category. A header pull reloads page 1 and
 * replaces the rows, and a footer pull appends the next page. Row taps open detail screens for a
 * result, and onActivityResult uses the request and result codes to edit or drop the matching row
 * when the user comes back.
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
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.adapter.ActivitiesItemAdapter;
import com.obvera.mysports.adapter.FavoriteDynamicAdapter;
import com.obvera.mysports.adapter.FavoriteSparringAdapter;
import com.obvera.mysports.adapter.FavoriteVenuesAdapter;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.DashiResponse;
import com.obvera.mysports.bean.DyBean;
import com.obvera.mysports.bean.DynamicBean;
import com.obvera.mysports.bean.RowsBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.bean.ZiXunBean;
import com.obvera.mysports.bean.ZiXunrEsponse;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.FavoriteVenuseListResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab index means the same thing in the pager, in onClick, in ondoubleClick and in
 * MyPagerChange: 0 is the ZiXunBean list, 1 the DashiBean list, 2 the venues and 3 the dynamic
 * rows.
 */
public class CollectActivity extends BaseActivity {
	private final int TO_ACTIVITIES_H5_DETAIL = 0x01;
	/**
	 * Request code 2 is used by both the venue screen and NewActivitiesDetailActivity, so
	 * onActivityResult tells their replies apart by result code.
	 */
	private final int TO_ACTIVITIES_DETAIL = 0x02;
	private final int TODETAIL = 0x03;
	
	/**
	 * X position of the underline at tab 0, in pixels. initImageView computes it as (screenW / 3 -
	 * bmpW) / 3, which is 0 because bmpW is also set to screenW / 3.
	 */
	private int offset = 0;
	/**
	 * Underline width in pixels, a third of the screen width. MyPagerChange uses it as the
	 * distance between tabs.
	 */
	private int bmpW;
	/**
	 * Pages handed to MyPagerAdapter, in tab order. The views are inflated once and reused for the
	 * life of the activity.
	 */
	private List<View> viewlist = new ArrayList<View>();	
	
	private TextView activityTv,sparring,venuesTv,dongtaiTv;
	private ImageView slider;
	/**
	 * Tab shown before the current selection. onPageSelected reads it to pick the animation's
	 * start X and then overwrites it.
	 */
	private int currIndex = 0;
	private ViewPager viewpager;
	
	private FavoriteSparringAdapter favoriteActivityAdapter;
	
	private ActivitiesItemAdapter activitiesItemAdapter;
	private FavoriteDynamicAdapter dynamicAdapter;
	private FavoriteVenuesAdapter favoriteVenuesAdapter;
	
	/**
	 * Row lists are only cleared and refilled, never reassigned, so each adapter built in the init
	 * methods keeps the same list object that this activity edits.
	 */
	private List<RowsBean> dynamicRow=new ArrayList<RowsBean>();;
	private List<DashiBean> dashiRows=new ArrayList<DashiBean>();; // 达人
	private List<ZiXunBean> zixunRows = new ArrayList<ZiXunBean>();// 资讯
	
	/**
	 * ThridCurrentpage pages the dynamic list (type 3), OneCurrentpage the DashiBean list (type
	 * 4), TwoCurrentpage the ZiXunBean list (type 2) and fourCurrentpage the venues (type 5). Each
	 * holds the last page loaded.
	 */
	private int ThridCurrentpage = 1;// 页码
	private int OneCurrentpage = 1;// 页码
	private int TwoCurrentpage = 1;// 页码
	private int fourCurrentpage = 1;// 页码
	
	/**
	 * Lists for tabs 0 to 3 in order, scrolled back to the top by ondoubleClick.
	 */
	ListView listView1,listView2,listView3,listView4;
	
	private AbPullToRefreshView activityPtr;
	private AbPullToRefreshView sparringPtr;
	private AbPullToRefreshView venuesPtr;
	private AbPullToRefreshView dynamicPulltoRv;
	
	private List<VenuesBean> venueslist=new ArrayList<VenuesBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		setBarTitle("我的收藏");
		
		// The order matters: initView finds the slider and the pager, initImageView sets offset
		// and bmpW, and initPager then builds MyPagerChange, which copies those two values when it
		// is created.
		initView();
		initImageView();
		initPager();
	}

	/**
	 * Sizes the tab underline to a third of the screen width and places it at offset. Every dip2px
	 * call here gets 0 dip and returns 0, so on a 1080-pixel-wide screen screenW is 1080 and the
	 * underline is 360 by 10 pixels at X 0.
	 */
	private void initImageView() {

		LinearLayout.LayoutParams para;
		para = (LinearLayout.LayoutParams) slider.getLayoutParams();
		para.height = 10;
		para.leftMargin = dip2px(CollectActivity.this, 0);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels - dip2px(CollectActivity.this, 0) * 3;
		para.width = screenW / 3;

		bmpW = screenW / 3;
		slider.setLayoutParams(para);
		offset = (screenW / 3 - bmpW) / 3;
		// The matrix shifts the image inside the ImageView by offset, while the tab animations in
		// MyPagerChange translate the whole view.
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		slider.setImageMatrix(matrix);

	}

	/**
	 * Inflates the page layouts, wires up the pager and each tab's list, installs the refresh
	 * listeners and then triggers a header refresh on tab 0.
	 */
	private void initPager() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Three pages share the collection_one layout, so each init method looks up the same view
		// ids inside its own page view.
		View sparingView = inflater.inflate(R.layout.collection_one, null);
		View activityview = inflater.inflate(R.layout.collection_one, null);
		View venuesView = inflater.inflate(R.layout.collection_one, null);
		View dynamicView = inflater.inflate(R.layout.collection_third, null);
		
		// Insertion order sets the tab index: the ZiXunBean page is 0, the DashiBean page 1 and
		// the venues page 2.
		viewlist.add(activityview);
		viewlist.add(sparingView);
		viewlist.add(venuesView);
		viewpager.setAdapter(new MyPagerAdapter(viewlist));
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new MyPagerChange());
		initactivity(activityview);
		initsparring(sparingView);
		initvenues(venuesView);
		initDynamicView(dynamicView);
		
		// setRefresh needs every pull-to-refresh view found by the init calls above, and it must
		// run before headerRefreshing so that tab 0's listener is in place when the refresh
		// begins.
		setRefresh();
		activityPtr.headerRefreshing();
	}

	/**
	 * Serves the fixed, prebuilt page views. instantiateItem attaches the view for a position and
	 * returns the view itself as the page key, which is why isViewFromObject can compare by
	 * identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		private List<View> mList;

		public MyPagerAdapter(List<View> mList) {
			this.mList = mList;
		}

		public int getCount() {
			return mList.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public Object instantiateItem(View container, int position) {
			((ViewGroup) container).addView(mList.get(position), 0);
			return mList.get(position);
		}

		/**
		 * Only detaches the view. It stays in mList and is attached again when the pager comes
		 * back to that position.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(mList.get(position));
		}
	}

	/**
	 * Moves the underline between tabs and fetches a tab's list while it is empty. one, two and
	 * three are the X positions of tabs 1 to 3, fixed when the listener is created; with offset 0
	 * and bmpW 360 they are 360, 720 and 1080.
	 */
	class MyPagerChange implements ViewPager.OnPageChangeListener {
		int one = offset * 2 + bmpW;
		int two = one * 2;
		int three = one*3;
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * The animation runs from the previous tab's X, picked by currIndex, to the selected tab's
		 * X. Going from tab 2 to tab 0 on a 1080-pixel screen slides the underline from 720 to 0.
		 * A tab whose row list is still empty gets a header refresh, so each list is fetched on
		 * first view and again for as long as it stays empty.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				if (null == zixunRows||zixunRows.size()<=0) {
					activityPtr.headerRefreshing();
				}
				
				changetextcolor(activityTv, sparring,venuesTv,dongtaiTv);

				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				if (null == dashiRows||dashiRows.size()<=0) {
					sparringPtr.headerRefreshing();
				}
				
				changetextcolor(sparring,venuesTv, activityTv,dongtaiTv);

				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}else if (currIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}

				if (null == venueslist||venueslist.size()<=0) {
					venuesPtr.headerRefreshing();
				}
				
				changetextcolor(venuesTv, dongtaiTv,activityTv,sparring);

				break;
			case 3:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				}else if (currIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				
				if (null==dynamicRow||dynamicRow.size()<=0) {
					dynamicPulltoRv.headerRefreshing();
				}

				changetextcolor(dongtaiTv, activityTv,sparring,venuesTv);

				break;
			}
			// currIndex is updated before the animation starts, so the next selection animates
			// from this tab.
			currIndex = arg0;
			// setFillAfter keeps the underline at its end position after the animation. Without it
			// the view would snap back to X offset.
			animation.setFillAfter(true);
			animation.setDuration(300);
			slider.startAnimation(animation);
		}
	}
	/**
	 * A double tap scrolls the list of the tab now shown back to its first row.
	 */
	@Override
	public void ondoubleClick() {
		super.ondoubleClick();
		switch (viewpager.getCurrentItem()) {
		case 0:
			listView1.smoothScrollToPositionFromTop(0, 0);
			break;
		case 1:
			listView2.smoothScrollToPositionFromTop(0, 0);
			break;
		case 2:
			listView3.smoothScrollToPositionFromTop(0, 0);
			break;
		case 3:
			listView4.smoothScrollToPositionFromTop(0, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Builds tab 2, the venues list. A tap opens VenuesActivity with request code 2 and puts the
	 * row index under "position". onActivityResult reads that index back under result code 2 to
	 * drop a venue the user unfavorited.
	 */
	private void initvenues(View venuesView) {
		
		venuesPtr = (AbPullToRefreshView) venuesView
				.findViewById(R.id.collect_dashi_pulltoRefreshView);

		listView3 = (ListView) venuesView.findViewById(R.id.collect_dashi_lv);

		favoriteVenuesAdapter = new FavoriteVenuesAdapter(CollectActivity.this,venueslist);
		
		listView3.setAdapter(favoriteVenuesAdapter);

		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int pos,
					long arg3) {
				String id = venueslist.get(pos).getId();
				Intent intent = new Intent(CollectActivity.this,
						VenuesActivity.class);
				intent.putExtra("position", pos);
				intent.putExtra("id", id);
				intent.putExtra("shareicon", venueslist.get(pos).getFdImage());
				startActivityForResult(intent, 2);
			}
		});
	}

	/**
	 * Builds tab 0 from the ZiXunBean rows. Rows whose isFdIsCharge is false open DetailActivity
	 * with request code 1 and the index under "position". Other rows open
	 * NewActivitiesDetailActivity with request code 2 and the index under "pos". onActivityResult
	 * reads each index back under the same key.
	 */
	private void initactivity(View twoView) {
		activityPtr = (AbPullToRefreshView) twoView
				.findViewById(R.id.collect_dashi_pulltoRefreshView);
		listView1 = (ListView) twoView.findViewById(R.id.collect_dashi_lv);
		listView1.setDivider(null);
		activitiesItemAdapter = new ActivitiesItemAdapter(CollectActivity.this, zixunRows,1);

		listView1.setAdapter(activitiesItemAdapter);

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (!zixunRows.get(position).isFdIsCharge()) {
					Intent intent = new Intent(CollectActivity.this,
							DetailActivity.class);
					intent.putExtra("detail_id", zixunRows.get(position)
							.getId());
					intent.putExtra("shareicon",
							zixunRows.get(position).getFdImageUrl());
					intent.putExtra("title", "资讯");
					intent.putExtra("detial_title", zixunRows.get(position)
							.getFdSubjectName());
					intent.putExtra("type", "2");
					// onActivityResult copies collectionNum and viewsNum from the returned Intent
					// back into this row, so the list shows counts that changed on the detail
					// screen.
					intent.putExtra("collectionNum", Integer.valueOf(zixunRows.get(position).getFavoriteNum()));
					intent.putExtra("viewsNum", zixunRows.get(position).getFdViews());
					intent.putExtra("position", position);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(CollectActivity.this,
							NewActivitiesDetailActivity.class);
					intent.putExtra("id", zixunRows.get(position)
							.getId());
					intent.putExtra("pos", position);
					startActivityForResult(intent, 2);
				}
			}
		});
	}

	/**
	 * Builds tab 1 from the DashiBean rows. A tap opens DsDetailActivity with request code 3, and
	 * a reply with result code 3 and isCollection false removes the row at the returned
	 * "position".
	 */
	private void initsparring(View oneView) {
		sparringPtr = (AbPullToRefreshView) oneView
				.findViewById(R.id.collect_dashi_pulltoRefreshView);
		listView2 = (ListView) oneView.findViewById(R.id.collect_dashi_lv);
		favoriteActivityAdapter = new FavoriteSparringAdapter(
				CollectActivity.this, dashiRows,pDialog);
		listView2.setAdapter(favoriteActivityAdapter);
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(CollectActivity.this, DsDetailActivity.class);
				// The detail screen is keyed by getFdEnvoyId, not by an id of the row itself.
				intent.putExtra("detail_id", dashiRows.get(position).getFdEnvoyId());
				intent.putExtra("shareicon", dashiRows.get(position).getFdImageUrl());
				intent.putExtra("position", position);
				intent.putExtra("type", "4");
				startActivityForResult(intent, 3);
			}
		});
	}

	/**
	 * Installs a header-refresh listener and a footer-load listener on each of the four
	 * pull-to-refresh views. All eight post to the same URL with pageSize 20 and differ in the
	 * "type" value, the page counter they move and the list they fill. Header listeners reset the
	 * counter to 1 and replace the rows. Footer listeners raise it by one and append, lowering it
	 * again on a failed reply, an error or, in most tabs, an empty page.
	 */
	private void setRefresh() {
		venuesPtr.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				// Reset before the request so that a later footer load continues from page 2.
				fourCurrentpage = 1;
				params.put("currentPage", fourCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "5");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<FavoriteVenuseListResponse>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(FavoriteVenuseListResponse response) {
						// The spinner is stopped before the success check, so it also stops on a
						// failed reply; onError stops it as well.
						venuesPtr.onHeaderRefreshFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							List<VenuesBean> rows = response.getInfo().getList().getRows();
							Log.i("row", rows.size() + "");
							// The list is cleared only on a successful reply, so a failed refresh
							// leaves the earlier rows on screen.
							venueslist.clear();
							venueslist.addAll(rows);
							// An empty reply shows the no-data text, and a non-empty one calls
							// setHaveData to clear a no-data state left by an earlier refresh.
							if (venueslist.size()<=0) {
								venuesPtr.setNodata("未收藏");
							}else {
								venuesPtr.setHaveData();
							}
							favoriteVenuesAdapter.updata(venueslist);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						venuesPtr.onHeaderRefreshFinish();
						super.onError(request, e);
					}
				});
			}
		});

		venuesPtr.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				// Worked example: with pages 1 to 3 loaded the counter is 3. This line sets it to
				// 4, and if page 4 comes back empty, failed or in error it drops back to 3, so the
				// next pull asks for page 4 again.
				fourCurrentpage++;
				params.put("currentPage", fourCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "5");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<FavoriteVenuseListResponse>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(FavoriteVenuseListResponse response) {
						venuesPtr.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							List<VenuesBean> rows = response.getInfo().getList().getRows();
							Log.i("row", rows.size() + "");
							// An empty page here shows no toast, unlike tab 1's footer. The empty
							// rows are still appended, which adds nothing.
							if (rows.size() == 0) {
								fourCurrentpage--;
							}
							venueslist.addAll(rows);
							favoriteVenuesAdapter.updata(venueslist);
						}else {
							fourCurrentpage--;
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						// Rolled back so that the failed page is requested again on the next pull.
						fourCurrentpage--;
						venuesPtr.onFooterLoadFinish();
						super.onError(request, e);
					}
				});
			}
		});
		

		sparringPtr.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				OneCurrentpage = 1;
				params.put("currentPage", OneCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "4");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<DashiResponse>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(DashiResponse response) {
						sparringPtr.onHeaderRefreshFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							List<DashiBean> rows = response.getInfo().getList().getRows();
							// The no-data check runs on the fresh rows before the list is
							// replaced, which gives the same outcome as checking afterwards.
							if (rows.size() <= 0) {
								sparringPtr.setNodata("未收藏");
							}else {
								sparringPtr.setHaveData();
							}
							dashiRows.clear();
							dashiRows.addAll(rows);
							favoriteActivityAdapter.updata(dashiRows);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						sparringPtr.onHeaderRefreshFinish();
						super.onError(request, e);
					}
				});
			}
		});

		sparringPtr.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				OneCurrentpage++;
				params.put("currentPage", OneCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "4");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<DashiResponse>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(DashiResponse response) {
						sparringPtr.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							List<DashiBean> rows = response.getInfo()
									.getList().getRows();
							// An empty page steps the counter back and shows a toast.
							if (rows.size() == 0) {
								OneCurrentpage--;
								MyToast.showMessage(CollectActivity.this, "没有更多数据");
							} else {
								dashiRows.addAll(rows);
								favoriteActivityAdapter.updata(dashiRows);
							}
						}else {
							// A reply that fails ResponseUtil.isSuccess rolls the counter back,
							// the same as an empty page.
							OneCurrentpage--;
						}

					}

					@Override
					public void onError(Request request, Exception e) {
						OneCurrentpage--;
						sparringPtr.onFooterLoadFinish();
						super.onError(request, e);
					}
				});
			}
		});
		// Tab 0's loaders use type 2, fill zixunRows and are paged by TwoCurrentpage.
		activityPtr.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				TwoCurrentpage = 1;
				params.put("currentPage", TwoCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "2");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<ZiXunrEsponse>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(ZiXunrEsponse response) {
						activityPtr.onHeaderRefreshFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							List<ZiXunBean> rows = response.getInfo().getList().getRows();
							zixunRows.clear();
							zixunRows.addAll(rows);
							// The adapter is refreshed first, and then the no-data text is shown
							// when no favorites came back.
							activitiesItemAdapter.updatalist(zixunRows);
							if (zixunRows.size()==0) {
								activityPtr.setNodata("未收藏");
							}
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						activityPtr.onHeaderRefreshFinish();
						super.onError(request, e);
					}
				});
			}
		});

		activityPtr.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				TwoCurrentpage++;
				params.put("currentPage", TwoCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "2");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<ZiXunrEsponse>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(ZiXunrEsponse response) {
						activityPtr.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							List<ZiXunBean> rows = response.getInfo().getList()
									.getRows();
							// Same rollback and toast as tab 1's footer for an empty page.
							if (rows.size() == 0) {
								TwoCurrentpage--;
								MyToast.showMessage(CollectActivity.this, "没有更多数据");
							} else {
								zixunRows.addAll(rows);
								activitiesItemAdapter.updatalist(zixunRows);
							}
						}else {
							TwoCurrentpage--;
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						TwoCurrentpage--;
						activityPtr.onFooterLoadFinish();
						super.onError(request, e);
					}
				});
			}
		});
		
		// Tab 3's loaders use type 3, fill dynamicRow and are paged by ThridCurrentpage. Their
		// reply type is DyBean.
		dynamicPulltoRv.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				ThridCurrentpage = 1;
				params.put("currentPage", ThridCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "3");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<DyBean>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(DyBean response) {
						dynamicPulltoRv.onHeaderRefreshFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							DynamicBean bean = response.getInfo();
							// A null getInfo is skipped, which leaves the list and its no-data
							// state unchanged.
							if (null!=bean) {
								List<RowsBean> rows = bean.getList().getRows();
								dynamicRow.clear();
								dynamicRow.addAll(rows);
								dynamicAdapter.upData(dynamicRow);
								if (dynamicRow.size()==0) {
									dynamicPulltoRv.setNodata("未收藏");
								}
							}
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						dynamicPulltoRv.onHeaderRefreshFinish();
						super.onError(request, e);
					}
				});
			}
		});

		dynamicPulltoRv.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {

				Map<String, String> params = new HashMap<String, String>();
				ThridCurrentpage++;
				params.put("currentPage", ThridCurrentpage + "");
				params.put("pageSize", "20");
				params.put("type", "3");
				OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/filter/me/myFavorite.ajax", params,new MyResultCallback<DyBean>(CollectActivity.this, pDialog) {
					@Override
					public void onResponse(DyBean response) {
						dynamicPulltoRv.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(CollectActivity.this,response)) {
							Log.i("--------------", response.toString());
							// Besides ResponseUtil.isSuccess, this footer also checks the reply
							// code. Any code other than 0 shows the server's message and appends
							// nothing.
							if (response.getCode() != 0) {
								MyToast.showMessage(CollectActivity.this,response.getMessage());
							} else {
								List<RowsBean> rows = response.getInfo().getList().getRows();
								if (rows.size() == 0) {
									ThridCurrentpage--;
									MyToast.showMessage(CollectActivity.this,"没有更多数据了");
								} else {
									dynamicRow.addAll(rows);
									dynamicAdapter.upData(dynamicRow);
								}
							}
						}else {
							ThridCurrentpage--;
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						ThridCurrentpage--;
						dynamicPulltoRv.onFooterLoadFinish();
						super.onError(request, e);
					}
				});
				
			}
		});
	}
	
	/**
	 * Builds the dynamic list. Its adapter receives the user id, pDialog, the root FrameLayout1,
	 * the list itself and the photo pager found in initView, so initView must run first or
	 * photopage is still unset.
	 */
	private void initDynamicView(View dynamicView) {
		dynamicPulltoRv = (AbPullToRefreshView) dynamicView.findViewById(R.id.dynamic_pulltoRefreshView);
		listView4 = (ListView) dynamicView.findViewById(R.id.dynamic_lv);
		dynamicAdapter = new FavoriteDynamicAdapter(mSportApplication.getUserid(), this, dynamicRow, pDialog,findViewById(R.id.FrameLayout1),listView4,this.photopage);
		listView4.setAdapter(dynamicAdapter);
		
	}


	/**
	 * Looks up the tab labels, the underline, the pager and the photo pager from the activity
	 * layout. It highlights tab 0's label to match the pager's starting position.
	 */
	private void initView() {
		this.photopage = (MyViewpage) findViewById(R.id.photoviewpage);
		activityTv = (TextView) findViewById(R.id.collection_dashi);
		sparring = (TextView) findViewById(R.id.collection_zixun);
		venuesTv = (TextView) findViewById(R.id.collection_venues);
		dongtaiTv = (TextView) findViewById(R.id.collection_dongtai);
		slider = (ImageView) findViewById(R.id.home_goods_slider);
		viewpager = (ViewPager) findViewById(R.id.collection_viewpager);
		
		activityTv.setTextColor(getResources().getColor(R.color.yellow_menu));
	}

	/**
	 * Converts dip to pixels by scaling with the display density, then rounds by adding 0.5 before
	 * truncating. At density 1.5, 3 dip gives 4.5 + 0.5 = 5.0, so the result is 5 pixels.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Each tab label selects its pager index. MyPagerChange.onPageSelected then moves the
	 * underline, recolors the labels and fetches the list if it is empty.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.collection_dashi:
			viewpager.setCurrentItem(0);
			break;
		case R.id.collection_zixun:
			viewpager.setCurrentItem(1);
			break;
		case R.id.collection_venues:
			viewpager.setCurrentItem(2);
			break;
		case R.id.collection_dongtai:
			viewpager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights tv1 in the menu yellow and grays the other three, so callers pass the selected
	 * tab's label first.
	 */
	private void changetextcolor(TextView tv1, TextView tv2,TextView tv3,TextView tv4 ) {
		tv1.setTextColor(this.getResources().getColor(R.color.yellow_menu));
		tv2.setTextColor(getResources().getColor(R.color.gray));
		tv3.setTextColor(getResources().getColor(R.color.gray));
		tv4.setTextColor(getResources().getColor(R.color.gray));
	}
	
	/**
	 * Applies changes made on a detail screen to the list that screen was opened from. Each branch
	 * needs a non-null Intent and a matching pair of request and result codes. isCollection
	 * defaults to true, so a reply without it never removes a row, and an index of -1 means no row
	 * is touched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Request code 4 with result code 1 updates the comment count of the dynamic row at "pos"
		// through the dynamic adapter.
		if (data != null && resultCode == 1 && requestCode==4) {
			if (data!=null) {
				String commentNum = data.getStringExtra("CommentNuber");
				int moodPos = data.getIntExtra("pos", -1);
				if (moodPos != -1) {
					dynamicAdapter.changerow(commentNum,moodPos);
				}
			}
		}
		
		// Request code 2 is shared, so the result code picks the list. Result code 1 means a
		// ZiXunBean row indexed by "pos"; result code 2, handled further below, means a venue
		// indexed by "position".
		if (data != null&&requestCode==TO_ACTIVITIES_DETAIL&&resultCode==1) {
			int pos = data.getIntExtra("pos", -1);
			int collectionNum = data.getIntExtra("collectionNum", -1);
			int viewsNum = data.getIntExtra("viewsNum", -1);
			boolean isCollection = data.getBooleanExtra("isCollection", true);
			if (pos != -1) {
				// An unfavorited row is removed. Otherwise the returned counts, when present,
				// overwrite the row's favorite count and view count. For example, pos 2 with
				// isCollection false drops the third row.
				if (!isCollection) {
					zixunRows.remove(pos);
					activitiesItemAdapter.updatalist(zixunRows);
				}else {
					if (collectionNum != -1)
						zixunRows.get(pos).setFavoriteNum(
								String.valueOf(collectionNum));
					if (viewsNum != -1)
						zixunRows.get(pos).setFdViews(viewsNum);
					activitiesItemAdapter.updatalist(zixunRows);
				}
			}
		}else if (data != null&&requestCode==1&&resultCode==1) {
			// Same handling for DetailActivity rows, which return their index under "position"
			// instead of "pos".
			int pos = data.getIntExtra("position", -1);
			int collectionNum = data.getIntExtra("collectionNum", -1);
			int viewsNum = data.getIntExtra("viewsNum", -1);
			boolean isCollection = data.getBooleanExtra("isCollection", true);
			if (pos != -1) {
				if (!isCollection) {
					zixunRows.remove(pos);
					activitiesItemAdapter.updatalist(zixunRows);
				}else {
					if (collectionNum != -1)
						zixunRows.get(pos).setFavoriteNum(
								String.valueOf(collectionNum));
					if (viewsNum != -1)
						zixunRows.get(pos).setFdViews(viewsNum);
					activitiesItemAdapter.updatalist(zixunRows);
				}
			}
		}
		
		// DsDetailActivity replies with result code 3. An unfavorited DashiBean row is removed,
		// and the adapter is told through notifyDataSetChanged.
		if (data != null&&requestCode==3&&resultCode==3) {
			int selectPosition = data.getIntExtra("position", -1);
			boolean isCollection = data.getBooleanExtra("isCollection", true);
			if (!isCollection&&selectPosition!=-1) {
				dashiRows.remove(selectPosition);
				favoriteActivityAdapter.notifyDataSetChanged();
			}
		}
		
		// The reply from VenuesActivity. An unfavorited venue is removed from venueslist.
		if (data != null&&requestCode==TO_ACTIVITIES_DETAIL&&resultCode==2) {
			int selectPosition = data.getIntExtra("position", -1);
			boolean isCollection = data.getBooleanExtra("isCollection", true);
			if (!isCollection&&selectPosition!=-1) {
				venueslist.remove(selectPosition);
				favoriteVenuesAdapter.notifyDataSetChanged();
			}
		}
	}
}
