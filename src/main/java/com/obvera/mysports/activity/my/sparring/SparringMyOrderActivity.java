/*
 * Shows the user's sparring orders in four tabs, each a SparringFragment page in one ViewPager,
 * and keeps the tab labels in step with the visible page. onCreate builds the fragments, labels
 * and pager first. It then sends three asynchronous order-list requests, for statuses 2, 3 and 4,
 * and writes each returned total into the first three labels. Label clicks and page swipes both go
 * through initBarColor, which selects one label and moves the pager. For that to work, barList
 * order must match pager positions 0 to 3.
 */
package com.obvera.mysports.activity.my.sparring;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.fragment.SparringFragment;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.OrderListResponse;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 约练---我的约练
 */
public class SparringMyOrderActivity extends BaseActivity {
	/**
	 * Only the first three labels get a count appended; the all-orders label keeps its layout
	 * text.
	 */
	private TextView orderNoTv,orderEndTv,orderEvaluateTv,orderAllTv;
	private ViewPager viewPager;
	private SparringFragment noFragment,endFragment,evaluateFragment,allFragment;
	/**
	 * Index in this list equals the pager position, so initBarColor can select a label and a page
	 * with the same number.
	 */
	private List<TextView> barList=new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparring_my_order);
		initViews();
		// Must run after initViews, because the response callbacks write into labels that
		// initViews assigns.
		initStatusNum();
	}
	/**
	 * 初始化各个订单状态数量
	 */
	public void initStatusNum(){
		// The three requests run independently and may finish in any order, but each one writes
		// only the label for its own status.
		getData("2");
		getData("3");
		getData("4");
	}
	/**
	 * 获取各个状态的订单数量
	 */
	private void getData(final String status) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", "1");// 页码
		params.put("id", mSportApplication.getUserid());// 用户Userid
		params.put("prefix", "selectByUser");// 参数
		// Only the total from the response is read, so the six-item page of orders is discarded
		// here.
		params.put("pageSize", "6"); // 每页个数
		// Every caller in this class passes a non-null status, so the filter is always sent.
		if (status != null) 
			params.put("fdStatus", status);
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/order/filter/list.ajax", params, new MyResultCallback<OrderListResponse>(this, pDialog) {

			@Override
			public void onResponse(final OrderListResponse response) {
				// If the check fails, the label keeps its previous text rather than showing a zero
				// count.
				if (ResponseUtil.isSuccess(SparringMyOrderActivity.this, response)) {
					int num=response.getInfo().getTotal();
					if("2".equals(status)){
						orderNoTv.setText("待陪练("+num+")");
					}
					if("3".equals(status)){
						orderEndTv.setText("已陪练("+num+")");
					}
					if("4".equals(status)){
						orderEvaluateTv.setText("未评价("+num+")");
					}
					
				}
			}
			@Override
			public void onError(final Request request, final Exception e) {
				super.onError(request, e);
			}
		});
	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		setBarTitle("我的约练");
		noFragment=new SparringFragment();
		// Each fragment gets the buyer type and a position equal to its pager slot, so fragment
		// and tab agree.
		Bundle bundle=new Bundle();
		bundle.putString("type", "buyer");
		bundle.putInt("position", 0);
		noFragment.setArguments(bundle);
		
		endFragment=new SparringFragment();
		Bundle bundle1=new Bundle();
		bundle1.putString("type", "buyer");
		bundle1.putInt("position", 1);
		endFragment.setArguments(bundle1);
		
		evaluateFragment=new SparringFragment();
		Bundle bundle2=new Bundle();
		bundle2.putString("type", "buyer");
		bundle2.putInt("position", 2);
		evaluateFragment.setArguments(bundle2);
		
		allFragment=new SparringFragment();
		Bundle bundle3=new Bundle();
		bundle3.putString("type", "buyer");
		bundle3.putInt("position", 3);
		allFragment.setArguments(bundle3);
		
		orderNoTv=(TextView) findViewById(R.id.order_no);
		orderEndTv=(TextView) findViewById(R.id.order_end);
		orderEvaluateTv=(TextView) findViewById(R.id.order_evaluate);
		orderAllTv = (TextView)findViewById(R.id.order_all); 
		
		viewPager=(ViewPager) findViewById(R.id.order_viewpager);
		
		barList.clear();
		barList.add(orderNoTv);
		barList.add(orderEndTv);
		barList.add(orderEvaluateTv);
		barList.add(orderAllTv); 
		
		// The activity is the listener; onClick maps the view id to a tab index.
		orderEndTv.setOnClickListener(this);
		orderNoTv.setOnClickListener(this);
		orderEvaluateTv.setOnClickListener(this);
		orderAllTv.setOnClickListener(this);  
		
		FragmentManager fm=getSupportFragmentManager();
		
		// A limit of 6 is larger than the four pages, so no page is ever destroyed while swiping.
		viewPager.setOffscreenPageLimit(6);
		viewPager.setAdapter(new TabPagerAdapter(fm));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// Runs after setCurrentItem(0), so the screen opens on position 3, the all-orders tab.
		initBarColor(3);
	}

	@Override
	public void ondoubleClick() {
		super.ondoubleClick();
		// A double-click scrolls only the fragment on the visible page back to the top.
		switch (viewPager.getCurrentItem()) {
		case 0:
			noFragment.ScrollToTop();
			break;
		case 1:
			endFragment.ScrollToTop();
			break;
		case 2:
			evaluateFragment.ScrollToTop();
			break;
		case 3:
			allFragment.ScrollToTop();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_no:
			initBarColor(0);
			break;
		case R.id.order_end:
			initBarColor(1);
			break;
		case R.id.order_evaluate:
			initBarColor(2);
			break;
		case R.id.order_all: 
			initBarColor(3);
			break;

		default:
			break;
		}
	}
	/**
	 * 重置titlebar
	 * @param position 位置：分别为0，1，2，3
	 */
	private void initBarColor(int position){
		// For example, with position 2, labels 0, 1 and 3 are deselected and label 2 is selected.
		for (int i = 0; i < barList.size(); i++) {
			if(i==position)
				barList.get(i).setSelected(true);
			else
				barList.get(i).setSelected(false);
		}
		viewPager.setCurrentItem(position);
	}
	
	

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Swipes reuse the click path, so the selected label always follows the page.
			initBarColor(position);
		}
		
	}
	
	
	class TabPagerAdapter extends FragmentPagerAdapter{

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			
		}

		@Override
		public Fragment getItem(int position) {
			// Returns fragments built in initViews instead of creating new ones; an index outside
			// 0 to 3 would give null, but getCount keeps positions in range.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment=noFragment;
				break;
			case 1:
				fragment=endFragment;
				break;
			case 2:
				fragment=evaluateFragment;
				break;
			case 3:
				fragment=allFragment; 
				break; 
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() { 
			// Must stay equal to the number of fragments built and to the size of barList.
			return 4;// fragment数量
		}
		
	}
	
}
