/*
 * Shows one user's profile, chosen by the "id" intent extra, as a ViewPager with a main-info page,
 * a mood list page and, when the loaded profile has a non-empty fdEnvoyId, a third vote page.
 * onCreate finds the views and decides whether the profile is the logged-in user's own. It then
 * builds the first two pages and sends the getUser request, whose callback fills the header and
 * may add the vote page and resize the tab slider. Pull-to-refresh listeners load the mood and
 * vote lists through OkHttpClientManager. MyPagerChange moves the slider and starts the first load
 * of an empty page. The shared UserBean info comes from the server reply or the edit screen's
 * result, and follow and unfollow change it in place.
 */
package com.obvera.mysports.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.manage.CoachDetailActivity;
import com.obvera.mysports.adapter.DynamicAdapter;
import com.obvera.mysports.adapter.TouPiaoAdapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.DyBean;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.RowsBean;
import com.obvera.mysports.bean.TouPiaoRow;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.ToupiaoResponse;
import com.obvera.mysports.util.AbFileUtil;
import com.obvera.mysports.util.AbImageUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.MyViewpage;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most view fields are assigned in onCreate through initView, initPager and its helpers, so
 * callbacks and click handlers rely on onCreate having got past the null-id check.
 */
public class MyPageActivity extends BaseActivity {
    /**
     * Stays null until getUser answers; click handlers that need it show a toast and return while
     * it is null.
     */
    private UserBean info;
    private String activeId;
    private ImageView headIv, headToIv, messageIv, attentionTv;
    private ViewPager pager;
    /**
     * Page order is the pager index: main view at 0, mood view at 1, and the vote view appended at
     * 2 by initState. MyPagerAdapter keeps this same list object.
     */
    private List<View> viewlist = new ArrayList<View>();
    private int currIndex = 0; // 当前页卡编号
    private int bmpW; // 动画图片宽度
    private int offset = 0; // 动画图片偏移量
    private ImageView slider, backIv;
    private TextView nameTv, remarkTv, typeTv, messageSplitTv;
    private boolean isMypage;
    private TextView mainTv, dynamicTv, toupiaoTv;
    private ImageView sexIv;
    private View dynamicView;
    private ListView dynamicLv;
    private TextView mainDiqu, mainXinbie, mainNianling, mainShengao, mainTizhong, mainJianjie;
    /**
     * Page number of the last mood request; the footer listener raises it before sending and
     * lowers it again when that page brings nothing.
     */
    private int currentDynacPage = 1;
    private DynamicAdapter dynamicAdapter;
    /**
     * Rows shown by dynamicAdapter; a header refresh replaces the contents and a footer load
     * appends to them.
     */
    private List<RowsBean> dynamicRow = new ArrayList<>();
    private AbPullToRefreshView dynamicPulltoRv;
    private TextView allCountTv;
    private List<TouPiaoRow> toupiaoRow = new ArrayList<TouPiaoRow>();
    /**
     * Only ever set back to 1; the vote list never requests a second page.
     */
    private int toupiaoCurrent = 1;
    private TouPiaoAdapter touPiaoAdapter;
    /**
     * Compared against resultCode in onActivityResult; when a returning screen reports it, the
     * mood list is reloaded.
     */
    private static final int SENDSUCCESS = 21;
    /**
     * Request code for the fans screen; on return, initState refreshes only the follow and fan
     * counts.
     */
    private static final int TOFANSE = 31;
    /**
     * Request code for the edit screen; its result carries the edited UserBean under "userinfo".
     */
    private static final int EDIT = 11;
    private ListView tPLv;
    private AbPullToRefreshView tPPulltoRv;
    private View tPView;
    private LinearLayout messagelayout;
    /**
     * Vote total as text, shown with a "票" suffix; "0" until the vote list reply arrives.
     */
    private String totalNum = "0";
    private View mainView;
    /**
     * Set only when getUser returns a non-empty fdEnvoyId and initState was asked to add the vote
     * page; the vote refresh and the share button both send it.
     */
    private String dashiId;
    private String userid;
    /**
     * Number of pages without the vote tab; initImageView gets MYPAGE + 1 when the vote page is
     * added.
     */
    private static int MYPAGE = 2;
    /**
     * Value 1 makes the coach entry on the main page visible; any other value hides it.
     */
    private int isTrainers;
    private LinearLayout mainCoachLayout;
    private Bitmap headBitmap;
    private ImageView backgroundImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_page);
        actionBar.hide();
        // A missing id finishes the activity. finish() does not return early, so the remaining
        // setup sits in the else branch.
        userid = getIntent().getStringExtra("id");
        if (userid == null) {
            finish();
        } else {
            initView();
            // userid is non-null here, so equals is called on it; a match means the viewer's own
            // page, which hides the message controls.
            if (userid.equals(mSportApplication.getUserid())) {
                isMypage = true;
                messagelayout.setVisibility(View.GONE);
                messageSplitTv.setVisibility(View.GONE);
            } else {
                isMypage = false;
                messagelayout.setVisibility(View.VISIBLE);
                messageSplitTv.setVisibility(View.VISIBLE);
            }
            // initPager needs the views found by initView. It must run before initState, because
            // the getUser callback appends tPView to viewlist and replaces the pager listener.
            initPager();
            // Full load: fills every header and main-page field and allows the vote page to be
            // added.
            initState(true, false);
            // Listeners are attached last because they use the pull views and adapters created in
            // initPager.
            setRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The img_bg image is hidden while the activity is in the foreground and shown again once
        // it is paused.
        backgroundImg.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        backgroundImg.setVisibility(View.VISIBLE);
    }

    // Reads the requested start page; the value is not used.
    private void toComeMood() {
        this.getIntent().getIntExtra("page", 0);
    }

    /**
     * Wires the pull-to-refresh handlers of the mood and vote pages. Each request posts userId or
     * fdEnvoyId with currentPage and pageSize 20, and the callback must always call the matching
     * finish method or the spinner stays visible.
     */
    private void setRefresh() {
        dynamicPulltoRv
                .setOnHeaderRefreshListener(new AbPullToRefreshView
                        .OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        // A header pull always restarts from page 1, and the reply replaces the
                        // whole list.
                        currentDynacPage = 1;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userid);
                        params.put("currentPage", currentDynacPage + "");
                        params.put("pageSize", "20");
                        OkHttpClientManager.postAsyn("http://www.app-host.example/web-app/app/user/moodList.ajax",
                                params,
                                new MyResultCallback<DyBean>(MyPageActivity.this,
                                        pDialog) {
                                    @Override
                                    public void onResponse(DyBean response) {
                                        dynamicPulltoRv.onHeaderRefreshFinish();
                                        if (response.isSuccess()) {
                                            List<RowsBean> rows = response
                                                    .getInfo().getMoodList()
                                                    .getRows();
                                            // Clearing before addAll makes a refresh replace rows
                                            // instead of piling duplicates on top of earlier
                                            // pages.
                                            dynamicRow.clear();
                                            dynamicRow.addAll(rows);
                                            dynamicAdapter.upData(dynamicRow);
                                            toComeMood();
                                        }
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        super.onError(request, e);
                                        MyToast.showMessage(MyPageActivity.this, R.string.bad_net);
                                        // The spinner is stopped on network failure too, and the
                                        // rows shown so far are kept.
                                        dynamicPulltoRv.onHeaderRefreshFinish();
                                    }
                                });
                    }
                });

        dynamicPulltoRv
                .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                    @Override
                    public void onFooterLoad(AbPullToRefreshView view) {
                        // The page is advanced before the request. For example, after page 2 this
                        // asks for page 3, and the branches below move it back to 2 if page 3
                        // gives nothing.
                        currentDynacPage += 1;
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", userid);
                        params.put("currentPage", currentDynacPage + "");
                        params.put("pageSize", "20");
                        OkHttpClientManager.postAsyn("http://www.app-host.example/web-app/app/user/moodList.ajax",
                                params,
                                new MyResultCallback<DyBean>(MyPageActivity.this,
                                        pDialog) {
                                    @Override
                                    public void onResponse(DyBean response) {
                                        dynamicPulltoRv.onFooterLoadFinish();
                                        if (response.isSuccess()) {
                                            // A success flag with a non-zero code is treated as a
                                            // server message: it is shown and no rows are added.
                                            if (response.getCode() != 0) {
                                                MyToast.showMessage(MyPageActivity.this, response.getMessage());
                                                return;
                                            }
                                            List<RowsBean> rows = response
                                                    .getInfo().getMoodList()
                                                    .getRows();
                                            // An empty page means the end of the list; the counter
                                            // goes back so the next pull asks for the same page
                                            // again.
                                            if (rows.size() == 0) {
                                                MyToast.showMessage(MyPageActivity.this, "没有更多数据了");
                                                currentDynacPage -= 1;
                                                return;
                                            }
                                            MyToast.showMessage(MyPageActivity.this, response.getMessage());
                                            dynamicRow.addAll(rows);
                                            dynamicAdapter.upData(dynamicRow);
                                            toComeMood();
                                        } else {
                                            // An unsuccessful reply also undoes the increment, so
                                            // a later pull retries the same page.
                                            currentDynacPage -= 1;
                                        }
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        super.onError(request, e);
                                        MyToast.showMessage(MyPageActivity.this, R.string.bad_net);
                                        dynamicPulltoRv.onFooterLoadFinish();
                                        // On network error the page number is rolled back as well,
                                        // keeping currentDynacPage equal to the last page that was
                                        // loaded.
                                        currentDynacPage -= 1;
                                    }
                                });
                    }
                });

        tPPulltoRv
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        // Without dashiId the vote list is never requested; the spinner is just
                        // stopped.
                        if (TextUtils.isEmpty(dashiId)) {
                            tPPulltoRv.onHeaderRefreshFinish();
                        } else {
                            Log.i("----dashiID=-----", dashiId + "");
                            toupiaoCurrent = 1;
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("fdEnvoyId", dashiId);
                            params.put("currentPage", toupiaoCurrent + "");
                            params.put("pageSize", "20");
                            OkHttpClientManager.postAsyn("http://www.app-host.example/web-app/app/voteRecord/list.ajax",
                                    params,
                                    new MyResultCallback<ToupiaoResponse>(MyPageActivity.this,
                                            pDialog) {
                                        @Override
                                        public void onResponse(ToupiaoResponse response) {
                                            if (ResponseUtil.isSuccess(MyPageActivity.this, response)) {
                                                // The total is shown whenever the reply is
                                                // successful, even if it brings no rows.
                                                totalNum = response.getInfo().getFdVoteTotal();
                                                allCountTv.setText(totalNum + "票");
                                                List<TouPiaoRow> rows = response.getInfo().getRows();
                                                // A null or empty row list leaves the rows already
                                                // shown untouched instead of clearing them.
                                                if (rows != null && rows.size() > 0) {
                                                    toupiaoRow.clear();
                                                    toupiaoRow.addAll(rows);
                                                    touPiaoAdapter.updata(toupiaoRow);
                                                }
                                            }
                                            // Called after both the success and the failure path
                                            // of ResponseUtil.isSuccess, so the header spinner
                                            // always stops.
                                            tPPulltoRv.onHeaderRefreshFinish();
                                        }

                                        @Override
                                        public void onError(Request request, Exception e) {
                                            PLog.d("返回错误信息：" + e.getMessage());
                                            MyToast.showMessage(MyPageActivity.this, R.string.bad_net);
                                            tPPulltoRv.onHeaderRefreshFinish();
                                            super.onError(request, e);
                                        }
                                    }
                            );
                        }
                    }

                });
        tPPulltoRv
                .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                    @Override
                    public void onFooterLoad(AbPullToRefreshView view) {
                        // The vote footer finishes at once, so only the first 20 votes ever load.
                        tPPulltoRv.onFooterLoadFinish();
                    }
                });
    }

    /**
     * 初始化pager
     */
    private void initPager() {
        // Inflates all three page views up front, so tPView exists before initState may append it.
        LayoutInflater inflater = LayoutInflater.from(this);
        mainView = inflater.inflate(R.layout.mypage_main_item, null);
        dynamicView = inflater.inflate(R.layout.mypage_dynamic_item, null);
        tPView = inflater.inflate(R.layout.mypage_toupiao_item, null);
        viewlist.clear();
        viewlist.add(mainView);
        // Only two pages are given to the adapter at first; the vote page is added later by the
        // getUser callback.
        viewlist.add(dynamicView);
        pager.setAdapter(new MyPagerAdapter(viewlist));
        pager.setCurrentItem(0);
        // This listener is built while bmpW and offset are still 0, so its slider distances are 0
        // until initState replaces it after initImageView.
        pager.setOnPageChangeListener(new MyPagerChange(1));
        initMainView(mainView);
        initDynamicView(dynamicView);
        initTouPiaoView(tPView);
        // The main tab starts highlighted to match page 0.
        toChangeColor(mainTv);
    }

    /**
     * 初始化投票tab
     */
    private void initTouPiaoView(View tPView) {
        tPPulltoRv = (AbPullToRefreshView) tPView
                .findViewById(R.id.toupiao_pulltoRefreshView);
        tPLv = (ListView) tPView.findViewById(R.id.toupiao_lv);
        View tpHeadview = getLayoutInflater().inflate(R.layout.pager_toupiao_item, null);
        // The header is added before setAdapter, which older ListView versions require. The header
        // holds the total label and the share icon.
        tPLv.addHeaderView(tpHeadview);
        touPiaoAdapter = new TouPiaoAdapter(MyPageActivity.this, toupiaoRow, pDialog, isMypage);
        tPLv.setAdapter(touPiaoAdapter);
        allCountTv = (TextView) tpHeadview.findViewById(R.id.toupiao_allcount);
        allCountTv.setText(totalNum + "票");
        ImageView shareIv = (ImageView) tpHeadview.findViewById(R.id.toupiao_share);
        // The share icon shows only on the viewer's own page.
        if (!isMypage) {
            shareIv.setVisibility(View.GONE);
        }
        tPLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header. With one header, a tap at position 1 maps to
                // row 0, and a tap on the header gives -1 and is ignored.
                position = position - tPLv.getHeaderViewsCount();
                if (position >= 0 && toupiaoRow.size() > position) {
                    String fduserid = toupiaoRow.get(position).getFdUserId();
                    // Opens another instance of this activity for the voter's user id.
                    Intent myPageActivity = new Intent(MyPageActivity.this, MyPageActivity.class);
                    myPageActivity.putExtra("id", fduserid);
                    myPageActivity.putExtra("isMypage", false);
                    startActivity(myPageActivity);
                }
            }
        });
    }

    private void initDynamicView(View dynamicView) {
        MyViewpage viewpage = (MyViewpage) findViewById(R.id.photoviewpage);
        photopage = (MyViewpage) this
                .findViewById(R.id.photoviewpage);
        // The pull view and list come from the inflated page view, while FrameLayout1 and
        // photoviewpage are looked up in the activity's own layout.
        dynamicPulltoRv = (AbPullToRefreshView) dynamicView
                .findViewById(R.id.dynamic_pulltoRefreshView);
        dynamicLv = (ListView) dynamicView.findViewById(R.id.dynamic_lv);
        // The adapter gets the same dynamicRow list, the activity's dialog, whether this is the
        // viewer's own page, and the list and pager it works with.
        dynamicAdapter = new DynamicAdapter(MyPageActivity.this,
                dynamicRow, pDialog, isMypage,
                findViewById(R.id.FrameLayout1), dynamicLv, photopage);
        dynamicLv.setAdapter(dynamicAdapter);
    }

    private void initMainView(View mainView) {
        mainDiqu = (TextView) mainView.findViewById(R.id.mypage_main_diqu);
        mainXinbie = (TextView) mainView.findViewById(R.id.mypage_main_xingbie);
        mainNianling = (TextView) mainView
                .findViewById(R.id.mypage_main_nianling);
        mainShengao = (TextView) mainView.findViewById(R.id.mypage_main_shengao);
        mainTizhong = (TextView) mainView.findViewById(R.id.mypage_main_tizhong);
        mainJianjie = (TextView) mainView.findViewById(R.id.mypage_main_jianjie);
        mainCoachLayout = (LinearLayout) (mainView
                .findViewById(R.id.mypage_main_item_coachLayout));
        // Clicks on the coach entry go to this activity's onClick, which opens CoachDetailActivity
        // for userid.
        mainCoachLayout.setOnClickListener(this);
    }

    /**
     * withToupiao allows the vote page to be added and the pager to jump to the "page" extra.
     * onlyChangeFans limits the update to the follow and fan count line, as used after returning
     * from the fans screen.
     */
    private void initState(final boolean withToupiao, final boolean onlyChangeFans) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("userId", userid)};
        OkHttpClientManager.postAsyn("http://www.app-host.example/web-app/app/user/getUser.ajax", params, new MyResultCallback<GetUserBean>(this, pDialog) {
            @Override
            public void onResponse(GetUserBean response) {
                // The reply can arrive after the activity was closed; views are not touched in
                // that case.
                if (isFinishing()) return;
                // A non-zero code only shows the server message; the fields keep their earlier
                // text.
                if (response.getCode() != 0) {
                    MyToast.showMessage(MyPageActivity.this, response.getMessage());
                } else {
                    info = response.getInfo();
                    // A successful reply without a user closes the page, since every later step
                    // reads info.
                    if (info == null) {
                        MyToast.showMessage(MyPageActivity.this, "获取数据失败");
                        MyPageActivity.this.finish();
                        return;
                    }
                    Log.d("headimageURL", info.getFdHeadImage() + "");
                    // Only the counts are redrawn here; the name, head image and page layout stay
                    // as they are.
                    if (onlyChangeFans) {
                        remarkTv.setText("关注 " + info.getAttentionCount() + "  |  粉丝 " + info.getFansCount());
                    } else {
                        Drawable drawable = getResources()
                                .getDrawable(R.drawable.default_head);
                        Glide.with(MyPageActivity.this).load(info.getFdHeadImage())
                                .fitCenter().priority(Priority.LOW)
                                .bitmapTransform(new GlideRoundTransform(MyPageActivity.this))
                                .placeholder(drawable).into(headIv);
                        nameTv.setText(info.getFdNickName());
                        String fdSex = info.getFdSex();
                        // Only "F" counts as female; any other value, null included, shows the
                        // male icon and the text "男".
                        if ("F".equals(fdSex)) {
                            sexIv.setImageResource(R.drawable.ico_woman);
                        } else {
                            sexIv.setImageResource(R.drawable.ico_man);
                        }
                        // Area, height and weight fall back to "未填写" only when null. Remark also
                        // falls back when empty, and an empty or null age shows "0".
                        if (info.getFdArea() == null) {
                            mainDiqu.setText("未填写");
                        } else {
                            mainDiqu.setText(info.getFdArea());
                        }
                        if ("F".equals(info.getFdSex())) {
                            mainXinbie.setText("女");
                        } else {
                            mainXinbie.setText("男");
                        }
                        if (info.getFdAge() == null || "".equals(info.getFdAge())) {
                            mainNianling.setText("0");
                        } else {
                            mainNianling.setText(info.getFdAge());
                        }
                        if (info.getFdStature() == null) {
                            mainShengao.setText("未填写");
                        } else {
                            mainShengao.setText(info.getFdStature());
                        }
                        if (info.getFdWeight() == null) {
                            mainTizhong.setText("未填写");
                        } else {
                            mainTizhong.setText(info.getFdWeight());
                        }
                        if (info.getFdRemark() == null || "".equals(info.getFdRemark())) {
                            mainJianjie.setText("未填写");
                        } else {
                            mainJianjie.setText(info.getFdRemark());
                        }
                        String fdEnvoyId = info.getFdEnvoyId();
                        // No fdEnvoyId: the pager keeps two pages and the slider is sized for two
                        // tabs.
                        if (TextUtils.isEmpty(fdEnvoyId)) {
                            // 隐藏投票tab,判断是否有大使逻辑
                            initImageView(MYPAGE);
                            pager.setOnPageChangeListener(new MyPagerChange(1));
                        } else {
                            // The vote page is appended to the shared viewlist and the adapter
                            // rebuilt so the pager sees three pages. The slider is then resized
                            // and a listener built with the new widths.
                            if (withToupiao) {
                                dashiId = fdEnvoyId;
                                viewlist.add(tPView);
                                pager.setAdapter(new MyPagerAdapter(viewlist));
                                toupiaoTv.setVisibility(View.VISIBLE);
                                initImageView(MYPAGE + 1);
                                pager.setOnPageChangeListener(new MyPagerChange(MYPAGE));
                            } else {
                                initImageView(MYPAGE);
                                pager.setOnPageChangeListener(new MyPagerChange(1));
                            }
                        }
                        // Jumps to the page given by the "page" extra, 0 by default, only after
                        // the page count is known.
                        if (withToupiao) {
                            int page = getIntent().getIntExtra("page", 0);
                            pager.setCurrentItem(page);
                        }
                        // Shown as "关注 n  |  粉丝 m"; follow and unfollow rewrite the same line.
                        remarkTv.setText("关注 " + info.getAttentionCount() + "  |  粉丝 " + info.getFansCount());
                        if (!isMypage) {
                            // Status "0" means not yet followed, so the add icon is shown; onClick
                            // uses the same value to choose follow or unfollow.
                            if ("0".equals(info.getStatus())) {
                                attentionTv.setImageResource(R.drawable.page_attion_add);
                            } else {
                                attentionTv.setImageResource(R.drawable.page_attion_sub);
                            }
                        }
                        //看教练
                        isTrainers = info.getIsTrainers(); //0不是教练，1是教练
                        if (isTrainers == 1) {
                            mainCoachLayout.setVisibility(View.VISIBLE);
                        } else {
                            mainCoachLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // A network error while loading the profile closes the page.
                MyPageActivity.this.finish();
            }
        });
        // Runs as soon as the request is sent, without waiting for the reply, and sets the action
        // label for page 0.
        if (isMypage) {
            typeTv.setVisibility(View.VISIBLE);
            typeTv.setText("编辑资料");
        } else {
            typeTv.setVisibility(View.GONE);
        }
    }

    private void initView() {
        backIv = (ImageView) this.findViewById(R.id.mypage_back);
        headIv = (ImageView) this.findViewById(R.id.mypage_myhead);
        nameTv = (TextView) this.findViewById(R.id.mypage_myname);
        mainTv = (TextView) this.findViewById(R.id.mypage_main);
        dynamicTv = (TextView) this.findViewById(R.id.mypage_dynamic);
        toupiaoTv = (TextView) this.findViewById(R.id.mypage_toupiao);
        slider = (ImageView) this.findViewById(R.id.mypage_slider);
        pager = (ViewPager) this.findViewById(R.id.mypage_viewpager);
        typeTv = (TextView) this.findViewById(R.id.mypage_main_Edit);
        sexIv = (ImageView) this.findViewById(R.id.mypage_sex);
        remarkTv = (TextView) this.findViewById(R.id.mypage_remark);
        // The vote tab label stays hidden until the getUser reply shows that a vote page exists.
        toupiaoTv.setVisibility(View.GONE);
        messagelayout = (LinearLayout) this.findViewById(R.id.mypage_message_layout);
        messageIv = (ImageView) this.findViewById(R.id.mypage_message);
        attentionTv = (ImageView) this.findViewById(R.id.mypage_attention);
        messageSplitTv = (TextView) this.findViewById(R.id.mypage_message_split);
        // These views share the activity's onClick, which switches on the view id.
        messageIv.setOnClickListener(this);
        attentionTv.setOnClickListener(this);
        remarkTv.setOnClickListener(this);
        headToIv = (ImageView) this.findViewById(R.id.mypage_myhead_to);
        backgroundImg = (ImageView) this.findViewById(R.id.img_bg);
    }

    /**
     * Sizes the tab slider for the given number of tabs. For example, with a 1080 px wide screen
     * and page 3, the margin term is 0, so screenW is 1080, and the slider width and bmpW are both
     * 360.
     */
    private void initImageView(int page) {
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) slider.getLayoutParams();
        // Fixed height of 10 pixels, not converted from dp.
        para.height = 10;
        para.leftMargin = dip2px(this, 0);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // dip2px(this, 0) is always 0, so screenW is the full display width.
        int screenW = dm.widthPixels - dip2px(this, 0) * page;
        para.width = screenW / page;
        bmpW = screenW / page;
        slider.setLayoutParams(para);
        // bmpW equals screenW / page, so offset works out to 0; the slider starts flush at the
        // left.
        offset = ((screenW / page) - bmpW) / page;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        slider.setImageMatrix(matrix);
        slider.invalidate();
    }

    /**
     * Converts dp to pixels with rounding; for example, at density 2.0, 16 dp gives 16 * 2 + 0.5 =
     * 32.5, truncated to 32.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * ViewPager填充类集合
     *
     * @ClassName: MyPagerAdapter
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Replaced by the constructor argument, which is the activity's viewlist itself, so adding
         * to viewlist changes what this adapter holds.
         */
        private List<View> mList = new ArrayList<>();

        public MyPagerAdapter(List<View> mList) {
            this.mList = mList;
        }

        public int getCount() {
            return mList.size();
        }

        /**
         * Each page view is also its own key object, so identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Adds the stored view to the pager and returns that same view as the page key.
         */
        public Object instantiateItem(View container, int positon) {
            ((ViewGroup) container).addView(mList.get(positon), 0);
            return mList.get(positon);
        }

        /**
         * Removes the view but keeps it in the list, so the same instance is added again when the
         * page comes back.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(mList.get(position));
        }
    }

    /**
     * Moves the tab slider on page change and sets the action label and the lazy loading for the
     * selected page.
     */
    class MyPagerChange implements ViewPager.OnPageChangeListener {

        // 移动到几页
        int one;
        /**
         * one is the slider's x position for page 1 and two for page 2, relative to its layout
         * position.
         */
        int two;

        /**
         * For example, with offset 0 and bmpW 360, one = 0 * pageIndex + 360 = 360 and two = 720,
         * whatever pageIndex is.
         */
        public MyPagerChange(int pageIndex) {
            one = offset * pageIndex + bmpW;
            two = one * 2;
            this.pageIndex = pageIndex;
        }

        private int pageIndex;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;

            // Each case builds the animation from the slider's current position, read from
            // currIndex, to the new page's position.
            switch (arg0) {
                case 0:// 移动到主页
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    // The main page offers "编辑资料" only on the viewer's own page.
                    if (isMypage) {
                        typeTv.setVisibility(View.VISIBLE);
                        typeTv.setText("编辑资料");
                    } else {
                        typeTv.setVisibility(View.GONE);
                    }
                    toChangeColor(mainTv);
                    break;
                case 1:// 移动到动态
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }
                    // The first visit to an empty mood page starts a header refresh, which sends
                    // the page-1 request.
                    if (dynamicRow == null || dynamicRow.size() <= 0) {
                        dynamicPulltoRv.headerRefreshing();
                    }
                    // On the viewer's own page the same label reads "发布动态", and onClick opens the
                    // send screen while page 1 is current.
                    if (isMypage) {
                        typeTv.setVisibility(View.VISIBLE);
                        typeTv.setText("发布动态");
                    } else {
                        typeTv.setVisibility(View.GONE);
                    }
                    toChangeColor(dynamicTv);
                    break;
                case 2:// 移动到投票
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    // The first visit to an empty vote page starts a refresh, which does nothing
                    // when dashiId is empty.
                    if (toupiaoRow == null || toupiaoRow.size() <= 0) {
                        tPPulltoRv.headerRefreshing();
                    }
                    typeTv.setVisibility(View.GONE);
                    toChangeColor(toupiaoTv);
                    break;
            }
            // currIndex is updated after the switch, because the cases above need the previous
            // page as the animation start.
            currIndex = arg0;
            if (animation != null) {
                // fillAfter keeps the slider drawn at the end position; its layout position does
                // not move, so every later animation starts from offsets relative to the layout.
                animation.setFillAfter(true);
                animation.setDuration(300);
                slider.startAnimation(animation);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns result 100 without data, unlike the back icon, which also sends the UserBean.
        setResult(100);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mypage_main_Edit:// 编辑
                if (info == null) {
                    MyToast.showMessage(this, "没有获得到用户信息");
                    return;
                }
                // The same button edits the profile on page 0 and opens the send screen on page 1;
                // page 2 does nothing.
                int curentitem = pager.getCurrentItem();
                if (curentitem == 0) {
                    Intent editIntent = new Intent(MyPageActivity.this,
                            EditDataActivity.class);
                    editIntent.putExtra("user", info);
                    editIntent.putExtra("bitmapUrl", info.getFdHeadImage());
                    startActivityForResult(editIntent, EDIT);
                } else if (curentitem == 1) {
                    Intent intent = new Intent(MyPageActivity.this,
                            SendMessageActivity.class);
                    // Request code 100; a SENDSUCCESS result from that screen reloads the mood
                    // list.
                    startActivityForResult(intent, 100);
                }
                break;
            case R.id.mypage_back:
                Intent data_back = new Intent();
                // info may still be null here if getUser has not answered.
                data_back.putExtra("userinfo", info);
                setResult(100, data_back);
                finish();
                break;
            case R.id.mypage_remark:
                // Only the viewer's own page opens the fans list; elsewhere the counts line does
                // nothing.
                if (isMypage) {
                    Intent fansIntent = new Intent(MyPageActivity.this, MyFansActivity.class);
                    fansIntent.putExtra("userid", userid);
                    startActivityForResult(fansIntent, TOFANSE);
                }
                break;
            case R.id.mypage_message:
                if (info == null) {
                    MyToast.showMessage(this, "没有获得到用户信息");
                    return;
                }
                Intent chatIntent = new Intent(MyPageActivity.this, ChatActivity.class);
                chatIntent.putExtra("userId", userid);
                chatIntent.putExtra("otherName", info.getFdNickName());
                chatIntent.putExtra("sendImage", info.getFdHeadImage());
                chatIntent.putExtra("chatType", 1);
                startActivity(chatIntent);
                break;
            case R.id.mypage_attention:
                if (info == null) {
                    MyToast.showMessage(this, "没有获得到用户信息");
                    return;
                }
                // Status "0" sends a follow request; any other value sends an unfollow.
                if ("0".equals(info.getStatus())) {
                    toAttention();
                } else {
                    toCallAttention();
                }
                break;
            case R.id.mypage_main:
                pager.setCurrentItem(0);
                break;
            case R.id.mypage_dynamic:
                pager.setCurrentItem(1);
                break;
            case R.id.mypage_toupiao:
                // While only two pages exist, ViewPager clamps index 2 to the last page.
                pager.setCurrentItem(2);
                break;
            case R.id.mypage_main_item_coachLayout:
                Intent coachIntent = new Intent(MyPageActivity.this, CoachDetailActivity.class);
                coachIntent.putExtra("id", userid);
                startActivity(coachIntent);
                break;
            case R.id.toupiao_share:// 分享按钮
                if (info == null) {
                    MyToast.showMessage(this, "没有获得到用户信息");
                    return;
                }
                Intent intent = new Intent(MyPageActivity.this, ShareActivity.class);
                intent.putExtra("from", "toupiao");
                intent.putExtra("title", "我是" + info.getFdNickName());
                // The share screen gets dashiId, not userid, as its "userid" extra.
                intent.putExtra("userid", dashiId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Grays all three tab labels, then highlights the given one, so exactly one label is
     * highlighted.
     */
    private void toChangeColor(TextView tv) {
        mainTv.setTextColor(getResources().getColor(R.color.gray));
        dynamicTv.setTextColor(getResources().getColor(R.color.gray));
        toupiaoTv.setTextColor(getResources().getColor(R.color.gray));
        tv.setTextColor(getResources().getColor(R.color.yellow_menu));
    }

    /**
     * drawable转换成bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        // Any drawable that is not fully opaque gets ARGB_8888 so alpha is kept; opaque ones use
        // the smaller RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565; // 取drawable的颜色格式
        // createBitmap needs a positive width and height, so the drawable must report an intrinsic
        // size.
        Bitmap bitmap = Bitmap
                .createBitmap(width, height, config);// 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);// 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);// 把drawable内容画到画布中
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches mix request and result codes and run in order: any result for EDIT is handled
        // first, then resultCode 1 or SENDSUCCESS whatever the request, and TOFANSE only when
        // neither matched.
        if (requestCode == EDIT) {
            if (data != null) {
                info = (UserBean) data.getSerializableExtra("userinfo");
                if (info != null) {
                    nameTv.setText(info.getFdNickName());
                    if (info.getFdArea() == null || "".equals(info.getFdArea())) {
                        mainDiqu.setText("未填写");
                    } else {
                        mainDiqu.setText(info.getFdArea());
                    }
                    if ("F".equals(info.getFdSex())) {
                        mainXinbie.setText("女");
                    } else {
                        mainXinbie.setText("男");
                    }
                    String fdBirthday = info.getFdBirthday();
                    // The age comes from the first four characters. For "1990-05-12" that is 1990,
                    // giving the current year minus 1990.
                    if (fdBirthday != null && fdBirthday.contains("-")) {
                        String birthyear = fdBirthday.subSequence(0, 4)
                                .toString();
                        Calendar c = Calendar.getInstance();
                        int year = c.get(Calendar.YEAR);
                        try {
                            int byear = Integer.valueOf(birthyear);
                            int age = year - byear;
                            mainNianling.setText(age + "");
                        } catch (Exception e) {
                            PLog.e("myPage", "--时间格式转化错误--");
                        }
                    } else {
                        // Without a dash in the birthday, the age field from the bean is shown as
                        // is.
                        mainNianling.setText(info.getFdAge());
                    }
                    if (info.getFdStature() == null || "".equals(info.getFdStature())) {
                        mainShengao.setText("未填写");
                    } else {
                        mainShengao.setText(info.getFdStature());
                    }
                    if (info.getFdWeight() == null || "".equals(info.getFdWeight())) {
                        mainTizhong.setText("未填写");
                    } else {
                        mainTizhong.setText(info.getFdWeight());
                    }
                    if (info.getFdRemark() == null || "".equals(info.getFdRemark())) {
                        mainJianjie.setText("未填写");
                    } else {
                        mainJianjie.setText(info.getFdRemark());
                    }
                    String fdSex = info.getFdSex();
                    if ("F".equals(fdSex)) {
                        sexIv.setImageResource(R.drawable.ico_woman);
                    } else {
                        sexIv.setImageResource(R.drawable.ico_man);
                    }
                    // A changed head image is read from the local file at about 60 dp square and
                    // shown as a round bitmap instead of reloading the URL.
                    boolean ischangHead = data.getBooleanExtra("head", false);
                    if (ischangHead) {
                        File file = new File(info.getLocadHeadurl());
                        Bitmap bitmap = AbFileUtil.getBitmapFromSD(file, 2,
                                NormalUtil.dip2px(MyPageActivity.this, 60),
                                NormalUtil.dip2px(MyPageActivity.this, 60));
                        Bitmap roudBitmap = AbImageUtil.toRoundBitmap(bitmap);
                        headIv.setImageBitmap(roudBitmap);
                    }
                }
            }
        } else if (resultCode == 1) {// 动态评论回复
            if (data != null) {
                String commentNum = data.getStringExtra("CommentNuber");
                int moodPos = data.getIntExtra("pos", -1);
                dynamicAdapter.changerow(commentNum, moodPos);
            }
        } else if (resultCode == SENDSUCCESS) {
            // Starting a header refresh reloads page 1, so the newly sent mood appears at the top.
            dynamicPulltoRv.headerRefreshing();
        } else if (requestCode == TOFANSE) {
            // Back from the fans screen, only the follow and fan counts are reloaded, because
            // onlyChangeFans is true.
            initState(true, true);
        }
    }

    /**
     * Follows the shown user, then updates the status, icon and fan count locally instead of
     * reloading the profile.
     */
    private void toAttention() {
        Map<String, String> params = new HashMap<>();
        params.put("attentionUserId", userid);
        OkHttpClientManager.postAsyn("http://www.app-host.example/web-app/app/filter/me/attention.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(MyPageActivity.this, response)) {
                    // Status "1" marks the user as followed, so the next tap on the icon
                    // unfollows.
                    info.setStatus("1");
                    attentionTv.setImageResource(R.drawable.page_attion_sub);
                    info.addFansCount();
                    remarkTv.setText("关注 " + info.getAttentionCount() + "  |  粉丝 " + info.getFansCount());
                    MyToast.showMessage(MyPageActivity.this, "关注成功");
                }
            }
        });
    }

    /**
     * Unfollows the shown user, then reverses the local changes made by toAttention.
     */
    private void toCallAttention() {
        Map<String, String> params = new HashMap<>();
        params.put("attentionUserId", userid);
        OkHttpClientManager.postAsyn("http://www.app-host.example/web-app/app/filter/me/cancelAttention.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {

            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(MyPageActivity.this, response)) {
                    // Status "0" makes the next tap on the icon send a follow again.
                    info.setStatus("0");
                    attentionTv.setImageResource(R.drawable.page_attion_add);
                    info.subFansCount();
                    remarkTv.setText("关注 " + info.getAttentionCount() + "  |  粉丝 " + info.getFansCount());
                    MyToast.showMessage(MyPageActivity.this, "取消关注成功");
                }
            }
        });
    }

}
