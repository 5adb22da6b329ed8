/*
 * "My training" screen. It shows a four-tab ViewPager of SparringFragment pages under a bar of
 * four labels. Tab clicks and page swipes both go through initBarColor, which keeps the selected
 * label and the current page in step. Three count requests fill the first three labels with
 * totals. An intent extra pagePosition of 1 switches to the second tab and refreshes it the first
 * time the window gains focus. A double click scrolls the visible page to the top.
 */
package com.obvera.mysports.activity.my.sparring;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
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
 * 我的陪练
 */
public class SparringListActivity extends BaseActivity {

	private TextView orderNoTv;
	private TextView orderEndTv;
	private TextView orderEvaluateTv;
	private TextView orderAllTv;

	private ViewPager viewPager;
	/**
	 * The index matches the pager position: 0 no, 1 end, 2 evaluate, 3 all.
	 */
	private List<TextView> barList = new ArrayList<TextView>();

	/**
	 * Created once in initViews and handed out by the adapter, so these references stay the pages
	 * the pager shows.
	 */
	private SparringFragment allFragment;
	private SparringFragment noFragment;// 待确认
	private SparringFragment endFragment;// 待陪练
	private SparringFragment evaluateFragment; // 已陪练

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparringlist);
		initViews();
		// Runs after initViews, because the callbacks write into the label views assigned there.
		initStatusNum();
	}
	
	public void initStatusNum() {
		// The three requests run independently in any order, and each callback updates only the
		// label for its own status.
		getData("0");
		getData("2");
		getData("3");
	}

	/**
	 * Focus can change many times, for example after dialogs or on returning from other screens,
	 * so this flag limits the jump to the first gain of focus.
	 */
	boolean loadOnce = false; // 防止重复加载

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !loadOnce) {
			// The default is -1, and only the value 1 triggers a switch.
			int pagePosition = getIntent().getIntExtra("pagePosition", -1);
			if (pagePosition == 1) {
				viewPager.setCurrentItem(1);
				endFragment.setHeaderRefresh();
			}
			loadOnce = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void getData(final String status) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the total is read from the response, so page 1 with size 6 still gives the full
		// count.
		params.put("currentPage", "1");
		params.put("prefix", "selectByEnvoy");
		params.put("id", mSportApplication.getUserid());
		params.put("pageSize", "6");
		// Every caller passes a status; a null status would send no status filter.
		if(status!=null){
			params.put("fdStatus", status);
		}

		OkHttpClientManager.postAsyn(
				"http://www.sports-app.example/web-app/app/order/filter/list.ajax",
				params,
				new MyResultCallback<OrderListResponse>(this, pDialog) {
					@Override
					public void onResponse(OrderListResponse response) {
						if (ResponseUtil.isSuccess(SparringListActivity.this,
								response)) {
							// For example, a total of 5 for status "2" sets the label to 待陪练(5).
							// The "all" label never receives a count.
							int num  = response.getInfo().getTotal();
                            if("0".equals(status)){
                            	orderNoTv.setText("待确认("+num+")");
                            	return;
                            }
                            if("2".equals(status)){
                            	orderEndTv.setText("待陪练("+num+")");
                            	return;
                            }
                            if("3".equals(status)){
                            	orderEvaluateTv.setText("已陪练("+num+")");
                            	return;
                            }

						}
					}
					@Override
					public void onError(Request request, Exception e) {
						// Error handling is left to MyResultCallback.
						super.onError(request, e);
					}
				});
	}
	private void initViews() {
		setBarTitle("我的陪练");
		setLastText("陪练资料");
		
		noFragment = new SparringFragment();
		Bundle noBundle = new Bundle();
		noBundle.putString("type", "sparring");
		noBundle.putInt("position", 0);
		noFragment.setArguments(noBundle);
		 
		endFragment = new SparringFragment();
		Bundle endBundle = new Bundle();
		endBundle.putString("type", "sparring");
		endBundle.putInt("position", 1);
		endFragment.setArguments(endBundle);
		
		evaluateFragment = new SparringFragment();
		Bundle evaluateBundle = new Bundle();
		evaluateBundle.putString("type", "sparring");
		evaluateBundle.putInt("position", 2);
		evaluateFragment.setArguments(evaluateBundle);
		
		allFragment = new SparringFragment();
		Bundle allBundle = new Bundle();
		allBundle.putString("type", "sparring");
		allBundle.putInt("position", 3);
		allFragment.setArguments(allBundle);

		orderNoTv = (TextView) findViewById(R.id.order_no);
		orderEndTv = (TextView) findViewById(R.id.order_end);
		orderEvaluateTv = (TextView) findViewById(R.id.order_evaluate);
		orderAllTv = (TextView) findViewById(R.id.order_all);
		viewPager = (ViewPager) findViewById(R.id.order_viewpager);
		barList.clear();
		barList.add(orderNoTv);
		barList.add(orderEndTv);
		barList.add(orderEvaluateTv);
		barList.add(orderAllTv);

		orderEndTv.setOnClickListener(this);
		orderNoTv.setOnClickListener(this);
		orderEvaluateTv.setOnClickListener(this);
		orderAllTv.setOnClickListener(this);

		FragmentManager fm = getSupportFragmentManager();
		// A limit of 6 covers all four pages, so every fragment stays created and ScrollToTop can
		// reach any of them.
		viewPager.setOffscreenPageLimit(6);
		viewPager.setAdapter(new TabPagerAdapter(fm));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The screen opens on position 3, the "all" tab. This also overrides the setCurrentItem(0)
		// above and marks that label selected.
		initBarColor(3);
	}

	@Override
	public void ondoubleClick() {
		super.ondoubleClick();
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
	
		case R.id.actionbar_lastTv:
			// The action bar's right text opens the apply-info screen so the user can edit their
			// data.
			startActivity(new Intent(this, SparringApplyInfoActivity.class));
			break;
		case R.id.order_no:// 待确认
			initBarColor(0);
			break;
		case R.id.order_end:// 待陪练
			initBarColor(1);
			break;
		case R.id.order_evaluate:// 已陪练
			initBarColor(2);
			break;
		case R.id.order_all:// 全部
			initBarColor(3);
			break;


		}
	}
    
	/**
	 * Changing the page fires onPageSelected, which calls this method again with the same
	 * position. That second setCurrentItem finds the page already current, so the calls stop.
	 */
	private void initBarColor(int position) {
		for (int i = 0; i < barList.size(); i++) {
			if (i == position) {
				barList.get(i).setSelected(true);
			} else {
				barList.get(i).setSelected(false);
			}
		}
        viewPager.setCurrentItem(position);
	}

	class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			initBarColor(position);
		}
	}

	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// getCount is 4, so only positions 0 to 3 are requested and the null default is never
			// returned.
			switch (position) {
			case 0:
				fragment = noFragment;
				break;
			case 1:
				fragment = endFragment;
				break;
			case 2:
				fragment = evaluateFragment;
				break;
			case 3:
				fragment = allFragment;
				break;
			default:
				break;

			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

}
