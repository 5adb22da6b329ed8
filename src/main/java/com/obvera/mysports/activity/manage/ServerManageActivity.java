/*
 * Service-management hub: a grid of four service tiles (sparring partner, coach, activity, venue)
 * above a summary of pending orders and money fetched from selectService. The isEnvoy and
 * isTrainers flags from the launching intent decide where the sparring and coach tiles lead. The
 * pending-orders row opens the sparring list on its second page with request code 11. Any return
 * with code 11 calls getData to reload the summary. The grid reports six cells, and the last two
 * are blank fillers.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.activity.my.sparring.SparringListActivity;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 服务管理界面 */
public class ServerManageActivity extends BaseActivity {
	/**
	 * Parallel to resList: index i holds the label and icon for tile i, and getView reads both by
	 * position, so the two lists must stay in the same order and length.
	 */
	private List<String> datas = new ArrayList<String>();
	private List<Drawable> resList = new ArrayList<Drawable>();
	private GridView gridView;
	private TextView noHandle,money;
	/**
	 * Screen width in pixels; each grid cell is given a height of one third of it.
	 */
	private int sereenWidth;
	
	/**
	 * When true, the sparring tile and pending-orders row open SparringListActivity; otherwise
	 * they open SparringDataActivity.
	 */
	private boolean isEnvoy = false;
	/**
	 * Gates the coach tile; when false, a toast is shown instead of opening CourseActivity.
	 */
	private boolean isTrainers = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		setBarTitle("服务管理");
		isEnvoy = getIntent().getBooleanExtra("isEnvoy", false);
		isTrainers = getIntent().getBooleanExtra("isTrainers", false);
		datas.add("陪练师");
		datas.add("教练");
		datas.add("活动");
		datas.add("场馆");
		resList.add(getResources().getDrawable(R.drawable.manage_pl));
		resList.add(getResources().getDrawable(R.drawable.manage_jl));
		resList.add(getResources().getDrawable(R.drawable.manage_hd));
		resList.add(getResources().getDrawable(R.drawable.manage_cg));
		sereenWidth = getResources().getDisplayMetrics().widthPixels;
		initView();
		getData();// 获取服务管理 数据
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.manage_gv);
		noHandle = (TextView) findViewById(R.id.manage_no_handle);
		money = (TextView) findViewById(R.id.manage_money);
		 // Handled by onClick in this class.
		 findViewById(R.id.order_to_handel_layout).setOnClickListener(this);
		gridView.setAdapter(new GradViewAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position follows the order of datas; the filler cells at positions 4 and 5 fall
				// through to default.
				switch (position) {
				case 0:// 陪练
					// The activity opens only when AppUtil.isLogin returns true.
					if (AppUtil.isLogin(ServerManageActivity.this, null, true)) {
						if (isEnvoy) {
							startActivity(new Intent(ServerManageActivity.this,SparringListActivity.class));
						} else {// 申请陪练界面
							startActivity(new Intent(ServerManageActivity.this,SparringDataActivity.class));
						}
					}
					break;
				case 1:// 教练
					if(isTrainers){
						Intent intent = new Intent(ServerManageActivity.this,CourseActivity.class);	
						startActivity(intent);
					}else MyToast.showMessage(ServerManageActivity.this, "您还不是教练或者还在审核中");
					break;
				case 2:// 活动
					Intent intent = new Intent(ServerManageActivity.this,DetailActivity.class);
					intent.putExtra("url", "http://www.sports-app.example/web-app/app/index/activity.htm");
					intent.putExtra("title", "发布活动");
					intent.putExtra("type", "7");
					startActivity(intent);
					break;
				case 3:// 场馆
					MyToast.showMessage(ServerManageActivity.this, "暂未开放");
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_to_handel_layout:
			if (AppUtil.isLogin(ServerManageActivity.this, null,	true)) {
				if(isEnvoy){
					// 陪练师跳到陪练列表
					Intent intent = new Intent(ServerManageActivity.this,SparringListActivity.class);
					intent.putExtra("pagePosition", 1);// 跳到 哪一个界面
					// onActivityResult reloads the summary for request code 11 whatever the result
					// code is.
					startActivityForResult(intent, 11);
				}else{
					//不是陪练师 跳到申请陪练界面
					startActivity(new Intent(ServerManageActivity.this,SparringDataActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code counts, so even a plain back press from the sparring list reloads the
		// summary.
		if (requestCode == 11) {// 返回后刷新界面
			getData();
		}
	}

	private class GradViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Four real tiles plus two fillers; positions above 3 get sized but no text or icon.
			return 6;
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
			if (convertView == null) {
				convertView = LayoutInflater.from(ServerManageActivity.this).inflate(R.layout.manage_item, null);
			}
			// Filler cells only get the one-third-width height so that the last row lines up with
			// the others.
			if(position >3 ){//填充占位
				convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT,sereenWidth / 3));
			}else{
				TextView tView = (TextView) convertView.findViewById(R.id.server_name);
				tView.setText(datas.get(position));
				
				Drawable drawable = resList.get(position);
				// setCompoundDrawables draws using the drawable's own bounds, so they must be set
				// first or the icon has no size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tView.setCompoundDrawables(null, drawable, null, null);
				convertView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.FILL_PARENT,sereenWidth / 3));
			}
			return convertView;
		}
	}
	/** 获取服务管理的 数据*/
	private void getData() {
		// Returns without any request when AppUtil.isLogin reports no login.
		if (!AppUtil.isLogin(ServerManageActivity.this, true))
			return;	
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("fdUserId", mSportApplication.getUserid());
		final String url = "http://www.sports-app.example/web-app/app/user/selectService.ajax";
		OkHttpClientManager.postAsyn(url, myMap, new MyResultCallback<String>(ServerManageActivity.this,pDialog){
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The views are updated only when info is present; a missing amount, count or
					// amount1 counts as 0.
					if(jsonObject.has("info")){
						JSONObject infoJson = jsonObject.optJSONObject("info");
						double amount = 0.00;
						if (infoJson.has("amount")) { 
							amount = infoJson.optDouble("amount");
						}
						int count = 0;
						if (infoJson.has("count")) {
							count = infoJson.optInt("count");
						}
						double amount1 = 0.00;
						if(infoJson.has("amount1")){
							amount1= infoJson.optDouble("amount1");
						}
						noHandle.setText(count+"");
						// Shows the sum of amount and amount1 as a double string; for example,
						// 12.5 and 3.0 display as "15.5".
						money.setText(( amount +amount1 )+"");
					}
				} catch (JSONException e) {
					// On malformed JSON the error is printed and both views keep their previous
					// text.
					e.printStackTrace();
				}
			}
		});
	}
}
