/*
 * Shows a paged grid of sparring partners loaded from a server query, with three header tabs that
 * open drop-down popups for category (area or sport type), sort order, and a
 * sex/profession/weekday filter. Every popup writes its choice into the single queryData instance.
 * queryEnovy then turns that state into fdCategory, fdFilter and fdOrderBy strings and reloads
 * page 1, while pull-up or scrolling to the last item calls initMoreData, which builds the same
 * strings for the next page and appends. The category popup needs areaList and sportTypeList
 * loaded first, so getServiceArea and getSportType chain before it opens. An "isChangeUser"
 * broadcast sets a flag that onResume reads to refresh the user's partner status through getuser,
 * which picks the action-bar icon and caches the status in SharedUtil.
 */
package com.obvera.mysports.activity.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.SPSearchActivity;
import com.obvera.mysports.activity.my.sparring.SparringApplyInfoActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.adapter.DashiGridAdapter;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AreaResponse;
import com.obvera.mysports.response.EnvoyListResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.SharedUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyGrid2View;
import com.obvera.mysports.widget.MyListPopuwindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外援列表界面
 */
public class DashiListActivity extends BaseActivity {
	/**
	 * Overlay behind an open popup: setblur makes it visible, and each popup's dismiss listener
	 * and onResume hide it again.
	 */
	private ImageView image;// 虚化背景
	private Bitmap blurBmp;
	private TextView border;
	private ImageView addIv;
	private ImageView searchIv;
	private ArrayList<String> arrayList;

	// 标题栏
	private LinearLayout llayout1,llayout2,llayout3,llayout;
	private TextView typetext1,typetext2,typetext3;
	private ImageView typeimg1,typeimg2,typeimg3;
	/**
	 * Last tapped header tab: 1 for category, 2 for sort, 3 for filter, or -1 for the action-bar
	 * buttons and the overlay; the code here only writes it.
	 */
	private int selectlocation = -1 ;
	private PopupWindow allsortPopupWindow;// 全部分类
	private PopupWindow screeingPopupWindow;//筛选
	private PopupWindow smartPopupWindow;//智能排序
	private List<TypeBean> areaList;//区域列表
	private List<TypeBean> sportTypeList;//运动类型列表
	private MySortAdapter mySortAdapter;
	private MyGrid2View gridview;
	/**
	 * Backs the grid adapter and the item click handler, which indexes it by grid position, so
	 * every change is followed by dashiGridAdapter.updata.
	 */
	private List<DashiBean> envoyList = new ArrayList<DashiBean>();//外援列表
	private DashiGridAdapter dashiGridAdapter;

	/**
	 * One-based page sent to the server. queryEnovy resets it to 1; initMoreData increments it
	 * before the request and decrements it again on error, on an empty page or on a failed
	 * response, so the next load asks for the same page.
	 */
	private int currentPage = 1;
	
	private String fdArea = "" ;
	private String fdSportType = "" ;
	/**
	 * Set true when a load-more returns no rows, which stops the scroll listener from requesting
	 * more; set false again when a later load-more returns rows.
	 */
	private boolean isNoAutoload = false;
	
	/**
	 * Active tab inside the category popup: 0 for all, 1 for the area list, 2 for the sport list.
	 * The list click handler reads it to know which list a position indexes.
	 */
	private int allsortpos = 0;
	/**
	 * Label written to the sort tab after a sort option is picked.
	 */
	private String RankType = "智能排序";
	
	private AbPullToRefreshView abPrtView;

	private MyListPopuwindow myListPopuwindow;
	private queryData queryData;
	private MyBoradcastReceiver receiver;
	
	/**
	 * Set by the broadcast receiver and read in onResume. It is cleared once getuser succeeds or
	 * when no user is logged in.
	 */
	private  boolean isChangeUser;
	private boolean isEnvoy;
	private int oldLastViewitem = 0;
	/**
	 * Last scroll offset reported by MyGrid2View; reset to 0 when the reported state is 1.
	 */
	int oldY = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashi);
		setBarTitle("陪练师");
		initView();
		// Must exist before queryEnovy and the popups read or write the criteria.
		queryData = new queryData();
		// Action-bar icon comes from the cached partner flag: the edit icon for a user who is
		// already a partner, and the add icon otherwise or when nobody is logged in.
		if(mSportApplication.getUserid()!=null){
			if (SharedUtil.getBoolean(this, "isEncoy"+mSportApplication.getUserid(), false)) {
				setAddRes(R.drawable.tab_edit);
			}else{
				setAddRes(R.drawable.ds_list_add);
			}
		}else{
			setAddRes(R.drawable.ds_list_add);
		}
		actionLast2.setImageResource(R.drawable.ds_list_search);
		initMyListPopuWindow();
		currentPage = 1;
		envoyList.clear();
		dashiGridAdapter.updata(envoyList);
		// First load with default criteria: both category placeholders and all empty filter
		// strings are skipped, so fdCategory, fdFilter and fdOrderBy are all sent empty.
		queryEnovy();

		setReresh();
		// Registered here and unregistered in onDestroy; only the "isChangeUser" action reaches
		// it.
		receiver = new MyBoradcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("isChangeUser");
		registerReceiver(receiver, filter);
	}

	/**
	 * Its dismiss listener resets the tab colors and hides the overlay, the same clean-up as the
	 * other popups.
	 */
	private void initMyListPopuWindow() {
		myListPopuwindow = new MyListPopuwindow(DashiListActivity.this);

		myListPopuwindow.setDissListening(new MyListPopuwindow.OnDissClick() {
			@Override
			public void onDissclick() {
				setTextState(null, null);
				image.setVisibility(View.GONE);

			}
		});

	}

	/**
	 * 设置头部和尾部的监听器
	 */
	private void setReresh() {
		// 设置下拉刷新的监听器
		abPrtView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Pull-down restarts from page 1 with the current criteria, clearing the grid
				// before the request returns.
				currentPage = 1;
				envoyList.clear();
				dashiGridAdapter.updata(envoyList);
				queryEnovy();
			}
		});
		// initView disabled load-more; it is switched on only here, once both listeners are
		// attached.
		abPrtView.setLoadMoreEnable(true);
		// 设置上拉加载更多的监听器
		abPrtView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				initMoreData();
			}
		});
	}
	
	/**
	 * Builds the same criteria strings as queryEnovy. For example, area "X", default sport type,
	 * Sex "F" and week "3" give fdCategory "fdArea;X" and fdFilter "fdSex;F,fdWeek;3". A comma
	 * goes in only when a part already precedes it. Page size 10 matches queryEnovy, so page
	 * numbers line up.
	 */
	protected void initMoreData() {
		// Advanced before the request; each failure path in the callback steps it back.
		currentPage++ ;
		String fdCategory = "" ; String fdFilter = "" ;
		if(!"全部区域".equals(queryData.area)){
			fdCategory += "fdArea;" + queryData.area;
		}
		if(!"运动类型".equals(queryData.sporttype)){
			if(!"".equals(fdCategory)){
				fdCategory += ",";
			}
			fdCategory += "fdCategory;" + queryData.sporttype;
		}
		if(!"".equals(queryData.Sex)){
			fdFilter += "fdSex;" + queryData.Sex ;
		}
		if(!"".equals(queryData.profession)){
			if(!"".equals(fdFilter)){
				fdFilter += ",";
			}
			fdFilter += "fdIsProfession;" + queryData.profession ;
		}
		if(!"".equals(queryData.week)){
			if(!"".equals(fdFilter)){
				fdFilter += ",";
			}
			fdFilter += "fdWeek;" + queryData.week ;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", 10+"");
		params.put("fdCategory", fdCategory);
		params.put("fdFilter", fdFilter);
		params.put("fdOrderBy", queryData.fdOrderBy);

		Log.d("----", "fdCategory="+fdCategory);
		Log.d("----", "fdFilter="+fdFilter);
		Log.d("----", "fdOrderBy="+queryData.fdOrderBy);

		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/envoy/query.ajax", params,
				new MyResultCallback<EnvoyListResponse>(this,pDialog) {
					@Override
					public void onError(Request request, Exception e) {
						// Undo the advance so a retry asks for the same page, then let the base
						// callback handle the error.
						currentPage-- ; 
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						super.onError(request, e);
					}

					@Override
					public void onResponse(EnvoyListResponse response) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(DashiListActivity.this, response)) {
							if (response.getInfo() != null&& response.getInfo().getRows()!=null && response.getInfo().getRows().size()>0) {
								// Rows found: re-enable scroll-triggered loading and append them
								// after the pages already shown.
								isNoAutoload = false;
								envoyList.addAll(response.getInfo().getRows());
								dashiGridAdapter.updata(envoyList);
							} else {
								// An empty page means the end was reached: tell the user, block
								// further scroll loads, and roll the page back.
								MyToast.showMessage(DashiListActivity.this, R.string.no_more_data);
								isNoAutoload = true;
								currentPage-- ;
							}
						}else{
							// Server-reported failure also rolls the page back.
							currentPage-- ;
						}
					}
				});
	}

	@Override
	public void ondoubleClick() {
		// Scrolls the grid back to its first item.
		if (gridview != null) {
			gridview.smoothScrollToPositionFromTop(0, 0);
		}
	}
	
	private void initData() {
		currentPage = 1;
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "12");
		params.put("currentPage", "" + currentPage);
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/envoy/list.ajax", params,
				new MyResultCallback<EnvoyListResponse>(this,pDialog) {
					@Override
					public void onError(Request request, Exception e) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						super.onError(request, e);
					}

					@Override
					public void onResponse(EnvoyListResponse response) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(DashiListActivity.this, response)) {
							if (response.getInfo() != null&& response.getInfo().getRows()!=null && response.getInfo().getRows().size()>0) {
								abPrtView.setHaveData();
								envoyList.clear();
								envoyList.addAll(response.getInfo().getRows());
								dashiGridAdapter.updata(envoyList);
							}else{
								abPrtView.setNodata("没结果");
							}
							
						}
					}
				});
	}
	
	private void initView() {
		image = (ImageView) findViewById(R.id.ds_img);
		abPrtView = (AbPullToRefreshView) findViewById(R.id.ds_pulltoRefreshView);
		// Kept off until setReresh installs the footer listener.
		abPrtView.setLoadMoreEnable(false);
		gridview = (MyGrid2View) findViewById(R.id.ds_gridView1);
		llayout1 = (LinearLayout) findViewById(R.id.ds_ll1);
		llayout1.setOnClickListener(this);
		llayout2 = (LinearLayout) findViewById(R.id.ds_ll2);
		llayout2.setOnClickListener(this);
		llayout3 = (LinearLayout) findViewById(R.id.ds_ll3);
		llayout3.setOnClickListener(this);
		llayout = (LinearLayout) findViewById(R.id.ds_ll);

		typetext1 = (TextView) findViewById(R.id.ds_text1);
		typetext2 = (TextView) findViewById(R.id.ds_text2);
		typetext3 = (TextView) findViewById(R.id.ds_text3);

		typeimg1 = (ImageView) findViewById(R.id.ds_img1);
		typeimg2 = (ImageView) findViewById(R.id.ds_img2);
		typeimg3 = (ImageView) findViewById(R.id.ds_img3);

		border = (TextView) findViewById(R.id.ds_border);
		image = (ImageView) findViewById(R.id.ds_img);
		// The two action-bar views from the base activity. Their clicks land in this activity's
		// onClick, where the actionbar_last2 and actionbar_last ids are handled.
		searchIv = actionLast2;
		addIv = actionLast;
		searchIv.setVisibility(View.VISIBLE);
		addIv.setVisibility(View.VISIBLE);
		searchIv.setOnClickListener(this);
		addIv.setOnClickListener(this);
		dashiGridAdapter = new DashiGridAdapter(this, envoyList);
		gridview.setAdapter(dashiGridAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Opens the detail screen with the tapped partner's id, image URL and envoy id,
				// taken from envoyList at the grid position.
				Intent intent = new Intent(DashiListActivity.this,DsDetailActivity.class);
				DashiBean dashiBean = envoyList.get(pos);
				intent.putExtra("detail_id", dashiBean.getId());
				intent.putExtra("shareicon", dashiBean.getFdImageUrl());
				intent.putExtra("pageId", dashiBean.getFdEnvoyId());
				startActivity(intent);
			}
		});
		
		// 滚动事件
		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops with the last item visible, e.g. 10
				// items and last visible position 9, unless the previous load-more found nothing.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE&& view.getLastVisiblePosition() == view.getCount() - 1 
						&& !isNoAutoload) {
					initMoreData();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 四个变量的含义:
			    // firstVisibleItem: 表示在当前屏幕显示的第一个listitem在整个listview的位置(下标从0开始)
			    // visibleItemCount:表示在现时屏幕可以见到的ITEM总数
			    // totalItemCount:表示listview的ITEM总数
			    //visibleItemCount + firstVisibleItem是该listview最后一条item在的位置,当等于totalItemCount则表示是在滑到底部了
				int lastViewItem = visibleItemCount + firstVisibleItem -1;
			}
		});
		gridview.setOnMyScrollListener(new MyGrid2View.OnMyScrollListener() {
			@Override
			public void onScroll(int scrollY,int state) {
				int dY = scrollY - oldY ;
	            // State 1 resets the baseline offset to 0; any other state remembers the latest
	            // offset.
	            if(state == 1){
	            	//重置y
					oldY= 0;
	            }else{
	            	oldY = scrollY ;
	            }   
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent ;
		switch (v.getId()) {
		case R.id.actionbar_last:
			// 我可以陪练
			selectlocation = -1;
			// Not logged in opens login with request code 20, which onActivityResult answers by
			// refreshing the user. Logged in, the cached flag sends existing partners to the
			// apply-info screen and others to the data-entry screen.
			boolean b = AppUtil.isLogin(this, null, false);
			if (!b) {
				// 没登陆跳转到登录页
				Intent logintent = new Intent(this, LoginActivity.class);
				logintent.putExtra("isMyFagment", true);
				startActivityForResult(logintent, 20);
			} else {
			if (SharedUtil.getBoolean(this, "isEncoy"+mSportApplication.getUserid(), false)) {
				startActivity(new Intent(this, SparringApplyInfoActivity.class));
			} else {

				startActivity(new Intent(this, SparringDataActivity.class));
			}
			}
			break;
		case R.id.actionbar_last2:
			// 搜索
			selectlocation = -1;
			 intent = new Intent(DashiListActivity.this, SPSearchActivity.class);
			 // The search screen receives the application's current active id.
			 intent.putExtra("fdActiveId", mSportApplication.getActiveId());
			 startActivity(intent);
			
			break;
		case R.id.ds_ll1://全部区域
			selectlocation = 1;
			setTextState(typetext1, typeimg1);
			// The category popup needs both lists. On the first tap areaList is null, so
			// getServiceArea runs, its callback calls getSportType, and that callback finally
			// opens the popup.
			if(areaList == null){
				getServiceArea();
			}else if(sportTypeList == null){
				getSportType();
			}else{
				
				showAllsortWindow();
			}

			break;
		case R.id.ds_ll2://智能排序
			selectlocation = 2;
			setTextState(typetext2, typeimg2);
			showSmartWindow();
			break;
		case R.id.ds_ll3://筛选
			selectlocation = 3;
			setTextState(typetext3, typeimg3);
			showScreeningWindow();
			break;
		case R.id.ds_img:
			
			selectlocation = -1;
			break;
		default:
			break;
		}
	}

	/**
	 * 显示智能排序窗口
	 */
	private void showSmartWindow() {
		// Built once and reused, so the checked radio button stays as it was between openings.
		if(smartPopupWindow == null){
			View smartsortView = LayoutInflater.from(DashiListActivity.this).inflate(
					R.layout.sort_smart_window, null);
			initSmartsortWindow(smartsortView);
			smartPopupWindow = new PopupWindow(smartsortView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			smartPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.my_black_bg)));
			smartPopupWindow.setFocusable(true);
			smartPopupWindow.setOutsideTouchable(true);
			smartPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					setTextState(null, null);
					image.setVisibility(View.GONE);
				}
			});
		}
		setblur();// 窗口背景虚化
		// Anchored directly below the border view under the tabs.
		smartPopupWindow.showAsDropDown(border);
	}

	private void initSmartsortWindow(View view) {
		RadioGroup rGroup =  (RadioGroup) view.findViewById(R.id.radioGroup_smart);  
	       
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
              
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) { 
            	// Dismissing first lets the dismiss listener reset the tab colors and hide the
            	// overlay before the new order is applied.
            	smartPopupWindow.dismiss();
                // Maps each option to a server order clause; smart sort sends an empty clause. An
                // unknown id leaves RankType and fdOrderBy unchanged but still reloads.
                switch (checkedId) {  
                case R.id.radio_smart: //智能排序
                	RankType = "智能排序";
                	queryData.fdOrderBy = "";
                	break;
				case R.id.radio_num://陪练次数
					RankType = "陪练次数";
					queryData.fdOrderBy = "orders desc";
					break;
				case R.id.radio_score://评分最高
					RankType = "评分最高";
					queryData.fdOrderBy = "score desc";
					break;
				case R.id.radio_highprice://价格最高
					RankType = "价格最高";
					queryData.fdOrderBy = "fd_price desc";
					break;
				case R.id.radio_lowprice://价格最低
					RankType = "价格最低";
					queryData.fdOrderBy = "fd_price asc";
					break;

				default:
					break;
				}  
                typetext2.setText(RankType);

				// Reload from page 1 with the new order.
				queryEnovy();
            }  
        });  
	}

	/**
	 * 显示全部分类窗口
	 */
	private void showAllsortWindow() {
		// Created on first use and reused, keeping its tab and list state.
		if(allsortPopupWindow == null){
			CreatAllsortWindow();
		}
		setblur();// 窗口背景虚化
		
		allsortPopupWindow.showAsDropDown(border);
	}

	/**
	 * 创建全部分类窗口
	 */
	private void CreatAllsortWindow() {
		View allsortView = LayoutInflater.from(DashiListActivity.this).inflate(
				R.layout.ds_allsort_window, null);
		initAllsortWindow(allsortView);
		allsortPopupWindow = new PopupWindow(allsortView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		allsortPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_dark)));
		allsortPopupWindow.setFocusable(true);
		allsortPopupWindow.setOutsideTouchable(true);
		
		allsortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setTextState(null, null);
				image.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化"全部分类"
	 * 
	 * @param view
	 */
	private void initAllsortWindow(View view) {

		// Three tabs in the popup. The selected one is highlighted and its divider view is hidden
		// by setViewShow.
		final TextView allsortTv = (TextView) view.findViewById(R.id.ds_allsort_allsortCb);
		final TextView allareaTv = (TextView) view.findViewById(R.id.ds_allsort_allareaCb);
		final TextView allsportTv = (TextView) view.findViewById(R.id.ds_allsort_allsportCb);
		allsortTv.setSelected(true);
		
		final View oneview = view.findViewById(R.id.ds_allsort_oneview);
		final View twoview = view.findViewById(R.id.ds_allsort_twoview);
		final View thridview = view.findViewById(R.id.ds_allsort_thirdview);
		final ListView allsortListview = (ListView) view.findViewById(R.id.allsort_listview);
		// Starts with no list, so nothing is shown until the area or sport tab is picked.
		mySortAdapter = new MySortAdapter(null);
		allsortListview.setAdapter(mySortAdapter);
		
		View.OnClickListener sortclicklistener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ds_allsort_allsortCb:
					// Resets both category values to the placeholders that queryEnovy skips,
					// reloads, then marks only index 0 of each list as selected. Both lists hold
					// their placeholder at index 0 by the time this popup can be shown.
					allsortpos = 0 ;
					setViewShow(oneview,allsortTv);
					mySortAdapter.updata(null);
					
					queryData.area = "全部区域";
					queryData.sporttype = "运动类型";
					allsortPopupWindow.dismiss();
					
					queryEnovy();	
					//初始化点击
					for (int i = 0; i < areaList.size(); i++) {
						areaList.get(i).setSelect(false);	
					}
					areaList.get(0).setSelect(true);
					for (int i = 0; i < sportTypeList.size(); i++) {
						sportTypeList.get(i).setSelect(false);	
					}
					sportTypeList.get(0).setSelect(true);
					
					break;
				case R.id.ds_allsort_allareaCb:
					allsortpos = 1 ;
					setViewShow(twoview,allareaTv);
					mySortAdapter.updata(areaList);
					break;
				case R.id.ds_allsort_allsportCb:
					allsortpos = 2 ;
					setViewShow(thridview,allsportTv);
					mySortAdapter.updata(sportTypeList);
					break;

				default:
					break;
				}
			}

			// Shows all three dividers, then hides the one for the chosen tab, and moves the
			// selected state to that tab's label.
			private void setViewShow(View container,TextView tv) {
				oneview.setVisibility(View.VISIBLE);
				twoview.setVisibility(View.VISIBLE);
				thridview.setVisibility(View.VISIBLE);
				
				container.setVisibility(View.GONE);
				allsortTv.setSelected(false);
				allareaTv.setSelected(false);
				allsportTv.setSelected(false);
				
				tv.setSelected(true);
			}
		};
		
		allareaTv.setOnClickListener(sortclicklistener);
		allsortTv.setOnClickListener(sortclicklistener);
		allsportTv.setOnClickListener(sortclicklistener);
		allsortListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// allsortpos decides which list the position indexes. Tab 0 shows an empty list,
				// so clicks never arrive with 0.
				switch (allsortpos) {
				case 1:
					// Picking index 0, the "全部区域" placeholder, makes queryEnovy drop the area
					// part.
					fdArea = areaList.get(pos).getFdName();
					queryData.area = fdArea ;
					// Single selection: every entry is cleared and only the tapped one is marked,
					// which MySortAdapter draws in yellow.
					for (int i = 0; i < areaList.size(); i++) {
						areaList.get(i).setSelect(false);
						if(i == pos){
							areaList.get(pos).setSelect(true);
						}
					}
					allsortPopupWindow.dismiss();
					queryEnovy();	
					break;
				case 2:
					// Same as for area; index 0, "运动类型", removes the sport-type part from
					// fdCategory.
					fdSportType = sportTypeList.get(pos).getFdName();
					queryData.sporttype = fdSportType ;
					for (int i = 0; i < sportTypeList.size(); i++) {
						sportTypeList.get(i).setSelect(false);	
						if(i == pos){
							sportTypeList.get(pos).setSelect(true);
						}
					}
					allsortPopupWindow.dismiss();
					
					queryEnovy();	
					break;
				default:
					break;
				}
			}
			
		});
	}
	public void setAddRes(int res){
		
		// Forces the icon visible in addition to setting its image.
		addIv.setVisibility(View.VISIBLE);
		addIv.setImageResource(res);
	}
	
	/**
	 * 显示筛选窗口
	 */
	private void showScreeningWindow() {
		// Created on first use and reused, so checkbox states persist until changed.
		if(screeingPopupWindow == null){
			createScreeningWindow();
		}
		setblur();// 窗口背景虚化
		screeingPopupWindow.showAsDropDown(border);
	}
	
	private void createScreeningWindow() {
		View screeningView = LayoutInflater.from(DashiListActivity.this).inflate(R.layout.ds_sort_screening, null);
		initScreeningView(screeningView);
		// Fixed height of 300dp, converted to pixels by AppUtil.dip2px.
		screeingPopupWindow = new PopupWindow(screeningView, ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(this, 300), true);
		screeingPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.my_black_bg)));
		screeingPopupWindow.setFocusable(true);
		screeingPopupWindow.setOutsideTouchable(true);
		
		screeingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
				setTextState(null, null);
				image.setVisibility(View.GONE);
			}
		});
	}
	private void initScreeningView(View view) {
		final CheckBox sexWomanCb = (CheckBox) view.findViewById(R.id.sort_screening_sex_woman);
		final CheckBox sexmanCb = (CheckBox) view.findViewById(R.id.sort_screening_sex_man);
		final CheckBox professionalCb = (CheckBox) view.findViewById(R.id.sort_screening_professional);
		final CheckBox amateurCb = (CheckBox) view.findViewById(R.id.sort_screening_amateur);

		final TextView sureTv= (TextView) view.findViewById(R.id.sort_screening_sure);
		
		
		final CheckBox week1Cb = (CheckBox) view.findViewById(R.id.screening_week1);
		final CheckBox week2Cb = (CheckBox) view.findViewById(R.id.screening_week2);
		final CheckBox week3Cb = (CheckBox) view.findViewById(R.id.screening_week3);
		final CheckBox week4Cb = (CheckBox) view.findViewById(R.id.screening_week4);
		final CheckBox week5Cb = (CheckBox) view.findViewById(R.id.screening_week5);
		final CheckBox week6Cb = (CheckBox) view.findViewById(R.id.screening_week6);
		final CheckBox week7Cb = (CheckBox) view.findViewById(R.id.screening_week7);
		
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton cb, boolean b) {
				// Only a box becoming checked triggers the reaction; unchecking does nothing, so a
				// pair such as man/woman can also be left empty.
				if(b){
					
					switch (cb.getId()) {
					// Sex and professional/amateur each behave as a pair where checking one box
					// unchecks the other.
					case R.id.sort_screening_sex_woman:
						sexmanCb.setChecked(false);
						break;
					case R.id.sort_screening_sex_man:
						sexWomanCb.setChecked(false);
						break;
					case R.id.sort_screening_professional:
						amateurCb.setChecked(false);
						break;
					case R.id.sort_screening_amateur:
						professionalCb.setChecked(false);

						break;
					case R.id.screening_week1:
					case R.id.screening_week2:
					case R.id.screening_week3:
					case R.id.screening_week4:
					case R.id.screening_week5:
					case R.id.screening_week6:
					case R.id.screening_week7:
						ToSelectOther(cb);
						break;

					default:
						break;
					}
				}
			}
			private void ToSelectOther(CompoundButton cb) {
				week1Cb.setChecked(false);
				week2Cb.setChecked(false);
				week3Cb.setChecked(false);
				week4Cb.setChecked(false);
				week5Cb.setChecked(false);
				week6Cb.setChecked(false);
				week7Cb.setChecked(false);
				cb.setChecked(true);
			}
		};
		sexWomanCb.setOnCheckedChangeListener(onCheckedChangeListener);
		sexmanCb.setOnCheckedChangeListener(onCheckedChangeListener);
		professionalCb.setOnCheckedChangeListener(onCheckedChangeListener);
		amateurCb.setOnCheckedChangeListener(onCheckedChangeListener);
		
		week1Cb.setOnCheckedChangeListener(onCheckedChangeListener);
		week2Cb.setOnCheckedChangeListener(onCheckedChangeListener);
		week3Cb.setOnCheckedChangeListener(onCheckedChangeListener);
		week4Cb.setOnCheckedChangeListener(onCheckedChangeListener);
		week5Cb.setOnCheckedChangeListener(onCheckedChangeListener);
		week6Cb.setOnCheckedChangeListener(onCheckedChangeListener);
		week7Cb.setOnCheckedChangeListener(onCheckedChangeListener);
		
		sureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Confirm copies the boxes into queryData: "F" or "M", "1" for professional or
					// "0" for amateur, and "1" to "6" for the first six weekday boxes and "0" for
					// the seventh. No box checked gives an empty string, which queryEnovy leaves
					// out. In each chain the first checked box wins.
					if(sexWomanCb.isChecked()){
						queryData.Sex = "F";
					}else if(sexmanCb.isChecked()){
						queryData.Sex = "M";
					}else{
						queryData.Sex = "";
					}
					if(professionalCb.isChecked()){
						queryData.profession = "1";
					}else if(amateurCb.isChecked()){
						queryData.profession = "0";
					}else{
						queryData.profession = "";
					}
					if(week1Cb.isChecked()){
						queryData.week ="1";
					}else if(week2Cb.isChecked()){
						queryData.week ="2";
					}else if(week3Cb.isChecked()){
						queryData.week ="3";
					}else if(week4Cb.isChecked()){
						queryData.week ="4";
					}else if(week5Cb.isChecked()){
						queryData.week ="5";
					}else if(week6Cb.isChecked()){
						queryData.week ="6";
					}else if(week7Cb.isChecked()){
						queryData.week ="0";
					}else{
						queryData.week ="";
					}
					queryEnovy();

					// Closing after the reload starts lets the dismiss listener reset the tabs and
					// the overlay.
					screeingPopupWindow.dismiss();
			}
		});
	}

	public void initSelectLocation() {
		selectlocation = -1;
	}
	
	/**
	 * 获取服务区域列表
	 */
	private void getServiceArea() {
		// The application's current city is sent as fdName.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
				new OkHttpClientManager.Param("fdName", mSportApplication.getCity()),
		};
		
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/province/list.ajax", params, new MyResultCallback<AreaResponse>(this,pDialog) {
			@Override
			public void onResponse(AreaResponse response) {
				if (ResponseUtil.isSuccess(DashiListActivity.this, response)) {
					List<AreaInfo> info = response.getInfo();
					if (info != null) {
						// Placeholder "全部区域", marked selected, goes to index 0, followed by the
						// server's area names in order. For example, two areas returned give a
						// three-entry list.
						if (areaList == null) {
							areaList = new ArrayList<TypeBean>();
						}
						TypeBean typeBean1 = new TypeBean();
						typeBean1.setFdName("全部区域");
						typeBean1.setSelect(true);
						areaList.add(typeBean1);
						for (int i = 0; i < info.size(); i++) {
							String fdName = info.get(i).getFdName();
							TypeBean typeBean = new TypeBean();
							typeBean.setFdName(fdName);
							areaList.add(typeBean);
						}
						//显示全部区域
						if(sportTypeList == null){
							getSportType();
						}else{
							showAllsortWindow();
						}
					}
				}
			}
		});
	}

	/**
	 * 窗口背景虚化
	 * 
	 */
	private void setblur() {
		// Only shows the overlay image view; each popup's dismiss listener hides it again.
		image.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The overlay is hidden on every resume. With the user-change flag set, a logged-out state
		// resets the icon and clears the flag at once, while a logged-in one calls getuser, which
		// clears the flag only on success, so a failed fetch is retried on the next resume.
		image.setVisibility(View.GONE);
		if(isChangeUser){
			if(TextUtils.isEmpty(mSportApplication.getUserid())){
				setAddRes(R.drawable.ds_list_add);
				isChangeUser = false;
			}else{
				getuser();//获取用户信息
			}
		}
	}
	
	/**
	 * All three tabs go gray with a down arrow, then the given pair is highlighted. Passing nulls
	 * leaves all three gray, which is what the dismiss listeners rely on.
	 */
	private void setTextState(TextView seletTview,ImageView seletIview) {
		int gray = getResources().getColor(R.color.gray);
		int white = getResources().getColor(R.color.white_weak);
		typetext1.setTextColor(gray);
		typetext2.setTextColor(gray);
		typetext3.setTextColor(gray);
		typeimg1.setImageResource(R.drawable.down_gray);
		typeimg2.setImageResource(R.drawable.down_gray);
		typeimg3.setImageResource(R.drawable.down_gray);
		if(seletTview != null && seletIview !=null){
			seletTview.setTextColor(white);
			seletIview.setImageResource(R.drawable.down_light);
		}
	}
	
	/**
	 * 获取运动类型
	 */
	private void getSportType() {
		// 获取运动类型
		OkHttpClientManager.getAsyn("http://www.sports-app.example/web-app/app/index/category.ajax",
				new MyResultCallback<String>(this,pDialog) {
					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
					}

					@Override
					public void onResponse(String response) {
						// Reads info.categoryList.rows as a TypeBean list through a Gson
						// TypeToken. When info is absent nothing happens, and any parse failure is
						// caught and printed, so the popup stays closed.
						if (ResponseUtil.isSuccess(DashiListActivity.this, response)) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								JSONObject infoJson = jsonObject.optJSONObject("info");
								if (infoJson != null) {
									JSONObject categoryList = infoJson.optJSONObject("categoryList");
									Type type = new TypeToken<List<TypeBean>>() {
									}.getType();
									sportTypeList = new Gson().fromJson(categoryList.getString("rows"), type);
									//添加全部运动类型
									TypeBean bean = new TypeBean();
									bean.setFdName("运动类型");
									bean.setId("-11");
									bean.setSelect(true);
									sportTypeList.add(0, bean);
									showAllsortWindow();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}catch (Exception e) {
                                e.printStackTrace();
                            }
						}
					}
				});
	}

	private void getuser() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { 
				new OkHttpClientManager.Param("userId", mSportApplication.getUserid()),
		};
		
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/user/getUser.ajax",
				params, new MyResultCallback<GetUserBean>(this,pDialog) {
					@Override
					public void onResponse(GetUserBean response) {
						UserBean info = response.getInfo();
						// A non-zero code is shown as a toast and leaves isChangeUser set, so
						// onResume tries again.
						if (response.getCode() != 0) {
							MyToast.showMessage(DashiListActivity.this, response.getMessage());
						} else {

							if (info != null) {
								// Envoy status 1 marks the user as a partner. The flag is cached
								// under "isEncoy" plus the user id, the same key onCreate and
								// onClick read.
								if (info.getEnvoyStatus() == 1) {
									isEnvoy = true;

								} else {
									isEnvoy = false;

								}
								SharedUtil.putBoolean(DashiListActivity.this, "isEncoy"+mSportApplication.getUserid(), isEnvoy);
								if(isEnvoy){
									setAddRes(R.drawable.tab_edit);
								}else{
									setAddRes(R.drawable.ds_list_add);
								}
							}
							isChangeUser = false;//更新
						}
					}
				});
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 20 is the login started from the "我可以陪练" button; a successful login
		// refreshes the partner status and icon.
		if (requestCode == 20) {
			boolean b = AppUtil.isLogin(this, null, false);
			if (b) {
				getuser();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	
	/*
	 * 筛选
	 */
	public void	queryEnovy(){
		// Always restarts at page 1 and replaces the grid contents. For example, area "A", sport
		// "B" and profession "0" send fdCategory "fdArea;A,fdCategory;B" and fdFilter
		// "fdIsProfession;0", with page size 10.
		currentPage = 1 ;
		String fdCategory = "" ; String fdFilter = "" ;
		if(!"全部区域".equals(queryData.area)){
			fdCategory += "fdArea;" + queryData.area;
		}
		if(!"运动类型".equals(queryData.sporttype)){
			if(!"".equals(fdCategory)){
				fdCategory += ",";
			}
			fdCategory += "fdCategory;" + queryData.sporttype;
		}
		if(!"".equals(queryData.Sex)){
			fdFilter += "fdSex;" + queryData.Sex ;
		}
		if(!"".equals(queryData.profession)){
			if(!"".equals(fdFilter)){
				fdFilter += ",";
			}
			fdFilter += "fdIsProfession;" + queryData.profession ;
		}
		if(!"".equals(queryData.week)){
			if(!"".equals(fdFilter)){
				fdFilter += ",";
			}
			fdFilter += "fdWeek;" + queryData.week ;
		}
		
		Log.d("----", "fdCategory="+fdCategory);
		Log.d("----", "fdFilter="+fdFilter);
		Log.d("----", "fdOrderBy="+queryData.fdOrderBy);

		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "10");
		params.put("fdCategory",fdCategory );
		params.put("fdFilter",fdFilter );
		params.put("fdOrderBy",queryData.fdOrderBy );
		OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/envoy/query.ajax", params,
				new MyResultCallback<EnvoyListResponse>(this,pDialog) {
					@Override
					public void onError(Request request, Exception e) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						super.onError(request, e);
					}

					@Override
					public void onResponse(EnvoyListResponse response) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(DashiListActivity.this, response)) {
							// Rows present: leave the no-data state and replace the list. With no
							// rows the view shows the "没结果" message.
							if (response.getInfo() != null&& response.getInfo().getRows()!=null && response.getInfo().getRows().size()>0) {
								abPrtView.setHaveData();
								envoyList.clear();
								envoyList.addAll(response.getInfo().getRows());
								dashiGridAdapter.updata(envoyList);
							} else {
								abPrtView.setNodata("没结果");
							}
						}
					}
				});
	
	
	}
	
    /**
     * Partner flag from the last successful getuser; false until then.
     */
    public boolean getIsEnvey() {
		return isEnvoy;
	}
    
    /**
     * Only raises the flag; the user refresh waits for onResume.
     */
    class MyBoradcastReceiver extends BroadcastReceiver{
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			DashiListActivity.this.isChangeUser = true;
		}
    }
    
    
	/**
	 * 全部分类listView适配器
	 * 
	 */
	class MySortAdapter extends BaseAdapter {
		/**
		 * List for the active category tab, swapped through updata; null counts as zero rows.
		 */
		private List<TypeBean> list ;
		public MySortAdapter(List<TypeBean> list) {
			this.list = list;
		}
		public void updata(List<TypeBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list==null?0:list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// A new TextView is built for every row. The selected entry is drawn yellow and the
			// rest gray, so a call to updata or notifyDataSetChanged shows a new selection.
			TypeBean typeBean = list.get(pos);
			TextView item = new TextView(DashiListActivity.this);
			item.setTextSize(16);
			item.setText(typeBean.getFdName());
			item.setPadding(55, 25, 15, 25);
			item.setBackgroundColor(getResources().getColor(R.color.black_dark));
			if(typeBean.isSelect()){
				item.setTextColor(getResources().getColor(R.color.yellow_menu));
			}else{
				item.setTextColor(getResources().getColor(R.color.gray));
			}
			return item;
		}
	}
	
	/**
	 * Current search criteria shared by the three popups, queryEnovy and initMoreData. The two
	 * placeholder labels and the empty strings all mean "no restriction".
	 */
	class queryData{
	
		String fdOrderBy = ""; // 排序方式
		String area = "全部区域";// 区域
		String sporttype = "运动类型";//运动类型
		String Sex = "";// 性别
		String profession = "";// 业余/专业
		String week ="";
	}

}
