/*
 * Settings menu: four rows open their own screens, and the logout row asks for confirmation in the
 * shared base dialog. When a click with id dialog_Ok arrives, toLogout clears the session, removes
 * the token from the HTTP client, broadcasts "islogin" and returns RESULT_OK to the caller.
 */
package com.obvera.mysports.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setBarTitle("设置");
        initView();
    }

    private void initView() {
        findViewById(R.id.setting_account).setOnClickListener(this);
        findViewById(R.id.setting_remind).setOnClickListener(this);
        findViewById(R.id.setting_feedback).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.setting_account:// 账户管理
                startActivity(new Intent(this, AccountManagementActivity.class));
                break;
            case R.id.setting_remind:// 消息提醒
                startActivity(new Intent(this, MessageRemindActivity.class));
                break;
            case R.id.setting_feedback:// 意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.setting_about:// 关于
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.setting_logout:// 退出登录
                // The dialog is shown first, and its texts are set afterwards.
                baseDialog.show();
                setDialogTitle("提示");
                setDialogMsg("确定退出当前账号吗？");
                setDialogLeftText("取消");
                setDialogRightText("退出");
                break;
            // The dialog is closed before logging out, because the activity finishes right after.
            case R.id.dialog_Ok:
                baseDialog.dismiss();
                toLogout();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录：Logout清除本地会话并退出聊天，同时不再携带旧令牌请求
     */
    private void toLogout() {
        mSportApplication.Logout();
        // The token is cleared in the shared client so requests sent after logout no longer carry
        // the old one.
        OkHttpClientManager.getInstance().setToken(null);
        // Screens listening for "islogin" can update their login state.
        sendBroadcast(new Intent("islogin"));
        MyToast.showMessage(this, "已退出登录");
        setResult(RESULT_OK);
        finish();
    }
}
