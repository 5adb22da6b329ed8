/*
 * Shows a paged list of coaches from the server, filtered by area and by course type, with both
 * filters picked from one shared drop-down popup. onCreate builds the views, wires pull-to-refresh
 * and loads page 1. A header refresh or a new filter choice reloads page 1, and a footer pull asks
 * for the next page. loadData replaces or extends coachlist, which is the same list the adapter
 * shows. The two option lists are fetched on first tap and then cached, and selectlocation records
 * which of them the popup currently shows. Tapping a coach opens the detail screen for a result,
 * and the returned vote count is written back into that row.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.adapter.CoachItemAdapter;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.CoachListInfo;
import com.obvera.mysports.bean.CoachRaw;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AreaResponse;
import com.obvera.mysports.response.CoachListResponse;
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

public class CoachListActivity extends BaseActivity {
    private AbPullToRefreshView abptrView;
    /**
     * One-based number of the last page requested. The footer pull raises it before the request is
     * sent, and loadData lowers it again when that page turns out empty or fails.
     */
    private int currentpage = 1;
    private CoachItemAdapter adapter;
    /**
     * initView hands this same list to the adapter, so changes here and a later updatalist call
     * are what the list view shows.
     */
    private ArrayList<CoachRaw> coachlist = new ArrayList<CoachRaw>();
    private TextView type1Tv, type2Tv;
    private ImageView type1Iv, type2Iv, transparentImg;
    private MyListPopuwindow myListPopuwindow;
    private View splitview;
    /**
     * 1 means the area list, 2 means the course list. onClick sets it before the popup opens, and
     * onlistitemclick reads it to know which list pos indexes.
     */
    private int selectlocation = 1;
    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    private static final int toDateail = 11;

    /**
     * Both lists stay null until their first fetch succeeds, and onClick uses that null check to
     * decide between fetching and showing the cached list. Each list starts with an "all" entry.
     */
    private List<TypeBean> areaList;
    private List<TypeBean> sportTypeList;
    private String fdName1 = "", fdName2 = "";

    /**
     * Current filters sent with every loadData call. An empty string means no filter, and loadData
     * also turns the "all" labels into an empty string.
     */
    private String fdarea = "";
    private String fdsport = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_list);
        setBarTitle("教练列表");
        setLastInResouce(R.drawable.ds_list_search);

        // initView must run before setRefresh, because setRefresh uses abptrView, which initView
        // assigns.
        initView();
        setRefresh();
        currentpage = 1;
        loadData(1, fdarea, fdsport);

        myListPopuwindow = new MyListPopuwindow(this);
        // Dismissing the popup turns both filter headers gray again and hides the dimming overlay.
        myListPopuwindow.setDissListening(new MyListPopuwindow.OnDissClick() {
            @Override
            public void onDissclick() {
                setTextState(null, null);
                transparentImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * page is one-based and each request asks for 10 rows. area and item are the names of the
     * chosen filter entries.
     */
    private void loadData(int page, String area, String item) {
        // The "all" entries map to an empty filter
        String fdItem = "全部课程".equals(item) ? "" : item;
        String fdArea = "全部区域".equals(area) ? "" : area;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", page + "");
        params.put("pageSize", 10 + "");
        params.put("area", fdArea);
        params.put("fdItem", fdItem);
        OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/trainers/list.ajax", params, new MyResultCallback<CoachListResponse>(this, pDialog) {
            @Override
            public void onResponse(CoachListResponse response) {
                // Both indicators are finished on every reply, since the same callback serves
                // header refresh, footer load and filter reloads.
                abptrView.onHeaderRefreshFinish();
                abptrView.onFooterLoadFinish();
                if (ResponseUtil.isSuccess(CoachListActivity.this, response)) {
                    CoachListInfo info = response.getInfo();
                    if (info != null) {
                        List<CoachRaw> rowslist = info.getRows();
                        // A first page replaces the list. If it is empty, the list is cleared and
                        // then updated with nothing, so the view shows no rows.
                        if (page == 1) {
                            coachlist.clear();
                        }
                        // For example, a footer pull raises currentpage from 2 to 3, and page 3
                        // comes back empty. currentpage drops back to 2, so the next pull asks for
                        // page 3 again.
                        if (rowslist.size() <= 0 && page > 1) {
                            currentpage--;
                            MyToast.showMessage(CoachListActivity.this, "没有更多数据了");
                        } else {
                            coachlist.addAll(rowslist);
                            adapter.updatalist(coachlist);
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                abptrView.onHeaderRefreshFinish();
                abptrView.onFooterLoadFinish();
                // A failed first page leaves currentpage at 1. Only later pages are rolled back,
                // matching the increment in the footer listener.
                if (page > 1) {
                    currentpage--;
                }
            }
        });
    }

    private void setRefresh() {
        abptrView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Reset first so the next footer pull asks for page 2.
                currentpage = 1;
                loadData(1, fdarea, fdsport);
            }
        });
        abptrView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The page number is raised before the request is sent. An empty reply or a failed
                // request in loadData lowers it again.
                loadData(++currentpage, fdarea, fdsport);
            }
        });
    }

    private void initView() {
        // Both filter headers send their clicks to this activity's onClick.
        findViewById(R.id.coach_list_area_layout).setOnClickListener(this);
        findViewById(R.id.coach_list_course_layout).setOnClickListener(this);
        splitview = findViewById(R.id.coach_list_split);
        abptrView = (AbPullToRefreshView) findViewById(R.id.coachlist_pulltorefresh);

        ListView listview = (ListView) findViewById(R.id.coachlist_listview);
        adapter = new CoachItemAdapter(this, coachlist);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(CoachListActivity.this, CoachDetailActivity.class);
                // pos indexes coachlist directly. The position is passed along so the detail
                // screen can return it with the updated vote count.
                intent.putExtra("id", coachlist.get(pos).getId());
                intent.putExtra("position", pos);
                startActivityForResult(intent, toDateail);
            }
        });

        type1Tv = (TextView) findViewById(R.id.coach_list_type1_tv);
        type1Iv = (ImageView) findViewById(R.id.coach_list_type1_iv);
        type2Tv = (TextView) findViewById(R.id.coach_list_type2_tv);
        type2Iv = (ImageView) findViewById(R.id.coach_list_type2_iv);
        transparentImg = (ImageView) findViewById(R.id.coach_list_bg);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first. actionbar_last is the search icon set in
        // onCreate, and the search screen is opened with type 3.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_last:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.coach_list_area_layout:
                selectlocation = 1;
                // The tapped header is highlighted before the list is known. When the list is not
                // cached yet, getServiceArea shows the popup once its reply arrives.
                setTextState(type1Tv, type1Iv);
                if (areaList == null) {
                    getServiceArea();
                } else {
                    myListPopuwindow.setList(areaList, onlistitemclick);
                    myListPopuwindow.showAsDropDown(splitview);
                    transparentImg.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.coach_list_course_layout:
                selectlocation = 2;
                setTextState(type2Tv, type2Iv);
                if (sportTypeList == null) {
                    getSportType();
                } else {
                    myListPopuwindow.setList(sportTypeList, onlistitemclick);
                    myListPopuwindow.showAsDropDown(splitview);
                    transparentImg.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Handles a pick in either list. It updates the matching filter, marks the picked entry as the
     * only selected one, and reloads from page 1.
     */
    MyListPopuwindow.OnlistItemClick onlistitemclick = new MyListPopuwindow.OnlistItemClick() {
        @Override
        public void onItemClick(int pos) {
            myListPopuwindow.dismiss();
            switch (selectlocation) {
                case 1:
                    fdName1 = areaList.get(pos).getFdName();
                    // The select flag is cleared on every entry and then set only at pos, so
                    // exactly one entry stays marked.
                    for (int i = 0; i < areaList.size(); i++) {
                        areaList.get(i).setSelect(false);
                        if (i == pos) {
                            areaList.get(pos).setSelect(true);
                        }
                    }
                    fdarea = fdName1;
                    type1Tv.setText(fdName1);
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
                    type2Tv.setText(fdName2);
                    break;
            }

            // The old rows are cleared from view before the new first page is requested, so rows
            // from the previous filter do not show while it loads.
            coachlist.clear();
            adapter.updatalist(coachlist);
            currentpage = 1;
            loadData(currentpage, fdarea, fdsport);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code is accepted as long as data is present. A missing vote count reads as 0,
        // and a missing position reads as -1.
        if (requestCode == toDateail && data != null) {
            int fdVoteNum = data.getIntExtra("fdVoteNum", 0);
            int position = data.getIntExtra("position", -1);
            // The range check ignores positions that no longer exist, for example after a refresh
            // shrank the list while the detail screen was open.
            if (position >= 0 && position < coachlist.size()) {
                coachlist.get(position).setFdVoteNum(fdVoteNum);
                adapter.updatalist(coachlist);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getServiceArea() {
        // Asks for the districts of the city stored in the application, sent as fdName with an
        // empty parent.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("fdName", mSportApplication.getCity()),
                new OkHttpClientManager.Param("fdParent", "")
        };
        OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/province/list.ajax", params, new MyResultCallback<AreaResponse>(this, pDialog) {
            @Override
            public void onResponse(AreaResponse response) {

                if (ResponseUtil.isSuccess(CoachListActivity.this, response)) {
                    List<AreaInfo> info = response.getInfo();
                    if (info != null) {
                        // The list is built only once here, because later taps see it as non-null
                        // and skip the fetch. The "all" entry is added first and starts out
                        // selected.
                        if (areaList == null) {
                            areaList = new ArrayList<TypeBean>();
                        }
                        TypeBean typeBean = new TypeBean();
                        typeBean.setFdName("全部区域");
                        typeBean.setSelect(true);
                        areaList.add(typeBean);
                        for (int i = 0; i < info.size(); i++) {
                            String fdName = info.get(i).getFdName();

                            TypeBean type = new TypeBean();
                            type.setFdName(fdName);
                            areaList.add(type);
                        }
                        // The popup opens only after this reply arrives. A failed request leaves
                        // areaList null, so the next tap fetches again.
                        myListPopuwindow.setList(areaList, onlistitemclick);
                        myListPopuwindow.showAsDropDown(splitview);
                        transparentImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void getSportType() {

        // The reply is read as a raw string and walked by hand: info, then categoryList, then its
        // rows array, which Gson turns into TypeBean objects.
        OkHttpClientManager.getAsyn("http://www.sports.example/web-app/app/index/category.ajax", new MyResultCallback<String>(this, pDialog) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                if (ResponseUtil.isSuccess(CoachListActivity.this, response)) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(response);
                        JSONObject infoJson = result.optJSONObject("info");
                        if (infoJson != null) {
                            JSONObject categoryList = infoJson.optJSONObject("categoryList");
                            Type type = new TypeToken<List<TypeBean>>() {
                            }.getType();
                            sportTypeList = new Gson().fromJson(categoryList.getString("rows"), type);

                            TypeBean bean = new TypeBean();
                            bean.setFdName("全部课程");
                            bean.setSelect(true);
                            bean.setId("-11");
                            // The "all" entry is put at index 0 with id "-11" and marked selected,
                            // matching how the area list starts.
                            sportTypeList.add(0, bean);
                            myListPopuwindow.setList(sportTypeList, onlistitemclick);
                            myListPopuwindow.showAsDropDown(splitview);
                            transparentImg.setVisibility(View.VISIBLE);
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

    /**
     * Turns both headers gray with a gray arrow, then highlights only the given pair. The popup
     * dismiss listener passes nulls, so both headers stay gray.
     */
    private void setTextState(TextView seletTview, ImageView seletIview) {
        int gray = getResources().getColor(R.color.gray);
        int white = getResources().getColor(R.color.white_weak);
        type1Tv.setTextColor(gray);
        type2Tv.setTextColor(gray);
        type1Iv.setImageResource(R.drawable.down_gray);
        type2Iv.setImageResource(R.drawable.down_gray);
        if (seletTview != null && seletIview != null) {
            seletTview.setTextColor(white);
            seletIview.setImageResource(R.drawable.down_light);
        }
    }
}
