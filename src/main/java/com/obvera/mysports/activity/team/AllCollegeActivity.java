/*
 * Shows a list of college names fetched from the server and lets the user pick one, either from
 * the full list or from a filtered search list, returning the chosen name to the calling activity.
 * onCreate builds the views and starts the request; the response callback fills allList, which
 * MyAdapter shows. Typing in the search box runs onTextChanged, which copies the matching names
 * from allList into searchlist for SearchAdapter. The two lists are swapped by toggling
 * visibility, and a tap on either list ends the activity with result code 2 and the name under the
 * "college" extra.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.CollegeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CollegeResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class AllCollegeActivity extends BaseActivity implements TextWatcher {

	private AbPullToRefreshView allprt;
	private ListView listivew;
	private BaseAdapter adapter;
	/**
	 * Full set of names from the server; the search filter reads from it, so searching only finds
	 * names that have already loaded.
	 */
	private ArrayList<String> allList = new ArrayList<String>();
	/**
	 * Subset of allList rebuilt on every non-empty text change; positions here are what the search
	 * list's click handler indexes into.
	 */
	private ArrayList<String> searchlist = new ArrayList<String>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allcollege);
      	setBarTitle("院校");
		initView();
		toGetdata();
	}

	/**
	 * Posts fdKey=college and appends each returned name to allList; it is called once on start
	 * and again from the pull-to-refresh header.
	 */
	private void toGetdata() {

		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdKey", "college")
		};

		OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/baseData/list.ajax", params,
				new MyResultCallback<CollegeResponse>(this, pDialog) {

					@Override
					public void onResponse(CollegeResponse response) {
						// Closes the refresh header first so a pull that started this request does
						// not stay spinning whatever the outcome.
						if (allprt.isPullRefresing()) {
							allprt.onHeaderRefreshFinish();
						}
						if (ResponseUtil.isSuccess(AllCollegeActivity.this, response)) {
							// Pull-to-refresh stays off once data has loaded and is turned on only
							// after a failure, so the user can pull to retry.
							allprt.setPullRefreshEnable(false);
							List<CollegeBean> list = response.getInfo();
							for (int i = 0; i < list.size(); i++) {
								allList.add(list.get(i).getFdName());
							}
							if (allList.size() <= 0) {
								allprt.setNodata("暂无院校");
							}
							adapter.notifyDataSetChanged();
						} else {
							allprt.setPullRefreshEnable(true);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						if (allprt.isPullRefresing()) {
							allprt.onHeaderRefreshFinish();
						}
						// Same retry path as a failed response, so a network error also leaves
						// pull-to-refresh available.
						allprt.setPullRefreshEnable(true);
						super.onError(request, e);
					}

				});

	}

	private void initView() {
		allprt = (AbPullToRefreshView) findViewById(R.id.allcollege_ptr);
		listivew = (ListView) findViewById(R.id.allcollege_lv);
		adapter = new MyAdapter();
		listivew.setAdapter(adapter);
		// Refresh starts disabled because the first load comes from onCreate, not from a pull.
		allprt.setPullRefreshEnable(false);
		allprt.setLoadMoreEnable(false);
		allprt.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				toGetdata();
			}
		});
		listivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String  fdName = allList.get(position);
				Intent intent = new Intent();
				intent.putExtra("college", fdName);
				// Result code 2 with the "college" extra is how the caller gets the selected name
				// back.
				setResult(2, intent);
				finish();
			}
		});
		// 搜索
		serRelativeLayout = (RelativeLayout) findViewById(R.id.rl_allsearch);
		tip = (TextView) findViewById(R.id.allcollege_tip);
		eText = (EditText) findViewById(R.id.allcollege_et);
		deleteIv = (ImageView) findViewById(R.id.allcollege_delete);
		cancelTv = (TextView) findViewById(R.id.allcollege_cancel);

		cancelTv.setOnClickListener(this);
		deleteIv.setOnClickListener(this);

		searchLv = (ListView) findViewById(R.id.search_lv);
		searchAdapter = new SearchAdapter();
		searchLv.setAdapter(searchAdapter);

		eText.addTextChangedListener(this);

		searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String  fdName = searchlist.get(position);

				Intent intent = new Intent();
				intent.putExtra("college", fdName);
				setResult(2, intent);
				finish();
			}
		});

	}

	private RelativeLayout serRelativeLayout;
	private TextView tip, cancelTv;
	private EditText eText;
	private ImageView deleteIv;
	private ListView searchLv;
	private BaseAdapter searchAdapter;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Enters search mode: hides the hint, shows the edit box and cancel button, and forces
		// focus so the soft keyboard has a target.
		case R.id.rl_allsearch:
			tip.setVisibility(View.GONE);
			eText.setVisibility(View.VISIBLE);
			cancelTv.setVisibility(View.VISIBLE);

			eText.setFocusable(true);
			eText.setFocusableInTouchMode(true);
			eText.requestFocus();
			AppUtil.showSoftInput(this);
			break;

		case R.id.allcollege_delete:
			// Flag is set before clearing so the resulting empty-text callback knows the clear
			// came from the delete icon.
			isdelete = true;
			eText.setText("");
			break;

		case R.id.allcollege_cancel:
			// Clearing first fires onTextChanged with isdelete false, which shows the full list
			// again; the lines after it then hide the search controls.
			eText.setText("");
			deleteIv.setVisibility(View.GONE);
			searchLv.setVisibility(View.GONE);
			tip.setVisibility(View.VISIBLE);
			eText.setVisibility(View.GONE);
			cancelTv.setVisibility(View.GONE);
			AppUtil.closeSoftInput(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	private boolean isdelete = false;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = s.toString();
		// For example, with allList ["North College", "South Institute"], typing "College" leaves
		// searchlist as ["North College"]; matching is a case-sensitive substring test.
		if (!TextUtils.isEmpty(str)) {
			deleteIv.setVisibility(View.VISIBLE);
			allprt.setVisibility(View.GONE);
			searchLv.setVisibility(View.VISIBLE);
			searchlist.clear();
			for (int i = 0; i < allList.size(); i++) {
				String allString = allList.get(i);
				if (allString.contains(str)) {
					searchlist.add(allString);
				}
			}
			searchAdapter.notifyDataSetChanged();
		} else {
			// An empty box after the delete icon only hides the icon and resets the flag, leaving
			// the search list on screen. Any other empty text restores the full list.
			if (isdelete) {
				deleteIv.setVisibility(View.GONE);
				isdelete = false;
			} else {
				allprt.setVisibility(View.VISIBLE);
				searchLv.setVisibility(View.GONE);
				deleteIv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Binds allList rows. The row's TextView is cached as the view tag so recycled views skip
	 * findViewById; getItem and getItemId are not used by the click handlers, which read the lists
	 * directly.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allList == null ? 0 : allList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView tv = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.allcollege_item, null);
				tv = (TextView) convertView.findViewById(R.id.allcollege_item);
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			String fdname = allList.get(position);
			tv.setText(fdname);
			return convertView;
		}
	}

	/**
	 * Same row layout and tag caching as MyAdapter, but reads searchlist, so it must be notified
	 * after each filter pass.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchlist == null ? 0 : searchlist.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.allcollege_item, null);
				tv = (TextView) convertView.findViewById(R.id.allcollege_item);
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			String fdname = searchlist.get(position);
			tv.setText(fdname);
			return convertView;
		}

	}
}
