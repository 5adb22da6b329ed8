/*
 * Lets the user set or change a six-digit payment password with an on-screen keypad. A keypad grid
 * and a six-cell display grid are both driven by the inner adapter class. Keypad taps fill or
 * clear cells of showList, and the display grid redraws those cells as masked dots. The first
 * complete entry is kept in pass1, and after a 300 ms delay the cells are cleared for a confirming
 * entry kept in pass2, which reveals the confirm button. Pressing it compares the two entries; a
 * match posts an MD5 hash asynchronously, while a mismatch resets both entries.
 */
package com.obvera.mysports.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayPassActivity extends BaseActivity {
    private GridView passShowGv, btnGv;
    private MyAdapter showAdapter, btnAdapter;
    private TextView sureBtn;
    private List<String> btnList = new ArrayList<>();
    /**
     * One entry per display cell, where an empty string means unfilled. Its size of six is what
     * makes index 5 mean the entry is complete.
     */
    private List<String> showList = new ArrayList<>();//保存输入的密码
    /**
     * While null, the next completed entry becomes the first entry; once set, the next completed
     * entry is taken as the confirmation.
     */
    private String pass1 = null;
    private String pass2 = null;
    private String password;
    private String validateCode;
    private String validateDate;
    private TextView tipTv;

    private Handler mHandler = new Handler();
    /**
     * Posted by the keypad click handler only after pass1 has been assigned, so the log line
     * always sees a non-null pass1. It empties the same list the display adapter holds, so the
     * confirming entry reuses the six cells.
     */
    Runnable runnabler = new Runnable() {

        @Override
        public void run() {
            // mHandler is created on the main thread, so this already runs there, and
            // runOnUiThread executes the block immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //第一次输入密码完成，清空后等待确认
                    Log.d("lcc", "输入的数字位数：" + pass1.length());
                    showList.clear();
                    showList.add("");
                    showList.add("");
                    showList.add("");
                    showList.add("");
                    showList.add("");
                    showList.add("");
                    showAdapter.updataView(showList);
                    tipTv.setText("请确认手机支付密码");
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypass);
        // When the extra is absent it defaults to 0, which gives the "set" title; any other value
        // gives the "change" title. The value affects only the title.
        int BingTradepwd = getIntent().getIntExtra("isBingTradepwd", 0);
        if (BingTradepwd == 0) {
            setBarTitle("设置支付密码");
        } else {
            setBarTitle("修改支付密码");
        }
        validateCode = getIntent().getStringExtra("validateCode");
        validateDate = getIntent().getStringExtra("validateDate");
        initView();

        // Twelve keys where position 9 is a blank key, 10 is "0" and 11 is delete. The click
        // handler and getView both rely on these fixed indices.
        btnList.add("1");
        btnList.add("2");
        btnList.add("3");
        btnList.add("4");
        btnList.add("5");
        btnList.add("6");
        btnList.add("7");
        btnList.add("8");
        btnList.add("9");
        btnList.add("");
        btnList.add("0");
        btnList.add("<-");
        // Filled after initView because the adapter keeps a reference to this same list, so these
        // six empty cells are what the display grid lays out.
        showList.add("");
        showList.add("");
        showList.add("");
        showList.add("");
        showList.add("");
        showList.add("");
    }


    private void initView() {
        passShowGv = (GridView) findViewById(R.id.passShow);
        btnGv = (GridView) findViewById(R.id.inputBtn);
        sureBtn = (TextView) findViewById(R.id.pass_btn);
        sureBtn.setOnClickListener(this);
        tipTv = (TextView) findViewById(R.id.passtip);


        showAdapter = new MyAdapter(showList, false);
        btnAdapter = new MyAdapter(btnList, true);
        passShowGv.setAdapter(showAdapter);
        btnGv.setAdapter(btnAdapter);
        btnGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Scans from the end and clears the last filled cell; for cells
                // "1","2","","","","" it clears index 1. With no filled cell, temp stays -1 and no
                // redraw happens.
                if (position == 11) {
                    //删除最后一位
                    int temp = -1;
                    for (int i = showList.size() - 1; i >= 0; i--) {
                        if (!showList.get(i).equals("")) {
                            showList.set(i, "");
                            temp = i;
                            break;
                        }
                    }
                    if (temp != -1) {
                        showAdapter.updataView(showList);
                    }
                } else if (position == 9) {
                    //空白键，不处理
                } else {
                    // Copies the filled digits into sb up to the first empty cell, then fills that
                    // cell with the tapped digit. For example, with "1","2","3" filled, tapping 7
                    // gives sb "1237" and temp 3. If all six cells are full, temp stays -1 and the
                    // tap changes nothing.
                    String showText = btnList.get(position);
                    int temp = -1;
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < showList.size(); i++) {
                        sb.append(showList.get(i)); //保存已有的密码
                        if (showList.get(i).equals("")) {
                            showList.set(i, showText);
                            sb.append(showText);       //保存正在输入的数字
                            temp = i;
                            break;
                        }
                    }
                    if (temp != -1) {
                        showAdapter.updataView(showList);
                    }
                    // temp of 5 means the sixth cell was just filled, so sb holds all six digits.
                    if (5 == temp) {
                        //6位密码输入完成
                        if (pass1 == null) {
                            pass1 = sb.toString();
                            // The delay lets the sixth dot appear before runnabler clears the
                            // cells.
                            mHandler.postDelayed(runnabler, 300);
                        } else {
                            pass2 = sb.toString();
                            // Deleting and re-entering the sixth digit assigns pass2 again with
                            // the edited entry.
                            sureBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Map<String, String> params = null;
        switch (v.getId()) {
            case R.id.pass_btn:
                // pass2 is null until the confirming entry reaches six digits.
                if (pass2 == null) {
                    MyToast.showMessage(this, "请输入完整支付密码");
                } else {
                    if (pass1.equals(pass2)) {
                        params = new HashMap<>();
                        // The password is sent only as a lowercase MD5 hex hash of its UTF-8
                        // bytes, never as the typed digits.
                        params.put("newTradePassword", MD5Util.MD5Encode(pass1, "utf-8").toLowerCase()); // new tpwd
                        params.put("validateCode", "");
                        params.put("validateDate", "");
                        OkHttpClientManager.postAsyn("https://www.sportsclub.example/web-app/app/user/changeTradePassword.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {
                            @Override
                            public void onResponse(BaseBean response) {
                                // The message is shown whenever ResponseUtil accepts the response,
                                // but broadcasting, returning a result and closing happen only
                                // when the code is also 0.
                                if (ResponseUtil.isSuccess(PayPassActivity.this, response)) {
                                    MyToast.showMessage(PayPassActivity.this, response.getMessage());
                                    if (response.getCode() == 0) {
                                        Intent broadintent = new Intent();
                                        broadintent.setAction("passSet");
                                        sendBroadcast(broadintent);
                                        Intent intent1 = new Intent();
                                        intent1.putExtra("passIsSuccess", true);
                                        // Result code 1 with passIsSuccess true tells the calling
                                        // screen that the password was stored.
                                        setResult(1, intent1);
                                        finish();
                                    }
                                }
                            }
                        });
                    } else {
                        MyToast.showMessage(this, "2次输入支付密码不一致,请重新输入支付密码");
                        // A mismatch discards both entries, so the user starts again from the
                        // first entry.
                        restData();
                    }
                }
                break;
        }

    }

    /**
     * 重置数据
     */
    private void restData() {
        // Restores the starting state: no entries, six empty cells, the initial tip text and a
        // hidden confirm button.
        pass1 = null;
        pass2 = null;
        showList.clear();
        showList.add("");
        showList.add("");
        showList.add("");
        showList.add("");
        showList.add("");
        showList.add("");
        showAdapter.updataView(showList);
        tipTv.setText("仅用于手机支付的数字密码，以后凭该密码安装支付，请勿于登录密码设置一致。");
        sureBtn.setVisibility(View.GONE);
    }

    /**
     * isBtn picks between keypad rendering and masked display rendering. Each adapter renders the
     * activity's own list that it was given.
     */
    class MyAdapter extends BaseAdapter {
        private List<String> list;
        private boolean isBtn;

        public MyAdapter(List<String> showList, boolean b) {
            list = showList;
            isBtn = b;
        }

        /**
         * Every call here passes the list the adapter already holds, so this mainly tells the grid
         * to redraw.
         */
        public void updataView(List<String> showList) {
            list = showList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // The click handler indexes btnList directly, so these placeholder values are not read
            // by this code.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tView = null;
            View view = null;
            // A new TextView is built on every call; convertView is not reused.
            tView = new TextView(PayPassActivity.this);

            tView.setGravity(Gravity.CENTER);
            tView.setTextColor(getResources().getColor(R.color.yellow_menu));
            tView.setTextSize(NormalUtil.dip2px(PayPassActivity.this, 10));
            if (isBtn) {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dip2px(PayPassActivity.this, 70));
                tView.setLayoutParams(lp);
                tView.setTextColor(getResources().getColor(R.color.gray));
                tView.setVisibility(View.VISIBLE);
                tView.setText(list.get(position));
                tView.setPadding(10, 10, 10, 10);
                tView.setTextSize(40);
                // The blank key at position 9 keeps its empty text on the dark background.
                if (position == 9) {
                    tView.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
                } else if (position == 11) {
                    tView.setVisibility(View.GONE);
                    ImageView view1 = new ImageView(PayPassActivity.this);
                    view = view1;
                    AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtil.dip2px(PayPassActivity.this, 70));
                    view1.setLayoutParams(lp1);
                    view1.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
                    view1.setScaleType(ImageView.ScaleType.CENTER);
                    view1.setImageResource(R.drawable.btn_del);
                    return view;
                } else {
                    tView.setVisibility(View.VISIBLE);
                    tView.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
                }
            } else {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                tView.setLayoutParams(lp);
                tView.setPadding(5, 10, 5, 10);
                // Any filled cell shows a dot, so the typed digits never appear on screen.
                if (!list.get(position).equals("")) {
                    tView.setText("●");
                } else {
                    tView.setText("");
                }

            }
            return tView;


        }


    }

}
