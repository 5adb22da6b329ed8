/*
 * Shows a paged list of point-log entries below a header that displays the total score passed in
 * through the "score" intent extra. Pull-down and pull-up both go through getData, which posts the
 * page number, a page size of 10 and the user id, then replaces or extends dataList and notifies
 * the adapter. currentPage is shared state between requests: it is reset to 1 on refresh, raised
 * before a load-more request, and lowered again when that request fails or returns no rows. The
 * adapter reads dataList directly, so whatever list the field holds is what gets drawn.
 */
package com.obvera.mysports.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.ScoreInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ScoreResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:我的积分明细页
 */
public class MyScoreListActivity extends BaseActivity {

	/**
	 * Page that was last requested; valid only after the first getData call sets it to 1.
	 */
	private int currentPage;
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;//积分列表
	private MyAdapter adapter;//适配器
	private List<ScoreInfo> dataList = new ArrayList<>();//数据集合
	private String totalscore;
	private TextView totalTv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_only);
		setBarTitle("积分明细");
		
		initView();
		// initView must run first so the view and both listeners exist before the refresh state is
		// entered.
		pullToRefreshView.headerRefreshing();
	}
	
	/**初始化View*/
	private void initView(){		
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		listView = (ListView) findViewById(R.id.only_listview);

		View headView = LayoutInflater.from(this).inflate(R.layout.mysocre_head,null);
		totalTv = (TextView) headView.findViewById(R.id.total_socre);
		// The total is taken from the caller's extra and is never refreshed from the network
		// response.
		totalTv.setText(getIntent().getStringExtra("score"));
		listView.addHeaderView(headView);
		
		
		adapter = new MyAdapter();
		listView.setAdapter(adapter);//设置适配器
		
		//下拉刷新监听
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				getData(1);
			}
		});
	
		//上拉刷新监听
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				getData(2);
			}
		});
	}
	
	/**
	 * 获取积分列表数据
	 * @param requestType 1为下拉刷新，2为上拉加载
	 */
	private void getData(final int requestType){
		// When the user is not logged in, the running refresh or load is finished and the method
		// returns without changing currentPage or sending a request.
		if(!AppUtil.isLogin(this, true)){
			if(requestType==1)
				pullToRefreshView.onHeaderRefreshFinish();
			else 
				pullToRefreshView.onFooterLoadFinish();
			return;
		}
		
		// A refresh restarts from page 1 and turns load-more back on.
		if(requestType==1){
			currentPage=1;
			pullToRefreshView.setLoadMoreEnable(true);
		}else{
			// Raised before the request is sent. For example, with pages 1 and 2 shown,
			// currentPage is 2, a pull-up sends 3, and an empty reply sets it back to 2 so the
			// next pull-up asks for page 3 again.
			currentPage++;
		}
		
		Map<String,String> params=new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		params.put("pageSize","10");
		params.put("userId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/pointLog/list.ajax", params, new MyResultCallback<ScoreResponse>(this, pDialog) {
			
			@Override
			public void onResponse(ScoreResponse response) {
				
				if(requestType==1)
					pullToRefreshView.onHeaderRefreshFinish();
				else 
					pullToRefreshView.onFooterLoadFinish();
				
				// A failed result, a null info or an empty row list all count as no data; the null
				// check comes first so getRows is never called on a null info.
				if(!ResponseUtil.isSuccess(MyScoreListActivity.this, response)||response.getInfo()==null||response.getInfo().getRows().size()<=0){
					if(requestType==1)
						pullToRefreshView.setNodata("暂无积分");
					else{
						currentPage--;
						MyToast.showMessage(MyScoreListActivity.this, "没有更多数据了");
					}
				}else{
					// A refresh swaps in the new row list, while a load-more appends to the
					// current one; either way the adapter sees the change through the field.
					if(requestType==1)
						dataList=response.getInfo().getRows();
					else
						dataList.addAll(response.getInfo().getRows());
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onError(Request request, Exception e) {
				if(requestType==1)
					pullToRefreshView.onHeaderRefreshFinish();
				else 
					pullToRefreshView.onFooterLoadFinish();
				// Only load-more moved the page forward, so only it is rolled back, and the
				// failing page is retried on the next pull-up.
				if(requestType==2)
					currentPage--;
				super.onError(request, e);
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{
	
		@Override
		public int getCount() {
			// Returns 0 while the field is null.
			return dataList==null?0:dataList.size();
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
			Viewholder vh;
			// A new row view is inflated only when there is none to reuse; its holder is kept in
			// the view's tag so recycled rows skip the findViewById lookups.
			if(convertView==null){
				convertView=LayoutInflater.from(MyScoreListActivity.this).inflate(R.layout.mysocre_item, null);
				vh=new Viewholder();
				vh.name = (TextView) convertView.findViewById(R.id.score_item_name);
				vh.time = (TextView) convertView.findViewById(R.id.score_item_time);
				vh.score = (TextView) convertView.findViewById(R.id.score_item_socre);
				convertView.setTag(vh);
			}else{
				vh=(Viewholder) convertView.getTag();
			}
			
			ScoreInfo info=dataList.get(position);
			vh.name.setText(info.getFdPointName());
			vh.score.setText(info.getFdPointNum()+"");
			// The point date is parsed as a long number, so a non-numeric value throws
			// NumberFormatException here.
			vh.time.setText(DateUtil.changeBirhtTime(Long.valueOf(info.getFdPointDate()),"yyyy-MM-dd"));
			
			return convertView;
		}
		class Viewholder{
			TextView name;//积分明细名称
			TextView score;//积分大小
			TextView time;//积分获得时间
		}
	}

}
