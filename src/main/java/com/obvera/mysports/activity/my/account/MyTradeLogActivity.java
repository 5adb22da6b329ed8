/*
 * Shows the user's trade log as a paged list, fetched 20 rows at a time with an optional
 * trade-type filter. initData posts the request, and its callback either replaces tradeLogList
 * (page 1) or appends to it, then pushes it to the adapter. Pull-down resets currentPage to 1,
 * pull-up advances it, and both reuse the filter held in location, which the six popup buttons
 * set. A failed load, or an empty later page, steps currentPage back so that the next pull-up asks
 * for the same page again.
 */
package com.obvera.mysports.activity.my.account;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.MyTradeLogAdapter;
import com.obvera.mysports.bean.TradeLogBean;
import com.obvera.mysports.bean.TradeLogInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.TradeLogResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易记录
 *
 */
public class MyTradeLogActivity extends BaseActivity {

    /**
     * Page sent by the next initData call. Page 1 means the list is replaced rather than appended
     * to. A footer load raises it first, and a failed or empty result lowers it again, so after a
     * load it names the last page that returned rows, or 1.
     */
    private int currentPage = 1;//页码
    private TextView sortText;
    private AbPullToRefreshView ptrView;
    private ListView listview;
    private LinearLayout mytradeLayout;
    private MyTradeLogAdapter myTradeLogAdapter;
    /**
     * The same list instance is given to the adapter in initView; initData clears and appends to
     * it in place and never swaps in a new list.
     */
    private List<TradeLogBean> tradeLogList = new ArrayList<>();
    /**
     * Selected popup button. Header and footer loads turn it into the same tradeType code that
     * button sent, and setPopTextColor highlights the matching button.
     */
    private int location = 1;// 1-6
    /**
     * Shown while the popup is open and hidden by the popup's dismiss listener.
     */
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trade_log);
        setBarTitle("交易记录");
        initView();
        // initView must run first because the response callback uses ptrView and the adapter. An
        // empty type sends no tradeType, so no type filter is applied.
        initData("");

    }

    private  void initData(String type){
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage+"");
        params.put("pageSize", "20");
        // Only a non-empty type adds the tradeType parameter; the empty string means no filter.
        if(!"".equals(type)){
            params.put("tradeType", type);
        }
        OkHttpClientManager.postAsyn("http://www.app.example/web-app/app/filter/me/myTradeLog.ajax", params,
                new MyResultCallback<TradeLogResponse>(this, pDialog) {
            @Override
            public void onResponse(TradeLogResponse response) {
                // Both finish calls run on every response, so whichever gesture started the load,
                // header or footer, stops its indicator.
                ptrView.onHeaderRefreshFinish();
                ptrView.onFooterLoadFinish();
                // On a failed response, undo the footer load's increment so the next pull-up
                // retries the same page. Page 1 is never lowered, which keeps currentPage at 1 or
                // above.
                if (!ResponseUtil.isSuccess(MyTradeLogActivity.this, response)) {
                    if (currentPage != 1)
                        currentPage--;
                    return;
                }
                TradeLogInfo info = response.getInfo();
                if (info == null) {
                    if (currentPage != 1)
                        currentPage--;
                    return;
                }
                List<TradeLogBean> rows = info.getList().getRows();
                // Page 1 comes from a refresh or a new filter and replaces the old rows; later
                // pages are appended.
                if (currentPage == 1) {
                    tradeLogList.clear();
                }
                tradeLogList.addAll(rows);
                // An empty first page shows the no-data view. An empty later page keeps the
                // existing rows, steps the page back and tells the user there is no more.
                if(currentPage==1&&tradeLogList.size()<=0){
                    ptrView.setNodata("没有数据");
                }else if (rows.size() <= 0) {
                    currentPage--;
                    ptrView.setHaveData();
                    MyToast.showMessage(MyTradeLogActivity.this, "没有更多数据");
                } else {
                    ptrView.setHaveData();
                }
                // Runs on every successful path, including an empty first page, so rows left over
                // from the previous filter are removed from the list view.
                myTradeLogAdapter.updata(tradeLogList);
            }

            @Override
            public void onError(Request request, Exception e) {
                ptrView.onHeaderRefreshFinish();
                ptrView.onFooterLoadFinish();
                // Same rollback as for a failed response, so a network error does not skip a page.
                if (currentPage != 1)
                    currentPage--;
                super.onError(request, e);
            }
        });
    }

    private void initView() {
        sortText = (TextView) findViewById(R.id.my_trade_sort_text);
        mytradeLayout=(LinearLayout)findViewById(R.id.my_trade_sort_ll);
        ptrView=(AbPullToRefreshView)findViewById(R.id.my_trade_pulltoRefreshView);
        listview=(ListView)findViewById(R.id.my_trade_lv);
        img=(ImageView)findViewById(R.id.my_tradelog_img);
        myTradeLogAdapter=new MyTradeLogAdapter(this,tradeLogList);
        listview.setAdapter(myTradeLogAdapter);

        mytradeLayout.setOnClickListener(this);
        ptrView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // A refresh always restarts at page 1 with the current filter.
                currentPage = 1;
                // The codes are not in location order: 4 sends "3" and 5 sends "2". This mapping
                // must stay identical in the footer listener and in onClick.
                switch (location)
                {
                    case 1:
                        initData("");
                        break;
                    case 2:
                        initData("0");
                        break;
                    case 3:
                        initData("1");
                        break;
                    case 4:
                        initData("3");
                        break;
                    case 5:
                        initData("2");
                        break;
                    case 6:
                        initData("4");
                        break;
                }

            }
        });
        ptrView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Raised before the request; the callback lowers it again if the page fails or
                // comes back empty.
                currentPage++;
                switch (location)
                {
                    case 1:
                        initData("");
                        break;
                    case 2:
                        initData("0");
                        break;
                    case 3:
                        initData("1");
                        break;
                    case 4:
                        initData("3");
                        break;
                    case 5:
                        initData("2");
                        break;
                    case 6:
                        initData("4");
                        break;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Receives clicks from the sort row and from the six popup buttons, which initPopWindow
        // registers with this activity.
        switch (v.getId()) {
            case R.id.my_trade_sort_ll://分类排序
                showPopuWindow();
                break;
            case R.id.sort_btn1://分类
                // Each filter button sets location, restarts at page 1, loads, then calls setText
                // to update the label and close the popup.
                location=1;
                currentPage = 1;
                initData("");
                setText("分类");
                break;
            case R.id.sort_btn2://冲值
                location=2;
                currentPage = 1;
                initData("0");
                setText("充值");
                break;
            case R.id.sort_btn3://提现
                location=3;
                currentPage = 1;
                initData("1");
                setText("余额转出");
                break;
            case R.id.sort_btn4://收入
                location=4;
                currentPage = 1;
                initData("3");
                setText("收入");
                break;
            case R.id.sort_btn5://支出
                location=5;
                currentPage = 1;
                initData("2");
                setText("支出");
                break;
            case R.id.sort_btn6://退款
                location=6;
                currentPage = 1;
                initData("4");
                setText("退款");
                break;
        }
    }

    /**
     * Reached only from the popup buttons, so popupWindow already exists here.
     */
    private void setText(String string) {
        sortText.setText(string);
        popupWindow.dismiss();
    }

    private PopupWindow popupWindow;
    private Button sortBtn1;
    private Button sortBtn2;
    private Button sortBtn3;
    private Button sortBtn4;
    private Button sortBtn5;
    private Button sortBtn6;

    private void showPopuWindow() {
        // The popup and its buttons are built on the first open and then reused.
        if (popupWindow == null)
            initPopWindow();
        // The highlight is reapplied on every open so that it matches the current location.
        setPopTextColor(location);
        popupWindow.showAsDropDown(mytradeLayout,15, 15);
            img.setVisibility(View.VISIBLE);

    }

    private void setPopTextColor(int selectedLocation) {

        // All six buttons are reset to the unselected look first, then the selected one is
        // highlighted. A value outside 1 to 6 leaves none highlighted.
        Drawable unSelectColor = getResources().getDrawable(R.drawable.login_border);
        Drawable selectColor = getResources().getDrawable(R.drawable.yellow_round_shape);
        int gray = getResources().getColor(R.color.gray);
        int yellow = getResources().getColor(R.color.yellow_menu);

        sortBtn1.setBackground(unSelectColor);
        sortBtn2.setBackground(unSelectColor);
        sortBtn3.setBackground(unSelectColor);
        sortBtn4.setBackground(unSelectColor);
        sortBtn5.setBackground(unSelectColor);
        sortBtn6.setBackground(unSelectColor);

        sortBtn1.setTextColor(gray);
        sortBtn2.setTextColor(gray);
        sortBtn3.setTextColor(gray);
        sortBtn4.setTextColor(gray);
        sortBtn5.setTextColor(gray);
        sortBtn6.setTextColor(gray);
        switch (selectedLocation){
            case 1:
                sortBtn1.setBackground(selectColor);
                sortBtn1.setTextColor(yellow);
                break;
            case 2:
                sortBtn2.setBackground(selectColor);
                sortBtn2.setTextColor(yellow);
                break;
            case 3:
                sortBtn3.setBackground(selectColor);
                sortBtn3.setTextColor(yellow);
                break;
            case 4:
                sortBtn4.setBackground(selectColor);
                sortBtn4.setTextColor(yellow);
                break;
            case 5:
                sortBtn5.setBackground(selectColor);
                sortBtn5.setTextColor(yellow);
                break;
            case 6:
                sortBtn6.setBackground(selectColor);
                sortBtn6.setTextColor(yellow);
                break;
        }
    }

    private void initPopWindow() {
        // The popup is 30 pixels narrower than the screen; for example, 1080 pixels of screen
        // width gives a 1050-pixel popup.
        int ScreWidth = getResources().getDisplayMetrics().widthPixels-30;
        View contentView = getLayoutInflater().inflate(R.layout.my_tradelog_sort_view, null);
        popupWindow = new PopupWindow(contentView, ScreWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sort_bg));
        // Being focusable and touchable outside lets a touch outside the popup close it, which
        // runs the dismiss listener that hides img.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);// 设置点击窗口以外的区域 点击关闭窗口
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                    img.setVisibility(View.GONE);
            }
        });
        sortBtn1 = (Button) contentView.findViewById(R.id.sort_btn1);
        sortBtn2 = (Button) contentView.findViewById(R.id.sort_btn2);
        sortBtn3 = (Button) contentView.findViewById(R.id.sort_btn3);
        sortBtn4 = (Button) contentView.findViewById(R.id.sort_btn4);
        sortBtn5 = (Button) contentView.findViewById(R.id.sort_btn5);
        sortBtn6 = (Button) contentView.findViewById(R.id.sort_btn6);
        // The activity handles these clicks in its onClick switch.
        sortBtn1.setOnClickListener(this);
        sortBtn2.setOnClickListener(this);
        sortBtn3.setOnClickListener(this);
        sortBtn4.setOnClickListener(this);
        sortBtn5.setOnClickListener(this);
        sortBtn6.setOnClickListener(this);
    }


}
