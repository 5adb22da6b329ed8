/*
 * Shows the screen for editing personal details: onCreate sets its layout and bar title, and
 * clicks pass straight to the base activity's handler with nothing added here.
 */
package com.obvera.mysports.activity.my.sparring;

import android.os.Bundle;
import android.view.View;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;

/*
    @desc: 编辑个人资料
 */
public class SparringPersonalInfoEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparring_personal_info_edit);
        initViews();
    }

    private void initViews() {
        setBarTitle("编辑资料");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
