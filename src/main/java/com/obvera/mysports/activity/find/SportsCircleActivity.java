/*
 * Shows a paged feed of user posts in a pull-to-refresh list. Pulling the header reloads page 1
 * and replaces the shared row list; pulling the footer fetches the next page of 10 and appends to
 * it. The same list object is handed to SportsCircleAdapter and refreshed through upData. The
 * action button requires login before opening the post editor. The first flow goes login (request
 * 20) then editor (request 30), and editor result 21 triggers a full reload. Result code 1 carries
 * an updated comment count for one row back to the adapter.
 */
package com.obvera.mysports.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.my.SendMessageActivity;
import com.obvera.mysports.adapter.SportsCircleAdapter;
import com.obvera.mysports.bean.DyBean;
import com.obvera.mysports.bean.DynamicBean;
import com.obvera.mysports.bean.RowsBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 运动圈
 */
public class SportsCircleActivity extends BaseActivity {
	private AbPullToRefreshView ptrview;
	private ListView listview;
	private SportsCircleAdapter sportsCircleAdapter;
	/**
	 * One-based number of the last page loaded. The footer load increments it before sending, and
	 * every failure path decrements it again so it stays in step with dynamicRow.
	 */
	private int page = 1;
	private ImageView imgBg;
	/**
	 * The adapter holds this same list, so it is modified in place and never reassigned.
	 */
	private List<RowsBean> dynamicRow = new ArrayList<RowsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_circle);

		setBarTitle("运动圈");
		setLastInResouce(R.drawable.ds_list_add);
		initUI();
		initData();
		// Registered after initData has already sent the first request.
		setResfresh();
	}

	private void setResfresh() {
		ptrview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				initData();
			}
		});
		ptrview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				loadMoreData();
			}
		});
	}

	@Override
	public void ondoubleClick() {
		super.ondoubleClick();
		listview.smoothScrollToPositionFromTop(0, 0);
	}

	protected void loadMoreData() {

		Map<String, String> params = new HashMap<>();
		// Example: after page 1 the footer asks for page 2; on an error or an empty reply it
		// returns to 1.
		page++;
		params.put("currentPage", page + "");
		params.put("pageSize", "10");

		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/user/moodList.ajax", params,
				new MyResultCallback<DyBean>(this, pDialog) {

					@Override
					public void onResponse(DyBean response) {
						ptrview.onFooterLoadFinish();

						if (!ResponseUtil.isSuccess(SportsCircleActivity.this,
								response)) {
							page--;
							return;
						}
						DynamicBean info = response.getInfo();
						if (info == null) {
							page--;
							return;
						}
						List<RowsBean> rows = info.getMoodList().getRows();
						// An empty page means the end of the feed. Undoing the increment lets a
						// later pull ask for the same page again.
						if (rows.size() <= 0) {
							page--;
							MyToast.showMessage(SportsCircleActivity.this,
									"没有更多动态了");
							return;
						}
						dynamicRow.addAll(rows);
						sportsCircleAdapter.upData(dynamicRow);
						// Example: after loading page 2 the index is (2 − 1) × 10 − 1 = 9, the
						// last row of page 1. The view therefore stays at the old end instead of
						// jumping to the top.
						listview.setSelection((page - 1) * 10 - 1);
					}

					@Override
					public void onError(Request request, Exception e) {
						page--;
						ptrview.onFooterLoadFinish();
						// The footer spinner is stopped before the shared error handling runs.
						super.onError(request, e);
					}
				});
	}

	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		// Resetting here lets the next footer load continue from page 2.
		page = 1;
		params.put("currentPage", page + "");
		params.put("pageSize", "10");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/user/moodList.ajax", params,
				new MyResultCallback<DyBean>(this, pDialog) {

					@Override
					public void onResponse(DyBean response) {
						// Stopped before the success checks, so the header spinner ends on every
						// reply.
						ptrview.onHeaderRefreshFinish();

						if (!ResponseUtil.isSuccess(SportsCircleActivity.this,
								response)) {
							return;
						}
						DynamicBean info = response.getInfo();
						if (info == null) {
							return;
						}
						List<RowsBean> rows = info.getMoodList().getRows();
						// Clear plus addAll replaces the contents in place, keeping the object the
						// adapter already holds.
						dynamicRow.clear();
						dynamicRow.addAll(rows);
						sportsCircleAdapter.upData(dynamicRow);
						// Runs only after a successful first-page load; the body is empty in this
						// class.
						toComeMood();
					}

					@Override
					public void onError(Request request, Exception e) {
						ptrview.onHeaderRefreshFinish();
						super.onError(request, e);
					}
				});
	}

	protected void toComeMood() {

	}

	private void initUI() {
		photopage = (MyViewpage) findViewById(R.id.photoviewpage);
		imgBg = (ImageView) findViewById(R.id.img_bg);
		ptrview = (AbPullToRefreshView) findViewById(R.id.sports_circle_pulltorefreshview);
		listview = (ListView) findViewById(R.id.sports_circle_listview);
		sportsCircleAdapter = new SportsCircleAdapter(mSportApplication
				.getUserid(), this, dynamicRow, pDialog,
				findViewById(R.id.main), listview, photopage, mSportApplication);
		listview.setAdapter(sportsCircleAdapter);
	}

	@Override
	protected void onResume() {
		// The background image covers the screen while paused and is hidden again on resume.
		imgBg.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		imgBg.setVisibility(View.VISIBLE);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the comment count ("CommentNuber") and row position ("pos", −1 if absent) are
		// passed to the adapter unchanged.
		if (resultCode == 1 && data != null) {
			String commentNum = data.getStringExtra("CommentNuber");
			int moodPos = data.getIntExtra("pos", -1);
			sportsCircleAdapter.changerow(commentNum, moodPos);
		}
		// Returning from login re-checks the session and, only if now logged in, opens the post
		// editor with request 30.
		if (requestCode == 20) {
			boolean loginSuccess = AppUtil.isLogin(this, null, false);
			if (loginSuccess) {
				Intent intent = new Intent(this, SendMessageActivity.class);
				startActivityForResult(intent, 30);
			}
		}
		if (requestCode == 30) {
			// Result 21 from the editor triggers a reload from page 1 so the new post appears.
			if (resultCode == 21) {
				initData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Uses the same request codes as onActivityResult: 20 for login and 30 for the editor.
		case R.id.actionbar_last:
			boolean loginSuccess = AppUtil.isLogin(this, null, false);
			if (!loginSuccess) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 20);
			} else {
				Intent intent = new Intent(this, SendMessageActivity.class);
				startActivityForResult(intent, 30);
			}
			break;
		default:
			break;
		}
	}

}
