/*
 * Shows the user's messages in two tabs, system notices and comments, over one pull-to-refresh
 * list. selectTab swaps which adapter the list uses and reloads from page 1. A header pull resets
 * to page 1, a footer pull advances currentPage, and initData routes to getMsg or getComment by
 * the current tab. Each request posts currentPage with a page size of 10; a first page replaces
 * the tab's rows while later pages append. A failed or empty later page moves currentPage back, so
 * the next footer pull asks for the same page again.
 */
package com.obvera.mysports.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.MyCommentAdapter;
import com.obvera.mysports.adapter.MyMessageAdapter;
import com.obvera.mysports.bean.AllCommitBean;
import com.obvera.mysports.bean.RemindMsgBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AllCommitResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息：系统通知 (含球队加入审核) 和评论
 * Intent extra "type": 0 系统通知 (默认), 1 评论
 */
public class MessageActivity extends BaseActivity {

	private TextView systemTab, commentTab;
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;
	private MyMessageAdapter msgAdapter;
	private MyCommentAdapter commentAdapter;
	/**
	 * Rows shown on the notice tab. The adapter gets this same list when it is built and is
	 * refreshed with it after each page.
	 */
	private List<RemindMsgBean> msgRows = new ArrayList<RemindMsgBean>();
	private List<AllCommitBean> comRows = new ArrayList<AllCommitBean>();
	/**
	 * Selected tab: 1 means comments, and any other value shows notices, matching the intent extra
	 * read in onCreate.
	 */
	private int type = 0;
	/**
	 * One-based page of the current tab; it is reset to 1 on every tab switch and header refresh.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setBarTitle("消息");
		initView();
		// An unknown type such as 2 highlights neither tab but still loads notices, because only 1
		// picks comments.
		selectTab(getIntent().getIntExtra("type", 0));
	}

	private void initView() {
		systemTab = (TextView) findViewById(R.id.message_tab_system);
		commentTab = (TextView) findViewById(R.id.message_tab_comment);
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.message_pulltorefresh);
		listView = (ListView) findViewById(R.id.message_listview);
		systemTab.setOnClickListener(this);
		commentTab.setOnClickListener(this);
		// Both adapters are built once and kept, so switching tabs only swaps them; each tab's
		// rows stay until that tab's page-1 reply clears them.
		msgAdapter = new MyMessageAdapter(this, msgRows, pDialog);
		commentAdapter = new MyCommentAdapter(this, comRows);
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				currentPage = 1;
				initData();
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Incremented before the request; the callbacks undo it when the page fails or
				// comes back empty.
				currentPage++;
				initData();
			}
		});
	}

	private void selectTab(int type) {
		this.type = type;
		systemTab.setSelected(type == 0);
		commentTab.setSelected(type == 1);
		systemTab.setTextColor(getResources().getColor(type == 0 ? R.color.yellow_menu : R.color.gray_deer));
		commentTab.setTextColor(getResources().getColor(type == 1 ? R.color.yellow_menu : R.color.gray_deer));
		if (type == 1) {
			listView.setAdapter(commentAdapter);
		} else {
			listView.setAdapter(msgAdapter);
		}
		// A tab switch always starts again from page 1, so the reply clears the old rows instead
		// of appending.
		currentPage = 1;
		initData();
	}

	private void initData() {
		if (type == 1) {
			getComment();
		} else {
			getMsg();
		}
	}

	/**
	 * 系统通知
	 */
	private void getMsg() {
		// Captures the tab this request was made for. A reply arriving after the user switched
		// tabs is dropped, though the refresh indicators are still closed first.
		final int tabType = type;
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "10");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/notify/queryNotifyList.ajax", params, new MyResultCallback<String>(this, pDialog) {

			@Override
			public void onResponse(String response) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (tabType != type) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (ResponseUtil.isSuccess2(MessageActivity.this, jsonObject)) {
						List<RemindMsgBean> rows = new ArrayList<RemindMsgBean>();
						JSONObject infoJson = jsonObject.optJSONObject("info");
						// A missing info object or rows array is treated as an empty page, not as
						// an error.
						JSONArray rowsJson = infoJson == null ? null : infoJson.optJSONArray("rows");
						if (rowsJson != null) {
							rows = new Gson().fromJson(rowsJson.toString(), new TypeToken<List<RemindMsgBean>>() {
							}.getType());
						}
						// Page 1 replaces the list and other pages append: after pages 1 and 2 of
						// 10 rows each, the list holds 20 rows.
						if (currentPage == 1) {
							msgRows.clear();
						}
						msgRows.addAll(rows);
						setListState(rows.size());
						msgAdapter.updata(msgRows);
					} else if (currentPage != 1) {
						currentPage--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				// Example: a footer load of page 3 fails, currentPage drops to 2, and the next
				// footer pull requests page 3 again.
				if (currentPage != 1) {
					currentPage--;
				}
			}
		});
	}

	/**
	 * 评论
	 */
	private void getComment() {
		final int tabType = type;
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "" + currentPage);
		params.put("pageSize", "10");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/comment/filter/selectAllComment.ajax", params, new MyResultCallback<AllCommitResponse>(this, pDialog) {

			@Override
			public void onResponse(AllCommitResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (tabType != type) {
					return;
				}
				// Same paging rules as getMsg, but the reply arrives already parsed as
				// AllCommitResponse, so there is no JSON step here.
				if (ResponseUtil.isSuccess(MessageActivity.this, response)) {
					List<AllCommitBean> rows = new ArrayList<AllCommitBean>();
					if (response.getInfo() != null && response.getInfo().getRows() != null) {
						rows = response.getInfo().getRows();
					}
					if (currentPage == 1) {
						comRows.clear();
					}
					comRows.addAll(rows);
					setListState(rows.size());
					commentAdapter.updata(comRows);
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
	 * Sets the list's footer state from the number of rows just received for currentPage.
	 */
	private void setListState(int size) {
		// Page 1 with no rows shows the tab's empty text. A later empty page steps currentPage
		// back and tells the user there is nothing more.
		if (size <= 0 && currentPage == 1) {
			pullToRefreshView.setNodata(type == 1 ? "暂无评论" : "暂无消息");
		} else if (size <= 0) {
			currentPage--;
			MyToast.showMessage(this, "没有更多数据了");
			pullToRefreshView.setHaveData();
		} else {
			pullToRefreshView.setHaveData();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_tab_system:
			// Tapping the tab already shown does nothing, so it neither reloads nor resets paging.
			if (type != 0) {
				selectTab(0);
			}
			break;
		case R.id.message_tab_comment:
			if (type != 1) {
				selectTab(1);
			}
			break;
		default:
			break;
		}
	}
}
