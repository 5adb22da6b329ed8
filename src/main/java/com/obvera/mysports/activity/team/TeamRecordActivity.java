/*
 * Loads a team's record entries ten per page into a pull-to-refresh list backed by a shared list
 * and RecordAdapter. The header refresh resets startPage to 1 and asks loadDetail to replace the
 * list, while the footer load advances startPage and asks it to append. A failure or an empty
 * footer page undoes the advance, so the next footer load asks for the same page again.
 */
package com.obvera.mysports.activity.team;

import android.os.Bundle;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.RecordAdapter;
import com.obvera.mysports.bean.RecordInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.RecordResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamRecordActivity extends BaseActivity{
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;
	private RecordAdapter adapter;
	private List<RecordInfo> list = new ArrayList<RecordInfo>();
	private String fdTeamId;
	/**
	 * Page number sent as currentPage; only the footer load increments it.
	 */
	private int startPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_only);
		setBarTitle("战队战绩");
		fdTeamId = getIntent().getStringExtra("fdTeamId");
		initView();
		pullToRefreshView.headerRefreshing();
	}

	private void initView() {
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		listView = (ListView) findViewById(R.id.only_listview);
		adapter = new RecordAdapter(this, list, fdTeamId);
		listView.setAdapter(adapter);

		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				startPage = 1;
				pullToRefreshView.setLoadMoreEnable(true);
				// The list is not cleared here; clearList makes onResponse replace the rows only
				// once a non-empty page arrives, so an empty or failed refresh keeps the previous
				// rows on screen.
				loadDetail(1, true);
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				startPage ++;
				// Passes the page number as type, and it is at least 2 here, so type 1 only ever
				// comes from a header refresh.
				loadDetail(startPage, false);
			}
		});

	}

    private void loadDetail(final int type, final boolean clearList){
    	Map<String, String> params = new HashMap<String, String> ();
    	params.put("fdTeamId", fdTeamId);
    	params.put("currentPage", startPage+"");
    	params.put("pageSize", "10");
    	OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/achievement/list.ajax", params, new MyResultCallback<RecordResponse>(this,pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				// Only an append advanced startPage, so only an append steps it back.
				if (!clearList) {
					startPage--;
				}
				super.onError(request, e);
			}

			@Override
			public void onResponse(RecordResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (ResponseUtil.isSuccess(TeamRecordActivity.this, response)) {
					if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
						// A page shorter than 10 rows is treated as the last, turning off further
						// footer loads until the next header refresh.
						if (response.getInfo().getRows().size() < 10) {
							pullToRefreshView.setLoadMoreEnable(false);
						}
						if (clearList) {
							list.clear();
						}
						list.addAll(response.getInfo().getRows());
						adapter.updataView(list);
					}else if (type == 1){
						MyToast.showMessage(TeamRecordActivity.this, R.string.no_data);
					}else {
						// Stepping back on an empty footer page means the next pull asks for the
						// same page; for example, an empty page 4 leaves startPage at 3.
						startPage--;
						MyToast.showMessage(TeamRecordActivity.this, R.string.no_more_data);
					}
				}
			}
    	});
    }

}
