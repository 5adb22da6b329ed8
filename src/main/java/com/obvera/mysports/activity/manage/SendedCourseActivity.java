/*
 * Shows the courses a coach has published as a pull-to-refresh list, loaded page by page from the
 * course list endpoint. A header pull calls getData(1), which resets to page 1 and replaces the
 * list. A footer pull calls getData(2), which moves to the next page and appends it. Tapping a row
 * opens SendCourseActivity in edit mode with request code 11, and a result of 11 triggers a new
 * header refresh. A long press asks for confirmation, posts a delete, and on success drops the row
 * locally. The coachBean from the launching intent supplies the trainer id for every list request.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.CourseSendedAdapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CoachBean;
import com.obvera.mysports.bean.SendCourse;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.SendedCourseResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 已发布的课程列表 */
public class SendedCourseActivity extends BaseActivity {
	private AbPullToRefreshView pullRefreshView;
	private ListView listView;
	private CourseSendedAdapter adapter;
	/**
	 * Null until the first non-empty page arrives; after each change the adapter is handed the
	 * current list through updataView.
	 */
	private List<SendCourse> datas;
	/**
	 * The 1-based page index sent to the server, kept in step with the pages that have actually
	 * loaded.
	 */
	private int currentPage = 1;
	private MyAlertDialog dialog;
	private CoachBean coachBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_only2);
		setBarTitle("已发布的课程");
		coachBean = (CoachBean) getIntent().getSerializableExtra("coachBean");
		initView();
		// initView must run first, because it assigns pullRefreshView and its listeners.
		pullRefreshView.headerRefreshing();//刷新数据
	}

	private void initView() {
		pullRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		listView = (ListView)findViewById(R.id.only_listview);
		listView.setDividerHeight(24);
		listView.setFooterDividersEnabled(false);
		// datas may still be null here; later lists reach the adapter only through updataView.
		adapter = new CourseSendedAdapter(datas,SendedCourseActivity.this);
		listView.setAdapter(adapter);
		pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Type 1 means start again from page 1 and replace the list.
				getData(1);
			}
		});
		pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Any type other than 1 means fetch the next page and append it.
				getData(2);				
			}
		});
		
		//点击修改
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes datas directly because the adapter shows datas in the same
				// order.
				String courseId = datas.get(position).getId();
				Intent intent = new Intent(SendedCourseActivity.this, SendCourseActivity.class);
				intent.putExtra("isFix", true);//是修改操作
				intent.putExtra("coachBean", coachBean);
				intent.putExtra("id", courseId);
				// Request code 11 is matched in onActivityResult.
				startActivityForResult(intent, 11);
			}
		});
		//删除
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				dialog = new MyAlertDialog(SendedCourseActivity.this, "温馨提示", "确定删除该课程吗？", 
						null, new MyAlertDialog.DialogClickListener() {
					@Override
					public void onResult(boolean confirm, Bundle bundle) {
						if(confirm){
							// position was captured at long-press time and the list may change
							// before the user confirms, so delectCourse bounds-checks it before
							// removing.
							String courseId = datas.get(position).getId();
							delectCourse(courseId,position);
						}
					}
				}, true);
				dialog.show();
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}
	
	private void delectCourse(String courseId,final int position) {
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("id", courseId);
		final String url = "http://www.sports-app.example/web-app/app/courses/delete.ajax";
		OkHttpClientManager.postAsyn(url, myMap, new MyResultCallback<BaseBean>(SendedCourseActivity.this,pDialog){
			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(SendedCourseActivity.this, response)) {
					MyToast.showMessage(SendedCourseActivity.this, "删除成功");
					// The list may have shrunk since the dialog opened, for example after a
					// refresh returned fewer rows.
					if(position < datas.size()){
						datas.remove(position);
						adapter.updataView(datas);
					}
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request and result code must be 11; any other result leaves the list as it is.
		if(requestCode == 11 && resultCode ==11){
			pullRefreshView.headerRefreshing();//刷新数据
		}
	}
	/**
	 * Example: on page 3 a footer load requests page 4; an error or an empty page moves
	 * currentPage back to 3, so the next footer load asks for page 4 again.
	 */
	private void getData(final int type) {
		if(type == 1  ){
			currentPage = 1;
		}else {
			currentPage++;//下一页
		}
		
		Map<String, String> myMap = new HashMap<String, String>();
		// coachBean comes from the launching intent and must be present for any load to start.
		myMap.put("fdTrainerId", coachBean.getId());// trainerId
		myMap.put("currentPage", currentPage+"");
		myMap.put("pageSize", "10");// 每页显示的条数
		final String url = "http://www.sports-app.example/web-app/app/courses/list.ajax";
		OkHttpClientManager.postAsyn(url, myMap, new MyResultCallback<SendedCourseResponse>(SendedCourseActivity.this,pDialog){
			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				// On a failed footer load the increment is undone so that a retry requests the
				// same page.
				if (type != 1) {
					pullRefreshView.onFooterLoadFinish();
					currentPage--;//访问失败，前一页
					if(currentPage < 0) currentPage = 1;
				} else {
					pullRefreshView.onHeaderRefreshFinish();
				}
			}
			@Override
			public void onResponse(SendedCourseResponse response) {
				// The matching indicator is finished before the success check, so it stops even
				// when the server reports failure.
				if (type != 1) {
					pullRefreshView.onFooterLoadFinish();
				} else {
					pullRefreshView.onHeaderRefreshFinish();
				}
				if (ResponseUtil.isSuccess(SendedCourseActivity.this, response)) {
					List<SendCourse> temps = null;
					if (response.getInfo() != null	&& response.getInfo().getRows() != null) {
						temps = response.getInfo().getRows();
					}
					// A missing info or rows field counts as an empty page. On a refresh the list
					// is cleared and the no-data hint is shown. On a footer load the list is kept,
					// the page steps back and a toast is shown.
					if (temps != null && temps.size() > 0) {
						// A refresh replaces the whole list; a footer load appends only when a
						// list already exists.
						if(type == 1){
							datas = temps;
						}else if(datas == null){
							datas = temps;
						}else datas.addAll(temps);
					} else {
						if(type ==1){
							datas = temps;
							pullRefreshView.setNodata("暂未发布课程");
						}else {
							currentPage--;
							MyToast.showMessage(SendedCourseActivity.this,  "没有更多数据");
						}
					}
					// The adapter is updated after every successful response, including a refresh
					// that came back empty.
					adapter.updataView(datas);
				}
			}
		});
	}
	
}
