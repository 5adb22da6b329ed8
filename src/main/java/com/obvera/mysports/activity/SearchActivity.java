/*
 * Keyword search screen with three modes chosen by the launching intent's "type" extra: news-style
 * activity items (1), venues (2) or trainers (3). Submitting from the keyboard resets to page 1
 * and posts the keyword to that mode's list endpoint, while the pull-to-refresh footer raises
 * currentPage and appends the next page to the same list. Each mode keeps its results in its own
 * list bound to one adapter picked once in initUi. Recent keywords are stored as one comma-joined
 * string in shared preferences under a key suffixed with the mode. Tapping a result opens a detail
 * screen or, with the FromSparring extra, returns the chosen venue to the caller.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.NewActivitiesDetailActivity;
import com.obvera.mysports.activity.manage.CoachDetailActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.adapter.ActivitiesItemAdapter;
import com.obvera.mysports.adapter.CoachItemAdapter;
import com.obvera.mysports.adapter.VenuesAdapter;
import com.obvera.mysports.bean.CoachListInfo;
import com.obvera.mysports.bean.CoachRaw;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.bean.VenuesListInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CoachListResponse;
import com.obvera.mysports.response.InfoResponse;
import com.obvera.mysports.response.VenuesListResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.SharedUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.AbPullToRefreshView.OnFooterLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    /**
     * Every stored keyword for the current mode, most recent first, as read by getHistory and
     * reordered by SaveHistory.
     */
    List<String> totallist = new ArrayList<String>();
    /**
     * At most the first 8 entries of totallist; this is what the history list actually displays.
     */
    List<String> showlist = new ArrayList<String>();
    private ListView historylistview;
    private ImageView searchBack;
    private EditText editText ;
    private MyAdapter myAdapter;
    private TextView typeTextview,tvActivity;
    private PopupWindow typeWindow;
    private AbPullToRefreshView searchPtr;
    private ListView searchLv;
    private LinearLayout typellayout,noResultll;
    private TextView tvVenues;
    private int type = 1;//1:活动 2:场馆 3:教练
    /**
     * 1-based page sent as currentPage; raised before a footer load and stepped back when that
     * page fails or comes back empty.
     */
    private int currentPage = 1;
    private ActivitiesItemAdapter activitiesAdapter;
    private VenuesAdapter venuesAdapter;
    private CoachItemAdapter coachAdapter;
    /**
     * Last submitted or tapped keyword, reused by footer loads; starts empty, so a footer pull
     * before any search only shows the empty-input toast.
     */
    private String keyword = "";
    private List<Infobean> activitiesList = new ArrayList<Infobean>();
    private List<VenuesBean> venuesList = new ArrayList<VenuesBean>();
    private ArrayList<CoachRaw> coachList = new ArrayList<CoachRaw>();
    /**
     * When true, tapping a venue returns it to the caller instead of opening the venue screen.
     */
    private boolean fromSparring;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        actionBar.hide();
        fromSparring = getIntent().getBooleanExtra("FromSparring", false);
        // Read before initUi because initUi chooses the result adapter from this value.
        type = getIntent().getIntExtra("type", 1);
        // Must run before initUi, which shows or hides the history list from showlist's size.
        getHistory(type + "");
        initUi();
        setEdittextListen();
        // Mode 2 sets no hint here, so the layout's own hint stays.
        if(type == 1){
        	typeTextview.setText("活动");
        	editText.setHint("请输入关键字");
        }else if(type == 2){
        	typeTextview.setText("场馆");
        }else if(type == 3){
    		typeTextview.setText("教练");	
    		editText.setHint("搜索教练、课程");
    	}
    }


    private void initUi() {

    	typellayout = (LinearLayout) findViewById(R.id.search_type_ll);
    	typeTextview = (TextView) findViewById(R.id.search_type_text);
		ImageView image = (ImageView) findViewById(R.id.search_icon);
		ImageView seach_ico = (ImageView) findViewById(R.id.search_seach_ico);
		editText = (EditText) findViewById(R.id.search_edittext);
		searchBack = (ImageView) findViewById(R.id.seach_back);
		TextView canceltextview = (TextView) findViewById(R.id.search_cancel);
		noResultll = (LinearLayout) findViewById(R.id.search_noresult_ll);
		historylistview = (ListView) findViewById(R.id.search_historical_record);
		// The footer is added before setAdapter, which older ListView versions require.
		addfootView();
		myAdapter = new MyAdapter();
		historylistview.setAdapter(myAdapter);
		canceltextview.setOnClickListener(this);
		noResultll.setVisibility(View.GONE);
		searchBack.setVisibility(View.GONE);
		searchBack.setOnClickListener(this);
		// The history list is shown only when this mode has stored keywords.
		if(showlist.size()<=0){
			historylistview.setVisibility(View.GONE);
		}else {
			historylistview.setVisibility(View.VISIBLE);
		}

    	typellayout.setOnClickListener(this);
    	
        //初始化下拉视图样式
        searchPtr = (AbPullToRefreshView) findViewById(R.id.search_ptr);
        // Only footer (load more) paging is used; pull-down refresh is disabled.
        searchPtr.setPullRefreshEnable(false);//不显示下拉刷新头
        searchLv = (ListView) findViewById(R.id.search_lv);
        historylistview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Positions map straight into showlist because MyAdapter renders showlist in
				// order.
				keyword = showlist.get(arg2);
		    	if(type == 1){
		        	toSearchActivities(keyword,true);
		    	}else if(type == 2){
		    		toSearchVenues(keyword,true);
		    	}else if (type == 3){
		    		toSearchCoach(keyword,true);
		    	}
			}
		});
        searchPtr.setOnFooterLoadListener(new OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Incremented before the request; the response and error handlers step it back if
				// nothing new is added.
				currentPage = currentPage + 1;
                if(type == 1){
                	toSearchActivities(keyword,false);
            	}else if(type == 2){
            		toSearchVenues(keyword,false);
            	}else if(type == 3){
            		toSearchCoach(keyword,false);
            	}
			}
		});
        // The adapter is bound once for the mode from the intent; all later searches update this
        // same adapter.
        if(type == 1){
        	activitiesAdapter = new ActivitiesItemAdapter(this,activitiesList,0); 
              searchLv.setAdapter(activitiesAdapter);
        }else if(type == 2){
        	venuesAdapter = new VenuesAdapter(this, venuesList, mSportApplication,false);
        	searchLv.setAdapter(venuesAdapter);
        } else if(type == 3){
        	coachAdapter = new CoachItemAdapter(this, coachList);
        	searchLv.setAdapter(coachAdapter);
        }
        searchLv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(type == 1){
	                    // Non-charged items open the generic detail screen with news-style extras;
	                    // charged items open the activity detail screen by id only.
	                    if (!activitiesList.get(position).isFdIsCharge()) {
	                        Intent intent = new Intent(SearchActivity.this, DetailActivity.class);
	                        intent.putExtra("detail_id", activitiesList.get(position).getId());
	                        intent.putExtra("shareicon", activitiesList.get(position).getFdImageUrl());
	                        intent.putExtra("title","资讯");
	                        intent.putExtra("detial_title", activitiesList.get(position).getFdSubjectName());
	                        intent.putExtra("type","2");
	                        startActivity(intent);
	                    }else{
	                        Intent intent = new Intent(SearchActivity.this,NewActivitiesDetailActivity.class);
	                        intent.putExtra("id",activitiesList.get(position).getId());
	                        startActivity(intent);
	                    }
	        	}else if(type == 2){
	        		
	        		VenuesBean bean = venuesList.get(position);
	        		// Hands the venue id and name back with result code 13 and closes the search
	        		// screen.
	        		if (fromSparring) {
						Intent returnname = new Intent();
						returnname.putExtra("venuesid", bean.getId());
						returnname.putExtra("name", bean.getFdName());
						setResult(13, returnname);
						finish();
					} else {
						String venuesId = venuesList.get(position).getId();
						Intent intent = new Intent(SearchActivity.this, VenuesActivity.class);
						intent.putExtra("id", venuesId);
						startActivity(intent);
					}
	    		} else if (type == 3) {
	    			Intent intent = new Intent(SearchActivity.this, CoachDetailActivity.class);
					intent.putExtra("id", coachList.get(position).getId());
					startActivity(intent);
				}
			}
		});
    }

    /**
     * Builds the clear-history row at the bottom of the history list; its id 1001 routes clicks to
     * the matching case in onClick.
     */
    private void addfootView() {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams textlayoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView Clearview = new TextView(this);
		Clearview.setId(1001);
		Clearview.setText("清除历史记录");
		Clearview.setTextColor(getResources().getColor(R.color.white_weak));
		Clearview.setTextSize(14);
		Clearview.setPadding(0, 30, 0, 30);
		Clearview.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
		Clearview.setGravity(Gravity.CENTER);
		Clearview.setOnClickListener(SearchActivity.this);
		relativeLayout.addView(Clearview,textlayoutparams);
		historylistview.addFooterView(relativeLayout);
	}
    
	private void setEdittextListen(){
    	editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME search action or a hardware Enter key; event is null for plain
				// IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH  
		                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {  
					// A new search always restarts paging from the first page.
					currentPage =1;
					keyword= editText.getText().toString().trim();
					if(type == 1){
						toSearchActivities(keyword,true);
	            	}else if(type == 2){
	            		toSearchVenues(keyword,true);
	            	} else if(type == 3){
	            		toSearchCoach(keyword,true);
	            	}
		            // Saved under this mode's key, which moves the keyword to the front of the
		            // history.
		            SaveHistory(editText.getText().toString(),type + "");

		            
		        }  
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
    	editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button appears only while the box holds text; clearing it via
				// seach_back hides it again through this callback.
				if("".equals(s.toString())){
					searchBack.setVisibility(View.GONE);
				}else{
					searchBack.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	
    	editText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touching the box hides the no-result panel; returning false keeps normal focus
				// and cursor handling.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					noResultll.setVisibility(View.GONE);
				}
				return false;
			}
		});
    }

	protected void toSearchCoach(final String key, final boolean isClear) {
		// Empty input only shows a toast and sends no request, which also covers footer loads
		// before any keyword is set.
		if(TextUtils.isEmpty(key)){
    		MyToast.showMessage(this, "请输入搜索内容");
    		return;
    	}
    	Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", ""+currentPage);
		// Trainer and venue searches fetch 10 rows per page; activity search fetches 5.
		params.put("pageSize", "10");
		params.put("area", "");
		params.put("fdItem", "");
		params.put("keyword", key);
    	OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/trainers/list.ajax", params, new MyResultCallback<CoachListResponse>(this,pDialog) {

			public void onResponse(CoachListResponse response) {
				// The footer spinner is stopped first so it ends on every outcome, including
				// failure.
				searchPtr.onFooterLoadFinish();
				// Once any response arrives the history list gives way to results or the no-result
				// panel.
				historylistview.setVisibility(View.GONE);
				if (!ResponseUtil.isSuccess(SearchActivity.this,response)) {
					noResultll.setVisibility(View.VISIBLE);
					return;
				}
				CoachListInfo info = response.getInfo();
				// Clearing happens only after the success check, so a failed new search keeps
				// earlier rows behind the no-result panel.
				if(isClear){
					coachList.clear();
				}
				// Null info or an empty page is handled by the else branch below.
				if (info!=null&&info.getRows().size()>0) {
					noResultll.setVisibility(View.GONE);
					searchPtr.setVisibility(View.VISIBLE);
					List<CoachRaw> rows = info.getRows();
					coachList.addAll(rows);
					coachAdapter.updatalist(coachList);
				} else {
					// Example: 20 rows shown and page 3 comes back empty, so currentPage drops
					// back to 2 and the next footer pull asks for page 3 again.
					if(coachList.size()>0){
						currentPage--;
        				MyToast.showMessage(SearchActivity.this, "没有更多数据了");
        			}else{
        				noResultll.setVisibility(View.VISIBLE);
						searchPtr.setVisibility(View.GONE);
        			}
				}
			}

			// Only footer loads (isClear false) raised currentPage, so only they undo it here.
			public void onError(Request request, Exception e) {
				super.onError(request, e);
				searchPtr.onFooterLoadFinish();
				if (!isClear)
					currentPage--;
				noResultll.setVisibility(View.VISIBLE);
				historylistview.setVisibility(View.GONE);
				
			}
		});
	}
    
    /**
     * Same flow as toSearchCoach against the venue list endpoint, with sportType instead of
     * fdItem.
     */
    protected void toSearchVenues(final String key,final boolean isClear) {
    	
    	if(TextUtils.isEmpty(key)){
    		MyToast.showMessage(this, "请输入搜索内容");
    		return;
    	}
    	Log.i("-----",key);
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("currentPage", ""+currentPage);
    	params.put("pageSize", "10");
    	params.put("keyword", key);
    	params.put("area", "");
    	params.put("sportType", "");
    	OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/venue/list.ajax", params, new MyResultCallback<VenuesListResponse>(this,pDialog) {

			public void onResponse(VenuesListResponse response) {
				
    			searchPtr.onFooterLoadFinish();
				historylistview.setVisibility(View.GONE);
    			if(!ResponseUtil.isSuccess(SearchActivity.this,response)){
    				noResultll.setVisibility(View.VISIBLE);
    				return ;
    			}
    			// As in the trainer search, the old rows are dropped only after a successful
    			// response.
    			if(isClear){
    				venuesList.clear();
    			}
    			VenuesListInfo info = response.getInfo();
    			
				// An empty page after earlier rows steps the page back and shows a toast; with no
				// rows at all, the result list is hidden.
				if(info!=null&&info.getRows().size()>0){
					noResultll.setVisibility(View.GONE);
					searchPtr.setVisibility(View.VISIBLE);
					List<VenuesBean> rows = info.getRows();
					venuesList.addAll(rows);
					venuesAdapter.updata(venuesList);
				}
				else{
					if(venuesList.size()>0){
						currentPage--;
	    				MyToast.showMessage(SearchActivity.this, "没有更多数据了");
	    			}else{
	    				noResultll.setVisibility(View.VISIBLE);
						searchPtr.setVisibility(View.GONE);
	    			}
				}
			}
			// Calls the base error handling last, after the page and panel state are restored.
			@Override
			public void onError(Request request, Exception e) {
				searchPtr.onFooterLoadFinish();
				if (!isClear)
					currentPage--;
				noResultll.setVisibility(View.VISIBLE);
				historylistview.setVisibility(View.GONE);
				super.onError(request, e);
			}
		});
		
	}
    
    /**
     * Same flow as the other searches against the news list endpoint, with 5 rows per page.
     */
    private void toSearchActivities(final String keyword,final boolean isClear){
    	if(TextUtils.isEmpty(keyword)){
    		MyToast.showMessage(this, "请输入搜索内容");
    		return;
    	}
		    
    	Map<String,String> params = new HashMap<String,String>();
    	params.put("currentPage", ""+currentPage);
		params.put("keyword",keyword);
		params.put("pageSize","5");
    	OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/news/list.ajax", params, new MyResultCallback<InfoResponse>(this,pDialog) {

			
			public void onResponse(InfoResponse response) {
				searchPtr.onFooterLoadFinish();
				historylistview.setVisibility(View.GONE);
    			if(!ResponseUtil.isSuccess(SearchActivity.this,response)){
    				noResultll.setVisibility(View.VISIBLE);
    				return ;
    			}
    			if(isClear){
    				activitiesList.clear();
    			}
    			
    			// Also guards against a null rows list, which the other two searches do not check.
    			if (response.getInfo()!=null&&response.getInfo().getRows()!=null&&response.getInfo().getRows().size()>0) {
    				noResultll.setVisibility(View.GONE);
					searchPtr.setVisibility(View.VISIBLE);
    				List<Infobean> list = response.getInfo().getRows();
    				activitiesList.addAll(list);
    				activitiesAdapter.updatalist(activitiesList);
    			}
    			else{
    				if(activitiesList.size()>0){
    					currentPage--;
	    				MyToast.showMessage(SearchActivity.this, "没有更多数据了");
	    			}else{
	    				noResultll.setVisibility(View.VISIBLE);
						searchPtr.setVisibility(View.GONE);
	    			}
    			}
			}
			@Override
			public void onError(Request request, Exception e) {
				searchPtr.onFooterLoadFinish();
				if (!isClear)
					currentPage--;
				noResultll.setVisibility(View.VISIBLE);
				historylistview.setVisibility(View.GONE);
				super.onError(request, e);
			}
		});
    	
    	
    }
    
	@Override
	public void onClick(View v) {
		// The base activity gets the click first; the cases below handle this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_cancel:
			onBackPressed();
			break;
		// Ids 101 and 102 are assigned to the popup's text views in initTypeWindow.
		case 101:
			typeTextview.setText("活动");
			type = 1;
			typeWindow.dismiss();
			break;
		case 102:
			typeTextview.setText("场馆");
			type = 2;
			typeWindow.dismiss();
			break;
			
		case R.id.seach_back:

			// Emptying the text triggers the TextWatcher, which hides this clear button.
			editText.setText("");
		break;
		case 1001:
			// Stores an empty string for this mode; getHistory then finds no non-blank entries, so
			// history stays empty after reopening.
			SharedUtil.putString(this, "history_"+type, "");
			showlist.clear();
			totallist.clear();
			myAdapter.notifyDataSetChanged();
			historylistview.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * The popup is built lazily once and reused on later calls.
	 */
	private void showPopWindow() {
		if(typeWindow == null){
			initTypeWindow();
		}
		typeWindow.showAsDropDown(typellayout);
	}
	
	private void initTypeWindow() {
		LinearLayout mLlayout = new LinearLayout(this);
		mLlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLlayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 1-pixel-high view serves as the divider between the two choices.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		tvActivity = new TextView(this);
		tvActivity.setId(101);
		tvActivity.setText("活动");
		tvActivity.setTextColor(Color.GRAY);
		tvActivity.setTextSize(18);
		tvActivity.setPadding(40, 20, 40, 20);
		tvActivity.setClickable(true);
		tvActivity.setOnClickListener(this);
		tvVenues = new TextView(this);
		tvVenues.setId(102);
		tvVenues.setText("场馆");
		tvVenues.setTextColor(Color.GRAY);
		tvVenues.setTextSize(18);
		tvVenues.setPadding(40, 20, 40, 20);
		tvVenues.setClickable(true);
		tvVenues.setOnClickListener(this);
		TextView tv = new TextView(this);
		tv.setBackgroundColor(getResources().getColor(R.color.gray));
		mLlayout.addView(tvActivity, lp);
		mLlayout.addView(tv, lp2);
		mLlayout.addView(tvVenues, lp);
		// Focusable plus outside-touchable, together with the background drawable set next, lets a
		// tap outside dismiss the popup.
		typeWindow = new PopupWindow(mLlayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		typeWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tip));
		typeWindow.setFocusable(true);
		typeWindow.setOutsideTouchable(true);
		
	}
	/**
	 * 保存历史纪录
	 */
	private void SaveHistory(String mString,String type){
		// Ignores empty keywords or an empty mode so no blank entries or bare prefix keys are
		// written.
		if(TextUtils.isEmpty(mString)||TextUtils.isEmpty(type)){
			return;
		}
		if(totallist==null){
			totallist = new ArrayList<String>();
		}
		// Removing an existing copy first moves a repeated keyword to the front instead of
		// duplicating it.
		if(totallist.contains(mString)){
			totallist.remove(mString);
		}
		Log.d("lcc", "列表大小："+totallist.size());
			if(totallist.size()<=0){
				totallist.add(mString);
			}else {
				// Example: totallist [a, b, c], saving b removes it giving [a, c], then inserts it
				// at index 0 giving [b, a, c].
				totallist.add(0, mString);
			}
			
			String hisory = "";
			// Only the first 10 keywords are written, though totallist in memory may hold more
			// until the next getHistory.
			int count = 10;
			
			if(totallist.size()<=10){
				count = totallist.size();
			}
			
			// Joins with commas, so [b, a, c] is stored as b,a,c; a keyword that itself contains a
			// comma is read back as separate entries.
			for (int i = 0; i < count; i++) {
				if(i==0){
					hisory = totallist.get(i);
				}else {
					hisory += ","+totallist.get(i);
				}
			}
			Log.d("lcc","要保持的数据："+ hisory);
			// The key carries the mode, so each search type keeps its own history.
			SharedUtil.putString(this, "history_"+type, hisory);
	}
	/**
	 * 保存历史纪录
	 */
	private void SaveHistory(String mString){
		// Same ordering and 10-entry cap as the two-argument version, but stored under the
		// unsuffixed key history.
		if(TextUtils.isEmpty(mString)){
			return;
		}
		if(totallist==null){
			totallist = new ArrayList<String>();
		}
		if(totallist.contains(mString)){
			totallist.remove(mString);
		}
		Log.d("lcc", "列表大小："+totallist.size());
			if(totallist.size()<=0){
				totallist.add(mString);
			}else {
				totallist.add(0, mString);
			}
			
			String hisory = "";
			int count = 10;
			
			if(totallist.size()<=10){
				count = totallist.size();
			}
			
			for (int i = 0; i < count; i++) {
				if(i==0){
					hisory = totallist.get(i);
				}else {
					hisory += ","+totallist.get(i);
				}
			}
			Log.d("lcc","要保持的数据："+ hisory);
			SharedUtil.putString(this, "history", hisory);
	}
	/**
	 * 获取历史纪录
	 */
	private void getHistory(String type){
		if(TextUtils.isEmpty(type)){
			return;
		}
		totallist.clear();
		showlist.clear();
		// Reads the same per-mode key that SaveHistory(String, String) writes and the
		// clear-history case empties.
		String mString = SharedUtil.getString(this, "history_"+type);
		PLog.d("lcc","mString----->"+mString);
		if(mString!=null){
			String [] temp = mString.split(",");
			for(int i = 0;i<temp.length;i++){
				// Blank pieces, such as the single one from an empty stored string, are skipped.
				if(!temp[i].trim().equals("")){
					totallist.add(temp[i]);
					// All entries go into totallist, but only the first 8 are shown.
					if(showlist.size()<8){
						showlist.add(temp[i]);
					}
				}
			}
		}else {
			// Nothing stored leaves both lists empty.
			totallist = new ArrayList<String>();
		}
	}
	/**
	 * 获取历史纪录
	 */
	private void getHistory(){
		// Same parsing as getHistory(String) but from the unsuffixed history key.
		totallist.clear();
		showlist.clear();
		String mString = SharedUtil.getString(this, "history");
		PLog.d("lcc","mString----->"+mString);
		if(mString!=null){
			String [] temp = mString.split(",");
			for(int i = 0;i<temp.length;i++){
				if(!temp[i].trim().equals("")){
					totallist.add(temp[i]);
					if(showlist.size()<8){
						showlist.add(temp[i]);
					}
				}
			}
		}else {
			totallist = new ArrayList<String>();
		}
	}
	



	/**
	 * Renders showlist as plain text rows; getItem and getItemId return placeholders, so click
	 * handling indexes showlist directly.
	 */
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return showlist==null?0:showlist.size();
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
			// A new TextView is built for every row instead of reusing convertView.
			TextView textview = new TextView(SearchActivity.this);
			textview.setTextColor(Color.GRAY);
			textview.setTextSize(14);
			textview.setText(showlist.get(position));
			textview.setPadding(15, 25, 0, 25);
			textview.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
			return textview;
		}

	}
}
