/*
 * Shows league rankings as one RankingFragment tab per play type, filtered by an area chosen from
 * a drop-down popup. Loading is a chain of asynchronous requests. An optional competition lookup
 * and an optional enrollment lookup come first, and the enrollment lookup supplies a preferred
 * area. Then the play-type list builds the tabs, and the area list picks the initial area and
 * loads the first tab. The fields areaId, SelectArea and currentFragment carry the selection
 * between the popup handlers, the page-change listener and those callbacks, and every area change
 * reloads the visible fragment from page 1.
 */
package com.obvera.mysports.activity.team;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.AreaBean;
import com.obvera.mysports.bean.AreaInfo;
import com.obvera.mysports.bean.CompetionInfo;
import com.obvera.mysports.bean.MyAreanInfo;
import com.obvera.mysports.bean.PlayTypeBean;
import com.obvera.mysports.fragment.RankingFragment;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.AreaResponse;
import com.obvera.mysports.response.CompetionResponse;
import com.obvera.mysports.response.PlayTypeResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbSlidingTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排名
 */

public class RankingActivity extends BaseActivity {

    private AbSlidingTabView mAbSlidingTabView;
    private TextView head_tv;
    private View headView;
    private PopupWindow popWindow;

    private MyAdapter araAdapter;
    /**
     * Rows for the left popup list. onCreate seeds exactly two entries, and getPlayArea relies on
     * index 1 existing when it swaps in the server's finals entry.
     */
    private List<AreaInfo> typeList = new ArrayList<>();
    /**
     * Rows for the right popup list. getPlayArea replaces this reference with the server list,
     * minus the finals entry, and then hands the new list to araAdapter.
     */
    private List<AreaInfo> areaList = new ArrayList<>();

    private MyAdapter typeAdapter;

    /**
     * One fragment per play type in tab order, so a ViewPager position indexes straight into it;
     * it is cleared and refilled when play types load.
     */
    private List<RankingFragment> fragments = new ArrayList<>();
    private RankingFragment currentFragment;//当前页面

    /**
     * Display name of the chosen area or finals row, shown in the header and used by both adapters
     * to decide which row is highlighted.
     */
    private String SelectArea;
    /**
     * Id passed to RankingFragment.getData. It starts empty rather than null so onPageSelected can
     * call equals on it before any area is chosen.
     */
    private String areaId = "";

    private AlertDialog dialog;
    /**
     * Lets the notice dialog appear only on the first successful area load.
     */
    private boolean isFirstCome = true;// 首次进入

    /**
     * Set once an area matching onArea is found in the loaded list, which suppresses the fallback
     * to the first area.
     */
    private boolean isHasEnroll = false;
    /**
     * Filled from the launching intent or, failing that, from the enrollment lookup; getPlayArea
     * preselects the area whose id equals it.
     */
    private String onArea;//根据报名获取到的分区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        setBarTitle("排名");
        initView();

        // With no area passed in, the enrollment lookup is tried first, but only when both a game
        // id and a user id are known; every other case goes straight to the play-type request.
        onArea = getIntent().getStringExtra("onArea");

        if (TextUtils.isEmpty(onArea)) {
            if (mSportApplication.getFdGameId() != null && mSportApplication.getUserid() != null) {
                getUserEnroll(mSportApplication.getFdGameId());
            } else {
                getPlayType();
            }

        } else {
            getPlayType();
        }

        // The two season rows are added after the requests start; those requests are asynchronous,
        // so their callbacks find both rows in place. initWindow must run after this so
        // typeAdapter wraps the filled list. The finals placeholder is later replaced by the
        // server entry whose fdKey is final.
        AreaInfo areaInfo = new AreaInfo();
        areaInfo.setFdName("常规赛");

        typeList.add(areaInfo);

        AreaInfo areaInfo1 = new AreaInfo();
        areaInfo1.setFdName("总决赛");

        typeList.add(areaInfo1);
        initWindow();
    }

    /**
     * 获取用户报名信息
     */
    private void getUserEnroll(String fdGameId) {
        // Every outcome, whether success, failed response or network error, continues to
        // getPlayType, so the enrollment result only affects which area is preselected. A
        // non-empty area id is stored both in the application and in onArea.
        Map<String, String> params = new HashMap<>();
        params.put("fdUserId", mSportApplication.getUserid());
        params.put("fdCompetitionId", fdGameId);
        OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/gameEnroll/filter/selectAreaId.ajax", params, new MyResultCallback<MyAreanInfo>(this, pDialog) {
            @Override
            public void onResponse(MyAreanInfo response) {
                if (response != null && response.isSuccess()) {
                    AreaBean info = response.getInfo();
                    if (info != null) {
                        String areaId = info.getAreaId();
                        if (!TextUtils.isEmpty(areaId)) {
                            mSportApplication.setAreaId(areaId);
                            onArea = areaId;
                        }

                    }
                    getPlayType();
                } else {
                    getPlayType();
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                getPlayType();
                super.onError(request, e);
            }
        });
    }


    private void showDialog() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();

        // Width is four fifths of the screen: for 1080 px, 1080 - 1080/5 = 864 px. Layout and
        // content are applied after show(), replacing the empty AlertDialog body with
        // dialog_black.
        int ScreWidth = getResources().getDisplayMetrics().widthPixels
                - getResources().getDisplayMetrics().widthPixels / 5;

        window.setLayout(ScreWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_black);

        Button btnOk = (Button) window.findViewById(R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    private void initView() {

        mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
        mAbSlidingTabView.SetTabGOOE();

        // Keeps up to five pages on each side of the current one alive, so switching tabs normally
        // reuses fragments instead of recreating them.
        mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
        mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.my_gray_split));
        mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.yellow_menu));
        mAbSlidingTabView.setTabLayoutBackgroundColor(getResources().getColor(R.color.my_black_bg));
        headView = findViewById(R.id.headview);
        headView.setBackgroundColor(getResources().getColor(R.color.black_dark));
        head_tv = (TextView) findViewById(R.id.head_tv);
        head_tv.setText("");
        // Tapping the header opens the area popup built by initWindow, which onCreate runs before
        // the user can tap.
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(popWindow);
            }
        });

        mAbSlidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                PLog.d("页面切换选中：" + arg0);
                // Positions beyond the fragments list are ignored. The newly shown fragment
                // reloads page 1 only when the area it last loaded differs from areaId, e.g. after
                // an area was picked while another tab was visible.
                if (arg0 < fragments.size()) {
                    currentFragment = fragments.get(arg0);
                    if (!areaId.equals(currentFragment.getCurrentArea())) {
                        currentFragment.getData(areaId, 1);
                    }


                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initWindow() {
        int height = getResources().getDisplayMetrics().heightPixels;
        @SuppressLint("InflateParams") View popView = LayoutInflater.from(this).inflate(R.layout.pop_partition, null);
        // The popup spans the full width and half the screen height, e.g. 960 px on a 1920 px
        // display.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height / 2);

        popWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.black_dark)));

        ListView listView1 = (ListView) popView.findViewById(R.id.listview1);
        // The left list starts with the regular-season row highlighted; the right list starts with
        // no selection.
        typeAdapter = new MyAdapter(typeList, "常规赛");
        listView1.setAdapter(typeAdapter);

        ListView listView2 = (ListView) popView.findViewById(R.id.listview2);
        araAdapter = new MyAdapter(areaList, "");
        listView2.setAdapter(araAdapter);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row 0, the regular-season row, is never applied on its own. A row is applied
                // only when it carries an id, which the finals row has once getPlayArea swaps in
                // the server entry. Both adapters then receive the same name so their highlighting
                // stays consistent.
                if (position != 0 && typeList.get(position).getId() != null){
                    popWindow.dismiss();
                    SelectArea = typeList.get(position).getFdName();
                    areaId = typeList.get(position).getId();
                    head_tv.setText(SelectArea);

                    typeAdapter.upSelect(SelectArea);
                    araAdapter.upSelect(SelectArea);

                    if (currentFragment != null) {
                        currentFragment.getData(areaId, 1);
                    }
                }

            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing an area records its name and id and reloads the current tab from page
                // 1. Areas are listed only after getPlayType has set currentFragment and
                // getPlayArea has run.
                popWindow.dismiss();
                SelectArea = areaList.get(position).getFdName();
                areaId = areaList.get(position).getId();
                head_tv.setText(SelectArea);

                typeAdapter.upSelect(SelectArea);
                araAdapter.upSelect(SelectArea);

                currentFragment.getData(areaId, 1);
            }
        });
    }

    private void showWindow(PopupWindow popupWindow) {

        // The popup is first shown under the header and then made focusable and inside-only. It is
        // dismissed and shown again below R.id.line1, because PopupWindow applies a focusable
        // change on its next show.
        popupWindow.showAsDropDown(headView, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.dismiss();
        popupWindow.showAsDropDown(findViewById(R.id.line1));
    }


    public String getAreaId() {
        // Empty until an area has been chosen.
        return areaId;
    }

    private void getPlayType() {
        // Without a competition id, the competition with fdStatus 1 is fetched first. Its id is
        // stored in the application, and the flow re-enters here, through getUserEnroll for a
        // logged-in user or directly otherwise, and now takes the else branch.
        if (mSportApplication.getFdGameId() == null) {
            OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param
                    ("fdStatus", "1")};

            OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/competition/getCompetition.ajax", params, new MyResultCallback<CompetionResponse>(RankingActivity.this, pDialog) {
                @Override
                public void onResponse(CompetionResponse response) {
                    if (ResponseUtil.isSuccess(RankingActivity.this, response)) {
                        CompetionInfo info = response.getInfo();
                        if (info != null) {
                            String gameId = info.getId();
                            if (!TextUtils.isEmpty(gameId)) {
                                mSportApplication.setFdGameId(gameId);

                                if (mSportApplication.getUserid() != null) {
                                    getUserEnroll(gameId);
                                } else {
                                    getPlayType();
                                }
                                return;
                            }
                        }
                        // Reached when the response succeeds but has no competition or an empty
                        // id: a no-league-data toast is shown and the screen closes. Errors go
                        // only to the base callback and leave the screen open.
                        MyToast.showMessage(RankingActivity.this, "暂无联赛数据");
                        finish();
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                    super.onError(request, e);
                }
            });

        } else {
            // With a competition id, play types are requested; a failed response or a network
            // error closes the screen.
            Map<String, String> params = new HashMap<>();
            params.put("competitionId", mSportApplication.getFdGameId());
            PLog.d("请求地址：http://www.sportsapp.example/web-app/app/competition/getPlayType.ajax");
            OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/competition/getPlayType.ajax", params, new MyResultCallback<PlayTypeResponse>(RankingActivity.this, pDialog) {
                @Override
                public void onError(Request request, Exception e) {
                    finish();
                    super.onError(request, e);
                }

                @Override
                public void onResponse(PlayTypeResponse response) {
                    if (!ResponseUtil.isSuccess(RankingActivity.this, response)) {
                        finish();
                    } else {
                        if (response.getInfo() != null && response.getInfo().size() > 0) {
                            List<PlayTypeBean> list = response.getInfo();
                            // Each play type becomes a tab whose fragment receives its fdCode as
                            // playCode. The first becomes currentFragment, which getPlayArea and
                            // the popup handlers load into; with two types, fragments.get(0) is
                            // current.
                            fragments.clear();
                            for (int i = 0; i < list.size(); i++) {
                                RankingFragment fragment = new RankingFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("playCode", list.get(i).getFdCode());// 玩法代码
                                fragment.setArguments(bundle);
                                fragments.add(fragment);


                                mAbSlidingTabView.addItemView(list.get(i).getFdName(), fragment);
                                if (i == 0) {
                                    currentFragment = fragment;
                                }
                            }
                            mAbSlidingTabView.setTabPadding(0, 15, 0, 15);

                            if (currentFragment != null) {
                                getPlayArea();
                            }

                        } else {
                            MyToast.showMessage(RankingActivity.this, "暂无联赛数据");
                            finish();
                        }
                    }

                }


            });
        }

    }

    private void getPlayArea() {
        // Requests the area list with fdKey set to area; a failed response or error closes the
        // screen, and the first successful response also shows the notice dialog.
        Map<String, String> params = new HashMap<>();
        params.put("fdKey", "area");
        PLog.d("请求地址：http://www.sportsapp.example/web-app/app/baseData/list2.ajax");
        OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/baseData/list2.ajax", params, new MyResultCallback<AreaResponse>(RankingActivity.this, pDialog) {
            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                finish();
            }

            @Override
            public void onResponse(AreaResponse response) {
                if (!ResponseUtil.isSuccess(RankingActivity.this, response)) {
                    finish();
                } else {
                    if (isFirstCome) {
                        isFirstCome = false;
                        showDialog();
                    }

                    if (response.getInfo() != null && response.getInfo().size() > 0) {

                        areaList = response.getInfo();
                        // Walks backwards so removing index i never shifts an element not yet
                        // visited. For areas [A, final, B] with onArea equal to B's id, B is
                        // selected and loaded at i = 2. At i = 1 the final entry replaces
                        // typeList[1] and leaves areaList, which ends as [A].
                        for (int i = areaList.size() - 1; i >= 0; i--) {
                            AreaInfo info = areaList.get(i);
                            if ("final".equals(info.getFdKey())) {
                                typeList.set(1, info);
                                areaList.remove(i);
                            }

                            if (!TextUtils.isEmpty(onArea) && onArea.equals(info.getId())) {

                                SelectArea = info.getFdName();
                                areaId = info.getId();

                                head_tv.setText(SelectArea);
                                currentFragment.getData(info.getId(), 1);
                                isHasEnroll = true;
                            }
                        }

                        // Without a match for onArea, the first remaining area is selected and
                        // loaded; this assumes at least one area is left once the finals entry is
                        // removed.
                        if (!isHasEnroll) {
                            AreaInfo info = areaList.get(0);
                            SelectArea = info.getFdName();
                            areaId = info.getId();
                            head_tv.setText(SelectArea);
                            currentFragment.getData(info.getId(), 1);
                        }


                        // araAdapter must be given the list again because areaList was reassigned
                        // above; both adapters also receive the chosen name.
                        araAdapter.updataView(areaList, SelectArea);
                        typeAdapter.updataView(typeList, SelectArea);

                    } else {
                        MyToast.showMessage(RankingActivity.this, "暂无分区数据");
                        finish();
                    }
                }

            }
        });
    }


    /**
     * Popup adapter shared by both columns. It shows each AreaInfo's fdName and colours rows
     * against strSelect, which the activity changes through upSelect or updataView.
     */
    public class MyAdapter extends BaseAdapter {
        private List<AreaInfo> list;
        private String strSelect;

        public MyAdapter(List<AreaInfo> list, String srtSelect) {
            super();
            this.list = list;
            this.strSelect = srtSelect;
        }

        public void updataView(List<AreaInfo> list, String srtSelect) {
            this.list = list;
            this.strSelect = srtSelect;
            notifyDataSetChanged();
        }

        public void upSelect(String strSelct) {
            this.strSelect = strSelct;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // Recycled rows keep their ViewHolder in the tag, so the name view is looked up only
            // when a row is first inflated.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(RankingActivity.this).inflate(R.layout.partition_tv, null);
                vh.nameTextView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            AreaInfo areaInfo = list.get(position);
            String name = areaInfo.getFdName();
            vh.nameTextView.setText(name);
            // The regular-season row always gets the dark background; every other row is
            // transparent.
            if ("常规赛".equals(name)) {
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.black_dark));
            } else {
                convertView.setBackgroundColor(getResources().getColor(
                        R.color.transparent));
            }

            // A row is white when its name matches the selection. The regular-season row is also
            // white whenever the selection is anything but finals, so with an area selected both
            // that area and the regular-season row are white. All other rows are gray.
            if (name.equals(strSelect)) {
                vh.nameTextView.setTextColor(getResources().getColor(R.color.white));
            } else if (name.equals("常规赛") && !strSelect.equals("总决赛")) {
                vh.nameTextView.setTextColor(getResources().getColor(R.color.white));
            } else {
                vh.nameTextView.setTextColor(getResources().getColor(R.color.my_gray_split));
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameTextView;
        }
    }
}
