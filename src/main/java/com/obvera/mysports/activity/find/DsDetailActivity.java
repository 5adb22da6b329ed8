/*
 * Shows a trainer's detail page and lets the user book hourly slots over the next seven days. The
 * page also supports voting, favouriting, sharing, chat and comments. onCreate builds the hourly
 * slot labels, wires the views, labels the day tabs and creates one DsTimeAdapter per day page
 * before getDetail fetches the profile. The async response fills the views, gives each day's free
 * hours to its adapter, replaces the banner adapter and enables or disables booking and chat. Taps
 * from every grid go to one listener that keeps dsTimeBean holding a single day and an unbroken
 * run of slot indexes, while selectViewlist tracks the highlighted cells. toCommint turns that
 * selection into dates, hours and a total price for the payment screen, and a result from that
 * screen closes this page.
 */
package com.obvera.mysports.activity.find;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.adapter.DsTimeAdapter;
import com.obvera.mysports.bean.DSDetailBean;
import com.obvera.mysports.bean.DsTimeBean;
import com.obvera.mysports.bean.ScheduleBean;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.DsDetailResponse;
import com.obvera.mysports.response.NumberResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BlurUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.HomeViewPager;
import com.obvera.mysports.widget.JazzyViewPager;
import com.obvera.mysports.widget.MyViewpage;
import com.obvera.mysports.widget.OutlineContainer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DsDetailActivity extends BaseActivity {
    private HomeViewPager viewPager;
    private TextView dateTips;
    private TextView dayTv1;
    private TextView dayTv2;
    private TextView dayTv3;
    private TextView dayTv4;
    private TextView dayTv5;
    private TextView dayTv6;
    private TextView dayTv7;
    private TextView areaTv;


    /**
     * The seven day labels in page order. Index i matches page i of viewPager, schedule entry i
     * and timeAdapters entry i.
     */
    private List<TextView> dayTvList = new ArrayList<TextView>();
    /**
     * Seven inflated grid pages, one per day starting with today. They are created once in
     * initView and reused by MyPagerAdapter.
     */
    private List<View> viewlist = new ArrayList<View>();
    private List<GridView> gridViews = new ArrayList<GridView>();
    private List<DsTimeAdapter> timeAdapters = new ArrayList<DsTimeAdapter>();
    /**
     * Slot labels from "7:00" to "22:00", 16 entries in all. A slot index n stands for hour n + 7,
     * and toCommint relies on that offset.
     */
    private List<String> times = new ArrayList<String>();
    /**
     * Shared selection state for all day grids. selectPosition is the day page holding the
     * selection, or -1 when nothing is selected. selectList holds slot indexes as strings in
     * ascending, gap-free order.
     */
    private DsTimeBean dsTimeBean = new DsTimeBean();
    /**
     * Grid cells highlighted for the current selection, kept so they can be un-highlighted when
     * the selection is reset or moves to another day.
     */
    private List<View> selectViewlist = new ArrayList<View>();
    private String id;
    /**
     * Hourly price from the profile. It stays 0 until getDetail succeeds, so the price label and
     * any total first read zero.
     */
    private double price = 0;
    /**
     * Vote count shown after a successful vote. It starts at 0, so a response with no count shows
     * 1 after the first vote.
     */
    private int intNumber = 0;
    private ImageView image;
    private TextView priceTv;
    private TextView venueTv;
    private TextView weightTv;
    private TextView introduceTv;
    private TextView sportTypeTv;
    private LinearLayout moreIntroduceLayout;
    private LinearLayout omitIntroduceLayout;
    private TextView personalTv;
    private TextView pointTv;
    private TextView buyTv;
    private TextView chatTv;
    private ImageView supportIv;
    private TextView commetNumberTv;
    private ArrayList<String> bannerList = new ArrayList<String>();

    private RelativeLayout mainRl;

    private DSDetailBean info;
    private LinearLayout loadGgll;
    private ScrollView scrollView;
    /**
     * Request codes that tell the comment screen's result apart from the payment screen's in
     * onActivityResult. The login screen uses the literal 997.
     */
    private static final int toComment = 2;
    private static final int toDate = 3;
    private String shareIcon;
    /**
     * Id used for the profile page opened by tapping the head image. It starts from the intent
     * extra and is replaced by the envoy id once the details load.
     */
    private String pageId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_detail);
        setBarTitle("陪练师详情");
        id = getIntent().getStringExtra("detail_id");
        shareIcon = getIntent().getStringExtra("shareicon");
        PLog.d("大使id:" + id);
        pageId = getIntent().getStringExtra("pageId");
        times.clear();
        // The loop runs for i from 7 to 22, giving 16 one-hour slot labels for each day grid.
        for (int i = 7; i < 23; i++) {
            times.add(i + ":00");
        }
        // Sets the share and favourite action-bar icons. The favourite icon is set again once the
        // details report whether this trainer is already favourited.
        setLastInResouce(R.drawable.btn_share);
        setSecondResouce(R.drawable.btn_collection_normal);

        initView();
        initDayDate();
        initGridView();
        getDetail();
        initbannerHeith();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set only by the share tap, so that only the pause caused by opening the share screen takes a
     * blurred snapshot.
     */
    private boolean isBlur = false;

    @Override
    protected void onPause() {
        // Captures the current screen, blurs it with radius 25 and shows it as the background of
        // image. The share screen opened on top then sits over a blurred copy of this page, and
        // onResume hides image again.
        if (isBlur) {
            Bitmap bitmap = AppUtil.myShot(DsDetailActivity.this);
            Bitmap blurBmp = BlurUtil.fastblur(this, bitmap, 25);
            image.setVisibility(View.VISIBLE);

            Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
            image.setBackground(newBitmapDrawable);
        }
        // Cleared on every pause, so later pauses such as leaving the app or opening chat show no
        // blur.
        isBlur = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        image.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent to send back the current favourite state with result code 3,
        // so the caller can reflect a change made on this page.
        Intent data = getIntent();
        data.putExtra("isCollection", isCollection);
        setResult(3, data);
        super.onBackPressed();
    }

    private MyViewpage photopage;
    private JazzyViewPager picPager;
    private RelativeLayout bannerLayout;
    private LinearLayout ponitLayout;
    private int bannerIndex = 0;

    /**
     * Looks up the views, sets up the banner pager and the seven-page day pager, and hides the
     * main content behind the loading layout until getDetail shows it.
     */
    private void initView() {
        photopage = (MyViewpage) findViewById(R.id.photoviewpage);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        picPager = (JazzyViewPager) findViewById(R.id.viewpager);
        ponitLayout = (LinearLayout) findViewById(R.id.banner_point_layout);
        picPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // The banner starts with an empty list; getDetail later replaces the adapter with the
        // loaded image list.
        picPager.setAdapter(new BannerAdapter(bannerList));
        picPager.setOnPageChangeListener(new BannerPagerChang());

        LayoutInflater inflater = LayoutInflater.from(this);
        // Seven identical grid pages, one per day. The count must match the seven day labels and
        // the adapters built in initGridView.
        View view1 = inflater.inflate(R.layout.gridview_only, null);
        viewlist.add(view1);
        View view2 = inflater.inflate(R.layout.gridview_only, null);
        viewlist.add(view2);
        View view3 = inflater.inflate(R.layout.gridview_only, null);
        viewlist.add(view3);
        View view4 = inflater.inflate(R.layout.gridview_only, null);
        viewlist.add(view4);
        View view5 = inflater.inflate(R.layout.gridview_only, null);
        viewlist.add(view5);
        View view6 = inflater.inflate(R.layout.gridview_only, null);
        viewlist.add(view6);
        View view7 = inflater.inflate(R.layout.gridview_only, null);
        viewlist.add(view7);

        viewPager = (HomeViewPager) findViewById(R.id.ds_detail_viewpage);
        viewPager.setCanScroll(false);
        // A limit of 9 is more than the six neighbour pages, so all seven day pages stay attached.
        // The cells in selectViewlist then remain live views when the user switches days.
        viewPager.setOffscreenPageLimit(viewlist.size() + 2);
        viewPager.setAdapter(new MyPagerAdapter(viewlist));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        headIv = (ImageView) findViewById(R.id.ds_detail_head);
        nameTv = (TextView) findViewById(R.id.ds_detail_name);
        messageTv = (TextView) findViewById(R.id.ds_detail_message);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // The head image opens the profile page. The surrounding head layout is a separate target
        // that opens the evaluation list.
        headIv.setOnClickListener(this);
        chatTv = (TextView) findViewById(R.id.ds_detail_chat);
        chatTv.setOnClickListener(this);


        image = (ImageView) findViewById(R.id.image);
        //服务介绍
        priceTv = (TextView) findViewById(R.id.ds_detail_money);
        venueTv = (TextView) findViewById(R.id.ds_detail_venue);
        weightTv = (TextView) findViewById(R.id.ds_detail_weight);
        areaTv = (TextView) findViewById(R.id.ds_detail_area);
        introduceTv = (TextView) findViewById(R.id.ds_detail_introduce);
        sportTypeTv = (TextView) findViewById(R.id.ds_detail_sporttype);
        moreIntroduceLayout = (LinearLayout) findViewById(R.id.ds_detail_more_introduce);
        omitIntroduceLayout = (LinearLayout) findViewById(R.id.ds_detail_up_introduce);
        moreIntroduceLayout.setOnClickListener(this);
        omitIntroduceLayout.setOnClickListener(this);
        // Placeholder text only: price is still 0 here and is rewritten with the real value in
        // getDetail.
        priceTv.setText(price + "元/小时");

        //下方按键状态
        personalTv = (TextView) findViewById(R.id.ds_detail_peasonal);
        pointTv = (TextView) findViewById(R.id.ds_detail_point);
        ratingBar = (RatingBar) findViewById(R.id.ds_detail_ratingBar);
        buyTv = (TextView) findViewById(R.id.ds_detail_buy);
        buyTv.setOnClickListener(this);
        supportIv = (ImageView) findViewById(R.id.ds_detail_support);
        supportIv.setOnClickListener(this);
        commetNumberTv = (TextView) findViewById(R.id.ds_detail_comment_number);
        findViewById(R.id.ds_detail_comment_number_layout).setOnClickListener(this);
        findViewById(R.id.ds_detail_head_layout).setOnClickListener(this);
        dateTips = (TextView) findViewById(R.id.ds_detail_sport_type);

        // The tip says orange weekdays have bookable times and grey ones have none. getDetail and
        // initDayTab apply the orange colour to days whose schedule has slots.
        String html = "<html>陪练档期  请选择连续的时段;星期数为<font color=#ff9500>橙色</font>则当天有可预约时间，星期数为<font color=#959595>灰色</font>则当天无可预约时间</html>";
        dateTips.setText(Html.fromHtml(html));
        dayTv1 = (TextView) findViewById(R.id.ds_detail_day1);
        dayTv2 = (TextView) findViewById(R.id.ds_detail_day2);
        dayTv3 = (TextView) findViewById(R.id.ds_detail_day3);
        dayTv4 = (TextView) findViewById(R.id.ds_detail_day4);
        dayTv5 = (TextView) findViewById(R.id.ds_detail_day5);
        dayTv6 = (TextView) findViewById(R.id.ds_detail_day6);
        dayTv7 = (TextView) findViewById(R.id.ds_detail_day7);
        dayTv1.setOnClickListener(this);
        dayTv2.setOnClickListener(this);
        dayTv3.setOnClickListener(this);
        dayTv4.setOnClickListener(this);
        dayTv5.setOnClickListener(this);
        dayTv6.setOnClickListener(this);
        dayTv7.setOnClickListener(this);
        dayTvList.clear();
        // Today's label starts selected, matching page 0, which the pager shows first.
        dayTv1.setSelected(true);
        dayTvList.add(dayTv1);
        dayTvList.add(dayTv2);
        dayTvList.add(dayTv3);
        dayTvList.add(dayTv4);
        dayTvList.add(dayTv5);
        dayTvList.add(dayTv6);
        dayTvList.add(dayTv7);

        mainRl = (RelativeLayout) findViewById(R.id.ds_detail_main);
        loadGgll = (LinearLayout) findViewById(R.id.ds_loading_bg);
        // The main content stays hidden behind the loading layout until getDetail receives a
        // non-null profile.
        mainRl.setVisibility(View.GONE);
        loadGgll.setVisibility(View.VISIBLE);
    }

    private ImageView headIv;
    private TextView nameTv;
    private TextView messageTv;
    private RatingBar ratingBar;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_last:
                // Set before the info check so that the pause caused by starting ShareActivity
                // takes the blurred snapshot.
                isBlur = true;
                if (info == null) {
                    MyToast.showMessage(DsDetailActivity.this, "未获取到大使信息");
                    return;
                }
                Intent shareintent = new Intent(DsDetailActivity.this, ShareActivity.class);
                shareintent.putExtra("from", "dashi");
                shareintent.putExtra("userid", id);
                // shareIcon comes from the intent or, when that is absent, from the first banner
                // image chosen in getDetail.
                if (shareIcon != null) {
                    shareintent.putExtra("shareicon", shareIcon);
                }
                shareintent.putExtra("title", "我是陪练师" + info.getFdNickName());
                startActivity(shareintent);
                break;
            case R.id.actionbar_last2:
                if (AppUtil.isLogin(DsDetailActivity.this, findViewById(R.id.main), true)) {

                    // Chooses add or remove from the last known state. isCollection and the icon
                    // change only in the server callbacks, not here.
                    if (isCollection) {
                        toCallCollection();

                    } else {
                        toCollection();

                    }
                }
                break;
            case R.id.ds_detail_head_layout:
                if (AppUtil.isLogin(DsDetailActivity.this, findViewById(R.id.main), true)) {

                    Intent evaluateIntent = new Intent(DsDetailActivity.this, EvaluateListActivity.class);
                    evaluateIntent.putExtra("myId", id);
                    startActivity(evaluateIntent);
                }
                break;
            case R.id.ds_detail_head:
                // pageId is null until either the intent or the loaded details provide it, and the
                // tap does nothing until then.
                if (pageId != null) {
                    Intent pageIntent = new Intent(DsDetailActivity.this, MyPageActivity.class);
                    pageIntent.putExtra("id", pageId);
                    startActivity(pageIntent);
                }
                break;
            case R.id.ds_detail_more_introduce:
                moreIntroduceLayout.setVisibility(View.GONE);
                omitIntroduceLayout.setVisibility(View.VISIBLE);
                toShowAll(true);

                break;
            case R.id.ds_detail_up_introduce:
                moreIntroduceLayout.setVisibility(View.VISIBLE);
                omitIntroduceLayout.setVisibility(View.GONE);
                toShowAll(false);
                break;

            case R.id.ds_detail_comment_number_layout:
                if (AppUtil.isLogin(DsDetailActivity.this, findViewById(R.id.main), true)) {
                    Intent intent = new Intent(DsDetailActivity.this, CommentActivity.class);
                    // CommentActivity receives the list, send and delete endpoints for trainer
                    // comments, plus this id and the key name "envoyId". The toComment result
                    // carries back the updated comment count.
                    intent.putExtra("listUrl", "http://www.sports-server.example/web-app/app/comment/envoyCommentList.ajax");
                    intent.putExtra("sendUrl", "http://www.sports-server.example/web-app/app/filter/me/envoyComment.ajax");
                    intent.putExtra("delectUrl", "http://www.sports-server.example/web-app/app/filter/me/deleteEnvoyComment.ajax");
                    intent.putExtra("myId", id);
                    intent.putExtra("idKey", "envoyId");
                    startActivityForResult(intent, toComment);
                }
                break;
            // The day labels map to page indexes 0 to 6 through initDayTab.
            case R.id.ds_detail_day1:
                initDayTab(0);
                break;
            case R.id.ds_detail_day2:
                initDayTab(1);
                break;
            case R.id.ds_detail_day3:
                initDayTab(2);
                break;
            case R.id.ds_detail_day4:
                initDayTab(3);
                break;
            case R.id.ds_detail_day5:
                initDayTab(4);
                break;
            case R.id.ds_detail_day6:
                initDayTab(5);
                break;
            case R.id.ds_detail_day7:
                initDayTab(6);
                break;
            case R.id.ds_detail_chat:
                if (AppUtil.isLogin(DsDetailActivity.this, findViewById(R.id.main), true)) {
                    if (info == null) {
                        MyToast.showMessage(DsDetailActivity.this, "未获取到大使信息");
                        return;
                    }
                    // A missing nickname in the application is treated as an expired login. Login
                    // opens with request 997, and onActivityResult reloads the details if the user
                    // is then logged in.
                    if (mSportApplication.getFdNickName() == null) {
                        Intent loginIntent = new Intent(DsDetailActivity.this, LoginActivity.class);
                        startActivityForResult(loginIntent, 997);
                        MyToast.showMessage(DsDetailActivity.this, "请重新登陆");
                        return;
                    }
                    Intent chatIntent = new Intent(DsDetailActivity.this, ChatActivity.class);
                    chatIntent.putExtra("userId", info.getFdEnvoyId());
                    chatIntent.putExtra("otherName", info.getFdNickName());
                    chatIntent.putExtra("sendImage", info.getFdHeadImage());
                    chatIntent.putExtra("chatType", 1);
                    startActivity(chatIntent);
                }
                break;
            case R.id.ds_detail_buy:
                if (AppUtil.isLogin(DsDetailActivity.this, findViewById(R.id.main), true)) {
                    // Scrolls the page to the schedule grid first, so the user sees it when
                    // toCommint rejects an empty selection.
                    viewPager.requestFocus();
                    scrollView.scrollTo(0, (int) viewPager.getY());
                    toCommint();
                }
                break;
            case R.id.ds_detail_support:
                if (AppUtil.isLogin(DsDetailActivity.this, findViewById(R.id.main), true)) {
                    toSupport();
                }
            default:
                break;
        }
    }

    /**
     * Turns the selection into extras for DatePayActivity. For example, selectPosition 1,
     * selectList ["2","3","4"] and price 80.0 give tomorrow's date, time "9:00-12:00", fdTime
     * "9,10,11", length "3" and price "240.0". The activity starts with toDate, so a result
     * carrying data finishes this page.
     */
    private void toCommint() {
        int selectPosition = dsTimeBean.getSelectPosition();
        List<String> selectList = dsTimeBean.getSelectList();
        // Nothing is sent unless both a day and at least one slot are selected.
        if (selectPosition == -1 || selectList.size() <= 0) {
            MyToast.showMessage(DsDetailActivity.this, "请选择陪练时间");
            return;
        }
        Date date = new Date();
        // The booking date is today shifted by the selected day index. It is formatted twice: once
        // for display and once as yyyy-MM-dd.
        String strDate = DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, selectPosition), "MM月dd日");
        String strDate2 = DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, selectPosition), "yyyy-MM-dd");
        String startTime = (Integer.valueOf(selectList.get(0)) + 7) + ":00";
        // The end hour is the last slot's hour plus one because each slot covers a whole hour. For
        // example, slot 4 runs from 11:00 to 12:00.
        String endTime = (Integer.valueOf(selectList.get(selectList.size() - 1)) + 7 + 1) + ":00";
        String fdTime = "";
        for (int i = 0; i < selectList.size(); i++) {
            if (i == 0) {
                fdTime = (Integer.valueOf(selectList.get(i)) + 7) + "";
            } else {
                fdTime = fdTime + "," + (Integer.valueOf(selectList.get(i)) + 7);
            }
        }
        PLog.d("预约的时间：" + fdTime);

        Intent intent = new Intent(this, DatePayActivity.class);
        intent.putExtra("mettingDate", strDate);
        intent.putExtra("mettingDate2", strDate2);
        intent.putExtra("mettingTime", startTime + "-" + endTime);
        intent.putExtra("mettingTimeLong", "" + selectList.size());
        // The total is a double concatenated to a string, so it reads like "240.0" rather than the
        // two-decimal form on the button.
        intent.putExtra("mettingPrice", "" + price * selectList.size());
        intent.putExtra("dsName", nameTv.getText().toString());
        intent.putExtra("ds_id", id);
        intent.putExtra("userId", info.getFdEnvoyId());
        intent.putExtra("gameName", info.getFdSportType());
        intent.putExtra("strhead", info.getFdHeadImage());
        intent.putExtra("fdTime", fdTime);
        // venueList comes from getDetail; it can be null when the profile listed no venues.
        intent.putExtra("venueList", (Serializable) venueList);

        startActivityForResult(intent, toDate);
    }

    /**
     * Waits 500 ms on a background thread, then reads the line count on the UI thread, after the
     * newly set description has had time to lay out. Reading it straight after setText can give 0.
     * Text longer than two lines is cut to two with an end ellipsis, and the "more" toggle is
     * shown.
     */
    private void initAlltxt() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int lineCount = introduceTv.getLineCount();
                        PLog.d("lcc", "描述信息有几行：" + lineCount);
                        if (lineCount > 2) {
                            moreIntroduceLayout.setVisibility(View.VISIBLE);
                            introduceTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                            introduceTv.setMaxLines(2);
                        } else {
                            moreIntroduceLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * After a 500 ms delay, sets the banner height to 1.12 times the screen width. For example, a
     * 1080 px width gives 1209, because the cast truncates 1209.6. LinearLayout params are used,
     * so the banner's parent is expected to be a LinearLayout.
     */
    private void initbannerHeith() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int width = getResources().getDisplayMetrics().widthPixels;
                        int height = (int) (width * 1.12);
                        PLog.d("设置的高度：" + height);
                        bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    }
                });
            }
        }).start();

    }

    /**
     * true expands the description by removing the ellipsis; setSingleLine(false) also lifts the
     * two-line cap. false collapses it back to two lines with an end ellipsis, the same state
     * initAlltxt sets.
     */
    private void toShowAll(boolean isOmit) {
        if (isOmit) {
            introduceTv.setEllipsize(null);
            introduceTv.setSingleLine(false);
        } else {
            introduceTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            introduceTv.setMaxLines(2);
        }
    }

    /**
     * Builds one DsTimeAdapter per day page from its page index and the shared slot labels. All
     * adapters share one listener, so a selection can exist on only one day at a time. The
     * timeAdapters index matches the day index used later for schedule entries.
     */
    private void initGridView() {
        timeAdapters.clear();
        gridViews.clear();
        for (int i = 0; i < viewlist.size(); i++) {
            GridView gridView = (GridView) viewlist.get(i).findViewById(R.id.gridview);
            final int viewPosition = i;
            DsTimeAdapter adapter = new DsTimeAdapter(DsDetailActivity.this, viewPosition, times, new DsTimeAdapter.TimeClickListener() {

                @Override
                public void onItemClickListener(View v, int clickPosition, int gridPosition) {
                    // Nothing is selected yet, or the tap is on the day already holding the
                    // selection: edit the current run. A tap on any other day goes to the reset
                    // branch at the end.
                    if (dsTimeBean.getSelectPosition() == -1 || dsTimeBean.getSelectPosition() == gridPosition) {
                        // Tapping a selected slot shrinks the run from either end; tapping a
                        // middle slot clears everything, since removing it would split the run.
                        // With [3,4,5], tapping 3 gives [4,5], tapping 5 gives [3,4], and tapping
                        // 4 gives [].
                        if (dsTimeBean.getSelectList().contains("" + clickPosition)) {
                            if (dsTimeBean.getSelectList().get(0).equals("" + clickPosition)) {
                                dsTimeBean.getSelectList().remove(0);
                            } else if (dsTimeBean.getSelectList().get(dsTimeBean.getSelectList().size() - 1).equals("" + clickPosition)) {
                                dsTimeBean.getSelectList().remove(dsTimeBean.getSelectList().size() - 1);
                            } else {
                                dsTimeBean.getSelectList().clear();
                            }
                            v.setSelected(false);
                            // Once the run is empty, the day is released back to -1 and every
                            // tracked cell is un-highlighted.
                            if (dsTimeBean.getSelectList().size() <= 0) {
                                dsTimeBean.setSelectPosition(-1);
                                for (int j = 0; j < selectViewlist.size(); j++) {
                                    selectViewlist.get(j).setSelected(false);
                                }
                            }
                            setAllPrice(dsTimeBean.getSelectList().size());
                        } else {
                            List<String> selectList = dsTimeBean.getSelectList();
                            // The first slot picked also fixes which day holds the selection.
                            if (selectList.size() == 0) {
                                dsTimeBean.setSelectPosition(gridPosition);
                                dsTimeBean.getSelectList().add("" + clickPosition);
                                v.setSelected(true);
                                selectViewlist.add(v);
                                setAllPrice(dsTimeBean.getSelectList().size());
                            } else {
                                // selectList is built in ascending order, so its first and last
                                // entries are the minimum and maximum slot.
                                int min = Integer.valueOf(selectList.get(0));
                                int max = Integer.valueOf(selectList.get(selectList.size() - 1));

                                // Only a direct neighbour extends the run. With [3,4], tapping 2
                                // gives [2,3,4], tapping 5 gives [3,4,5], and tapping 7 falls to
                                // the restart branch below.
                                if (clickPosition < min && min - clickPosition == 1) {
                                    dsTimeBean.setSelectPosition(gridPosition);
                                    dsTimeBean.getSelectList().add(0, "" + clickPosition);
                                    v.setSelected(true);
                                    selectViewlist.add(v);
                                    setAllPrice(dsTimeBean.getSelectList().size());
                                } else if (clickPosition > max && clickPosition - max == 1) {
                                    dsTimeBean.setSelectPosition(gridPosition);
                                    dsTimeBean.getSelectList().add(dsTimeBean.getSelectList().size(), "" + clickPosition);
                                    v.setSelected(true);
                                    selectViewlist.add(v);
                                    setAllPrice(dsTimeBean.getSelectList().size());

                                } else {
                                    // A tap that is not next to the run discards it, un-highlights
                                    // its cells and starts a new run at the tapped slot.
                                    for (int j = 0; j < selectViewlist.size(); j++) {
                                        selectViewlist.get(j).setSelected(false);
                                    }
                                    dsTimeBean.getSelectList().clear();
                                    dsTimeBean.setSelectPosition(gridPosition);
                                    dsTimeBean.getSelectList().add("" + clickPosition);
                                    v.setSelected(true);
                                    selectViewlist.add(v);
                                    setAllPrice(dsTimeBean.getSelectList().size());
                                }
                            }
                        }
                    } else {
                        // A tap on a different day drops the whole earlier selection, including
                        // the tracked cells, and starts over with the tapped slot.
                        for (int j = 0; j < selectViewlist.size(); j++) {
                            selectViewlist.get(j).setSelected(false);
                        }
                        selectViewlist.clear();
                        dsTimeBean.getSelectList().clear();
                        dsTimeBean.setSelectPosition(gridPosition);
                        dsTimeBean.getSelectList().add("" + clickPosition);
                        v.setSelected(true);
                        selectViewlist.add(v);
                        setAllPrice(dsTimeBean.getSelectList().size());
                    }

                }
            });
            gridView.setAdapter(adapter);
            timeAdapters.add(adapter);
            gridViews.add(gridView);
        }
    }

    /**
     * Shows a plain label when no hours are chosen or the button is disabled (own profile or
     * offline trainer). Otherwise it shows hours and total: price 80 and 3 hours read
     * "3小时240.00元". The "#0.00" pattern always gives two decimals, so 0.5 becomes "0.50".
     */
    private void setAllPrice(int hour) {
        if (hour == 0 || !buyTv.isEnabled()) {
            buyTv.setText("预约");
            return;
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        double allprice = price * hour;
        buyTv.setText("预约/" + hour + "小时" + df.format(allprice) + "元");
    }

    private boolean isCollection = false;

    /**
     * Posts a vote for this trainer with the current user id. On success it thanks the user and
     * rewrites the count label.
     */
    private void toSupport() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fdEnvoyId", id);
        params.put("fdUserId", mSportApplication.getUserid());//用户id
        String url = "https://www.sports-server.example/web-app/app/voteRecord/saveVote.ajax";
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<NumberResponse>(this, pDialog) {

            @Override
            public void onResponse(NumberResponse response) {

                if (ResponseUtil.isSuccess(DsDetailActivity.this, response)) {
                    // Prefers the count returned by the server. Without one it adds one to
                    // intNumber, which is separate from the fdVoteNum text that getDetail put on
                    // the label.
                    if (response.getInfo() != null) {
                        intNumber = response.getInfo().getNum();
                    } else {
                        intNumber++;
                    }
                    String fdVoteNum = String.valueOf(intNumber);
                    String stringNumber;
                    if (fdVoteNum.length() > 3) {
                        if (fdVoteNum.length() == 4) {
                            stringNumber = new StringBuilder().append(fdVoteNum.substring(0, 1)).append("千").toString();
                        } else if (fdVoteNum.length() == 5) {//正好是万位数
                            stringNumber = new StringBuilder().append(fdVoteNum.substring(0, 1)).append("万").toString();
                        } else if (fdVoteNum.length() == 6) {
                            stringNumber = new StringBuilder().append(fdVoteNum.substring(0, 2)).append("万").toString();
                        } else if (fdVoteNum.length() > 6) {
                            stringNumber = new StringBuilder().append(fdVoteNum.substring(0, fdVoteNum.length() - 3)).append("万").toString();
                        }
                    }
                    MyToast.showMessage(DsDetailActivity.this, "感谢您的支持");
                    personalTv.setText(intNumber + "人想约");
                }
            }
        });
    }

    /**
     * Adds the trainer as favourite type "4". A success, or a failure whose message starts with
     * the "already favourited" text, marks the page favourited with the pressed icon, so local
     * state follows the server's.
     */
    private void toCollection() {//收藏
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", "4");

        String url = "https://www.sports-server.example/web-app/app/filter/me/favorite.ajax";
        OkHttpClientManager.postAsyn(url,
                params, new MyResultCallback<NumberResponse>(this, pDialog) {

                    @Override
                    public void onResponse(NumberResponse response) {

                        if (ResponseUtil.isSuccess(DsDetailActivity.this,
                                response)) {//收藏成功
                            isCollection = true;
                            MyToast.showMessage(DsDetailActivity.this,
                                    "已成功收藏，分享给好友还可以赚积分哦！");
                            setSecondResouce(R.drawable.btn_collection_press);
                        } else {
                            if (response.getMessage().startsWith("已收藏过")) {//已收藏过
                                isCollection = true;
                                setSecondResouce(R.drawable.btn_collection_press);
                            }
                        }
                    }
                });
    }

    /**
     * Removes the favourite. Only a successful response clears isCollection and restores the
     * normal icon; a failure leaves both unchanged.
     */
    private void toCallCollection() {//取消收藏
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", "4");
        String url = "https://www.sports-server.example/web-app/app/filter/me/cancelFavorite.ajax";
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<NumberResponse>(this, pDialog) {

            @Override
            public void onResponse(NumberResponse response) {
                if (ResponseUtil.isSuccess(DsDetailActivity.this, response)) {
                    isCollection = false;
                    setSecondResouce(R.drawable.btn_collection_normal);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 997) {
            if (AppUtil.isLogin(DsDetailActivity.this, findViewById(R.id.main), false)) {
                getDetail();
            }
            return;
        }
        if (data != null && requestCode == toComment) {
            String strCommentNuber = data.getStringExtra("CommentNuber");
            commetNumberTv.setText(strCommentNuber + "条");
        } else if (data != null && requestCode == toDate) {
            finish();
        }
    }

    private List<VenuesBean> venueList;

    @SuppressLint("NewApi")
    private void getDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fdEnvoyId", id);
        String url = "https://www.sports-server.example/web-app/app/envoy/getEnvoyInfo.ajax";
        OkHttpClientManager.postAsyn(url, params, new MyResultCallback<DsDetailResponse>(this, pDialog) {
            @Override
            public void onError(Request request, Exception e) {
                // Errors are reported only while the activity is still active.
                if (!isFinishing()) {
                    super.onError(request, e);
                }
            }

            @Override
            public void onResponse(DsDetailResponse response) {
                if (isFinishing()) {
                    return;
                }
                if (ResponseUtil.isSuccess(DsDetailActivity.this, response)) {
                    info = response.getInfo();
                    if (info != null) {
                        // The loaded envoy id replaces any pageId passed in the intent for the
                        // profile-page tap.
                        pageId = info.getFdEnvoyId();
                        loadGgll.setVisibility(View.GONE);
                        //设置界面显示信息
                        mainRl.setVisibility(View.VISIBLE);
                        nameTv.setText(info.getFdNickName());
                        String strData = info.getFdData();

                        // Strings longer than one character that split into exactly four "/" parts
                        // lose the last part. "a/b/c/d" becomes "a/b/c"; any other shape is shown
                        // unchanged.
                        if (strData.length() > 1) {
                            String[] split = strData.split("/");
                            if (split.length == 4) {
                                strData = strData.substring(0, strData.lastIndexOf("/"));
                            }
                        }
                        messageTv.setText(strData);
                        // fdScore is a numeric string: it is parsed for the star rating and shown
                        // as-is beside it.
                        ratingBar.setRating(Float.valueOf(info.getFdScore()));
                        personalTv.setText(info.getFdVoteNum() + "人想约");
                        pointTv.setText(info.getFdScore());
                        // When count is 0, the score and stars become invisible but keep their
                        // space in the layout.
                        if (info.getCount() == 0) {
                            pointTv.setVisibility(View.INVISIBLE);
                            ratingBar.setVisibility(View.INVISIBLE);
                        }
                        price = info.getFdPrice();
                        // Only a status of exactly "1" counts as favourited; any other value, or
                        // null, means not favourited.
                        isCollection = "1".equals(info.getStatus());

                        commetNumberTv.setText(info.getCommentCount() + "条");
                        if (isCollection) {
                            setSecondResouce(R.drawable.btn_collection_press);
                        } else {
                            setSecondResouce(R.drawable.btn_collection_normal);
                        }

                        // Viewing one's own profile disables booking and chat. Because buyTv is
                        // then disabled, setAllPrice keeps the plain label.
                        if (info.getFdEnvoyId().equals(mSportApplication.getUserid())) {
                            buyTv.setEnabled(false);
                            buyTv.setBackgroundResource(R.drawable.unclik_gray_bg);
                            buyTv.setTextColor(getResources().getColor(R.color.detail_gray));
                            chatTv.setEnabled(false);
                            chatTv.setBackgroundResource(R.drawable.unclik_gray_bg);
                            chatTv.setTextColor(getResources().getColor(R.color.detail_gray));
                        } else {
                            buyTv.setEnabled(true);
                            buyTv.setBackgroundResource(R.drawable.button_yellow);
                            buyTv.setTextColor(getResources().getColor(R.color.black));
                            chatTv.setEnabled(true);
                            chatTv.setBackgroundResource(R.drawable.button_null_gray);
                            chatTv.setTextColor(getResources().getColor(R.color.white));
                        }

                        // A null description is shown as empty text before initAlltxt measures its
                        // lines.
                        introduceTv.setText(info.getFdDescribtion() == null ? "" : info.getFdDescribtion());
                        priceTv.setText(price + "元/小时（如有场地费用另行计算）");
                        initAlltxt();
                        if (info.getFdServiceArea() != null) {
                            // Service areas separated by semicolons are shown with two spaces
                            // between them.
                            String area = info.getFdServiceArea().replaceAll(";", "  ");
                            areaTv.setText(area);
                        }

                        Glide.with(DsDetailActivity.this).load(info.getFdHeadImage()).placeholder(R.drawable.default_head).bitmapTransform(new GlideRoundTransform(DsDetailActivity.this)).into(headIv);
                        venueList = info.getVenueList();

                        if (venueList != null && venueList.size() > 0) {
                            // Null venues are removed from back to front, so each removal leaves
                            // the indexes still to be visited unchanged.
                            for (int i = venueList.size() - 1; i >= 0; i--) {
                                if (venueList.get(i) == null) {
                                    venueList.remove(i);
                                }
                            }
                            // The first venue name sets the text and later ones are appended after
                            // a blank line. A null or empty list shows the "not filled" text
                            // instead.
                            for (int i = 0; i < venueList.size(); i++) {
                                if (i != 0) {
                                    venueTv.append("\n\n" + venueList.get(i).getFdName());
                                } else {
                                    venueTv.setText(venueList.get(i).getFdName());
                                }
                            }

                        } else {
                            venueTv.setText("未填写");
                        }

                        List<ScheduleBean> scheduleList = info.getSchedule();
                        // Schedule entry i feeds the adapter for day page i, so the list is
                        // expected to hold at most seven entries.
                        for (int i = 0; scheduleList != null && i < scheduleList.size(); i++) {
                            timeAdapters.get(i).setDateTime(scheduleList.get(i).getTime());
                        }

                        // Replaces the banner adapter with the loaded images. If the list is null,
                        // BannerAdapter reports zero pages and no dots are created.
                        bannerList = info.getImageList();
                        picPager.setAdapter(new BannerAdapter(bannerList));
                        // Falls back to the first banner image as the share icon only when the
                        // intent supplied none.
                        if (shareIcon == null) {
                            if (bannerList != null && bannerList.size() > 0) {
                                shareIcon = bannerList.get(0);
                            }
                        }
                        if (bannerList != null) {
                            creatPoint(bannerList.size());
                        }
                        //初始化日历按键点击状态
                        sportTypeTv.setText(info.getFdSportType());
                        // Unselected days whose schedule has at least one slot turn orange; the
                        // selected day keeps its selector colour.
                        for (int i = 0; i < dayTvList.size(); i++) {
                            if (!dayTvList.get(i).isSelected()) {
                                if (info != null) {
                                    List<ScheduleBean> beanList = info.getSchedule();
                                    if (beanList != null) {
                                        if (i < beanList.size()) {

                                            if (beanList.get(i).getTime().size() > 0) {
                                                dayTvList.get(i).setTextColor(getResources().getColor(R.color.yellow_menu));
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //判断大使账号是否可用
                        if (!"1".equals(info.getFdStatus())) {
                            // An offline trainer (fdStatus not "1") loses booking, chat and the
                            // comment entry. This check runs after the own-profile check, so it
                            // disables them even when that check had enabled them.
                            MyToast.showMessage(DsDetailActivity.this, "该陪练师已下线，无法预约、聊天");
                            findViewById(R.id.ds_detail_comment_number_layout).setClickable(false);
                            buyTv.setEnabled(false);
                            buyTv.setBackgroundResource(R.drawable.unclik_gray_bg);
                            buyTv.setTextColor(getResources().getColor(R.color.detail_gray));
                            chatTv.setEnabled(false);
                            chatTv.setBackgroundResource(R.drawable.unclik_gray_bg);
                            chatTv.setTextColor(getResources().getColor(R.color.detail_gray));
                        }
                    } else {
                        MyToast.showMessage(DsDetailActivity.this, "获取不到大使信息");
                        finish();
                    }
                }

            }
        });

    }

    /**
     * Labels tabs two to seven with the weekday of today plus one to six days. Each date is
     * formatted to a string first because getWeekNumber takes a date string and its pattern. The
     * first tab keeps the text from the layout.
     */
    private void initDayDate() {
        Date date = new Date();
        String week2 = DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, 1), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        String week3 = DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, 2), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        String week4 = DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, 3), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        String week5 = DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, 4), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        String week6 = DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, 5), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        String week7 = DateUtil.getWeekNumber(DateUtil.getStringByFormat(DateUtil.getDateByOffset(date, Calendar.DAY_OF_MONTH, 6), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        dayTv2.setText(week2);
        dayTv3.setText(week3);
        dayTv4.setText(week4);
        dayTv5.setText(week5);
        dayTv6.setText(week6);
        dayTv7.setText(week7);
    }

    /**
     * Selects a day tab and its grid page. It reads info.getSchedule() first, so it expects the
     * details to be loaded. It resets every label to the selector colour, turns unselected days
     * with slots orange and makes the chosen day black.
     */
    private void initDayTab(int position) {
        List<ScheduleBean> beanList = info.getSchedule();
        for (int i = 0; i < dayTvList.size(); i++) {
            dayTvList.get(i).setTextColor(getResources().getColor(R.drawable.date_textcolor_selecor2));
            if (i == position) {
                dayTvList.get(position).setSelected(true);
                // If the page actually changes, MyOnPageChangeListener calls this method again
                // with the same position. In that second call the page is already current, so no
                // further callback follows.
                viewPager.setCurrentItem(i, false);
            } else {
                dayTvList.get(i).setSelected(false);
            }
            if (!dayTvList.get(i).isSelected()) {
                if (info != null) {
                    if (beanList != null) {
                        if (i < beanList.size()) {
                            if (beanList.get(i).getTime().size() > 0) {
                                dayTvList.get(i).setTextColor(getResources().getColor(R.color.yellow_menu));
                            }
                        }
                    }
                }
            }
        }
        dayTvList.get(position).setTextColor(getResources().getColor(R.color.black));
        dayTvList.get(position).setSelected(true);
        //选中其他天时，若今天已无晚于当前时刻的可预约时段，则取消今天的选中状态
        if (position != 0) {
            if (beanList != null && beanList.size() > 0) {
                ScheduleBean scheduleBean = beanList.get(0);
                if (scheduleBean == null) {
                    return;
                }
                if (scheduleBean.getTime().size() > 0) {
                    int maxHour = 0;
                    List<String> times = scheduleBean.getTime();
                    for (int i = times.size() - 1; i >= 0; i--) {
                        if (times.get(i) == null) {
                            times.remove(i);
                        } else {
                            if (maxHour < Integer.valueOf(times.get(i))) {
                                maxHour = Integer.valueOf(times.get(i));
                            }
                        }

                    }
                    // Takes the hour part of the current "HH:mm" time, so "15:20" gives 15.
                    String hour = DateUtil.getCurrentDate("HH:mm").split(":")[0];
                    if (maxHour <= Integer.valueOf(hour)) {
                        dayTvList.get(0).setTextColor(getResources().getColor(R.drawable.date_textcolor_selecor2));
                        dayTvList.get(0).setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds one indicator dot per banner image, first white and the rest grey. Old dots are
     * removed first so a new image list never leaves stale ones.
     */
    private void creatPoint(int count) {
        ponitLayout.removeAllViews();
        for (int j = 0; j < count; j++) {
            ImageView imageView = new ImageView(DsDetailActivity.this);
            imageView.setPadding(5, 5, 5, 5);
            if (j == 0) {
                imageView.setImageResource(R.drawable.ico_circle_white);
            } else {
                imageView.setImageResource(R.drawable.ico_circle_gray);
            }
            ponitLayout.addView(imageView, j);
        }
    }

    /**
     * Records the shown banner index and whitens its dot while greying the rest. The dot count
     * matches the image count set by creatPoint.
     */
    class BannerPagerChang implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            bannerIndex = position;
            for (int j = 0; j < ponitLayout.getChildCount(); j++) {
                if (position == j) {
                    ((ImageView) ponitLayout.getChildAt(position)).setImageResource(R.drawable.ico_circle_white);
                } else {
                    ((ImageView) ponitLayout.getChildAt(j)).setImageResource(R.drawable.ico_circle_gray);
                }
            }

        }
    }

    //轮播图
    class BannerAdapter extends PagerAdapter {

        private ArrayList<String> list;

        /**
         * Serves full-size banner pages from the image URL list. Each view is registered with
         * picPager by position, so destroyItem can find it again and isViewFromObject can see
         * through an OutlineContainer wrapper.
         */
        public BannerAdapter(ArrayList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iView = new ImageView(DsDetailActivity.this);
            iView.setScaleType(ImageView.ScaleType.FIT_XY);
            // FIT_XY stretches each image to the banner size that initbannerHeith sets.
            container.addView(iView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(DsDetailActivity.this).load(list.get(position)).placeholder(R.drawable.default_bigpic).into(iView);
            picPager.setObjectForPosition(iView, position);
            iView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap opens the zoom viewer over the main view with the whole list, starting
                    // at the tapped image. When the viewer closes, the banner moves to the image
                    // last viewed there.
                    ImageBigUtil imageBigUtil = new ImageBigUtil(DsDetailActivity.this, findViewById(R.id.main), picPager, photopage, list);
                    imageBigUtil.setGoneListener(new ImageBigUtil.ViewGoneListener() {

                        @Override
                        public void onGone(int position) {
                            // Only positions after the first and inside the list move the pager;
                            // position 0 leaves the banner where it is.
                            if (position > 0 && position < list.size()) {
                                picPager.setCurrentItem(position);
                            }
                        }
                    });
                    imageBigUtil.zoomImageFromThumb(v, position);

                }
            });
            return iView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            container.removeView(picPager.findViewFromObject(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // JazzyViewPager may wrap a page in an OutlineContainer, so the wrapper's first child
            // is compared with the key instead.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
    }

    /**
     * Keeps the day labels in step with the shown grid page by routing every page change through
     * initDayTab.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            initDayTab(position);
        }

    }

    /**
     * Serves the seven fixed grid pages by attaching and detaching the same views, never inflating
     * new ones. It uses the View-container overloads of PagerAdapter.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private List<View> mList;

        public MyPagerAdapter(List<View> list) {
            this.mList = list;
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
            ((ViewGroup) container).addView(mList.get(position), 0);
            // The page view itself is the key, which isViewFromObject compares by identity.
            return mList.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(mList.get(position));
        }
    }
}
