/*
 * Shows a paged list of sports venues fetched from the server, filtered by area and sport type and
 * sent the user's coordinates when the application has a location fix. Three header tabs share one
 * popup list: tapping a tab sets selectlocation, fills the popup (fetching area or sport lists on
 * first use), and a pick updates the filter fields and restarts paging from page 1. Pull-down
 * refresh, footer loading and scrolling to the last row all drive loadData through currentPage,
 * with isLoading and isNoLoadmore keeping requests from overlapping or running past the last page.
 * Tapping a venue either hands its id and name back to a host that is picking a venue for
 * sparring, or opens the venue detail screen.
 */
package com.obvera.mysports.fragment.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.activity.find.FindActivity;
import com.obvera.mysports.activity.venues.NewVenuesListActivity;
import com.obvera.mysports.activity.venues.VenuesActivity;
import com.obvera.mysports.adapter.VenuesAdapter;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.bean.VenuesListInfo;
import com.obvera.mysports.fragment.BaseFragment;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AreaResponse;
import com.obvera.mysports.response.VenuesListResponse;
import com.obvera.mysports.util.MyToast;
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

/**
 * Fragment hosted by either the venues-list screen or the Discover screen; its filter and paging
 * state lives in fields, so it persists across view recreation.
 */
public class VenueFragment extends BaseFragment
{
    private boolean mHasLoadedOnce = false;// 页面显示不重复加载
    private AbPullToRefreshView abPrtView;
    private Activity activity;
    private ListView listview;
    private LinearLayout llayout1;
    private LinearLayout llayout2;
    private LinearLayout llayout3;
    private LinearLayout llayout;
    private MyListPopuwindow myListPopuwindow;
    private TextView typetext1;
    private TextView typetext2;
    private TextView typetext3;
    private ImageView typeimg1;
    private ImageView typeimg2;
    private ImageView typeimg3;

    private VenuesAdapter venuesAdapter;

    private ImageView transparentImg;

    private List<TypeBean> areaList;

    private List<TypeBean> sportTypeList;
    private TextView border;
    private List<TypeBean> sortList = new ArrayList<TypeBean>();
    /**
     * Which tab opened the popup: 1 area, 2 sport type, 3 sort, -1 none; onlistitemclick uses it
     * to decide which list the picked position indexes.
     */
    private int selectlocation = -1;
    /**
     * Rows from every page loaded so far, appended in order, so an adapter position maps directly
     * to an index here.
     */
    private List<VenuesBean> venueslist = new ArrayList<VenuesBean>();

    /**
     * Names last picked in the area and sport popups; they are copied into fdarea and fdsport on
     * each pick, so both pairs hold the same values.
     */
    private String fdName1 = "";
    private String fdName2 = "";
    /**
     * First visible row recorded while the user drags the list.
     */
    private int lastVisibleItemPosition;
    /**
     * One-based page number sent to the server; advanced before a load and rolled back when that
     * load fails.
     */
    private int currentPage = 1;
    /**
     * Set when a page returned fewer than 10 rows, which stops the scroll-to-end listener from
     * requesting more.
     */
    private boolean isNoLoadmore = false;
    /**
     * Filters used by refresh and paging; an empty string means no filter.
     */
    private String fdarea = "";
    private String fdsport = "";
    private boolean scrollFlag = false;
    /**
     * True from the moment a request is sent until its response or error arrives; both paging
     * paths check it.
     */
    private boolean isLoading = false;

    /** Whether the venues list was opened to pick a venue for a sparring request (the Discover screen never is). */
    private boolean fromSparring()
    {
        // The instanceof test short-circuits the cast, so a FindActivity host yields false.
        return activity instanceof NewVenuesListActivity && ((NewVenuesListActivity) activity).fromSparring;
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Only the two known hosts are stored; for any other host the activity field stays null.
        if (activity instanceof NewVenuesListActivity || activity instanceof FindActivity)
        {
            this.activity = activity;
        } else
        {
            new IllegalAccessException("parentactivity is no homepageActivity");
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated without a parent; the fragment framework attaches the returned
        // view.
        View view = inflater.inflate(R.layout.activity_venues_list, null);
        initView(view);
        myListPopuwindow = new MyListPopuwindow(activity);
        // Dismissing the popup passes nulls so setTextState greys all three tabs, and hides the
        // dimming overlay.
        myListPopuwindow.setDissListening(new MyListPopuwindow.OnDissClick()
        {

            @Override
            public void onDissclick()
            {
                setTextState(null, null);
                transparentImg.setVisibility(View.GONE);
            }
        });
        // The stored rows are cleared before the first load so a recreated view starts again from
        // page 1 instead of appending to stale rows.
        currentPage = 1;
        venueslist.clear();
        venuesAdapter.updata(venueslist);
        loadData(fdarea, fdsport);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {// 判断fragment可见状态
        super.setUserVisibleHint(isVisibleToUser);
        // Only a fragment whose view is already showing loads here; mHasLoadedOnce is set before
        // the request so later visibility changes do not fetch again.
        if (this.isVisible())
        {
            if (isVisibleToUser && !mHasLoadedOnce)
            {// 如果现在看到了页面，并且以前未加载
                mHasLoadedOnce = true;
                venueslist.clear();
                venuesAdapter.updata(venueslist);
                loadData(fdarea, fdsport);
            }
        }
    }

    /**
     * Scrolls the list back to its first row with no top offset.
     */
    public void ondoubleClick()
    {
        listview.smoothScrollToPositionFromTop(0, 0);
    }

    /**
     * Builds the POST parameters for one page of 10 venues and sends them; the response appends to
     * venueslist, so callers reset currentPage and the list first when they want a fresh result.
     */
    private void loadData(String area, String sport)
    {
        // The placeholder entries prepended to the sport and area popups carry these labels;
        // sending them as empty strings asks the server for no filter.
        if ("场馆类型".equals(sport))
        {
            sport = "";
        }
        if ("全部区域".equals(area))
        {
            area = "";
        }

        boolean location = mSportApplication.isLocation();
        Log.d("", "--------" + area + "---" + sport);

        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage + "");
        params.put("pageSize", "10");
        params.put("keyword", "");
        params.put("area", area);
        params.put("sportType", sport);
        // Coordinates go out only when the application reports a location; otherwise both are sent
        // empty.
        if (location)
        {
            double longitude = mSportApplication.getLongitude();
            double latitude = mSportApplication.getLatitude();
            params.put("fdLng", longitude + "");
            params.put("fdLat", latitude + "");
        } else
        {
            params.put("fdLng", "");
            params.put("fdLat", "");
        }
        // Set before the asynchronous call; cleared only in onResponse or onError.
        isLoading = true;
        OkHttpClientManager.postAsyn("http://www.venues.example/web-app/app/venue/nearby.ajax", params,
                new MyResultCallback<VenuesListResponse>(activity, pDialog)
                {

                    @Override
                    public void onResponse(VenuesListResponse response)
                    {
                        isLoading = false;
                        abPrtView.onHeaderRefreshFinish();
                        abPrtView.onFooterLoadFinish();
                        // On a failed response the page number is rolled back (never below 1), so
                        // the next footer or scroll load asks for the same page again.
                        if (!ResponseUtil.isSuccess(activity, response))
                        {
                            if (currentPage != 1)
                            {
                                currentPage -= 1;
                            }
                        } else
                        {
                            VenuesListInfo info = response.getInfo();
                            // A full page of 10 means more may follow. Example: page 3 returns 7
                            // rows, so isNoLoadmore becomes true and footer loading is disabled
                            // below.
                            if (info != null && info.getRows().size() >= 10)
                            {
                                isNoLoadmore = false;
                            } else
                            {
                                isNoLoadmore = true;
                            }
                            abPrtView.setHaveData();
                            // A null info is treated as an empty page, which also set isNoLoadmore
                            // above.
                            List<VenuesBean> rows = info != null ? info.getRows()
                                    : new ArrayList<VenuesBean>();
                            venueslist.addAll(rows);
                            // The no-results text appears only when the accumulated list is empty,
                            // for example when page 1 comes back with zero rows.
                            if (venueslist.size() <= 0)
                            {
                                abPrtView.setNodata("没结果");
                            }
                            venuesAdapter.updata(venueslist);
                            // Footer loading is enabled only when exactly 10 rows arrived,
                            // matching the pageSize sent in the request.
                            if (rows.size() == 10)
                            {
                                abPrtView.setLoadMoreEnable(true);
                            } else
                            {
                                abPrtView.setLoadMoreEnable(false);
                            }
                        }
                    }

                    @Override
                    public void onBefore(Request request)
                    {
                        // The base pre-request handling runs only for the first page; later pages
                        // load without it.
                        if (currentPage == 1)
                        {
                            super.onBefore(request);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e)
                    {
                        // Mirrors the failure path of onResponse. Example: loading page 2 fails,
                        // currentPage drops back to 1, and the next footer load asks for page 2
                        // again.
                        isLoading = false;
                        abPrtView.onHeaderRefreshFinish();
                        abPrtView.onFooterLoadFinish();
                        if (currentPage != 1)
                        {
                            currentPage -= 1;
                        }
                        super.onError(request, e);
                    }
                });
    }

    private void initView(View view)
    {

        abPrtView = (AbPullToRefreshView) view
                .findViewById(R.id.venues_list_pulltoRefreshView);
        // Footer loading stays off until a response returns a full page.
        abPrtView.setLoadMoreEnable(false);
        listview = (ListView) view.findViewById(R.id.venues_list_lv);
        llayout1 = (LinearLayout) view.findViewById(R.id.venues_list_ll1);
        // All three tabs route their clicks to onClick, which tells them apart by view id.
        llayout1.setOnClickListener(this);
        llayout2 = (LinearLayout) view.findViewById(R.id.venues_list_ll2);
        llayout2.setOnClickListener(this);
        llayout3 = (LinearLayout) view.findViewById(R.id.venues_list_ll3);
        llayout3.setOnClickListener(this);
        llayout = (LinearLayout) view.findViewById(R.id.venues_list_ll);

        typetext1 = (TextView) view.findViewById(R.id.venues_list_text1);
        typetext2 = (TextView) view.findViewById(R.id.venues_list_text2);
        typetext3 = (TextView) view.findViewById(R.id.venues_list_text3);

        typeimg1 = (ImageView) view.findViewById(R.id.venues_list_img1);
        typeimg2 = (ImageView) view.findViewById(R.id.venues_list_img2);
        typeimg3 = (ImageView) view.findViewById(R.id.venues_list_img3);

        border = (TextView) view.findViewById(R.id.venues_list_border);
        transparentImg = (ImageView) view
                .findViewById(R.id.venues_list_transparent_img);
        venuesAdapter = new VenuesAdapter(activity, venueslist,
                mSportApplication, true);
        listview.setAdapter(venuesAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3)
            {
                // Positions index venueslist directly because the adapter was built over this same
                // list.
                VenuesBean venuesBean = venueslist.get(position);
                // In picking mode the venue id and name go back to the host under result code 13
                // and the host closes; otherwise the detail screen opens with the venue id and its
                // image.
                if (fromSparring())
                {
                    Intent data = new Intent();
                    data.putExtra("venuesid", venuesBean.getId());
                    data.putExtra("name", venuesBean.getFdName());
                    activity.setResult(13, data);
                    activity.finish();
                } else
                {
                    Intent intent = new Intent(activity, VenuesActivity.class);
                    intent.putExtra("id", venuesBean.getId());
                    intent.putExtra("shareicon", venuesBean.getFdImage());
                    startActivity(intent);
                }

            }
        });
        abPrtView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener()
                {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view)
                    {
                        // Refresh restarts paging from page 1 with the current filters and drops
                        // the rows already shown.
                        currentPage = 1;
                        venueslist.clear();
                        venuesAdapter.updata(venueslist);
                        loadData(fdarea, fdsport);

                    }
                });
        abPrtView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener()
        {
            @Override
            public void onFooterLoad(AbPullToRefreshView view)
            {
                // Ignored while a request is in flight so two loads never ask for pages at once.
                if (isLoading)
                {
                    return;
                }
                // Incremented before the load; a failed load rolls it back.
                currentPage++;
                loadData(fdarea, fdsport);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Requests the next page when scrolling stops on the last row, more data may exist
                // and nothing is loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == (view.getCount() - 1)
                        && !isNoLoadmore && !isLoading)
                {
                    currentPage++;
                    loadData(fdarea, fdsport);
                }
                // scrollFlag is true only while the finger drags the list, not during a fling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    scrollFlag = true;
                } else
                {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount)
            {

                int index = firstVisibleItem + visibleItemCount-1;
                // Records the new first visible row only during a drag and only when it changed.
                if (scrollFlag
                        && (firstVisibleItem != lastVisibleItemPosition))
                {

                    lastVisibleItemPosition = firstVisibleItem;
                }
            }
        });
    }

    /**
     * Single handler for all three popup lists: it marks the picked entry as the only selected
     * one, stores its name as the filter, then reloads from page 1.
     */
    MyListPopuwindow.OnlistItemClick onlistitemclick = new MyListPopuwindow.OnlistItemClick()
    {

        @Override
        public void onItemClick(int pos)
        {
            myListPopuwindow.dismiss();
            switch (selectlocation)
            {
            case 1:
                fdName1 = areaList.get(pos).getFdName();
                // Clears every entry's flag and sets it again only on pos, so exactly one area
                // stays marked.
                for (int i = 0; i < areaList.size(); i++)
                {
                    areaList.get(i).setSelect(false);
                    if (i == pos)
                    {
                        areaList.get(pos).setSelect(true);
                    }
                }
                // Copied into fdarea so later refreshes and page loads use the same area.
                fdarea = fdName1;
                typetext1.setText(fdName1);
                break;
            case 2:
                fdName2 = sportTypeList.get(pos).getFdName();

                for (int i = 0; i < sportTypeList.size(); i++)
                {
                    sportTypeList.get(i).setSelect(false);
                    if (i == pos)
                    {
                        sportTypeList.get(pos).setSelect(true);
                    }
                }
                fdsport = fdName2;
                typetext2.setText(fdName2);
                break;
            case 3:
                // The sort list holds only the nearest-first entry, so pos 0 starts a location
                // request; the early return skips the reload below because the location callback
                // reloads itself.
                if (pos == 0)
                {
                    toLocation();
                    return;
                }
                break;

            default:
                break;
            }
            // Reached for area and sport picks, and for sort positions other than 0.
            currentPage = 1;
            venueslist.clear();
            venuesAdapter.updata(venueslist);
            loadData(fdName1, fdName2);
        }
    };

    /**
     * Greys all three tabs with down arrows, then highlights the given text and arrow; if either
     * argument is null everything stays grey, which is how the dismiss listener clears the
     * highlight.
     */
    private void setTextState(TextView seletTview, ImageView seletIview)
    {

        int color = getResources().getColor(R.color.gray);
        int selectcolor = getResources().getColor(R.color.white_weak);

        typetext1.setTextColor(color);
        typetext2.setTextColor(color);
        typetext3.setTextColor(color);

        typeimg1.setImageResource(R.drawable.down_gray);
        typeimg2.setImageResource(R.drawable.down_gray);
        typeimg3.setImageResource(R.drawable.down_gray);

        if (seletTview == null || seletIview == null)
            return;

        seletTview.setTextColor(selectcolor);
        seletIview.setImageResource(R.drawable.down_light);

    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
        // Opens search with request code 13 and the picking flag, so a venue chosen there comes
        // back through onActivityResult.
        case R.id.actionbar_last:// 搜索
            Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("FromSparring", fromSparring());
            startActivityForResult(intent, 13);
            break;
        case R.id.venues_list_ll1:
            // selectlocation is set before the popup opens so onlistitemclick knows which list the
            // position belongs to.
            selectlocation = 1;
            setTextState(typetext1, typeimg1);
            // The area list is fetched on first tap; getServiceArea opens the popup itself once
            // the data arrives.
            if (areaList == null)
            {
                getServiceArea();
            } else
            {
                myListPopuwindow.setList(areaList, onlistitemclick);
                myListPopuwindow.showAsDropDown(border);
                transparentImg.setVisibility(View.VISIBLE);
            }

            break;
        case R.id.venues_list_ll2:
            selectlocation = 2;
            setTextState(typetext2, typeimg2);
            // The sport list is fetched on first tap; getSportType opens the popup itself once the
            // data arrives.
            if (sportTypeList == null)
            {
                getSportType();
            } else
            {

                myListPopuwindow.setList(sportTypeList, onlistitemclick);
                myListPopuwindow.showAsDropDown(border);
                transparentImg.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.venues_list_ll3:
            selectlocation = 3;
            setTextState(typetext3, typeimg3);
            // Built once with a single entry, so the sort popup always offers only nearest-first.
            if (sortList.size() <= 0)
            {
                sortList.clear();
                TypeBean bean = new TypeBean();
                bean.setFdName("离你最近");
                bean.setId("1");
                bean.setSelect(true);
                sortList.add(0, bean);
            }
            myListPopuwindow.setList(sortList, onlistitemclick);
            myListPopuwindow.showAsDropDown(border);
            transparentImg.setVisibility(View.VISIBLE);
            break;

        // Tapping the dimming overlay clears which list is open.
        case R.id.venues_list_transparent_img:
            selectlocation = -1;
            break;
        default:
            break;
        }
    }

    /**
     * Clears the open-list marker so the next popup pick falls through the switch until a tab sets
     * it again.
     */
    public void initSelectLocation()
    {
        selectlocation = -1;
    }

    /**
     * Passes a venue picked in search on to this fragment's host, using the same code 13 and the
     * venuesid and name keys, and closes the host; any other codes or missing data do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == 13)
        {
            if (data != null)
            {
                String venuesid = data.getStringExtra("venuesid");
                String name = data.getStringExtra("name");
                Intent itent = new Intent();
                itent.putExtra("venuesid", venuesid);
                itent.putExtra("name", name);
                activity.setResult(13, itent);
                activity.finish();
            }
        }
    }

    /**
     * Posts the application's city name and, on success, builds the area list: an all-areas entry
     * first, marked selected, followed by one entry per returned area, then opens the popup.
     */
    private void getServiceArea()
    {
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[1];
        param[0] = new OkHttpClientManager.Param("fdName", mSportApplication.getCity());
        OkHttpClientManager.postAsyn("http://www.venues.example/web-app/app/province/list.ajax", param,
                new MyResultCallback<AreaResponse>(activity, pDialog)
                {
                    @Override
                    public void onResponse(AreaResponse response)
                    {
                        if (ResponseUtil.isSuccess(activity, response))
                        {
                            List<AreaInfo> info = response.getInfo();
                            if (info != null)
                            {
                                // Created only when still null, which is the only case in which
                                // onClick calls this method.
                                if (areaList == null)
                                    areaList = new ArrayList<TypeBean>();
                                TypeBean allAreas = new TypeBean();
                                // This label is one of the two that loadData turns into an empty
                                // filter.
                                allAreas.setFdName("全部区域");
                                allAreas.setSelect(true);
                                areaList.add(allAreas);
                                for (int i = 0; i < info.size(); i++)
                                {
                                    String fdName = info.get(i).getFdName();
                                    TypeBean typeBean = new TypeBean();
                                    typeBean.setFdName(fdName);
                                    areaList.add(typeBean);
                                }

                                myListPopuwindow.setList(areaList,
                                        onlistitemclick);
                                myListPopuwindow.showAsDropDown(border);
                                transparentImg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Creates a new location client, configures it and starts it; the listener accepts only a
     * network or GPS fix, saves it in the application so loadData sends the coordinates, and
     * reloads from page 1.
     */
    protected void toLocation()
    {
        mLocationClient = new LocationClient(getActivity()
                .getApplicationContext());// 声明LocationClient类
        mLocationClient.registerLocationListener(new BDLocationListener()
        {
            @Override
            public void onReceiveLocation(BDLocation location)
            {
                // Only a network-based or GPS fix is used. Any other location type shows the toast
                // instead.
                if (location.getLocType() == BDLocation.TypeNetWorkLocation
                        || location.getLocType() == BDLocation.TypeGpsLocation)
                {
                    mSportApplication.setLocation(true,
                            location.getLatitude(), location.getLongitude());
                    venueslist.clear();
                    venuesAdapter.updata(venueslist);
                    currentPage = 1;
                    loadData(fdName1, fdName2);
                } else
                {
                    MyToast.showMessage(getActivity(), "无法获取当前位置,请检查GPS是否打开");
                }
                // The client is stopped after its first callback whatever the result, so each sort
                // pick yields one reload at most.
                mLocationClient.stop();
            }

        });
        initLocation();
        mLocationClient.start();
    }

    /**
     * Configures mLocationClient, so it must run after that client is created and before start is
     * called.
     */
    private void initLocation()
    {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        // Scan interval in milliseconds; it matters only until the first result, since the
        // listener stops the client then.
        int span = 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔
        option.setIsNeedAddress(true);// 需要地址信息
        option.setOpenGps(true);// 使用gps
        option.setLocationNotify(true);// gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.setIgnoreKillProcess(false);// stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);// 收集CRASH信息
        option.setEnableSimulateGps(false);// 过滤GPS仿真结果
        mLocationClient.setLocOption(option);
    }

    /**
     * Replaced by a new client on every toLocation call.
     */
    public LocationClient mLocationClient = null;

    /**
     * Fetches venue categories and parses the body by hand: info.categoryList.rows is turned by
     * Gson into a list of TypeBean, a placeholder entry with id -11 is put in front, and the popup
     * opens.
     */
    private void getSportType()
    {

        OkHttpClientManager.getAsyn("http://www.venues.example/web-app/app/index/category.ajax",
                new MyResultCallback<String>(activity, pDialog)
                {

                    @Override
                    public void onError(Request request, Exception e)
                    {
                        super.onError(request, e);
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        if (ResponseUtil.isSuccess(activity, response))
                        {
                            JSONObject json;
                            try
                            {
                                json = new JSONObject(response);
                                // optJSONObject gives null for a missing key, so a response
                                // without info leaves the popup closed.
                                JSONObject infojson = json.optJSONObject("info");
                                if (infojson != null)
                                {
                                    JSONObject categoryListjson = infojson
                                            .optJSONObject("categoryList");
                                    Type type = new TypeToken<List<TypeBean>>()
                                    {
                                    }.getType();
                                    Gson gson = new Gson();
                                    // A missing categoryList or rows field, or malformed rows,
                                    // throws and is caught below; sportTypeList then keeps its
                                    // earlier value, so after a failed first fetch the next tap
                                    // fetches again.
                                    sportTypeList = gson.fromJson(
                                            categoryListjson.getString("rows"),
                                            type);

                                    TypeBean allTypes = new TypeBean();
                                    // Marked selected and used as the no-filter choice; loadData
                                    // turns this label into an empty sport type.
                                    allTypes.setFdName("场馆类型");
                                    allTypes.setSelect(true);
                                    allTypes.setId("-11");
                                    // Inserted at index 0 so the placeholder always heads the list
                                    // ahead of the server's categories.
                                    sportTypeList.add(0, allTypes);
                                    myListPopuwindow.setList(sportTypeList,
                                            onlistitemclick);
                                    myListPopuwindow.showAsDropDown(border);
                                    transparentImg.setVisibility(View.VISIBLE);
                                }

                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
