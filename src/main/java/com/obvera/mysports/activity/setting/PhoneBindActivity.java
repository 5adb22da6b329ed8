/*
 * Shows the phone number currently bound to the account and opens ToBindPhoneActivity to change
 * it.
 */
package com.obvera.mysports.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;

/**
 * 手机绑定界面
 */
public class PhoneBindActivity extends BaseActivity {
    private TextView bindNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        setBarTitle("手机绑定");
        initView();
    }

    /**
     * The number is reloaded on every resume, so it is current after returning from the rebinding
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initState();
    }

    private void initState() {
        String tel = mSportApplication.getTel();
        bindNum.setText(tel);
    }

    private void initView() {
        bindNum = (TextView) findViewById(R.id.phone_bind_number);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phoneBind_change:
                Intent intent = new Intent(PhoneBindActivity.this, ToBindPhoneActivity.class);
                // The "From" extra carries a label for the opened screen.
                intent.putExtra("From", "换绑手机");
                startActivity(intent);
                break;
        }
    }
}
