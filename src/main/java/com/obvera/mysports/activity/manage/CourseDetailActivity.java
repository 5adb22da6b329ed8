/*
 * Shows one course's details: the coach, the price range, the address, a remark and the weekly
 * teaching times. It also leads the user to chat with the coach, pick a meal package and buy it
 * through a bottom popup. The course id from the starting intent drives one async request, and its
 * response fills the views and the times list. The popup needs a package to be chosen first, which
 * SelectMealActivity returns through onActivityResult. When BuyCourseActivity reports success with
 * result code 3, this activity returns 1 to its own caller and finishes.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.bean.CourseInfo;
import com.obvera.mysports.bean.CourseTimeBean;
import com.obvera.mysports.bean.Mealbean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CourseResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends BaseActivity {

    /**
     * Overlay image, made visible while the buy popup is open or the share screen is being
     * launched, and hidden again on dismiss or resume.
     */
    private ImageView img;
    /**
     * Stays null until the course request succeeds, so share, chat and package selection do
     * nothing before then.
     */
    private CourseInfo info;
    /**
     * Set just before starting ShareActivity so that the onPause which follows shows the overlay
     * once, and then cleared.
     */
    private boolean isShare;
    private String id;
    private String coachId;
    private TextView nameTv;
    private TextView yearTv;
    private TextView dressTv;
    private TextView priveTv;
    private TextView timeTv;
    private ImageView coachImgView;
    private String coachName;
    /**
     * Keyed by the week number as a string ("1" to "7"); a repeated week in the JSON overwrites
     * the earlier entry's hours.
     */
    private HashMap<String, String> timeMap = new HashMap<String, String>();
    /**
     * Starts with a newline and only ever grows, so every call to toSetTime appends to whatever
     * earlier calls produced.
     */
    private String showTime = "\n";
    private TextView packageTv;
    private List<Mealbean> meallist;
    /**
     * Index into meallist of the chosen package; -1 means none chosen yet, and the buy button
     * refuses to open the popup in that case.
     */
    private int selectMealNum = -1;
    private String courseName;
    private PopupWindow buyWindow;
    private View popuWindow;
    private RelativeLayout mainView;
    private TextView popNumTv;
    /**
     * Not reset when the popup is reopened or the package changes, so the previous count is kept
     * and the total is recomputed for the current package.
     */
    private int buyNum = 1;
    private double allprice;
    private TextView allpriceTv;
    /**
     * Request code for BuyCourseActivity, checked again in onActivityResult.
     */
    public static final int toBuy = 1;
    /**
     * Always two decimals, e.g. 99.5 shows as "99.50".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private TextView remarkTv;
    private LinearLayout remarkLayout;
    /**
     * Filled from the response's time JSON and passed read-only to SetTimaActivity.
     */
    private List<CourseTimeBean> times = new ArrayList<CourseTimeBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        courseName = getIntent().getStringExtra("courseName");
        setBarTitle(courseName);
        setLastInResouce(R.drawable.icon_share1);
        initView();
        // The extras are read after initView, and coachName and coachId must be set before the
        // response arrives because onResponse and the chat intent use them.
        id = getIntent().getStringExtra("id");
        coachId = getIntent().getStringExtra("coachId");
        coachName = getIntent().getStringExtra("coachName");
        // Without an id no request is sent, and every view keeps its layout default.
        if (id != null)
            initdata();
    }

    private void initdata() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        // pDialog is handed to the callback, which presumably shows progress while the request
        // runs.
        OkHttpClientManager.postAsyn("http://api.example/web-app/app/courses/selectCourses.ajax", params, new MyResultCallback<CourseResponse>(this, pDialog) {

            @Override
            public void onResponse(CourseResponse response) {
                // ResponseUtil decides success; on failure nothing on screen changes and info
                // stays null.
                if (ResponseUtil.isSuccess(CourseDetailActivity.this, response)) {
                    info = response.getInfo();
                    nameTv.setText("授课老师: " + coachName);
                    yearTv.setText(info.getAge() + "年教龄/" + info.getCount() + "人气");
                    double fdMinPrice = info.getFdMinPrice();
                    double fdMaxPrice = info.getFdMaxPrice();
                    // Equal bounds collapse to one price, so min 100 and max 100 shows "￥" plus a
                    // single value, while 80 and 120 show a "—" range.
                    if (fdMinPrice == fdMaxPrice) {
                        priveTv.setText("￥" + AppUtil.doubleTrans(fdMaxPrice));
                    } else {
                        priveTv.setText("￥" + AppUtil.doubleTrans(fdMinPrice) + "—￥" + AppUtil.doubleTrans(fdMaxPrice));
                    }
                    dressTv.setText(info.getFdAddress());
                    // 备注
                    if (TextUtils.isEmpty(info.getFdRemark())) {
                        remarkLayout.setVisibility(View.GONE);
                    } else {
                        remarkLayout.setVisibility(View.VISIBLE);
                        remarkTv.setText(info.getFdRemark());
                    }

                    Glide.with(CourseDetailActivity.this).load(info.getFdHeadImage()).placeholder(R.drawable.default_head).bitmapTransform(new GlideRoundTransform(CourseDetailActivity.this)).into(coachImgView);
                    String fdTime = info.getFdTime();
                    ListTotime(fdTime);
                }

            }
        });
    }

    /**
     * Parses a JSON array of objects with an int "week" and a string "time" and appends one
     * CourseTimeBean per element to times. Any exception is swallowed, so a malformed element
     * stops the loop but keeps the elements already added. The list is never cleared, so a second
     * call adds duplicates.
     */
    protected void ListTotime(String fdTime) {

        try {
            JSONArray jsonArray = new JSONArray(fdTime);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                int week = json.getInt("week");
                String time = json.getString("time");
                CourseTimeBean courseTimeBean = new CourseTimeBean(week, time);
                times.add(courseTimeBean);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds a readable weekly schedule from the same JSON. The hours for each week are grouped
     * into morning or afternoon runs and written to timeTv. Days are visited from 1 (周一) to 7 (周日)
     * whatever their order in the JSON.
     */
    protected void toSetTime(String fdTime) {
        try {

            JSONArray jsonArray = new JSONArray(fdTime);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                int week = json.getInt("week");
                String time = json.getString("time");

                timeMap.put(week + "", time);
            }
            // Iterating 1..7 rather than the map keys gives a fixed Monday-to-Sunday order; week
            // numbers outside 1..7 are stored but never shown.
            for (int i = 1; i <= 7; i++) {
                if (timeMap.containsKey(i + "")) {
                    String times = timeMap.get(i + "");
                    switch (i) {
                        case 1:
                            showTime += ("周一 ");
                            break;
                        case 2:
                            showTime += ("周二 ");
                            break;
                        case 3:
                            showTime += ("周三 ");
                            break;
                        case 4:
                            showTime += ("周四 ");
                            break;
                        case 5:
                            showTime += ("周五 ");
                            break;
                        case 6:
                            showTime += ("周六 ");
                            break;
                        case 7:
                            showTime += ("周日 ");
                            break;
                    }
                    // The "time" value is a comma-separated list of whole hours such as "9,10,14".
                    String[] stimes = times.split(",");
                    List<String> timelist = Arrays.asList(stimes);
                    List<String> newtimelist = new ArrayList<String>();
                    for (int j = 0; j < timelist.size(); j++) {
                        String str = timelist.get(j);
                        // Single digits are zero-padded so that string sorting matches numeric
                        // order: "9" and "10" become "09" and "10", and "09" now sorts first.
                        if (str.length() == 1) {
                            str = "0" + str;
                        }
                        newtimelist.add(str);
                    }
                    Collections.sort(newtimelist);

                    for (int j = 0; j < newtimelist.size(); j++) {
                        // Only JSONException is caught below, so a non-numeric hour throws a
                        // NumberFormatException that leaves this method.
                        int nowtime = Integer.valueOf(newtimelist.get(j));
                        // Trace for "9,10,14": j=0 writes " 上午 9:00", j=1 sees 9+1==10 and appends
                        // "-", and j=2 sees a gap, closes the run with "10:00" and starts a new
                        // line with "下午 14:00".
                        if (j > 0) {

                            int lastime = Integer.valueOf(newtimelist.get(j - 1));
                            if (lastime + 1 == nowtime) {
                                //连在一起
                                if (!showTime.endsWith("-")) {
                                    showTime += ("-");
                                }
                                // A run that reaches the last hour is closed here, because no
                                // later gap will write its end time.
                                if (j == timelist.size() - 1) {
                                    showTime += (nowtime + ":00");
                                }
                            } else {
                                // No open dash means the previous hour stood alone, so the next
                                // hour just starts a new labelled line.
                                if (!showTime.endsWith("-")) {

                                    // Hours below 12 are labelled 上午 (morning) and the rest 下午
                                    // (afternoon); each new run's label depends only on its own
                                    // first hour.
                                    if (nowtime < 12) {
                                        showTime += ("\n　　  上午 ");
                                    } else {
                                        showTime += ("\n　　  下午 ");
                                    }
                                    showTime += (nowtime + ":00");

                                } else {
                                    // Closes the open run with its last hour before starting the
                                    // new line.
                                    showTime += (lastime + ":00");
                                    if (nowtime < 12) {
                                        showTime += ("\n　　  上午 ");
                                    } else {
                                        showTime += ("\n　　  下午 ");
                                    }
                                    showTime += (nowtime + ":00");
                                }
                            }
                        } else {
                            if (nowtime < 12) {
                                showTime += (" 上午 ");
                            } else {
                                showTime += (" 下午 ");
                            }
                            showTime += (nowtime + ":00");
                        }
                    }
                    showTime += ("\n");
                }
            }
            timeTv.setText(showTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views once and routes every clickable view's clicks to this activity's onClick.
     */
    private void initView() {
        Button chatBtn = (Button) findViewById(R.id.course_detali_chat);
        Button buyBtn = (Button) findViewById(R.id.course_detail_buy);
        coachImgView = (ImageView) findViewById(R.id.course_detail_coach_img);
        nameTv = (TextView) findViewById(R.id.course_detail_coach_name);
        yearTv = (TextView) findViewById(R.id.course_detail_coach_year);
        priveTv = (TextView) findViewById(R.id.course_detail_price);
        dressTv = (TextView) findViewById(R.id.course_detail_dress);
        timeTv = (TextView) findViewById(R.id.course_detail_time);
        packageTv = (TextView) findViewById(R.id.course_detail_course_package);
        remarkTv = (TextView) findViewById(R.id.course_detail_remark);
        remarkLayout = (LinearLayout) findViewById(R.id.course_detail_remark_layout);

        mainView = (RelativeLayout) findViewById(R.id.main);

        img = (ImageView) findViewById(R.id.course_detail_img);
        packageTv.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        findViewById(R.id.course_detail_timeLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the clicks it knows about first; the cases below handle this
        // screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_last:// 分享
                // Sharing needs the loaded course's image and id, so it is ignored until the
                // response has arrived.
                if (info == null)
                    break;
                isShare = true;
                Intent shareintent = new Intent(this, ShareActivity.class);
                shareintent.putExtra("from", "course");
                shareintent.putExtra("title", courseName);
                shareintent.putExtra("shareicon", info.getFdImage());
                shareintent.putExtra("id", info.getId());
                startActivity(shareintent);
                break;
            case R.id.course_detali_chat:// 与老师交流
                if (AppUtil.isLogin(this, null, true)){
                    // A logged-in session without a nickname is treated as stale: the login screen
                    // opens with request 997 and a toast asks the user to log in again.
                    if (mSportApplication.getFdNickName() == null) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivityForResult(intent, 997);
                        MyToast.showMessage(this, "请重新登陆");
                    } else if (info != null) {
                        Intent chatIntent = new Intent(this, ChatActivity.class);
                        // 跟谁聊天
                        chatIntent.putExtra("userId", coachId);
                        chatIntent.putExtra("otherName", info.getFdNickName());
                        chatIntent.putExtra("sendImage", info.getFdHeadImage());
                        chatIntent.putExtra("chatType", 1);
                        startActivity(chatIntent);
                    }
                }
                break;
            case R.id.course_detail_buy:// 购买
                if (AppUtil.isLogin(this, null, true)) {
                    // Guarantees a valid index before ShowBuyWindow calls
                    // meallist.get(selectMealNum); returning here has the same effect as breaking.
                    if (selectMealNum == -1) {
                        MyToast.showMessage(this, "请先选择套餐");
                        return;
                    }
                    ShowBuyWindow();
                }
                break;
            case R.id.course_detail_timeLayout:// 授课时间
                Intent timeintent = new Intent(this, SetTimaActivity.class);
                timeintent.putExtra("CourseTimeBean", (Serializable) times);
                // Opens the schedule screen in view-only mode; request 12 gets no handling in
                // onActivityResult.
                timeintent.putExtra("canClick", false);
                startActivityForResult(timeintent, 12);
                break;
            case R.id.course_detail_course_package:// 课程套餐
                if (info != null) {
                    Intent mealintent = new Intent(this, SelectMealActivity.class);
                    // meallist is assigned only here, so the popup works only after the package
                    // screen has been opened at least once.
                    meallist = info.getMeal();
                    mealintent.putExtra("meal", (Serializable) meallist);
                    // The current selection is passed along so the package screen can show it as
                    // already chosen.
                    mealintent.putExtra("selectMealNum", selectMealNum);
                    startActivityForResult(mealintent, 2);
                }
                break;
            case R.id.pop_course_close:
                buyWindow.dismiss();
                break;
            case R.id.course_pay_jian_btn:// 数量减
                // The quantity never drops below 1, and the total is always the package price
                // times the count, e.g. 99.5 × 3 = 298.50.
                if (buyNum > 1) {
                    buyNum--;
                    popNumTv.setText("" + buyNum);
                    Mealbean mealbean = meallist.get(selectMealNum);
                    allprice = mealbean.getFdPrice() * buyNum;
                    allpriceTv.setText("￥" + df.format(allprice));
                }
                break;
            case R.id.course_pay_add_btn://数量加
                // There is no upper limit on the quantity.
                buyNum++;
                popNumTv.setText("" + buyNum);
                Mealbean mealbean = meallist.get(selectMealNum);
                allprice = mealbean.getFdPrice() * buyNum;
                allpriceTv.setText("￥" + df.format(allprice));
                break;
            case R.id.pop_course_buy_buy:// 购买
                // The popup is dismissed first, so its dismiss listener hides the overlay before
                // the purchase screen opens.
                buyWindow.dismiss();
                Mealbean bean = meallist.get(selectMealNum);
                Intent buyintent = new Intent(this, BuyCourseActivity.class);
                buyintent.putExtra("meal", bean);
                buyintent.putExtra("coursename", info.getFdName());
                buyintent.putExtra("coachId", coachId);
                buyintent.putExtra("courseId", info.getId());
                buyintent.putExtra("num", buyNum);
                startActivityForResult(buyintent, toBuy);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Only the pause caused by launching the share screen shows the overlay; other pauses
        // leave it unchanged.
        if (isShare) {
            img.setVisibility(View.VISIBLE);
            isShare = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen hides the overlay, which undoes the share case above.
        img.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectMealActivity reports the chosen index under "pos" with result code 2; a missing
        // extra resets the selection to -1.
        if (requestCode == 2 && resultCode == 2 && data != null) {
            selectMealNum = data.getIntExtra("pos", -1);
        }
        // Result code 3 from the purchase screen means the purchase went through, so this screen
        // passes 1 to its caller and closes.
        if (requestCode == toBuy && resultCode == 3 && data != null) {
            setResult(1);
            finish();
        }
    }

    /**
     * 弹出购买窗口
     */
    public void ShowBuyWindow() {
        // The overlay is shown before the popup, and the dismiss listener below is the only place
        // that hides it again.
        img.setVisibility(View.VISIBLE);
        // 窗口已创建过，不须要再创建
        if (buyWindow == null) {
            popuWindow = getLayoutInflater().inflate(R.layout.popuwindow_course_buy, null);
            buyWindow = new PopupWindow(popuWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置popuWindow的显示動画
            buyWindow.setAnimationStyle(R.style.popcourse_style);
            buyWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.my_black_bg)));
            // 点击popuWindow外部不消失
            buyWindow.setOutsideTouchable(false);
            // 点击返回键popoWindow消失
            buyWindow.setFocusable(true);
            buyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    img.setVisibility(View.GONE);
                }
            });
        }
        // Views and listeners are looked up and set again on every showing, so popNumTv and
        // allpriceTv always point into the current popup.
        TextView timesTv = (TextView) popuWindow.findViewById(R.id.pop_course_buy_times);
        TextView timeTv = (TextView) popuWindow.findViewById(R.id.pop_course_buy_time);
        TextView priceTv = (TextView) popuWindow.findViewById(R.id.pop_course_buy_price);
        TextView typeTv = (TextView) popuWindow.findViewById(R.id.pop_course_buy_type);
        ImageView jianBtn = (ImageView) popuWindow.findViewById(R.id.course_pay_jian_btn);
        popNumTv = (TextView) popuWindow.findViewById(R.id.course_pay_num_tv);
        ImageView addBtn = (ImageView) popuWindow.findViewById(R.id.course_pay_add_btn);
        allpriceTv = (TextView) popuWindow.findViewById(R.id.pop_course_buy_allmoney);
        Button buyBtn = (Button) popuWindow.findViewById(R.id.pop_course_buy_buy);
        ImageView closeIv = (ImageView) popuWindow.findViewById(R.id.pop_course_close);

        jianBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        closeIv.setOnClickListener(this);

        Mealbean mealbean = meallist.get(selectMealNum);

        timesTv.setText(mealbean.getFdQuantity() + "次");
        timeTv.setText(mealbean.getFdTime() + "分钟");
        priceTv.setText("￥" + mealbean.getFdPrice() + "/人");
        String type = mealbean.getFdType();
        // Type "0" means one-to-one private lessons and "1" group lessons; any other value leaves
        // the text from a previous showing or the layout default.
        if ("0".equals(type)) {
            typeTv.setText("私教 (一对一)");
        } else if ("1".equals(type)) {
            typeTv.setText("团体");
        }
        // The total uses the kept buyNum, so reopening after buying 2 at 50 shows 100.00 again.
        allprice = mealbean.getFdPrice() * buyNum;
        allpriceTv.setText("￥" + df.format(allprice));
        // 显示窗口
        buyWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
    }

}
