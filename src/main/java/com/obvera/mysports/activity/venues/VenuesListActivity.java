/*
 * Shows a paged list of sports venues from a venue-list endpoint, filtered by area and sport type
 * that are picked from drop-down tabs sharing one popup list. Every fetch goes through loadData,
 * which posts the current page, area and sport type. Pull-down refresh, tab selection and reaching
 * the list end each reset or advance currentPage before calling it, and each reply appends rows to
 * venueslist, the list the adapter shares. A sequence counter lets only the latest request's reply
 * change state, and isLoading plus isNoLoadmore gate further page loads. When started with the
 * FromSparring flag, picking a venue here or through search returns its id and name to the caller
 * instead of opening details.
 */
package com.obvera.mysports.activity.venues;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.adapter.VenuesAdapter;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.bean.VenuesListInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AreaResponse;
import com.obvera.mysports.response.VenuesListResponse;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.MyListPopuwindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VenuesListActivity extends BaseActivity {
    
    /**
     * Which filter tab opened the popup: 1 area, 2 sport type, 3 distance, -1 none.
     * onlistitemclick switches on it to decide which list the chosen position indexes.
     */
    private int selectlocation = -1;
    private ListView listview;
    /**
     * Accumulated rows across all loaded pages. The adapter is built on this list, and it is
     * cleared before any reload from page one.
     */
    private List<VenuesBean> venueslist = new ArrayList<VenuesBean>();
    private VenuesAdapter venuesAdapter;
    private LinearLayout llayout1,llayout2,llayout3,llayout;
    private TextView typetext1,typetext2,typetext3;
    private ImageView typeimg1,typeimg2,typeimg3;
    private MyListPopuwindow myListPopuwindow;
    private TextView border;
    /**
     * Names picked in the area and sport-type popups. fdarea and fdsport mirror them and are what
     * refresh and paging send, so both pairs must stay in step.
     */
    private String fdName1 = "";
    private String fdName2 = "";
    private String fdarea = "";
    private String fdsport = "";
    private int currentPage = 1;// 当前页码
    /**
     * Set true when the last page returned fewer than 10 rows, which stops scroll-triggered
     * paging.
     */
    private boolean isNoLoadmore = false;//是否可以显示加载更多
    private boolean isLoading = false;// 是否有请求正在进行
    /**
     * Each loadData call increments this and captures the value. A callback whose captured value
     * no longer matches belongs to an outdated request.
     */
    private int loadSeq = 0;// 最近一次请求的序号
    private AbPullToRefreshView abPrtView;
    private boolean scrollFlag = false;// 标记是否滑动
    private int lastVisibleItemPosition;// 标记上次滑动位置
    /**
     * Option lists for the three tabs. Null means not yet fetched or built, and onClick uses that
     * to decide whether to request them.
     */
    private List<TypeBean> areaList,sportTypeList,distanceTypeList;
    /**
     * True when the caller wants a venue picked and returned rather than browsed.
     */
    private boolean fromSparring;
    private ImageView transparentImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venues_list);
        setBarTitle("场馆");
        setLastInResouce(R.drawable.ds_list_search);
        
        initUI();
        fromSparring = getIntent().getBooleanExtra("FromSparring"    , false);
        
        myListPopuwindow = new MyListPopuwindow(this);
        // Closing the popup resets all three tabs to the unselected look and hides the overlay
        // image.
        myListPopuwindow.setDissListening(new MyListPopuwindow.OnDissClick() {
            
            @Override
            public void onDissclick() {
                setTextState(null, null);
                transparentImg.setVisibility(View.GONE);
            }
        });
        
        // The first load uses empty filters and page 1.
        loadData(fdarea,fdsport);
    }
    @Override
    public void ondoubleClick() {
        super.ondoubleClick();
        // Jumps the list back to its first row.
        listview.smoothScrollToPositionFromTop(0, 0);
    }
    
    /**
     * 访问网络获取数据
     */
    private void loadData(String loc,String type) {
        // The placeholder entries at the top of the popups mean no filter. For example, choosing
        // 全部区域 and 场馆类型 sends area and sportType as empty strings.
        if("场馆类型".equals(type)){
            type = "";
        }
        if("全部区域".equals(loc)){
            loc = "";
        }
        Log.d("", "--------" + loc + "---" + type);
        Map<String,String> params = new HashMap<String,String>();
        // Pages hold 10 rows, and currentPage is 1-based and already adjusted by the caller.
        params.put("currentPage", currentPage+"");
        params.put("pageSize", "10");
        params.put("keyword", "");
        params.put("area",loc);
        params.put("sportType",type);
        // The sequence number is captured before posting so the callbacks can tell whether a newer
        // load has started since.
        final int seq = ++loadSeq;
        isLoading = true;
        OkHttpClientManager.postAsyn("http://sports.example/web-app/app/venue/list.ajax",params,new MyResultCallback<VenuesListResponse>(VenuesListActivity.this,pDialog) {

            @Override
            public void onResponse(VenuesListResponse response) {
                // A stale reply is dropped entirely, rows and header/footer state included,
                // because the newer request owns those.
                if (seq != loadSeq)
                    return;
                isLoading = false;
                abPrtView.onHeaderRefreshFinish();
                abPrtView.onFooterLoadFinish();
                if(!ResponseUtil.isSuccess(VenuesListActivity.this,response)){
                    // On failure the page steps back one, so the next page load asks for the same
                    // page again. For example, a failed page 3 leaves currentPage at 2, and the
                    // next footer pull requests 3 again. Page 1 is never decremented.
                    if (currentPage != 1)
                        currentPage -= 1;// 恢复页数
                    return;
                }else{
                    VenuesListInfo info = response.getInfo();
                    // A page of 10 or more rows means more may follow. Fewer rows, or no info,
                    // marks the end.
                    if(info!=null && info.getRows().size()>=10){
                        isNoLoadmore = false;
                    }else{
                        isNoLoadmore = true;
                    }
                    
                    abPrtView.setHaveData();
                    // Missing info counts as zero rows, so the list keeps what it had and the
                    // empty check below decides on the no-results view.
                    List<VenuesBean> rows = info != null ? info.getRows() : new ArrayList<VenuesBean>();
                    venueslist.addAll(rows);
                    // Shown only when nothing at all has been loaded, which after a page-1 reload
                    // means the filter matched nothing.
                    if(venueslist.size()<=0){
                        abPrtView.setNodata("没结果");
                    }
                    venuesAdapter.updata(venueslist);
                    // The footer pull is enabled only for an exactly full page. For example, 10
                    // rows enables it and 7 rows disables it.
                    if(rows.size()==10){
                        abPrtView.setLoadMoreEnable(true);
                    }else{
                        abPrtView.setLoadMoreEnable(false);
                    }
                    
                }
            }
            
            @Override
            public void onBefore(Request request) {
                // Base-class pre-request handling runs only for the first page, so paging loads
                // skip it.
                if (currentPage == 1)
                    super.onBefore(request);
            }
            
            @Override
            public void onError(Request request , Exception e) {
                // For an outdated request the base error handling still runs, but paging and
                // loading state are left to the newer request.
                if (seq != loadSeq) {
                    super.onError(request , e);
                    return;
                }
                isLoading = false;
                abPrtView.onHeaderRefreshFinish();
                abPrtView.onFooterLoadFinish();
                // Same page rollback as for a failed response.
                if (currentPage != 1)
                    currentPage -= 1;// 恢复页数
                super.onError(request , e);
            }
        });
    }
    /**
     * 用于初始化界面等
     */
    private void initUI() {
        abPrtView = (AbPullToRefreshView) findViewById(R.id.venues_list_pulltoRefreshView);
        // Footer loading starts disabled until a full page arrives.
        abPrtView.setLoadMoreEnable(false);
        
        listview = (ListView)findViewById(R.id.venues_list_lv);
        llayout1 = (LinearLayout)findViewById(R.id.venues_list_ll1);
        llayout1.setOnClickListener(this);
        llayout2 = (LinearLayout)findViewById(R.id.venues_list_ll2);
        llayout2.setOnClickListener(this);
        llayout3 = (LinearLayout)findViewById(R.id.venues_list_ll3);
        llayout3.setOnClickListener(this);
        llayout = (LinearLayout)findViewById(R.id.venues_list_ll);
        typetext1= (TextView)findViewById(R.id.venues_list_text1);
        typetext2= (TextView)findViewById(R.id.venues_list_text2);
        typetext3= (TextView)findViewById(R.id.venues_list_text3);
        typeimg1= (ImageView)findViewById(R.id.venues_list_img1);
        typeimg2= (ImageView)findViewById(R.id.venues_list_img2);
        typeimg3= (ImageView)findViewById(R.id.venues_list_img3);
        border = (TextView)findViewById(R.id.venues_list_border);
        transparentImg = (ImageView)findViewById(R.id.venues_list_transparent_img);
        
        venuesAdapter = new VenuesAdapter(this, venueslist,mSportApplication,false);
        listview.setAdapter(venuesAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0 , View arg1 , int pos , long arg3) {
                // pos indexes venueslist directly, matching the adapter, which was built on the
                // same list.
                VenuesBean venuesBean = venueslist.get(pos);
                if(fromSparring){
                    Intent data = new Intent();
                    data.putExtra("venuesid", venuesBean.getId());
                    data.putExtra("name", venuesBean.getFdName());
                    // Result code 13 is the value that onActivityResult also uses when it forwards
                    // a venue picked on the search screen.
                    setResult(13, data);
                    finish();
                }else{
                    Intent intent = new Intent(VenuesListActivity.this , VenuesActivity.class);
                    intent.putExtra("id", venuesBean.getId());
                    startActivity(intent);
                }
            }
        });
        // 设置监听器
        abPrtView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Refresh restarts from page 1 with the current filters, emptying the list first
                // so the reply replaces rather than extends it.
                currentPage = 1;
                venueslist.clear();
                venuesAdapter.updata(venueslist);
                loadData(fdarea, fdsport);
            }
        });

        // 设置监听器
        abPrtView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // While a request is outstanding, this only closes the footer indicator without
                // advancing the page, so two requests never ask for consecutive pages at once.
                if (isLoading) {
                    view.onFooterLoadFinish();
                    return;
                }
                currentPage += 1;
                loadData(fdarea, fdsport);
            }
        });
        
        // 滚动到最底部自动加载
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view , int scrollState) {
                // 最后一条可见的item下标
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // listview 加载更多
                    if (!isNoLoadmore && !isLoading) {
                        // Once scrolling stops with the last row visible, the next page is
                        // requested unless the end was reached or a load is running.
                        currentPage++;
                        loadData(fdarea,fdsport);
                    }
                }

                // scrollFlag is true only while the finger drags the list; flinging or idling
                // clears it.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }
            
            @Override
            public void onScroll(AbsListView view , int firstVisibleItem , int visibleItemCount , int totalItemCount) {
                // 最后一条可见的item下标
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                // During a drag, the top visible row is remembered.
                if (scrollFlag) {
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });    
    }
    /**
     * Resets all three tabs to gray with down_gray arrows, then highlights the given pair. Passing
     * null for either argument leaves all tabs unselected, as the popup-dismiss handler does.
     */
    private void setTextState(TextView seletTview,ImageView seletIview){
        int gray = getResources().getColor(R.color.gray);
        int white = getResources().getColor(R.color.white_weak);
        typetext1.setTextColor(gray);
        typetext2.setTextColor(gray);
        typetext3.setTextColor(gray);
        typeimg1.setImageResource(R.drawable.down_gray);
        typeimg2.setImageResource(R.drawable.down_gray);
        typeimg3.setImageResource(R.drawable.down_gray);
        if(seletTview!=null && seletIview!=null){
            seletTview.setTextColor(white);
            seletIview.setImageResource(R.drawable.down_light);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        // Search is opened for a result with request code 13 and gets the sparring flag, so a pick
        // made there can be forwarded back.
        case R.id.actionbar_last:
            selectlocation = -1;
            Intent intent = new Intent(VenuesListActivity.this, SearchActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("FromSparring", fromSparring);
            startActivityForResult(intent, 13);
            break;
        case R.id.venues_list_ll1:
            selectlocation = 1;
            
            setTextState(typetext1,typeimg1);
            // The first tap fetches areas and shows the popup when they arrive; later taps reuse
            // the cached list.
            if(areaList==null){
                getServiceArea();
            }else{
                myListPopuwindow.setList(areaList, onlistitemclick);
                myListPopuwindow.showAsDropDown(border);
                transparentImg.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.venues_list_ll2:
            selectlocation = 2;
            
            setTextState(typetext2,typeimg2);
            if(sportTypeList==null){
                getSportType();
            }else{
                myListPopuwindow.setList(sportTypeList, onlistitemclick);
                myListPopuwindow.showAsDropDown(border);
                transparentImg.setVisibility(View.VISIBLE);
            }
            
            break;
        case R.id.venues_list_ll3:
            selectlocation = 3;
            setTextState(typetext3,typeimg3);
            // The distance tab has a single locally built option, created once and reused.
            if(distanceTypeList==null){
                TypeBean tb = new TypeBean();
                tb.setFdName("离你最近");
                tb.setId("-11");
                distanceTypeList = new ArrayList<TypeBean>();
                distanceTypeList.add(0,tb);
                myListPopuwindow.setList(distanceTypeList, onlistitemclick);
                myListPopuwindow.showAsDropDown(border);
                transparentImg.setVisibility(View.VISIBLE);
            }else{
                myListPopuwindow.setList(distanceTypeList, onlistitemclick);
                myListPopuwindow.showAsDropDown(border);
                transparentImg.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.venues_list_transparent_img:
            selectlocation = -1;
            break;
        default:
            break;
        }
    }
    
    /**
     * Shared click handler for every popup list. It stores the chosen name for the active tab,
     * marks only that entry selected, then reloads from page 1. For the distance tab nothing is
     * stored, but the list is still reloaded with the current filters.
     */
    MyListPopuwindow.OnlistItemClick onlistitemclick = new MyListPopuwindow.OnlistItemClick() {
        @Override
        public void onItemClick(int pos) {
            myListPopuwindow.dismiss();
            switch (selectlocation) {
            case 1:
                fdName1 = areaList.get(pos).getFdName();
                // Select flags are cleared on every entry so exactly one stays marked.
                for (int i = 0; i < areaList.size(); i++) {
                    areaList.get(i).setSelect(false);
                    if (i == pos) {
                        areaList.get(pos).setSelect(true);
                    }
                }
                fdarea = fdName1;
                typetext1.setText(fdName1);
                break;
            case 2:
                fdName2 = sportTypeList.get(pos).getFdName();
                for (int i = 0; i < sportTypeList.size(); i++) {
                    sportTypeList.get(i).setSelect(false);
                    if (i == pos) {
                        sportTypeList.get(pos).setSelect(true);
                    }
                }
                fdsport = fdName2;
                typetext2.setText(fdName2);
                break;
            case 3:
                break;
            default:
                break;
            }
            venueslist.clear();
            venuesAdapter.updata(venueslist);
            currentPage = 1;
            // fdName1 and fdName2 equal fdarea and fdsport here, so this reload matches what
            // refresh and paging send.
            loadData(fdName1 ,fdName2);
        }
    };
@Override
public void onActivityResult( int requestCode ,  int resultCode ,  Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards a venue picked on the search screen to this screen's own caller with the same
    // result code and extras, then closes.
    if(requestCode==13&&resultCode==13&&data!=null){
        String venuesid = data.getStringExtra("venuesid");
        String name = data.getStringExtra("name");
        Intent itent = new Intent();
        itent.putExtra("venuesid", venuesid);
        itent.putExtra("name", name);
        setResult(13,itent);
        finish();
    }
}
    private void getServiceArea(){
        // Areas are requested for the application's current city name.
        OkHttpClientManager.Param params[] = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdName", mSportApplication.getCity()) };
        OkHttpClientManager.postAsyn("http://sports.example/web-app/app/province/list.ajax", params , new MyResultCallback<AreaResponse>(VenuesListActivity.this,pDialog) {

            @Override
            public void onResponse(AreaResponse response) {
                if(!ResponseUtil.isSuccess(VenuesListActivity.this,response)){
                    return ;
                }else{
                    List<AreaInfo> info = response.getInfo();
                    if(info!=null){
                        // The list is built only on a successful reply that has info. The 全部区域
                        // entry comes first and is preselected, followed by one entry per returned
                        // area name.
                        if(areaList==null){
                            areaList = new ArrayList<TypeBean>();
                        }
                        TypeBean all = new TypeBean();
                        all.setFdName("全部区域");
                        all.setSelect(true);
                        areaList.add(all);
                        for (int i =0 ; i < info.size() ; i++) {
                            String fdName = info.get(i).getFdName();
                            TypeBean tb = new TypeBean();
                            tb.setFdName(fdName);
                            areaList.add(tb);
                        }
                        myListPopuwindow.setList(areaList, onlistitemclick);
                        myListPopuwindow.showAsDropDown(border);
                        transparentImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    private void getSportType(){
        // Sport categories arrive as raw text and are parsed by hand. info.categoryList.rows holds
        // a JSON array that Gson decodes into TypeBean entries.
        OkHttpClientManager.getAsyn("http://sports.example/web-app/app/index/category.ajax", new MyResultCallback<String>(VenuesListActivity.this,pDialog) {
            @Override
            public void onError( Request request ,  Exception e) {
                super.onError(request, e);
            }
            
            @Override
            public void onResponse(String response) {
                if(!ResponseUtil.isSuccess(VenuesListActivity.this,response)){
                    return ;
                }else{
                    try {
                        JSONObject jo = new JSONObject(response);
                        JSONObject info = jo.optJSONObject("info");
                        if(info!=null){
                            JSONObject categories = info.optJSONObject("categoryList");
                            Type listType = new TypeToken<List<TypeBean>>() {
                            }.getType();
                            sportTypeList = (List<TypeBean>)new Gson().fromJson(categories.getString("rows"), listType);
                            TypeBean tb = new TypeBean();
                            tb.setFdName("场馆类型");
                            tb.setId("-11");
                            // The 场馆类型 entry with id -11 goes at index 0 as the no-filter choice,
                            // which loadData turns into an empty sportType.
                            sportTypeList.add(0,tb);
                            myListPopuwindow.setList(sportTypeList, onlistitemclick);
                            myListPopuwindow.showAsDropDown(border);
                            transparentImg.setVisibility(View.VISIBLE);
                        }
                        
                    } catch (JSONException e) {
                        // A parsing failure only prints the stack trace. The steps after the
                        // failing one, including showing the popup, are skipped.
                        e.printStackTrace();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
