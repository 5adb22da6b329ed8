/*
 * Hosts two swipeable lists, the users being followed on page 0 and the user's fans on page 1,
 * under a two-tab bar with a sliding underline. onCreate builds the views, sizes the slider, then
 * sets up the pager, whose listener reads those slider sizes, and starts the first attention load.
 * Each list keeps its own backing list, adapter and page counter; LoadAttention and LoadFans
 * either reload from page 1 or append the next page of 10, keeping the counter in step with what
 * arrived. Following a fan posts to the server, marks that row and reloads the attention list, and
 * returning from a profile opened from either list reloads both.
 */
package com.obvera.mysports.activity.my;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.FansAdapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.FansBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.FansResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的粉丝和关注
 * @ClassName MyFansActivity
 */
public class MyFansActivity extends BaseActivity {


	/**
	 * Left inset of the slider within its half of the tab bar; with zero dip margins and bmpW
	 * equal to half the width it works out to 0.
	 */
	private	int offset = 0;
	/**
	 * The two page views, attention at index 0 and fans at index 1; these indexes match the
	 * ViewPager positions used in onClick and onPageSelected.
	 */
	private List<View> viewlist = new ArrayList<View>();
	/**
	 * Last selected page, compared in onPageSelected to tell which way the slider moves.
	 */
	private int currIndex = 0;
	private int bmpW;
	private ImageView slider;
	private ViewPager viewpager;
	private TextView barAttentionTv;
	private TextView barFansTv;
	private AbPullToRefreshView attentionRefreshView;//关注刷新器
	private FansAdapter attentionAdapter; //关注adapter
	private List<FansBean> attentionList = new ArrayList<FansBean>(); //关注的集合
	/**
	 * Last page requested for the attention list; LoadAttention resets it to 1 on refresh,
	 * increments it on footer load, and rolls it back when a footer load fails or returns nothing.
	 */
	private int attentionCurrentPage=1;	//关注的页数

	private AbPullToRefreshView fansRefreshView; //粉丝刷新器
	private FansAdapter fansAdapter;//粉丝adapter
	private List<FansBean> fansList = new ArrayList<FansBean>(); //粉丝集合
	private int fansCurrentPage=1;	//粉丝的页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		
		setBarTitle("粉丝&关注");
		
		initView();
		// initImageView must run before initPager: MyPagerChange reads offset and bmpW when it is
		// constructed, so swapping the order would leave one at 0 and the slider would not move.
		initImageView();
		initPager();
		// Only the attention page loads at start; the fans page loads the first time it is
		// selected while its list is still empty.
		attentionRefreshView.headerRefreshing();
	}
	
	private void initView(){
		slider = (ImageView)findViewById(R.id.home_goods_slider);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		barAttentionTv = (TextView)findViewById(R.id.bar_attention);
		barFansTv = (TextView)findViewById(R.id.bar_fans);
		// Matches the pager's starting page 0, since onPageSelected is what changes the selection
		// later.
		barAttentionTv.setSelected(true);
		barFansTv.setOnClickListener(this);
		barAttentionTv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bar_attention:
			viewpager.setCurrentItem(0);
			break;
		case R.id.bar_fans:
			viewpager.setCurrentItem(1);
			break;
		}
	}
	
	private void initImageView(){
		// Assumes the slider sits in a LinearLayout, otherwise this cast fails.
		LinearLayout.LayoutParams para=(LinearLayout.LayoutParams) slider.getLayoutParams();
		 para.height = 10;
		 para.leftMargin = AppUtil.dip2px(this, 0);
		 DisplayMetrics dm = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(dm);
		 // Both margins are 0 dip, so on a 1080-pixel-wide screen screenW is 1080, the slider
		 // becomes 540 wide and offset is (540 - 540) / 2 = 0.
		 int screenW = dm.widthPixels-AppUtil.dip2px(this, 0)*2;
		 para.width = screenW/2;
		 bmpW = screenW/2;
		 slider.setLayoutParams(para);
		 offset = (screenW / 2 - bmpW) / 2;
		 Matrix matrix = new Matrix();
		 matrix.postTranslate(offset, 0);
		 slider.setImageMatrix(matrix);
	}
	
	private void initPager(){
		 LayoutInflater inflater = LayoutInflater.from(this);
		 View view1 = inflater.inflate(R.layout.collection_one,null);
		 // Both pages inflate the same layout, so initattention and initFans look up their views
		 // inside the page they are given rather than through the activity, where the same ids
		 // would exist twice.
		 View view2 = inflater.inflate(R.layout.collection_one,null);
		 viewlist.add(view1);
		 viewlist.add(view2);  
		 viewpager.setAdapter(new MyPagerAdapter(viewlist));
		 viewpager.setCurrentItem(0);
		 viewpager.setOnPageChangeListener(new MyPagerChange());
		 initattention(view1);
		 initFans(view2);
	}
	
	class MyPagerChange implements ViewPager.OnPageChangeListener {
		 /**
		  * Computed once when the listener is created; one is the slider's travel for a single
		  * page step, for example 0 * 2 + 540 = 540.
		  */
		 int one = offset * 2 + bmpW;
		 int two = one * 2;
		 int three = one * 3;

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				// The slider animates only when arriving from the other page, and the list refresh
				// is lazy, running only while that page's list is empty, so swiping back and forth
				// does not reload it.
				if (currIndex == 1) {
					animation= new TranslateAnimation(one, 0, 0, 0);
					barAttentionTv.setSelected(true);
					barFansTv.setSelected(false);
					//如果集合不为空，就不刷新了
					if(attentionList==null||attentionList.size()<=0) {
						attentionRefreshView.headerRefreshing();
					}
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
					barAttentionTv.setSelected(false);
					barFansTv.setSelected(true);
					//如果集合不为空，就不刷新了
					if(fansList==null||fansList.size()<=0) {
						fansRefreshView.headerRefreshing();
					}
				}
				break;
			}
			// Updated after the switch so the checks above compare against the previous page.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			slider.startAnimation(animation);
		}
		 
	 }
	
	public class MyPagerAdapter extends PagerAdapter {  
        private List<View> mList;  
       
        public MyPagerAdapter(List<View> mList) {  
            this.mList = mList;  
        }  
       
        @Override  
        public int getCount() {  
            return mList.size();  
        }  
       
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            return arg0 == arg1;  
        }  
   
        @Override  
        public Object instantiateItem(View container, int position) {  
            ((ViewGroup) container).addView(mList.get(position),0);  
            return mList.get(position);  
        }  
       
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewGroup) container).removeView(mList.get(position));    
        }  
    }  
	
	/**
	 * 初始化我的关注
	 * @param view
	 */
	private void initattention(View view){
		attentionRefreshView = (AbPullToRefreshView)view.findViewById(R.id.collect_dashi_pulltoRefreshView);
		ListView listview = (ListView) view.findViewById(R.id.collect_dashi_lv);
		// The attention list gets no add-attention callback; only the fans adapter is given one.
		attentionAdapter = new FansAdapter(MyFansActivity.this, attentionList,null);
		listview.setAdapter(attentionAdapter);
		attentionRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				 // 1 means reload from page 1 and 2 means load the next page; LoadAttention treats
				 // any value other than 1 as the latter.
				 LoadAttention(1);
			}
		});
		attentionRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				LoadAttention(2);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent myPageActivity = new Intent(MyFansActivity.this, MyPageActivity.class);
				myPageActivity.putExtra("id", attentionList.get(position).getId());
				// Request code 2 is shared by both lists so that onActivityResult can reload both
				// after the profile page closes.
				MyFansActivity.this.startActivityForResult(myPageActivity, 2);
			}
		});
	}
	
	/**
	 * 初始化我的粉丝
	 * @param view
	 */
	private void initFans(View view){
		fansRefreshView = (AbPullToRefreshView)view.findViewById(R.id.collect_dashi_pulltoRefreshView);
		ListView listview = (ListView) view.findViewById(R.id.collect_dashi_lv);
		fansAdapter = new FansAdapter(MyFansActivity.this, fansList,new FansAdapter.AddAttentionListener() {
			@Override
			public void toAddAttention(int position) {
				// The position reported by the adapter indexes fansList, and is passed on so the
				// success path marks that same entry.
				toAttention(fansList.get(position).getId(),position);
			}
		});
		listview.setAdapter(fansAdapter);
		fansRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				LoadFans(1);
			}
		});
		fansRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				LoadFans(2);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent myPageActivity = new Intent(MyFansActivity.this, MyPageActivity.class);
				myPageActivity.putExtra("id", fansList.get(position).getId());
				MyFansActivity.this.startActivityForResult(myPageActivity, 2);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// The result code is not checked, so any return from a profile opened here refreshes both
		// lists.
		if(arg0==2){
			//个人主页返回了
			attentionRefreshView.headerRefreshing();
			fansRefreshView.headerRefreshing();
		}
	}
	
	/**
	 * 添加关注
	 */
	private void toAttention(String userid,final int position){
		Map<String, String> params = new HashMap<String, String>();
		params.put("attentionUserId", userid);

		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/attention.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {
			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(MyFansActivity.this, response)) {
					// Status 1 is set locally so the row updates without a reload; the attention
					// list is then reloaded because it now holds the newly followed user.
					fansList.get(position).setStatus(1);
					fansAdapter.updataView(fansList);
					//刷新一下关注列表
    				attentionRefreshView.headerRefreshing();
					MyToast.showMessage(MyFansActivity.this, "关注成功");
				}
			}
		});
	}
	
	/**
	 * 加载我的关注
	 * @param requestType
	 */
	private void LoadAttention(final int requestType) {
		// A refresh always asks for page 1; a footer load asks for one past the last page
		// requested, so after pages 1 and 2 it asks for 3.
		if(requestType==1){
			attentionCurrentPage = 1;
		}else {
			attentionCurrentPage++;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", attentionCurrentPage + "");
		params.put("pageSize", "10");

		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/myAttention.ajax", params, new MyResultCallback<FansResponse>(this,pDialog) {
			@Override
			public void onResponse(FansResponse response) {
				if (ResponseUtil.isSuccess(MyFansActivity.this, response)) {
					if (requestType == 1) {
						// The indicator is stopped before the data is examined, so it ends on
						// every success path.
						attentionRefreshView.onHeaderRefreshFinish();
					} else {
						attentionRefreshView.onFooterLoadFinish();
					}
					// Rows from a refresh replace the list and rows from a footer load are
					// appended; an empty refresh result leaves any earlier rows untouched and only
					// sets the no-data text.
					if (response.getInfo() != null && response.getInfo().getMyAttentionList().getRows().size() > 0) {
						List<FansBean> tempList = response.getInfo().getMyAttentionList().getRows();
						if (requestType == 1) {
							attentionList.clear();
						}
						attentionList.addAll(tempList);
						attentionAdapter.updataView(attentionList); // 更新关注列表

					}else {
						if (requestType == 1) {
							attentionRefreshView.setNodata("暂无关注");
						}else{
							MyToast.showMessage(MyFansActivity.this, "没有更多数据");
							// From page 2 a footer load asks for 3; an empty reply puts the
							// counter back to 2, so the next footer load asks for 3 again.
							attentionCurrentPage = attentionCurrentPage-1;
						}
					}
				} else {
					if (requestType == 1) {
						attentionRefreshView.onHeaderRefreshFinish();
					} else {
						attentionRefreshView.onFooterLoadFinish();
						// A failed reply also rolls the counter back, but clamps it at 1 so it
						// never reaches 0.
						attentionCurrentPage = attentionCurrentPage-1;
						if(attentionCurrentPage<=0){
							attentionCurrentPage=1;
						}
					}
				}
			}

			// Resets the indicator and page counter the same way as a failed reply before handing
			// the error to the base callback.
			@Override
			public void onError(Request request, Exception e) {
				if (requestType == 1) {
					attentionRefreshView.onHeaderRefreshFinish();
				} else {
					attentionRefreshView.onFooterLoadFinish();
					attentionCurrentPage = attentionCurrentPage-1;
					if(attentionCurrentPage<=0){
						attentionCurrentPage=1;
					}
				}
				super.onError(request, e);
			}
		});
	}
	
	/**
	 * 加载我的粉丝
	 * @param requestType
	 */
	private void LoadFans(final int requestType) {
		if(requestType==1){
			fansCurrentPage = 1;
		}else {
			fansCurrentPage++;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", fansCurrentPage + "");
		params.put("pageSize", "10");

		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/myFans.ajax", params, new MyResultCallback<FansResponse>(this,pDialog) {
			@Override
			public void onResponse(FansResponse response) {
				if (ResponseUtil.isSuccess(MyFansActivity.this, response)) {
					if (requestType == 1) {
						fansRefreshView.onHeaderRefreshFinish();
					} else {
						fansRefreshView.onFooterLoadFinish();
					}
					if (response.getInfo() != null && response.getInfo().getMyFansList().getRows().size() > 0) {
						List<FansBean> tempList = response.getInfo().getMyFansList().getRows();
						if (requestType == 1) {
							fansList.clear();
						}
						fansList.addAll(tempList);
						fansAdapter.updataView(fansList); // 更新粉丝列表

					}else {
						if (requestType == 1) {
							fansRefreshView.setNodata("暂无粉丝");
						}else{
							MyToast.showMessage(MyFansActivity.this, "没有更多数据");
							fansCurrentPage = fansCurrentPage-1;
						}
					}
				} else {
					if (requestType == 1) {
						fansRefreshView.onHeaderRefreshFinish();
					} else {
						fansRefreshView.onFooterLoadFinish();
						fansCurrentPage = fansCurrentPage-1;
						if(fansCurrentPage<=0){
							fansCurrentPage=1;
						}
					}
				}
			}

			@Override
			public void onError(Request request, Exception e) {
				if (requestType == 1) {
					fansRefreshView.onHeaderRefreshFinish();
				} else {
					fansRefreshView.onFooterLoadFinish();
					fansCurrentPage = fansCurrentPage-1;
					if(fansCurrentPage<=0){
						fansCurrentPage=1;
					}
				}
				super.onError(request, e);
			}
		});
	}
	
	
}
