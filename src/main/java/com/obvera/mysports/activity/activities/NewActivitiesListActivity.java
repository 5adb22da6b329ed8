/*
 * Shows a paged, filterable list of activities fetched by POST from the server, five rows per
 * page. A single QueryData instance holds the current category, time and charge filters. The three
 * filter bars open popups whose choices update it, reset currentPage to 1 and call
 * getActivitiesData, which replaces the list when rows come back. Later pages come from
 * initMoreData, run by the footer pull or by the list coming to rest on its last row, and are
 * appended; a failed or empty page rolls currentPage back. Tapping a row opens one of two detail
 * screens, whose results write updated favourite and view counts back into that row.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.adapter.ActivitiesItemAdapter;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.InfoResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyListPopuwindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseActivity supplies the action-bar image views actionLast and actionLast2, the progress dialog
 * pDialog, setBarTitle and a base onClick; this activity registers itself as the click listener
 * for its filter bars and action icons.
 */
public class NewActivitiesListActivity extends BaseActivity {

    private ListView listview;
    private ActivitiesItemAdapter adapter;

	//数据
	private List<Infobean> mInfoList = new ArrayList<Infobean>();
	/**
	 * One-based index of the last page requested. initMoreData raises it before sending and lowers
	 * it again on error or an empty page, so after a failed load-more it again names the last page
	 * that was appended.
	 */
	private int currentPage = 1;

	/**
	 * Stays null until the first category reply arrives; onClick uses that null to choose between
	 * fetching categories and just showing the popup. Index 0 is always the synthetic
	 * all-categories entry added in getActivitiesType.
	 */
	private List<TypeBean> activitiesTypeList;

	//筛选操作
	private PopupWindow pricePopupWindow;
	/**
	 * The time and price popups are built on first use and then reused, so their radio listeners
	 * are attached only once.
	 */
	private PopupWindow timePopupWindow;
	private MyListPopuwindow sortPopupWindow;
	
	//刷新
	private AbPullToRefreshView abPrtView;
	
	//查询条件
	private QueryData mQueryData;
	
	//筛选条件
	private ImageView searchIv;
	private ImageView addIv;
	private LinearLayout llayout,llayout1,llayout2,llayout3;
	private TextView typetext1,typetext2,typetext3;
	private TextView border;
	/**
	 * image is an overlay that is shown while a filter popup is open and hidden on dismiss and in
	 * onResume.
	 */
	private ImageView typeimg1,typeimg2,typeimg3,image;
	
	//跳转标识
	private static final int REQUEST_ACTIVITIES_DETAIL = 1;
    /**
     * These request codes tell the two detail screens apart in onActivityResult; both branches
     * there act only on result code 1.
     */
    private static final int REQUEST_DETAIL = 2;

    /**
     * Set when a load-more page comes back empty so the scroll listener stops asking for more;
     * cleared again whenever a load returns rows.
     */
    private boolean isNoAutoload = false;

    /**
     * Scratch label shared by the time and price popups: each radio case sets it and the handler
     * then copies it into that bar's text.
     */
    private String RankType = "智能排序";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_list_new);

        setBarTitle("活动");
        initView();
        // Must exist before getActivitiesData, which reads all three of its fields when building
        // the request.
        mQueryData = new QueryData();

        actionLast2.setImageResource(R.drawable.ds_list_search);

        // Starts from an empty first page so the adapter draws nothing until the first reply
        // arrives.
        currentPage = 1;
        mInfoList.clear();
        adapter.updatalist(mInfoList);
        // initView turned load-more off; setReresh turns it back on while attaching the pull
        // listeners.
        setReresh();
        getActivitiesData(currentPage);
    }

    /**
     * A header pull reloads from page 1, and a footer pull asks for the next page through
     * initMoreData.
     */
    private void setReresh() {
		abPrtView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// The list is emptied before the request, so it stays blank while the reload runs.
				currentPage = 1;
				mInfoList.clear();
				adapter.updatalist(mInfoList);
				getActivitiesData(currentPage);
			}
		});
		//设置加载更多监听
		abPrtView.setLoadMoreEnable(true);
		abPrtView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {

				initMoreData();
			}
		});
	
	}

	/**
	 * Appends the next page using the same filters as getActivitiesData. Example: with page 1
	 * shown, currentPage becomes 2 and page 2 is requested; if it has no rows a toast is shown,
	 * isNoAutoload is set and currentPage drops back to 1, so the next footer pull asks for page 2
	 * again.
	 */
	protected void initMoreData() {
		currentPage ++;
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage + "");
		params.put("pageSize", "5");
		params.put("fdCategory",mQueryData.type);
		params.put("fdDatetime",mQueryData.time);
		// When isCharge is null (all prices) fdIsCharge is left out of the request; otherwise it
		// is sent as "true" or "false".
		if(mQueryData.isCharge!=null){
		    params.put("fdIsCharge",mQueryData.isCharge?"true":"false");
		}
        OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/news/list.ajax", params, new MyResultCallback<InfoResponse>(this,pDialog) {

            @Override
            public void onError(Request request, Exception e) {
                // Undo the increment so a retry requests the same page.
                currentPage--;
                // Both finish calls are made because either a header or a footer pull may have
                // started this request.
                abPrtView.onHeaderRefreshFinish();
                abPrtView.onFooterLoadFinish();
                super.onError(request, e);
            }

            @Override
            public void onResponse(InfoResponse response) {
                abPrtView.onHeaderRefreshFinish();
                abPrtView.onFooterLoadFinish();
                // A reply rejected by ResponseUtil also lowers currentPage, the same as an empty
                // page.
                if (ResponseUtil.isSuccess(NewActivitiesListActivity.this, response)) {
                    if (response.getInfo()!= null && response.getInfo().getRows()!= null && response.getInfo().getRows().size() > 0) {
                        // Rows arrived, so scrolling to the bottom may trigger another load.
                        isNoAutoload = false;
                        mInfoList.addAll(response.getInfo().getRows());
                        adapter.updatalist(mInfoList);
                    } else {
                        MyToast.showMessage(NewActivitiesListActivity.this, R.string.no_more_data);
                        isNoAutoload = true;
                        currentPage--;
                    }
                } else {
                    currentPage--;
                }
            }
        });
    }

	
	/**
	 * Scrolls the list back to its first row.
	 */
	@Override
	public void ondoubleClick() {
		if (listview!= null) {
			listview.smoothScrollToPositionFromTop(0, 0);
		}
	}

    /**
     * Binds views and listeners. Load-more starts disabled and is enabled later by setReresh.
     */
    private void initView() {
        image=(ImageView) findViewById(R.id.aclist_img);
        abPrtView = (AbPullToRefreshView) findViewById(R.id.aclist_pulltorefresh);

        //开始关闭上拉加载
        abPrtView.setLoadMoreEnable(false);

        listview = (ListView)findViewById(R.id.aclist_listview);
        adapter = new ActivitiesItemAdapter(this, mInfoList,0);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Rows whose fdIsCharge is false open DetailActivity with display data and the row
                // index under "position"; the rest open NewActivitiesDetailActivity with the id
                // and the index under "pos". onActivityResult reads the index back under the same
                // key for each screen.
                if(!mInfoList.get(pos).isFdIsCharge()){
                    Intent intent = new Intent(NewActivitiesListActivity.this, DetailActivity.class);
                    intent.putExtra("detail_id",mInfoList.get(pos).getId());
                    intent.putExtra("shareicon", mInfoList.get(pos).getFdImageUrl());
                    intent.putExtra("title", "资讯");
                    intent.putExtra("detial_title", mInfoList.get(pos).getFdSubjectName());
                    intent.putExtra("type", "2");
                    intent.putExtra("position", pos);
                    intent.putExtra("viewsNum",mInfoList.get(pos).getFdViews());
                    intent.putExtra("collectionNum",mInfoList.get(pos).getFavoriteNum());
                    startActivityForResult(intent, REQUEST_DETAIL);
                }else{
                    Intent intent = new Intent(NewActivitiesListActivity.this, NewActivitiesDetailActivity.class);
                    intent.putExtra("id",mInfoList.get(pos).getId());
                    intent.putExtra("pos",pos);
                    startActivityForResult(intent, REQUEST_ACTIVITIES_DETAIL);
                }

            }
        });


        llayout1 = (LinearLayout) findViewById(R.id.aclist_ll1);
        // All three filter bars are handled by the switch in onClick.
        llayout1.setOnClickListener(this);
        llayout2 = (LinearLayout) findViewById(R.id.aclist_ll2);
        llayout2.setOnClickListener(this);
        llayout3 = (LinearLayout) findViewById(R.id.aclist_ll3);
        llayout3.setOnClickListener(this);
        llayout = (LinearLayout) findViewById(R.id.aclist_ll);

        typetext1 = (TextView) findViewById(R.id.aclist_text1);
        typetext2 = (TextView) findViewById(R.id.aclist_text2);
        typetext3 = (TextView) findViewById(R.id.aclist_text3);

        typeimg1 = (ImageView) findViewById(R.id.aclist_img1);
        typeimg2 = (ImageView) findViewById(R.id.aclist_img2);
        typeimg3 = (ImageView) findViewById(R.id.aclist_img3);
        border = (TextView) findViewById(R.id.aclist_border);

        image = (ImageView) findViewById(R.id.aclist_img);

        // The search and add icons reuse the base action-bar views, so onClick handles them under
        // the action-bar ids.
        searchIv = actionLast2;
        addIv = actionLast;
        setAddRes(R.drawable.ds_list_add);
        searchIv.setVisibility(View.VISIBLE);
        addIv.setVisibility(View.VISIBLE);

        searchIv.setOnClickListener(this);
        addIv.setOnClickListener(this);

        // Built once; dismissing it greys out every filter bar and hides the overlay, as the other
        // two popups also do.
        sortPopupWindow = new MyListPopuwindow(this);
        sortPopupWindow.setDissListening(new MyListPopuwindow.OnDissClick() {

            @Override
            public void onDissclick() {
                setTextState(null, null);
                image.setVisibility(View.GONE);
            }
        });


        //listview添加滑动监听，滑动到底端获取下一页数据
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Loads more only when scrolling has stopped with the last row visible and
                // auto-loading is still allowed. Example: with 5 rows, a last visible position of
                // 4 equals 5 - 1 and triggers page 2.
                if (i== SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) { //SCROLL_STATE_FLING:滑动开始之前就ListView由于惯性还在滑动中   SCROLL_STATE_TOUCH_SCROLL:滑动过程中
                    if(!isNoAutoload) {
                        initMoreData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    /**
     * Loads a page and, when rows come back, replaces mInfoList with them instead of appending. It
     * serves the first load, header refresh and every filter change, which all pass page 1.
     */
    private void getActivitiesData(int page){
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", page + "");
        params.put("pageSize", "5");
        // The synthetic all-categories name is sent as an empty category so the server applies no
        // category filter.
        if("全部分类".equals(mQueryData.type)) {
            params.put("fdCategory","");
        }else {
            params.put("fdCategory",mQueryData.type);
        }
        params.put("fdDatetime",mQueryData.time);
        if(mQueryData.isCharge!=null){
            params.put("fdIsCharge",mQueryData.isCharge?"true":"false");
        }
        PLog.i("SheepYang", params.toString());
        OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/news/list.ajax", params, new MyResultCallback<InfoResponse>(this,pDialog) {

            @Override
            public void onResponse(InfoResponse response) {
                abPrtView.onHeaderRefreshFinish();
                abPrtView.onFooterLoadFinish();
                // On a missing or empty row list the refresh view gets a no-result message and
                // mInfoList is left as it was.
                if (response.getInfo()!= null && response.getInfo().getRows()!= null && response.getInfo().getRows().size() > 0) {
                    List<Infobean> rows = response.getInfo().getRows();
                    isNoAutoload = false;
                    abPrtView.setHaveData();
                    // Clearing before addAll keeps a reload from stacking its rows under the
                    // previous result.
                    mInfoList.clear();
                    mInfoList.addAll(rows);
                    adapter.updatalist(mInfoList);
                } else{
                    abPrtView.setNodata("没结果");
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                abPrtView.onHeaderRefreshFinish();
                abPrtView.onFooterLoadFinish();
            }
        });

    }

	/**
	 * The base handler runs first. Each filter bar is highlighted before its popup opens. The
	 * category list is fetched only on the first tap, and later taps reuse the cached list.
	 */
	@Override
	public void onClick(View v) {
        super.onClick(v);
		switch (v.getId()){
            // Opens the activity-publishing web page in DetailActivity with type "7" and expects
            // no result.
            case R.id.actionbar_last: // 活动发布
                Intent scoreIntent = new Intent(this, DetailActivity.class);
                scoreIntent.putExtra("url","http://www.sports-app.example/web-app/app/index/activity.htm");
                scoreIntent.putExtra("title", "发布活动");
                scoreIntent.putExtra("type", "7");
                startActivity(scoreIntent);
                break;
			case R.id.actionbar_last2: // 搜索
				Intent intent = new Intent(this, SearchActivity.class);
		        // SearchActivity receives type 1.
		        intent.putExtra("type",1);
                startActivity(intent);
				break;
			case R.id.aclist_ll1: // 分类
				setTextState(typetext1,typeimg1);
                if(activitiesTypeList==null)
                    getActivitiesType();
                else
                    showSortWindow();
				break;
			case R.id.aclist_ll2: // 日期
                setTextState(typetext2,typeimg2);
				showTimetWindow();
				break;
			case R.id.aclist_ll3: // 价格
                setTextState(typetext3,typeimg3);
				showPriceWindow();
				break;
			default:
				break;
			}
		
	}

    /**
     * Holds the current filters: an empty type or time means that field is not filtered, and
     * isCharge null means any price, false free only and true charged only.
     */
    private class QueryData{
        String type = "";
        String time = "";
        Boolean isCharge;
    }

    /**
     * Fetches the category list, parses its "info" array with Gson into TypeBean objects, puts a
     * selected all-categories entry with id "-11" at the front and opens the popup. If "info" is
     * missing or parsing throws, nothing opens and activitiesTypeList stays null, so the next tap
     * fetches again.
     */
    private void getActivitiesType() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fdKey", "fdCategory"); // fdCategory:活动类型
        OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/baseData/list.ajax", params, new MyResultCallback<String>(this,pDialog) {

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                // The callback is typed as String, so the JSON is parsed here by hand.
                if(ResponseUtil.isSuccess(NewActivitiesListActivity.this, response)){
                    try {
                        PLog.i("SheepYang", "getcollege response:" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray infoJson = jsonObject.optJSONArray("info");
                        if(infoJson!= null){
                            Type type = new TypeToken<List<TypeBean>>() {}.getType();
                            activitiesTypeList = new Gson().fromJson(infoJson.toString(), type);
                            TypeBean bean = new TypeBean();
                            bean.setFdName("全部分类");
                            bean.setSelect(true);
                            bean.setId("-11");
                            // Position 0 is what onItemClick treats as clearing the category
                            // filter.
                            activitiesTypeList.add(0,bean);
                            showSortWindow();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    //  时间筛选
    private void showTimetWindow() {
        // Built on first use. The last constructor argument makes the window focusable.
        if (timePopupWindow == null) {
            View timeView = LayoutInflater.from(this).inflate(R.layout.popwindow_aclist_time, null);
            initTimeWindow(timeView);
            timePopupWindow = new PopupWindow(timeView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
            timePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.my_black_bg)));//使点击pop popupwindow外让其消失
            timePopupWindow.setFocusable(true);
            timePopupWindow.setOutsideTouchable(true);
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTextState(null, null);
                    image.setVisibility(View.GONE);
                }
            });
        }
        // The overlay is shown before the popup drops down below the border view.
        setblur();
        timePopupWindow.showAsDropDown(border);
	}
    
    //  时间筛选
    private void initTimeWindow(View view) {
        // Each checked change closes the popup, maps the radio id to a time keyword, relabels the
        // date bar and reloads page 1. timePopupWindow is assigned right after this method
        // returns, before the popup can be shown and checked, so the listener can use it.
        RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.radioGroupTime);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //	隐藏选择框
                timePopupWindow.dismiss();
                switch (checkedId) {
                    case R.id.radio_all_time:
                        RankType = "时段";
                        mQueryData.time="";
                        break;
                    case R.id.radio_today:
                        RankType = "今天";
                        mQueryData.time="today";
                        break;
                    case R.id.radio_tomorrow:
                        RankType = "明天";
                        mQueryData.time="tomorrow";
                        break;
                    case R.id.radio_this_week:
                        RankType = "本周";
                        mQueryData.time="week";
                        break;
                    case R.id.radio_this_month:
                        RankType = "本月";
                        mQueryData.time="month";
                        break;

                    default:

                        break;
                }
                typetext2.setText(RankType);
                // The list is not cleared here; getActivitiesData replaces it only when the new
                // query returns rows.
                currentPage = 1;
                getActivitiesData(currentPage);
            }
        });
    }
    
  //  综合筛选
    MyListPopuwindow.OnlistItemClick onListItemClick = new MyListPopuwindow.OnlistItemClick() {
        // Marks only the tapped entry as selected. Position 0 clears the category filter and puts
        // back the bar's default label; any other position filters by that entry's fdName, e.g.
        // position 2 sends the third entry's name as fdCategory.
        @Override
            public void onItemClick(int pos) {
                sortPopupWindow.dismiss();

                String type = activitiesTypeList.get(pos).getFdName();
                // Every flag is cleared and only pos is set again, so the next showSortWindow
                // shows exactly one selected entry.
                for (int i = 0; i < activitiesTypeList.size(); i++) {
                    activitiesTypeList.get(i).setSelect(false);
                    if(i==pos) {
                        activitiesTypeList.get(pos).setSelect(true);
                    }
                }
                if(pos == 0){
                    mQueryData.type= "";
                    typetext1.setText("类型");
                }else{
                    mQueryData.type= type;
                    typetext1.setText(type);
                }

                // Unlike the time and price handlers, the list is emptied before the reload.
                mInfoList.clear();
                adapter.updatalist(mInfoList);
                currentPage = 1;
                getActivitiesData(currentPage);

            }
    	};
    	
    	/**
    	 * Both branches write the returned counts into the row the detail screen was opened from.
    	 * -1 stands for a missing extra, so each count is applied only when present. pos indexes
    	 * mInfoList as it was when the detail screen opened.
    	 */
    	@Override
    	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	    super.onActivityResult(requestCode, resultCode, data);
    	    if (requestCode == REQUEST_ACTIVITIES_DETAIL && resultCode == 1 && null != data) {
                int pos = data.getIntExtra("pos", -1);
                int collectionNum = data.getIntExtra("collectionNum",-1);
                int viewsNum = data.getIntExtra("viewsNum",-1);
                if(pos != -1) {
                    if(collectionNum != -1)
                        mInfoList.get(pos).setFavoriteNum(collectionNum);
                    if(viewsNum != -1)
                        mInfoList.get(pos).setFdViews(viewsNum);
                    adapter.updatalist(mInfoList);
                }
            }
            if(requestCode == REQUEST_DETAIL && resultCode == 1 && null != data) {
                int pos = data.getIntExtra("position", -1);
                int collectionNum = data.getIntExtra("collectionNum",-1);
                int viewsNum = data.getIntExtra("viewsNum",-1);
                if(pos != -1) {
                    if(collectionNum != -1)
                        mInfoList.get(pos).setFavoriteNum(collectionNum);
                    if(viewsNum != -1)
                        mInfoList.get(pos).setFdViews(viewsNum);
                    adapter.updatalist(mInfoList);
                }
            }
        }


    	/**
    	 * Needs addIv to be assigned first; initView calls it right after binding addIv to the
    	 * base action-bar view.
    	 */
    	public void setAddRes(int resId) {

    		addIv.setVisibility(View.VISIBLE);
    		addIv.setImageResource(resId);
    	}

    	//        价格筛选
    	private void showPriceWindow() {
    		 // Built once and reused, like the time popup.
    		 if (pricePopupWindow == null) {
    			 View priceView = LayoutInflater.from(this).inflate(R.layout.popwindow_aclist_price, null);
    			 initPriceWindow(priceView);
    			 pricePopupWindow = new PopupWindow(priceView,LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
    			 pricePopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.my_black_bg)));//使点击pop popupwindow外让其消失
    			 pricePopupWindow.setFocusable(true);
    			 pricePopupWindow.setOutsideTouchable(true);
    			 pricePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
    				 @Override
    				 public void onDismiss() {
    					 setTextState(null, null);
    					 image.setVisibility(View.GONE);
    				 }
    			 });
    		 }
    		 setblur();
    		 pricePopupWindow.showAsDropDown(border);
    	}
    //        价格筛选
	    private void initPriceWindow(View view) {
	    	RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.radioGroupPrice);
	    	rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    		@Override
	    		public void onCheckedChanged(RadioGroup group, int checkedId) {
	    			// Closes the popup first, then maps the choice to isCharge; the all-prices
	    			// choice sets null, so fdIsCharge is dropped from the next request.
	    			pricePopupWindow.dismiss();
	    			switch (checkedId) {
	    			case R.id.radio_all_price:
	    				RankType = "价格";
	                    mQueryData.isCharge=null;
	    				break;
	    			case R.id.radio_free:
	    				RankType = "免费";
                        mQueryData.isCharge=false;
	    				break;
	    			case R.id.radio_charge:
	    				RankType = "收费";
                        mQueryData.isCharge=true;
	    				break;

                    default:
                                break;
                }
                typetext3.setText(RankType);
                currentPage = 1;
                getActivitiesData(currentPage);
            }
        });

	}

    /**
     * Passes the list and click listener on every call, so the popup reflects the current
     * selection flags.
     */
    private void showSortWindow() {

        sortPopupWindow.setList(activitiesTypeList, onListItemClick);
        sortPopupWindow.showAsDropDown(border);
        image.setVisibility(View.VISIBLE);
    }

    /**
     * Only shows the overlay; the dismiss listeners hide it again.
     */
    private void setblur() {
        image.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Hides the overlay when the screen comes back, e.g. after leaving it while a popup was
    	// open.
    	image.setVisibility(View.GONE);
    }

	/**
	 * Greys all three filter bars and their arrows, then highlights the given pair. Passing null
	 * for either argument only resets the bars, which is how the dismiss listeners use it.
	 */
	private void setTextState(TextView seletTview, ImageView seletIview) {
		int gray = this.getResources().getColor(R.color.gray);
		int white = this.getResources().getColor(R.color.white_weak);
		typetext1.setTextColor(gray);
		typetext2.setTextColor(gray);
		typetext3.setTextColor(gray);
		typeimg1.setImageResource(R.drawable.down_gray);
		typeimg2.setImageResource(R.drawable.down_gray);
		typeimg3.setImageResource(R.drawable.down_gray);
		if(seletTview != null && seletIview != null) {
			seletTview.setTextColor(white);
			seletIview.setImageResource(R.drawable.down_light);
		}

	}

}
