/*
 * Lists teams in pages of ten and lets the user filter them by recruiting status. The filter
 * field, current page and list are shared between the pull-to-refresh callbacks, the popup menu
 * and loadList. A header refresh clears the list and reloads page 1. A footer load moves to the
 * next page and appends to the list. Choosing an entry in the popup sets the filter and starts a
 * header refresh. Tapping a row opens that team's detail with joining enabled.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.MyTeamAdapter;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.TeamListResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTeamListActivity extends BaseActivity {

	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;

	private MyTeamAdapter adapter;
	private PopupWindow popWindow;
	private View headView;
	private TextView head_tv;

	private List<TeamInfo> teamList = new ArrayList<TeamInfo>();
	private int currentPage = 1;
	/**
	 * The value is sent as the "logical" request parameter. It changes only through the popup
	 * menu, and the list is refreshed each time it does.
	 */
	private String status = ">"; // 战队的状态，> :招募中 = ：已满员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addteam);
		setBarTitle("加入战队");
		setLastInResouce(R.drawable.tab_search);
		// Order matters: initData uses the views found by initView, and headerRefreshing only
		// loads data once initData has set the refresh listener.
		initView();
		initData();
		initWindow();
		pullToRefreshView.headerRefreshing();
	}

	private void initView() {
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		listView = (ListView) findViewById(R.id.only_listview);
	}

	private void initData() {
		adapter = new MyTeamAdapter(teamList, this);
		adapter.setItemBUttomListtener(itemButtonListener);
		headView = findViewById(R.id.headview);
		head_tv = (TextView) findViewById(R.id.head_tv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AddTeamListActivity.this, TeamDetailActivity.class);
				// The row position indexes teamList directly, because the adapter is built on this
				// same list.
				intent.putExtra("fdTeamId", teamList.get(position).getId());
				intent.putExtra("isJoin", true);// 在详情页面点击需要加入
				startActivity(intent);
			}
		});

		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(popWindow);
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// A refresh re-enables load-more, which an earlier short page may have turned off.
				pullToRefreshView.setLoadMoreEnable(true);
				// Clearing the list and the adapter before reloading page 1 keeps old rows from
				// mixing with the new results.
				teamList.clear();
				adapter.updataView(teamList);
				currentPage = 1;
				loadList(1);
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The page is advanced before the request and stepped back if the request fails.
				currentPage++;
				// Type 2 marks this as a load-more request, so a failure rolls currentPage back.
				loadList(2);
			}
		});
	}

	private void initWindow() {
		View popView = LayoutInflater.from(this).inflate(R.layout.team_bar_menu, null);
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		popView.setBackgroundResource(R.drawable.bg_pop_addteam);
		TextView tView1 = (TextView) popView.findViewById(R.id.crate_team);
		TextView tView2 = (TextView) popView.findViewById(R.id.join_team);
		tView1.setOnClickListener(this);
		tView2.setOnClickListener(this);
		tView1.setText("招募中");
		tView2.setText("已满员");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_last: // 搜索
			startActivity(new Intent(this, SearchTeamActivity.class));
			break;
		case R.id.crate_team: // 招募中
			head_tv.setText("招募中");
			popWindow.dismiss();
			status = ">";
			pullToRefreshView.headerRefreshing();
			break;
		case R.id.join_team: // 已满员
			head_tv.setText("已满员");
			popWindow.dismiss();
			status = "=";
			pullToRefreshView.headerRefreshing();
			break;
		}
	}

	private void showWindow(PopupWindow popupWindow) {
		// The popup is shown once, made focusable and dismissed, then shown again. setFocusable on
		// a popup that is already showing only takes effect when it is next shown.
		popupWindow.showAsDropDown(headView, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.dismiss();
		// The second showing is shifted right by half the screen width, measured from the header
		// view.
		popupWindow.showAsDropDown(headView, (getResources().getDisplayMetrics().widthPixels / 2), 0);
	}

	private MyTeamAdapter.ItemButtomClickListener itemButtonListener = new MyTeamAdapter.ItemButtomClickListener() {

		@Override
		public void toAddTeammate(int position) {
		}
	};

	// 加载列表
	private void loadList(final int type) {
		Map<String, String> params = new HashMap<String, String>();
		// currentPage must already hold the page to fetch, because refresh sets it to 1 and footer
		// load increments it before calling.
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "10");
		params.put("logical", status);
		params.put("selectId", "selectNotMyTeamFor");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/team/list.ajax", params, new MyResultCallback<TeamListResponse>(AddTeamListActivity.this, pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				// Only a load-more rolls back the page. A refresh always starts again at page 1.
				if (type == 2)
					currentPage--;
				super.onError(request, e);
			}

			@Override
			public void onResponse(TeamListResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (ResponseUtil.isSuccess(AddTeamListActivity.this, response)) {
					if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
						// A page shorter than pageSize 10 is treated as the last one. Example:
						// with 23 teams, pages return 10, 10 and 3 rows, and the third page turns
						// load-more off.
						if (response.getInfo().getRows().size() < 10) {
							pullToRefreshView.setLoadMoreEnable(false);
						}
						teamList.addAll(response.getInfo().getRows());
						adapter.updataView(teamList);
					} else {
						// An empty result gives a "no data" toast on refresh and a "no more data"
						// toast on load-more.
						if (type == 1)
							MyToast.showMessage(AddTeamListActivity.this, R.string.no_data);
						else
							MyToast.showMessage(AddTeamListActivity.this, R.string.no_more_data);
					}
				} else if (type == 2) {
					// A failed load-more response rolls the page back, so the next footer load
					// asks for the same page again.
					currentPage--;
				}
			}
		});
	}

}
