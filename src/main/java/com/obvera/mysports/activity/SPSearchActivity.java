/*
 * Searches a remote list of envoys by keyword, shows the results in a grid, and keeps a local
 * search history that drops down under the input. The history is one comma-joined string stored
 * through SharedUtil under "history". getHistory loads it into totallist (all terms) and showlist
 * (the rows shown). filterList narrows showlist by prefix as the user types, and SaveHistory moves
 * a term to the front and writes it back. Submitting from the keyboard, pulling down to refresh,
 * or tapping a history row empties the grid and calls toGetEnvoyList, whose callback fills
 * envoyList for DashiGridAdapter.
 */
package com.obvera.mysports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.find.DsDetailActivity;
import com.obvera.mysports.adapter.DashiGridAdapter;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.EnvoyListResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.SharedUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宣导员搜索
 *
 */
public class SPSearchActivity extends Activity implements View.OnClickListener {
	private EditText inputEt;
	private TextView callTv;

	/** 打开详情 */
	private final int TODETAIL = 3;
	private GridView gView;
	/**
	 * Shared with dashiGridAdapter and read by position in the grid click handler, so its order
	 * must match the grid.
	 */
	private List<DashiBean> envoyList = new ArrayList<DashiBean>();

	private DashiGridAdapter dashiGridAdapter;

	/**
	 * Sent as the currentPage parameter; the response handler clears envoyList only when this is
	 * 1, otherwise it appends.
	 */
	private int currentPage = 1;
	private AbPullToRefreshView pullToRefreshView;

	private ListView historyLv;
	/** 进度框 */
	public CustomProgressDialog pDialog;

	/**
	 * Both come from the launching intent's extras "inputText" and "fdActiveId".
	 */
	private String searchInput, activeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_searh);
		pDialog = new CustomProgressDialog(this, "");
		initView();
		searchInput = getIntent().getStringExtra("inputText");
		activeId = getIntent().getStringExtra("fdActiveId");

		// Runs after initView so that historyLv exists for filterList, and before the prefilled
		// text so that totallist holds entries to match.
		getHistory();

		if (!TextUtils.isEmpty(searchInput)) {
			// setText also fires the TextWatcher added in initView, which filters showlist and
			// refreshes the history list.
			inputEt.setText(searchInput);
			inputEt.setSelection(searchInput.length());
			filterList(searchInput);
		}
		historyLv.setAdapter(listaAdapter);

		if (showlist.size() <= 0) {
			historyLv.setVisibility(View.INVISIBLE);
		} else {
			historyLv.setVisibility(View.VISIBLE);
		}

		Animation upAnimation = AnimationUtils.loadAnimation(this,
				R.anim.up_view);
		findViewById(R.id.main).startAnimation(upAnimation);

		upAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Focus and the soft keyboard wait until the opening slide has finished.
				inputEt.requestFocus();
				AppUtil.showSoftInput(SPSearchActivity.this);
			}

		});
	}

	@Override
	public void onBackPressed() {
		// toFinish closes the keyboard and starts the closing animation before the default back
		// handling runs.
		toFinish();
		super.onBackPressed();
	}

	/**
	 * The activity is finished from onAnimationEnd, so the slide-down plays before the screen
	 * closes.
	 */
	private void toFinish() {
		AppUtil.closeSoftInput(this);
		Animation downAnimation = AnimationUtils.loadAnimation(this,
				R.anim.dowm_view2);
		findViewById(R.id.main).startAnimation(downAnimation);
		downAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		gView = (GridView) findViewById(R.id.sport_gv);
		dashiGridAdapter = new DashiGridAdapter(this, envoyList);
		gView.setAdapter(dashiGridAdapter);

		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pulltorefresh);
		// Only pull-down refresh is enabled here; loading more by scrolling stays off.
		pullToRefreshView.setLoadMoreEnable(false);

		inputEt = (EditText) findViewById(R.id.sport_search);

		historyLv = (ListView) findViewById(R.id.sport_listview);
		historyLv.setFooterDividersEnabled(false);

		listaAdapter = new MyAdapter();
		historyLv.setAdapter(listaAdapter);
		// An empty footer view follows the adapter's rows, so it sits after the "clear history"
		// row.
		historyLv.addFooterView(new TextView(this));
		historyLv.setDuplicateParentStateEnabled(false);

		callTv = (TextView) findViewById(R.id.sport_canll);
		callTv.setOnClickListener(this);

		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(SPSearchActivity.this,
						DsDetailActivity.class);
				// Grid positions map directly onto envoyList because the adapter wraps that same
				// list.
				DashiBean dashiBean = envoyList.get(pos);
				intent.putExtra("detail_id", dashiBean.getId());
				intent.putExtra("pageId", dashiBean.getFdEnvoyId());
				startActivity(intent);
			}
		});
		inputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit rebuilds showlist by prefix from totallist and hides the dropdown
				// when nothing matches.
				String textString = inputEt.getText().toString();

				filterList(textString);

				if (showlist.size() <= 0) {
					historyLv.setVisibility(View.INVISIBLE);
				} else {
					historyLv.setVisibility(View.VISIBLE);
				}
				listaAdapter.notifyDataSetChanged();

			}

		});

		inputEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On touch-down the history is reloaded from storage, so terms saved earlier in
				// this session appear; showlist gets the first six regardless of the current text.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					historyLv.setVisibility(View.VISIBLE);

					getHistory();

					historyLv.setAdapter(listaAdapter);

					if (showlist.size() <= 0) {
						historyLv.setVisibility(View.INVISIBLE);
					} else {
						historyLv.setVisibility(View.VISIBLE);
					}

				}
				// Returning false lets the EditText still handle the touch itself (focus, cursor).
				return false;
			}
		});

		pullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A refresh empties the grid and requests page 1 again with whatever is in
						// the input.
						envoyList.clear();
						dashiGridAdapter.updata(envoyList);
						currentPage = 1;
						pullToRefreshView.showList();
						toGetEnvoyList(1, inputEt.getText().toString());
						historyLv.setVisibility(View.GONE);
					}
				});

		inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean b = false;
				// Accepts the keyboard's search action or a hardware Enter; event is null for
				// plain IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The term is saved before the request, so it becomes the newest history
					// entry.
					SaveHistory(inputEt.getText().toString());

					envoyList.clear();
					dashiGridAdapter.updata(envoyList);
					currentPage = 1;
					pullToRefreshView.showList();
					toGetEnvoyList(1, inputEt.getText().toString());
					// This comes after toGetEnvoyList because that call sets the input text, and
					// the TextWatcher may have just shown the dropdown again.
					historyLv.setVisibility(View.GONE);
					b = true;
				}
				// True consumes the action so the keyboard does not handle it further.
				return b;
			}
		});

		historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// MyAdapter places the "clear history" row at index showlist.size(), right after
				// the last term.
				if (position == showlist.size()) {
					new AlertDialog.Builder(SPSearchActivity.this)
							.setTitle("温馨提示")
							.setMessage("您确定要清除所有搜索记录吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Clears the stored string and both in-memory lists,
											// so the next getHistory also comes back empty.
											SharedUtil.putString(
													SPSearchActivity.this,
													"history", "");
											showlist.clear();
											totallist.clear();
											if (showlist.size() <= 0) {
												historyLv
														.setVisibility(View.INVISIBLE);
											} else {
												historyLv
														.setVisibility(View.VISIBLE);
											}
											listaAdapter.notifyDataSetChanged();
										}
									}).setNegativeButton("取消", null).show();

				} else if (position < showlist.size()) {
					// Tapping a term moves it to the front of the history and searches for it.
					SaveHistory(showlist.get(position));

					envoyList.clear();
					dashiGridAdapter.updata(envoyList);
					toGetEnvoyList(1, showlist.get(position));
					historyLv.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sport_canll:
			toFinish();
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			switch (requestCode) {
			case TODETAIL:
				// A missing extra gives -1, and then nothing is updated; otherwise the vote count
				// of that item is replaced and the grid is redrawn.
				int selectPosition = data.getIntExtra("position", -1);
				if (selectPosition >= 0) {
					String voteNumber = data.getStringExtra("voteNumber");
					envoyList.get(selectPosition).setFdVoteNum(voteNumber);
					dashiGridAdapter.updata(envoyList);
				}
				break;
			}
		}
	}

	/**
	 * 获取宣导员列表
	 *
	 * @param type
	 *            1 刷新，其他为加载更多
	 * @param keyword
	 *            搜索关键字
	 */
	private void toGetEnvoyList(final int type, String keyword) {
		Map<String, String> params = new HashMap<String, String>();
		// Page size 10 pairs with the check below that treats fewer than 10 rows as the last page.
		params.put("pageSize", "10");
		params.put("currentPage", currentPage + "");
		PLog.d("keyword---------->" + keyword);
		// Writing the keyword back into the input also fires the TextWatcher, which refilters
		// history.
		inputEt.setText(keyword);
		params.put("keyword", keyword);
		params.put("fdArea", "");
		params.put("fdCategory", "");

		// The callback is given pDialog; both paths stop the header and footer indicators before
		// doing anything else.
		OkHttpClientManager.postAsyn(
				"http://www.sample-host.example/web-app/app/envoy/list.ajax", params,
				new MyResultCallback<EnvoyListResponse>(
						SPSearchActivity.this, pDialog) {
					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						pullToRefreshView.onHeaderRefreshFinish();
						pullToRefreshView.onFooterLoadFinish();
					}

					@Override
					public void onResponse(EnvoyListResponse response) {
						pullToRefreshView.onHeaderRefreshFinish();
						pullToRefreshView.onFooterLoadFinish();
						if (ResponseUtil.isSuccess(SPSearchActivity.this,
								response)) {
							if (response.getInfo() != null
									&& response.getInfo().getRows() != null
									&& response.getInfo().getRows().size() > 0) {
								// Fewer than 10 rows means no further page, so load-more is
								// switched off.
								if (response.getInfo().getRows().size() < 10) {
									pullToRefreshView.setLoadMoreEnable(false);
								}
								if (currentPage == 1) {
									envoyList.clear();
								}
								envoyList.addAll(response.getInfo().getRows());
								dashiGridAdapter.updata(envoyList);
							} else {
								// An empty first page shows a "no result" placeholder in the pull
								// view; an empty later page shows a "no more data" toast instead.
								if (type == 1) {
									pullToRefreshView.setNodata("无结果");
								} else {
									MyToast.showMessage(
											SPSearchActivity.this,
											R.string.no_more_data);
								}
							}
						}
					}
				});
	}

	private MyAdapter listaAdapter;
	List<String> totallist = new ArrayList<String>();
	List<String> showlist = new ArrayList<String>();

	/**
	 * Backs the history dropdown and reads showlist directly, so callers must call
	 * notifyDataSetChanged or reset the adapter after changing showlist.
	 */
	class MyAdapter extends BaseAdapter {

		// 有记录时多出一项用于“清除历史记录”
		@Override
		public int getCount() {
			// Example: 0 terms gives 0 rows, and 3 terms gives 4 rows (3 terms plus "clear
			// history"). filterList and getHistory keep showlist at six or fewer, so the count
			// peaks at seven here.
			return (showlist.size() > 8) ? 9
					: (showlist.size() == 0 ? 0 : showlist.size() + 1);
		}

		@Override
		public Object getItem(int position) {
			return showlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SPSearchActivity.this)
						.inflate(R.layout.search_item, null);
				vh = new ViewHolder();
				vh.tView = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Views are recycled, so gravity is set in both branches; otherwise a reused row could
			// keep the centered style of the clear row.
			if (position == showlist.size()) {
				vh.tView.setGravity(Gravity.CENTER);
				vh.tView.setText("清除历史记录");
			} else {
				vh.tView.setGravity(Gravity.LEFT);
				vh.tView.setText(showlist.get(position));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tView;
		}

	}

	// 过滤list
	private void filterList(String text) {
		// Example: totallist ["yoga","yogurt","run"] with text "yo" gives ["yoga","yogurt"].
		// Matching is a case-sensitive prefix test, blank entries are skipped, and at most six
		// terms are kept.
		showlist.clear();
		if (!text.equals("") && totallist != null) {
			for (int i = 0; i < totallist.size(); i++) {
				if (totallist.get(i).startsWith(text)
						&& (!totallist.get(i).trim().equals(""))
						&& showlist.size() < 6) {
					showlist.add(totallist.get(i));
				}
			}
		} else {
			// Empty text leaves showlist empty and hides the dropdown.
			historyLv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param input
	 */
	private void SaveHistory(String input) {
		if (TextUtils.isEmpty(input)) {
			return;
		}
		if (totallist == null) {
			totallist = new ArrayList<String>();
		}
		// Removing first keeps each term once before it is reinserted at the front. Example:
		// ["a","b","c"] saving "b" gives ["b","a","c"], stored as "b,a,c".
		if (totallist.contains(input)) {
			totallist.remove(input);
		}
		Log.d("searchlog", "列表大小：" + totallist.size());
		// Both branches put the term at index 0, so the newest term comes first.
		if (0 >= totallist.size()) {
			totallist.add(input);
		} else {
			totallist.add(0, input);
		}
		String hisory = "";
		// Only the first 50 terms are written; totallist in memory can hold more until the next
		// getHistory reload.
		int count = totallist.size() > 50 ? 50 : totallist.size();
		for (int i = 0; i < count; i++) {
			if (0 == i) {
				hisory = totallist.get(i);
			} else {
				hisory += "," + totallist.get(i);
			}
		}
		Log.d("searchlog", "要保持的数据：" + hisory);
		SharedUtil.putString(this, "history", hisory);
	}

	// 获取搜索记录
	private void getHistory() {
		// Both lists are rebuilt from storage; showlist takes the first six non-blank terms, which
		// are the most recent ones because SaveHistory stores newest first.
		totallist.clear();
		showlist.clear();
		String mString = SharedUtil.getString(this, "history");
		PLog.d("searchlog", "mString----->" + mString);

		if (mString != null) {
			String[] temp = mString.split(",");
			for (int i = 0; i < temp.length; i++) {
				if (!temp[i].trim().equals("")) {
					totallist.add(temp[i]);
					if (showlist.size() < 6) {
						showlist.add(temp[i]);
					}
				}
			}
		} else {
			// With no stored string, totallist is replaced by an empty list and showlist stays
			// empty.
			totallist = new ArrayList<String>();
		}
	}
}
