/*
 * Lists the user's coupons ten per page, either browsing them by status tab (unused, expired,
 * used) or, when the "from" extra is non-zero, picking one for an order. onCreate reads the extras
 * and then either calls selectTab(0) or sets up a picking adapter and loads directly. Tab taps,
 * pull-down and pull-up all end in initData, which uses the shared type and currentPage fields.
 * The response merges rows into couponsList, the same list the adapter holds. In picking mode a
 * tap goes to toSelect, which returns the choice to the caller and closes the screen.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.adapter.CouponsListAdapter;
import com.obvera.mysports.bean.CouponsRow;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CouponsResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券
 * 我的优惠券 (未使用/已过期/已使用)，或者下单时选择优惠券：
 * "from" 1 课程 2 活动，"range" 适用范围，"price" 订单金额，"pos" 已选中的位置；
 * 选中后以结果码 6 返回 couponsId、amount、selectpos
 */
public class CouponsActivity extends BaseActivity {

	/**
	 * Result code the caller checks. toSelect sets it both when a coupon is picked and when the
	 * earlier pick is cleared.
	 */
	public static final int RESULT_COUPONS = 6;
	private TextView unusedTab, overdueTab, usedTab;
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;
	private CouponsListAdapter adapter;
	/**
	 * Shared with the adapter: page 1 clears it and later pages append to it. selectTab replaces
	 * this list and the adapter together, so they always point at the same instance.
	 */
	private List<CouponsRow> couponsList = new ArrayList<CouponsRow>();
	private int from;//0：我的优惠券 1：课程 2：活动
	private int range;
	private double price;
	/**
	 * Position the caller had already chosen, or -1 when there is none. A tap on this position
	 * clears the coupon.
	 */
	private int selectPos;
	private int type = 0;//0：未使用 1：已过期 2：已使用
	/**
	 * 1-based page number. It is raised before a footer load and lowered again when that page
	 * fails or comes back empty, so the next pull-up asks for the same page.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		from = getIntent().getIntExtra("from", 0);
		range = getIntent().getIntExtra("range", 0);
		price = getIntent().getDoubleExtra("price", 0);
		// The -1 default matches the "selectpos" of -1 that toSelect sends back when a coupon is
		// cleared.
		selectPos = getIntent().getIntExtra("pos", -1);
		initView();
		if (from == 0) {
			setBarTitle("我的优惠券");
			// selectTab triggers the first load itself; the picking branch below has to call
			// initData on its own.
			selectTab(0);
		} else {
			setBarTitle("选择优惠券");
			// Picking mode always queries type 0 (unused), so the status tabs are hidden.
			findViewById(R.id.coupons_tab_layout).setVisibility(View.GONE);
			// Row style 0 plus the caller's selectPos, so the coupon already chosen shows as
			// marked.
			adapter = new CouponsListAdapter(this, couponsList, 0, selectPos);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					toSelect(position);
				}
			});
			initData();
		}
	}

	private void initView() {
		unusedTab = (TextView) findViewById(R.id.coupons_tab_unused);
		overdueTab = (TextView) findViewById(R.id.coupons_tab_overdue);
		usedTab = (TextView) findViewById(R.id.coupons_tab_used);
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.coupons_pulltorefresh);
		listView = (ListView) findViewById(R.id.coupons_listview);
		unusedTab.setOnClickListener(this);
		overdueTab.setOnClickListener(this);
		usedTab.setOnClickListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Pull-down restarts at page 1, whose response clears the old rows.
				currentPage = 1;
				initData();
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				currentPage++;
				initData();
			}
		});
	}

	/**
	 * 我的优惠券切换类别，列表的样式随类别而定
	 */
	private void selectTab(int type) {
		// Stored before initData, which both sends this value and captures it for the
		// stale-response check.
		this.type = type;
		TextView[] tabs = {unusedTab, overdueTab, usedTab};
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == type);
			tabs[i].setTextColor(getResources().getColor(i == type ? R.color.yellow_menu : R.color.gray_deer));
		}
		// A fresh list and adapter are made because the row style depends on type. The old tab's
		// rows disappear at once instead of waiting for the response.
		couponsList = new ArrayList<CouponsRow>();
		adapter = new CouponsListAdapter(this, couponsList, type, -1);
		listView.setAdapter(adapter);
		currentPage = 1;
		initData();
	}

	private void initData() {
		// Records the tab this request belongs to. For example: a request goes out for tab 0, then
		// the user taps tab 2; when tab 0's reply arrives, tabType 0 differs from type 2, so the
		// reply is dropped.
		final int tabType = type;
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "10");
		params.put("type", "" + type);
		// Only in picking mode are the order's range and price sent, so the list is limited to
		// coupons that apply to this order.
		if (from != 0) {
			params.put("range", "" + range);
			params.put("price", "" + price);
		}
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/ticket/list.ajax", params, new MyResultCallback<CouponsResponse>(this, pDialog) {

			@Override
			public void onResponse(CouponsResponse response) {
				// Both indicators are stopped before the stale check, so they stop even when the
				// response is thrown away.
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (tabType != type) {
					return;
				}
				if (ResponseUtil.isSuccess(CouponsActivity.this, response)) {
					List<CouponsRow> rows = new ArrayList<CouponsRow>();
					if (response.getInfo() != null && response.getInfo().getRows() != null) {
						rows = response.getInfo().getRows();
					}
					if (currentPage == 1) {
						couponsList.clear();
					}
					couponsList.addAll(rows);
					// An empty first page shows the empty state. An empty later page undoes the
					// increment: if page 3 is empty, currentPage goes back to 2 and a no-more-data
					// toast shows. Otherwise the new rows are shown.
					if (rows.size() <= 0 && currentPage == 1) {
						pullToRefreshView.setNodata("暂无优惠券");
					} else if (rows.size() <= 0) {
						currentPage--;
						MyToast.showMessage(CouponsActivity.this, "没有更多数据了");
						pullToRefreshView.setHaveData();
					} else {
						pullToRefreshView.setHaveData();
					}
					adapter.updataData(couponsList);
				} else if (currentPage != 1) {
					currentPage--;
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (currentPage != 1) {
					currentPage--;
				}
			}
		});
	}

	/**
	 * 选中优惠券返回；再点已选中的即不使用优惠券
	 */
	private void toSelect(int position) {
		Intent data = new Intent();
		// A tap on the already chosen position means no coupon: it returns an empty id, an amount
		// of 0 and a position of -1.
		if (position == selectPos) {
			adapter.updataSelectPos();
			data.putExtra("couponsId", "");
			data.putExtra("amount", 0d);
			data.putExtra("selectpos", -1);
		} else {
			adapter.updataSelectPos(position);
			// position indexes couponsList directly, which is the list the adapter displays.
			CouponsRow row = couponsList.get(position);
			data.putExtra("couponsId", row.getId());
			data.putExtra("amount", row.getFdAmount());
			data.putExtra("selectpos", position);
		}
		setResult(RESULT_COUPONS, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.coupons_tab_unused:
			// Each guard skips reloading the tab that is already showing.
			if (type != 0) {
				selectTab(0);
			}
			break;
		case R.id.coupons_tab_overdue:
			if (type != 1) {
				selectTab(1);
			}
			break;
		case R.id.coupons_tab_used:
			if (type != 2) {
				selectTab(2);
			}
			break;
		default:
			break;
		}
	}
}
