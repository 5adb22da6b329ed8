/*
 * Shows a menu of order categories, and tapping a row opens that category's order screen. onClick
 * hands the click to the base class first, then runs the login check, and only then switches on
 * the view id to pick a screen.
 */
package com.obvera.mysports.activity.my.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.activities.MyActivitiesActivity;
import com.obvera.mysports.activity.my.order.course.BuyCourseActivity;
import com.obvera.mysports.activity.my.sparring.SparringMyOrderActivity;
import com.obvera.mysports.util.AppUtil;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setBarTitle("我的订单");
        initView();

    }

    private void initView() {
        findViewById(R.id.my_order_sparring).setOnClickListener(this);
        findViewById(R.id.my_order_active).setOnClickListener(this);
        findViewById(R.id.my_order_course).setOnClickListener(this);
        findViewById(R.id.my_order_venue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A click on actionbar_first skips the login check. Any other click goes through
        // AppUtil.isLogin, and a screen is started only when it returns true.
        if(v.getId()==R.id.actionbar_first||AppUtil.isLogin(this, null, true))
        {
            switch (v.getId()){
                case R.id.my_order_sparring:
                    startActivity(new Intent(MyOrderActivity.this, SparringMyOrderActivity.class));
                    break;
                case R.id.my_order_active:
                    Intent myactivityIntent=new Intent(MyOrderActivity.this, MyActivitiesActivity.class);
                    startActivity(myactivityIntent);
                    break;
                case R.id.my_order_course:
                    startActivity(new Intent(MyOrderActivity.this, BuyCourseActivity.class));
                    break;
            }
        }
    }
}
