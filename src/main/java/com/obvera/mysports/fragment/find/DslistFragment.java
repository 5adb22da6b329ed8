/*
 * Shows a paged grid of envoy entries (DashiBean) and lets the user narrow it through three filter
 * bars, each opening a popup: area and sport category, sort order, and a sex, profession and
 * weekday screen. Every popup writes into the shared queryData object and then calls queryEnovy,
 * which reloads page 1 and replaces the grid; pulling up, or scrolling to the last item, calls
 * initMoreData, which appends the next page built from the same queryData. Area and sport lists
 * load lazily in a chain: getServiceArea, then getSportType, then showAllsortWindow. The host's
 * add icon depends on login and on the envoy status that getuser fetches and caches per user id. A
 * broadcast receiver registered in onCreateView and unregistered in onDestroyView only raises a
 * flag, and onResume acts on it.
 */
package com.obvera.mysports.fragment.find;

import android.app.Activity;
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
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.SPSearchActivity;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.activity.find.FindActivity;
import com.obvera.mysports.activity.find.NewDashiListActivity;
import com.obvera.mysports.activity.my.sparring.SparringApplyInfoActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.adapter.DashiGridAdapter;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.fragment.BaseFragment;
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

public class DslistFragment extends BaseFragment {

	/**
	 * The one list behind the grid: the adapter is built over this instance, updata is called
	 * after every change, and item clicks index into it by position, so it must always match what
	 * the grid shows.
	 */
	private List<DashiBean> envoyList = new ArrayList<DashiBean>();
	/**
	 * Null until getServiceArea succeeds, and onClick uses that null to decide whether to fetch;
	 * entry 0 is always the all-areas placeholder, followed by the city's area names.
	 */
	private List<TypeBean> areaList;
	/**
	 * Filled by getSportType from the server rows, with a placeholder entry (id "-11") inserted at
	 * index 0.
	 */
	private List<TypeBean> sportTypeList;

	private AbPullToRefreshView abPrtView;
	private MyGrid2View gridview;
	private Activity activity;
	private DashiGridAdapter dashiGridAdapter;
	private PopupWindow screeingPopupWindow;

	private LinearLayout llayout1, llayout2, llayout3, llayout;
	private TextView typetext1, typetext2, typetext3, border;
	private ImageView typeimg1, typeimg2, typeimg3, image;

	/**
	 * Last area and sport names picked in the all-sort popup; requests read the copies in
	 * queryData, not these fields.
	 */
	private String fdArea = "";
	private String fdSportType = "";

	/**
	 * Which filter bar was tapped last: 1, 2 or 3 for the three bars, -1 for none or for an
	 * action-bar button.
	 */
	private int selectlocation = -1;
	/**
	 * Set true when a load-more page comes back empty, so reaching the bottom by scrolling stops
	 * calling initMoreData; a later load-more that returns rows sets it back to false. A footer
	 * pull ignores it.
	 */
	private boolean isNoAutoload = false;
	/**
	 * One-based page number of the last page actually shown. queryEnovy resets it to 1, while
	 * initMoreData increments it before the request and decrements it on error, empty page or
	 * failed response. Example: with page 3 shown, a pull asks for page 4, and an empty reply puts
	 * it back to 3.
	 */
	private int currentPage = 1;

	private Bitmap blurBmp;

	private PopupWindow smartPopupWindow;
	private PopupWindow allsortPopupWindow;
	private MySortAdapter mySortAdapter;

	private ArrayList<String> arrayList;
	private MyListPopuwindow myListPopuwindow;
	/**
	 * Which tab of the all-sort popup is open: 0 for the reset tab, 1 for areas, 2 for sport
	 * types; the list's row-click handler uses it to know which list a position refers to.
	 */
	private int allsortpos = 0;

	/**
	 * Envoy status from the last successful getuser response, true when the server's status is 1;
	 * starts false.
	 */
	private boolean isEnvoy;

	private MyBoradcastReceiver receiver;
	/**
	 * Raised by MyBoradcastReceiver and handled in onResume; getuser clears it once the server
	 * answers with code 0.
	 */
	private boolean isChangeUser;
	/**
	 * Label shown on the second filter bar; it follows the chosen sort option.
	 */
	private String RankType = "智能排序";
	/**
	 * Current filter and sort state, shared by every popup and by both query methods.
	 */
	private queryData queryData;

	/**
	 * Keeps the host only when it is one of the two supported screens; otherwise activity stays
	 * null, and setAddRes, the adapters and the request callbacks all use that field.
	 */
	public void onAttach(Activity activity) {
		if (activity instanceof NewDashiListActivity || activity instanceof FindActivity) {
			this.activity = activity;
		} else {
			new IllegalAccessException("parentactivity is no homepageActivity");
		}
		super.onAttach(activity);
	}

	/** The add icon of the host: the masters list screen or the Discover screen. */
	private void setAddRes(int res) {
		// Casts to whichever supported host is attached; for any other host this does nothing.
		if (activity instanceof NewDashiListActivity) {
			((NewDashiListActivity) activity).setAddRes(res);
		} else if (activity instanceof FindActivity) {
			((FindActivity) activity).setAddRes(res);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_dashi, null);
		initView(view);
		queryData = new queryData();
		// Logged in: a cached true envoy flag sets the edit icon at once with no request, while
		// false or a missing flag asks the server through getuser. Logged out: the plain add icon.
		if (mSportApplication.getUserid() != null) {
			boolean encoy = SharedUtil.getBoolean(activity,
					"isEncoy" + mSportApplication.getUserid(), false);
			if (encoy)
				setAddRes(R.drawable.tab_edit);
			else
				getuser();
		} else {
			setAddRes(R.drawable.ds_list_add);
		}

		initMyListPopuWindow();
		// Starts from page 1 with an empty grid, then queries with the default queryData, which
		// sends no filters and an empty order clause.
		currentPage = 1;
		envoyList.clear();
		dashiGridAdapter.updata(envoyList);
		queryEnovy();
		setReresh();

		// Registered on every view creation and paired with the unregister in onDestroyView; it
		// only listens for the "isChangeUser" action.
		receiver = new MyBoradcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("isChangeUser");
		getActivity().registerReceiver(receiver, filter);
		return view;
	}

	/**
	 * Dismissing this popup does the same reset as the other popups: all bar highlights cleared
	 * and the mask image hidden.
	 */
	private void initMyListPopuWindow() {
		myListPopuwindow = new MyListPopuwindow(activity);
		myListPopuwindow.setDissListening(new MyListPopuwindow.OnDissClick() {
			@Override
			public void onDissclick() {
				setTextState(null, null);
				image.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Pulling down reloads page 1 through queryEnovy with the current filters, and pulling up
	 * appends the next page. initView turned load-more off, and it is enabled here only after the
	 * first query has been sent.
	 */
	private void setReresh() {

		abPrtView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView arg0) {
				currentPage = 1;
				envoyList.clear();
				dashiGridAdapter.updata(envoyList);
				queryEnovy();
			}
		});
		abPrtView.setLoadMoreEnable(true);
		abPrtView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView arg0) {

				initMoreData();
			}
		});
	}

	/**
	 * 取更多数据
	 */
	protected void initMoreData() {
		// Incremented before the request so the server gets the next page; every failure path
		// below decrements it again.
		currentPage++;

		String fdCategory = "";
		String fdFilter = "";

		// Placeholder labels mean no filter and are left out; a comma is added only when an entry
		// already precedes. Example: area "A" and sport "B" give "fdArea;A,fdCategory;B", and with
		// the area placeholder only "fdCategory;B" is sent.
		if(!queryData.area.equals("全部区域")){
			fdCategory += "fdArea;" + queryData.area;
		}
		
		if(!queryData.sporttype.equals("运动类型")){
			if(!"".equals(fdCategory))
				fdCategory += ",";
			fdCategory += "fdCategory;" + queryData.sporttype;
		}
		
		// Empty strings mean no condition. Example: Sex "F" and week "3" with no profession give
		// "fdSex;F,fdWeek;3".
		if(!"".equals(queryData.Sex)){
			fdFilter += "fdSex;" + queryData.Sex;
		}
		
		if(!"".equals(queryData.profession)){
			if(!"".equals(fdFilter))
				fdFilter += ",";
			fdFilter += "fdIsProfession;" + queryData.profession;
		}
		
		if(!"".equals(queryData.week)){
			if(!"".equals(fdFilter))
				fdFilter += ",";
			fdFilter += "fdWeek;" + queryData.week;
		}
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		// Same page size as queryEnovy, so page numbers line up with what page 1 returned.
		params.put("pageSize", "10");
		params.put("fdCategory",fdCategory);
		params.put("fdFilter",fdFilter);
		params.put("fdOrderBy",queryData.fdOrderBy);
		Log.d("----", "fdCategory=" + fdCategory);
		Log.d("----", "fdFilter=" + fdFilter);
		Log.d("----", "fdOrderBy=" + queryData.fdOrderBy);

		OkHttpClientManager.postAsyn("http://www.api-server.example/web-app/app/envoy/query.ajax", params,
				new MyResultCallback<EnvoyListResponse>(activity, pDialog) {
					// Rolls the page back so the next pull asks for the same page again, and stops
					// both refresh indicators so neither keeps spinning.
					public void onError(Request request, Exception e) {
						currentPage--;
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						super.onError(request, e);
					};

					@Override
					public void onResponse(EnvoyListResponse response) {
						// Both indicators are stopped whatever the outcome, because this method
						// can be started by either a footer pull or the scroll listener.
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						boolean success = ResponseUtil.isSuccess(activity,
								response);
						if (success) {
							if (response.getInfo() != null
									&& response.getInfo().getRows() != null
									&& response.getInfo().getRows().size() > 0) {
								isNoAutoload = false;
								// Appends rather than replaces: earlier pages stay in the grid.
								envoyList.addAll(response.getInfo().getRows());
								dashiGridAdapter.updata(envoyList);
							} else {
								// An empty page ends automatic loading by scroll and undoes the
								// increment, so a later footer pull asks for the same page again.
								MyToast.showMessage(activity,
										R.string.no_more_data);
								isNoAutoload = true;
								currentPage--;
							}

						} else {
							currentPage--;
						}
					}
				});
	}

	/**
	 * Scrolls the grid back to the top; the null check covers calls made before the view exists.
	 */
	public void ondoubleClick() {
		if (gridview != null)
			gridview.smoothScrollToPositionFromTop(0, 0);
	}

	/**
	 * Loads the first 12 rows from the plain list endpoint with no filter or order parameters,
	 * replacing the grid on success or showing the no-result state when it is empty.
	 */
	private void initData() {
		currentPage = 1;

		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "12");
		params.put("currentPage", currentPage + "");

		OkHttpClientManager.postAsyn("http://www.api-server.example/web-app/app/envoy/list.ajax", params,
				new MyResultCallback<EnvoyListResponse>(activity, pDialog) {
					public void onError(Request request, Exception e) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						super.onError(request, e);
					};

					@Override
					public void onResponse(EnvoyListResponse response) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						boolean success = ResponseUtil.isSuccess(activity,
								response);
						if (success) {
							if (response.getInfo() != null
									&& response.getInfo().getRows() != null
									&& response.getInfo().getRows().size() > 0) {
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

	private void initView(View view) {

		image = (ImageView) view.findViewById(R.id.ds_img);
		abPrtView = (AbPullToRefreshView) view
				.findViewById(R.id.ds_pulltoRefreshView);
		// Load-more stays off until setReresh turns it on.
		abPrtView.setLoadMoreEnable(false);
		gridview = (MyGrid2View) view.findViewById(R.id.ds_gridView1);
		llayout1 = (LinearLayout) view.findViewById(R.id.ds_ll1);
		// The three filter bars send their clicks to this fragment's onClick, which switches on
		// their ids.
		llayout1.setOnClickListener(this);
		llayout2 = (LinearLayout) view.findViewById(R.id.ds_ll2);
		llayout2.setOnClickListener(this);
		llayout3 = (LinearLayout) view.findViewById(R.id.ds_ll3);
		llayout3.setOnClickListener(this);
		llayout = (LinearLayout) view.findViewById(R.id.ds_ll);

		typetext1 = (TextView) view.findViewById(R.id.ds_text1);
		typetext2 = (TextView) view.findViewById(R.id.ds_text2);
		typetext3 = (TextView) view.findViewById(R.id.ds_text3);
		typeimg1 = (ImageView) view.findViewById(R.id.ds_img1);
		typeimg2 = (ImageView) view.findViewById(R.id.ds_img2);
		typeimg3 = (ImageView) view.findViewById(R.id.ds_img3);
		border = (TextView) view.findViewById(R.id.ds_border);

		image = (ImageView) view.findViewById(R.id.ds_img);
		dashiGridAdapter = new DashiGridAdapter(activity, envoyList);
		gridview.setAdapter(dashiGridAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Opens the detail screen for the tapped entry, passing its id, its image URL as
				// the share icon and its envoy id as the page id; pos indexes envoyList directly.
				Intent intent = new Intent(activity, DsDetailActivity.class);
				DashiBean dashiBean = envoyList.get(pos);
				intent.putExtra("detail_id", dashiBean.getId());
				intent.putExtra("shareicon",
						dashiBean.getFdImageUrl());
				intent.putExtra("pageId",
						dashiBean.getFdEnvoyId());
				startActivity(intent);
			}
		});

		gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only once scrolling has stopped with the last item visible. Example:
				// with 10 items, a last visible position of 9 equals count - 1 and triggers
				// initMoreData unless isNoAutoload is set.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (!isNoAutoload) {
							initMoreData();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastViewitem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		gridview.setOnMyScrollListener(new MyGrid2View.OnMyScrollListener() {
			@Override
			public void onScroll(int scrollY, int er) {
				// Keeps the last reported scroll offset in oldY, setting it to 0 instead when er
				// is 1.
				int result = scrollY - oldY;
				if (er == 1) {
					oldY = 0;
				} else {
					oldY = scrollY;
				}
			}
		});
	}

	/**
	 * Last scroll offset reported by MyGrid2View's own listener.
	 */
	int oldY = 0;
	private int oldLastViewitem = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_last: // +
			selectlocation = -1;
			// The add button needs a login: without one it opens the login screen for request 20,
			// and onActivityResult then refreshes the envoy status.
			boolean b = AppUtil.isLogin(activity, null, false);
			if (!b) {
				Intent logintent = new Intent(activity, LoginActivity.class);
				logintent.putExtra("isMyFagment", true);
				startActivityForResult(logintent, 20);
				return;
			}
			// Uses the cached per-user envoy flag: envoys go to the apply-info screen, everyone
			// else to the data screen.
			boolean isEncoy = SharedUtil.getBoolean(activity,
					"isEncoy" + mSportApplication.getUserid(), false);
			if (isEncoy) {
				startActivity(new Intent(activity, SparringApplyInfoActivity.class));
			} else {
				startActivity(new Intent(activity, SparringDataActivity.class));
			}
			break;
		case R.id.actionbar_last2: // 搜索
			selectlocation = -1;

			Intent intent = new Intent(activity, SPSearchActivity.class);
			intent.putExtra("fdActiveId",
					mSportApplication.getActiveId());
			startActivity(intent);
			break;

		// Lazy chain on first use: with no areas it fetches them, and that callback fetches sport
		// types if still missing and then shows the popup. If areas loaded but sport types did
		// not, only sport types are fetched again.
		case R.id.ds_ll1:
			selectlocation = 1;
			setTextState(typetext1, typeimg1);
			if (areaList == null) {
				getServiceArea();
			} else {
				if(sportTypeList == null)
					getSportType();
				else
					showAllsortWindow();
			}
			break;
		case R.id.ds_ll2:
			selectlocation = 2;
			// The sort and screening bars highlight themselves, then open popups that need no data
			// from the server.
			setTextState(typetext2, typeimg2);
			showSmartWindow();
			break;
		case R.id.ds_ll3:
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
	 * Built once and reused afterwards; its dismiss listener clears the bar highlights and hides
	 * the mask that setblur shows just before the popup drops below the border view.
	 */
	private void showSmartWindow() {
		if (smartPopupWindow == null) {
			View smartsortView = LayoutInflater.from(getActivity()).inflate(
					R.layout.sort_smart_window, null);
			initSmartsortWindow(smartsortView);
			smartPopupWindow = new PopupWindow(smartsortView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			smartPopupWindow.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(R.color.my_black_bg)));
			//使之获取焦点
			smartPopupWindow.setFocusable(true);
			smartPopupWindow.setOutsideTouchable(true); 
			smartPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					setTextState(null, null);
					image.setVisibility(View.GONE);
				}
			});
		}
		setblur();
		smartPopupWindow.showAsDropDown(border);
	}

	private void initSmartsortWindow(View view) {

		// A choice closes the popup, maps the option to a server order clause, relabels the sort
		// bar and reloads page 1. Example: the score option sends "score desc". An unknown id
		// keeps the previous clause and label. Tapping the option that is already checked fires no
		// change.
		RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.radioGroup_smart);
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int i) {
				smartPopupWindow.dismiss();
				switch (i) {
				case R.id.radio_smart:
					RankType = "智能排序";
					queryData.fdOrderBy = "";
					break;
				case R.id.radio_num:
					RankType = "陪练次数";
					queryData.fdOrderBy = "orders desc";
					break;
				case R.id.radio_score:
					RankType = "评分最高";
					queryData.fdOrderBy = "score desc";
					break;
				case R.id.radio_highprice:
					RankType = "价格最高";
					queryData.fdOrderBy = "fd_price desc";
					break;
				case R.id.radio_lowprice:
					RankType = "价格最低";
					queryData.fdOrderBy = "fd_price asc";
					break;

				default:
					break;
				}
				typetext2.setText(RankType);
				queryEnovy();
			}
		});
	}

	/**
	 * Reached only after both areaList and sportTypeList have loaded, either directly from onClick
	 * or from the end of the fetch chain.
	 */
	private void showAllsortWindow() {
		if (allsortPopupWindow == null) {
			CreatAllsortWindow();
		}
		setblur();
		allsortPopupWindow.showAsDropDown(border);
	}

	/**
	 * Row backgrounds in MySortAdapter use the same dark color as this popup.
	 */
	private void CreatAllsortWindow() {
		View allsortView = LayoutInflater.from(getActivity()).inflate(R.layout.ds_allsort_window, null);
		initAllsortWindow(allsortView);
		allsortPopupWindow = new PopupWindow(allsortView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		allsortPopupWindow.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.black_dark)));
		//使之获取焦点
		allsortPopupWindow.setFocusable(true);
		allsortPopupWindow.setOutsideTouchable(true); 
		allsortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setTextState(null, null);
				image.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Three tabs over one list: the list starts empty and shows areas or sport types only after
	 * the matching tab is tapped. The tapped tab is selected and the divider view tied to it is
	 * hidden while the other two are shown.
	 */
	private void initAllsortWindow(View view) {
		final TextView allsortTv = (TextView) view.findViewById(R.id.ds_allsort_allsortCb);
		final TextView allareaTv = (TextView) view.findViewById(R.id.ds_allsort_allareaCb);
		final TextView allsportTv = (TextView) view.findViewById(R.id.ds_allsort_allsportCb);
		allsortTv.setSelected(true);
		final View oneview = (View) view.findViewById(R.id.ds_allsort_oneview);
		final View twoview = (View) view.findViewById(R.id.ds_allsort_twoview);
		final View thridview = (View) view.findViewById(R.id.ds_allsort_thirdview);

		ListView allsortListview = (ListView) view.findViewById(R.id.allsort_listview);
		mySortAdapter = new MySortAdapter(null);
		allsortListview.setAdapter(mySortAdapter);

		View.OnClickListener sortclicklistener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ds_allsort_allsortCb:
					// The reset tab puts both category filters back to their placeholders and
					// reloads; sex, profession, week and sort order stay as they are.
					allsortpos = 0;
					setViewShow(oneview, allsortTv);
					mySortAdapter.updata(null);
					queryData.area = "全部区域";
					queryData.sporttype = "运动类型";
					allsortPopupWindow.dismiss();
					queryEnovy();
					//选择都被取消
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
					allsortpos = 1;
					setViewShow(twoview, allareaTv);
					// Switching tabs only swaps the list shown; no query runs until a row is
					// tapped.
					mySortAdapter.updata(areaList);
					break;
				case R.id.ds_allsort_allsportCb:
					allsortpos = 2;
					setViewShow(thridview, allsportTv);
					mySortAdapter.updata(sportTypeList);
					break;
				default:
					break;
				}
			}

			private void setViewShow(View view, TextView textview) {
				oneview.setVisibility(View.VISIBLE);
				twoview.setVisibility(View.VISIBLE);
				thridview.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
				allsortTv.setSelected(false);
				allareaTv.setSelected(false);
				allsportTv.setSelected(false);
				textview.setSelected(true);
			}
		};

		allareaTv.setOnClickListener(sortclicklistener);
		allsortTv.setOnClickListener(sortclicklistener);
		allsportTv.setOnClickListener(sortclicklistener);

		allsortListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) {

				// allsortpos tells which list pos refers to. The chosen name goes into queryData,
				// the highlight moves to that row only, and page 1 is reloaded. Tapping the
				// placeholder row at index 0 stores the placeholder label, so queryEnovy drops
				// that filter. Sport types are filtered by name, not by id.
				switch (allsortpos) {
				case 1:
					fdArea = areaList.get(pos).getFdName();
					queryData.area = fdArea;
					//选择圈圈
					for (int i = 0; i < areaList.size(); i++) {
						areaList.get(i).setSelect(false);
						if(i==pos)
							areaList.get(pos).setSelect(true);
					}
					allsortPopupWindow.dismiss();
					queryEnovy();
					break;
				case 2:
					fdSportType = sportTypeList.get(pos).getFdName();
					queryData.sporttype = fdSportType;
					//选择圈圈
					for (int i = 0; i < sportTypeList.size(); i++) {
						sportTypeList.get(i).setSelect(false);
						if(i==pos)
							sportTypeList.get(pos).setSelect(true);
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

	/**
	 * Created once; its height is fixed at 300dp, converted to pixels with AppUtil.dip2px.
	 */
	private void showScreeningWindow() {
		if (screeingPopupWindow == null) {
			createScreeningWindow();
		}
		setblur();
		screeingPopupWindow.showAsDropDown(border);
	}

	private void createScreeningWindow() {
		View screeningView = LayoutInflater.from(getActivity()).inflate(R.layout.ds_sort_screening, null);
		initScreeningView(screeningView);
		screeingPopupWindow = new PopupWindow(screeningView,ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(getActivity(), 300), true);
		screeingPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.my_black_bg)));
		//使之获取焦点
		screeingPopupWindow.setFocusable(true);
		screeingPopupWindow.setOutsideTouchable(true); 
		screeingPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				setTextState(null, null);
				image.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Checkboxes act as exclusive groups: the two sex boxes, the two profession boxes and the
	 * seven weekday boxes. A box can also be unchecked, leaving its group empty, which means no
	 * filter. Nothing reaches queryData until the confirm text is tapped.
	 */
	private void initScreeningView(View view) {
		final CheckBox sexWomanCb = (CheckBox) view.findViewById(R.id.sort_screening_sex_woman);
		final CheckBox sexmanCb = (CheckBox) view.findViewById(R.id.sort_screening_sex_man);
		final CheckBox professionalCb = (CheckBox) view.findViewById(R.id.sort_screening_professional);
		final CheckBox amateurCb = (CheckBox) view.findViewById(R.id.sort_screening_amateur);
		final TextView sureTv = (TextView) view.findViewById(R.id.sort_screening_sure);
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
				// Only checking a box matters; unchecks, including those made by the code below,
				// fall through without effect.
				if(b){
					switch (cb.getId()) {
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
					}
				}
			}

			// Clearing all seven and then checking cb again leaves exactly one weekday box
			// checked.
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
			public void onClick(View arg0) {
				// Reads the boxes into queryData: sex "F" or "M", profession "1" or "0", and
				// weekday boxes 1 to 6 send "1" to "6" while the seventh sends "0". Example: only
				// the seventh box checked gives fdWeek;0. Then it reloads page 1 and closes the
				// popup.
				if(sexWomanCb.isChecked()){
					queryData.Sex ="F";
				}else if(sexmanCb.isChecked()){
					queryData.Sex ="M";
				}else{
					queryData.Sex = "";
				}
				
				
				if(professionalCb.isChecked()){
					queryData.profession ="1";
				}else if(amateurCb.isChecked()){
					queryData.profession ="0";
				}else{
					queryData.profession ="";
				}
				
				if(week1Cb.isChecked()){
					queryData.week = "1";
				}else if(week2Cb.isChecked()){
					queryData.week = "2";
				}else if(week3Cb.isChecked()){
					queryData.week = "3";
				}else if(week4Cb.isChecked()){
					queryData.week = "4";
				}else if(week5Cb.isChecked()){
					queryData.week = "5";
				}else if(week6Cb.isChecked()){
					queryData.week = "6";
				}else if(week7Cb.isChecked()){
					queryData.week = "0";
				}else{
					queryData.week = "";
				}
				
				queryEnovy();
				screeingPopupWindow.dismiss();

			}
		});

	}

	/**
	 * Clears the record of the last tapped bar.
	 */
	public void initSelectLocation() {
		selectlocation = -1;
	}

	/**
	 * Sends the application's current city name and builds areaList as the placeholder plus each
	 * returned area name. A null info list leaves areaList null and no popup opens; errors go to
	 * MyResultCallback's default handling, since onError is not overridden here.
	 */
	private void getServiceArea() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdName",mSportApplication.getCity()) };
		OkHttpClientManager.postAsyn("http://www.api-server.example/web-app/app/province/list.ajax", params,
				new MyResultCallback<AreaResponse>(activity, pDialog) {

					@Override
					public void onResponse(AreaResponse response) {
						boolean isSuccess = ResponseUtil.isSuccess(activity,response);
						if (isSuccess) {
							List<AreaInfo> info = response.getInfo();
							if (info != null) {
								if (areaList == null)
									areaList = new ArrayList<TypeBean>();
																
								TypeBean typeBean = new TypeBean();
								typeBean.setFdName("全部区域");
								typeBean.setSelect(true);
								areaList.add(typeBean);
																
								for (int i = 0; i < info.size(); i++) {
									String fdName = info.get(i).getFdName();
									typeBean = new TypeBean();
									typeBean.setFdName(fdName);
									areaList.add(typeBean);
								}
								if(sportTypeList == null)
									getSportType();
								else
									showAllsortWindow();
							}
						}
					}
				});
	}

	/**
	 * Rows are plain TextViews built fresh on every getView call with no recycling. getItem and
	 * getItemId return fixed values, so click handlers read the backing lists directly by
	 * position.
	 */
	class MySortAdapter extends BaseAdapter {
		private List<TypeBean> list;

		public MySortAdapter(List<TypeBean> list) {
			super();
			this.list = list;
		}

		/**
		 * Swaps the list reference and redraws; row highlights come from each TypeBean's select
		 * flag at the time of drawing.
		 */
		public void updata(List<TypeBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list shows zero rows, which is how the reset tab empties the list.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int location, View v, ViewGroup arg2) {

			TypeBean typeBean = list.get(location);
			TextView item = new TextView(getActivity());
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
	 * 显示筛选弹窗下方的遮罩
	 */
	private void setblur() {
		image.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides any mask left visible when the screen was last paused.
		image.setVisibility(View.GONE);
		// A pending user change is resolved here: after a logout the add icon is restored and the
		// flag cleared, while with a user logged in getuser runs and clears the flag only on code
		// 0, so a failed lookup is retried on the next resume.
		if (isChangeUser) {
			if(TextUtils.isEmpty(mSportApplication.getUserid())){
				setAddRes(R.drawable.ds_list_add);
				isChangeUser = false;
			}else{				
				getuser();
			}
		}
	}

	/**
	 * 重置筛选栏的文字和箭头状态，并高亮选中项
	 */
	private void setTextState(TextView seletTview, ImageView seletIview) {

		int gray = getResources().getColor(R.color.gray);
		int white = getResources().getColor(R.color.white_weak);
		typetext1.setTextColor(gray);
		typetext2.setTextColor(gray);
		typetext3.setTextColor(gray);
		typeimg1.setImageResource(R.drawable.down_gray);
		typeimg2.setImageResource(R.drawable.down_gray);
		typeimg3.setImageResource(R.drawable.down_gray);
		if (seletTview != null && seletIview != null) {
			seletTview.setTextColor(white);
			seletIview.setImageResource(R.drawable.down_light);
		}

	}
	
	/**
	 * Parses the raw JSON by hand: info.categoryList.rows is read into a List of TypeBean with
	 * Gson, and the placeholder goes in at index 0 before the popup opens. A missing "info" does
	 * nothing; a missing categoryList or rows lands in the catch blocks, so the list is not set
	 * and no popup opens.
	 */
	private void getSportType(){
		OkHttpClientManager.getAsyn("http://www.api-server.example/web-app/app/index/category.ajax", new MyResultCallback<String>(activity,pDialog) {
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			};
			
			@Override
			public void onResponse(String response) {
				boolean success= ResponseUtil.isSuccess(activity, response);
				if(success){
					try {
						JSONObject obj = new JSONObject(response);
						JSONObject infoJson = obj.optJSONObject("info");
						if(infoJson!=null){								
							JSONObject categoryList = infoJson.optJSONObject("categoryList");
							Type type = new TypeToken<List<TypeBean>>(){}.getType();
							Gson gson = new Gson();
							sportTypeList = gson.fromJson(categoryList.getString("rows"), type);
							TypeBean bean = new TypeBean();
							bean.setFdName("运动类型");
							bean.setId("-11");
							bean.setSelect(true);
							sportTypeList.add(0, bean);
							showAllsortWindow();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();							
					}
				}
			}
		});
	}
	
	/**
	 * Code other than 0 shows the server message and leaves isChangeUser set. Code 0 caches
	 * envoyStatus == 1 under "isEncoy" plus the user id, which onCreateView and onClick read back,
	 * and sets the matching icon; null data leaves the icon unchanged but still clears the flag.
	 */
	private void getuser() {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("userId",mSportApplication.getUserid()) };
		OkHttpClientManager.postAsyn("http://www.api-server.example/web-app/app/user/getUser.ajax", params,
				new MyResultCallback<GetUserBean>(activity, pDialog) {
					@Override
					public void onResponse(GetUserBean response) {
						UserBean data = response.getInfo();

						if (response.getCode() != 0) {
							MyToast.showMessage(activity,
									response.getMessage());
						} else {
							if (data != null) {
								isEnvoy = data.getEnvoyStatus() == 1 ? true: false; 
								SharedUtil.putBoolean(
										activity,
										"isEncoy"
												+ mSportApplication
														.getUserid(), isEnvoy);
								if (isEnvoy)
									setAddRes(R.drawable.tab_edit);
								else
									setAddRes(R.drawable.ds_list_add);
							}
							isChangeUser = false;
						}
					}
				});
	}

	/**
	 * Only raises the flag; the user lookup waits until onResume.
	 */
	class MyBoradcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			isChangeUser = true;
		}

	}

	/**
	 * Request 20 comes from the add button's login prompt; once the login took effect the envoy
	 * status is refreshed so the icon matches the new user.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 20) {
			boolean b = AppUtil.isLogin(activity, null, false);
			if (b) {
				getuser();
			}
		}
	}

	/**
	 * Always reloads from page 1 and replaces the grid, so every filter or sort change starts
	 * over. An empty result clears the grid here, while an empty load-more keeps the rows already
	 * shown. On error there is nothing to roll back, since the page is already 1.
	 */
	public void queryEnovy() {
		currentPage = 1;

		String fdCategory = "";
		String fdFilter = "";
		
		if(!queryData.area.equals("全部区域")){
			fdCategory += "fdArea;" + queryData.area;
		}
		
		if(!queryData.sporttype.equals("运动类型")){
			if(!"".equals(fdCategory))
				fdCategory += ",";
			fdCategory += "fdCategory;" + queryData.sporttype;
		}
		
		if(!"".equals(queryData.Sex)){
			fdFilter += "fdSex;" + queryData.Sex;
		}
		
		if(!"".equals(queryData.profession)){
			if(!"".equals(fdFilter))
				fdFilter += ",";
			fdFilter += "fdIsProfession;" + queryData.profession;
		}
		
		if(!"".equals(queryData.week)){
			if(!"".equals(fdFilter))
				fdFilter += ",";
			fdFilter += "fdWeek;" + queryData.week;
		}
		
		Log.d("----", "fdCategory=" + fdCategory);
		Log.d("----", "fdFilter=" + fdFilter);
		Log.d("----", "fdOrderBy=" + queryData.fdOrderBy);
		Map<String,String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		params.put("pageSize", "10");
		params.put("fdCategory",fdCategory);
		params.put("fdFilter",fdFilter);
		params.put("fdOrderBy",queryData.fdOrderBy);

		OkHttpClientManager.postAsyn("http://www.api-server.example/web-app/app/envoy/query.ajax", params,
				new MyResultCallback<EnvoyListResponse>(getActivity(), pDialog) {
					public void onError(Request request, Exception e) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						super.onError(request, e);
					};

					@Override
					public void onResponse(EnvoyListResponse response) {
						abPrtView.onHeaderRefreshFinish();
						abPrtView.onFooterLoadFinish();
						boolean success = ResponseUtil.isSuccess(activity,response);
						if (success) {
							if (response.getInfo() != null&& response.getInfo().getRows() != null&& response.getInfo().getRows().size() > 0) {
								abPrtView.setHaveData();
								envoyList.clear();
								envoyList.addAll(response.getInfo().getRows());
								dashiGridAdapter.updata(envoyList);
							} else {
								envoyList.clear();
								dashiGridAdapter.updata(envoyList);
								abPrtView.setNodata("没结果");
							}
						}
					}
				});
	}
	
	/**
	 * Returns the status from the last successful getuser response; it is false until one arrives.
	 */
	public boolean getIsEnvey(){
		return isEnvoy;
	}
	
	/**
	 * Defaults mean no filter at all. The area and sport defaults equal the names of the
	 * placeholder rows at index 0, so picking those rows clears the filter.
	 */
	class queryData{
		/**
		 * Empty is also what the first sort option sets, and the server gets it as an empty order
		 * clause.
		 */
		String fdOrderBy = "";
		String area = "全部区域";
		String sporttype = "运动类型";
		String Sex = "";
		String profession = "";
		String week = "";
	}

}
