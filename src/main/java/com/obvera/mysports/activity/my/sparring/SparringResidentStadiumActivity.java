/*
 * Shows a screen titled for the resident venue, using the schedule-setting layout; onCreate sets
 * the layout and title, and clicks pass straight to the base activity's handler.
 */
package com.obvera.mysports.activity.my.sparring;

import android.os.Bundle;
import android.view.View;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;

public class SparringResidentStadiumActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparring_schedule_setting);
        initViews();
    }


    private void initViews() {
        setBarTitle("场馆");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
