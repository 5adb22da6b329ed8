/*
 * Fetches an id from one endpoint, then loads 10-row pages of DashiBean items for that id and
 * shows them in a grid with pull-to-refresh and load-more. The first load runs once, when the
 * fragment first becomes visible: initData builds the adapter and calls toGetActive, which resets
 * the list and calls toGetEnvoyList(1). The fields envoyList, currentPage and activeId are shared
 * by the refresh, paging, search and result paths. The search screen and the detail screen report
 * back through onActivityResult, which either reloads with a keyword or patches one row's vote
 * count.
 */
package com.obvera.mysports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.SPSearchActivity;
import com.obvera.mysports.adapter.SportPersonAdapter;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.EnvoyActResponse;
import com.obvera.mysports.response.EnvoyListResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 大使
 */
public class SportFragment extends BaseFragment implements
		View.OnClickListener {
	private GridView gView;
	private SportPersonAdapter adapter;
	/**
	 * The adapter is built on this list, and grid positions index into it, so every path clears or
	 * appends to it and then calls updataView.
	 */
	private List<DashiBean> envoyList = new ArrayList<>();
	private AbPullToRefreshView pullToRefreshView;
	private TextView searchTv;
	private LinearLayout searchLayout;
	/**
	 * These request codes tell onActivityResult whether a result came from the search screen or
	 * from the detail screen.
	 */
	private final int TOSEARCH = 2;
	private final int TODETAIL = 3;
	/**
	 * Comes from the application cache or from the getActive response; when it is null,
	 * toGetEnvoyList starts a new lookup instead of loading a page.
	 */
	private String activeId;
	private HomePageActivity parentActivity;
	/**
	 * Guards initData so that the first load runs only once, however often the fragment becomes
	 * visible again.
	 */
	public boolean mHasLoadedOnce = false;
	/**
	 * The 1-based page number sent to the server. A load-more raises it before the request, and an
	 * error or an empty page lowers it again.
	 */
	private int currentPage = 1;
	private Bitmap blurBmp;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof HomePageActivity) {
			parentActivity = (HomePageActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_sport, null);
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible is false until the fragment's view is added and shown, so initData, which uses
		// gView, runs only after initView.
		if (this.isVisible()) {
			// we check that the fragment is becoming visible
			if (isVisibleToUser && !mHasLoadedOnce) {
				mHasLoadedOnce = true;
				initData();
			}
		}
	}

	private void initView(View view) {
		gView = (GridView) view.findViewById(R.id.sport_gv);
		pullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.pulltorefresh);
		searchLayout = (LinearLayout) view
				.findViewById(R.id.sport_search_layout);
		searchLayout.setOnClickListener(this);
		searchTv = (TextView) view.findViewById(R.id.sport_search);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DetailActivity.class);
				intent.putExtra("detail_id", envoyList.get(position).getId());
				intent.putExtra("fdEnvoyId", envoyList.get(position)
						.getFdEnvoyId());
				// The detail screen can send this position back so that onActivityResult updates
				// the right row.
				intent.putExtra("position", position);
				intent.putExtra("type", "4");
				startActivityForResult(intent, TODETAIL);
			}
		});
		pullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A refresh turns load-more back on, because a short page turns it off.
						// The refresh then starts from the id lookup, which reloads page 1.
						pullToRefreshView.setLoadMoreEnable(true);
						envoyList.clear();
						if (adapter != null)
							adapter.updataView(envoyList);
						currentPage = 1;
						toGetActive();
					}
				});
		pullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// If this page fails or comes back empty, the callback moves currentPage
						// back, so the next pull asks for the same page again.
						currentPage++;
						toGetEnvoyList(2);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_search_layout:
			activeId = mSportApplication.getActiveId();
			// Without a cached id, a lookup starts and the user is told to wait. The search screen
			// opens only once the id is known.
			if (TextUtils.isEmpty(activeId)) {
				toGetActive();
				MyToast.showMessage(getActivity(), "正在获取活动id,请稍后");
			} else {
				parentActivity.setVirtualBg();
				Intent intent = new Intent(getActivity(), SPSearchActivity.class);
				intent.putExtra("fdActiveId", activeId);
				startActivityForResult(intent, TOSEARCH);
			}
			break;
		}
	}

	private void initData() {
		adapter = new SportPersonAdapter(getActivity(), envoyList);
		gView.setAdapter(adapter);
		// The cached id is used at once, but toGetActive still runs to fetch it fresh and load the
		// first page.
		activeId = mSportApplication.getActiveId();
		toGetActive();
	}

	private void toGetActive() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("fdStatus", "1");
		OkHttpClientManager.postAsyn(
				"http://api.example:8080/web-app/app/envoy/active/getActive.ajax",
				params,
				new MyResultCallback<EnvoyActResponse>(getActivity(), pDialog) {
					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						pullToRefreshView.onHeaderRefreshFinish();
					}

					@Override
					public void onResponse(EnvoyActResponse response) {
						// A failed response ends the refresh indicator here. On success it ends in
						// the null-info or null-id branches, and otherwise when toGetEnvoyList(1)
						// gets its response.
						if (!ResponseUtil.isSuccess(getActivity(), response)) {
							pullToRefreshView.onHeaderRefreshFinish();
						}
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							if (response.getInfo() == null) {
								pullToRefreshView.setNodata("暂时没有大使活动");
								pullToRefreshView.onHeaderRefreshFinish();
								return;
							}
							// A non-null id clears the list, loads page 1 and is cached in the
							// application, so later search clicks skip the lookup.
							activeId = response.getInfo().getId();
							if (activeId != null) {
								envoyList.clear();
								if (adapter != null)
									adapter.updataView(envoyList);
								currentPage = 1;
								toGetEnvoyList(1);
								mSportApplication.setActiveId(activeId);
							} else {
								pullToRefreshView.onHeaderRefreshFinish();
							}
						}
					}
				});
	}

	/**
	 * 获取大使列表
	 * 
	 * @param type 1 为刷新, 其他为加载更多
	 */
	private void toGetEnvoyList(final int type) {
		// With no id, this call ends its own indicator and relies on toGetActive to reload page 1
		// when the lookup succeeds.
		if (activeId == null) {
			toGetActive();
			if (type == 1) {
				pullToRefreshView.onHeaderRefreshFinish();
			} else {
				pullToRefreshView.onFooterLoadFinish();
			}
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdActiveId", activeId);
		params.put("pageSize", "10");
		params.put("currentPage", currentPage + "");
		// The keyword is read from the search text view, so refresh and paging keep the current
		// search filter.
		params.put("keyword", searchTv.getText().toString());
		OkHttpClientManager.postAsyn(
				"http://api.example:8080/web-app/app/envoy/list.ajax",
				params,
				new MyResultCallback<EnvoyListResponse>(getActivity(), pDialog) {
					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						if (type == 1) {
							pullToRefreshView.onHeaderRefreshFinish();
						} else {
							// Moves the page number back after a failed load-more, so the next
							// attempt repeats the same page.
							currentPage--;
							pullToRefreshView.onFooterLoadFinish();
						}
					}

					@Override
					public void onResponse(EnvoyListResponse response) {
						if (type == 1) {
							pullToRefreshView.onHeaderRefreshFinish();
						} else {
							pullToRefreshView.onFooterLoadFinish();
						}
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							if (response.getInfo() != null
									&& response.getInfo().getRows() != null
									&& response.getInfo().getRows().size() > 0) {
								// A page shorter than pageSize 10 is treated as the last one. For
								// example, 7 rows on page 3 are appended and load-more stays off
								// until the next header refresh.
								if (response.getInfo().getRows().size() < 10) {
									pullToRefreshView.setLoadMoreEnable(false);
								}
								envoyList.addAll(response.getInfo().getRows());
								if (adapter != null)
									adapter.updataView(envoyList);
							} else {
								// An empty first page shows the no-data placeholder, while an
								// empty later page steps the page back, shows a toast and keeps the
								// rows already loaded.
								if (type == 1) {
									pullToRefreshView.setNodata("无结果");
								} else {
									currentPage--;
									MyToast.showMessage(getActivity(),
											R.string.no_more_data);
								}
							}
						}
					}
				});
	}

	/**
	 * 回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A search result becomes the keyword in searchTv, and the list reloads from page 1 with
		// that filter. resultCode is not checked.
		if (data != null && requestCode == TOSEARCH) {
			String searhContent = data.getStringExtra("searchContent");
			searchTv.setText(searhContent);
			envoyList.clear();
			adapter.updataView(envoyList);
			currentPage = 1;
			toGetEnvoyList(1);
			return;
		}
		if (data != null && requestCode == TODETAIL) {
			// -1 is the default when no position comes back. A valid position has its vote count
			// replaced in place from the returned voteNumber, with no refetch.
			int selectPosition = data.getIntExtra("position", -1);
			if (selectPosition >= 0) {
				String voteNumber = data.getStringExtra("voteNumber");
				envoyList.get(selectPosition).setFdVoteNum(voteNumber);
				adapter.updataView(envoyList);
				return;
			}
		}
	}
}
