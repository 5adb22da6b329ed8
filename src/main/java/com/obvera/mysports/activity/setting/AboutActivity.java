/*
 * Shows the installed app's version name and lets the user either call a support line or ask the
 * server for the newest release. onCreate reads the version through getVersion, which also stores
 * it in the version field that the update check compares against later. Clicks go through onClick:
 * the phone row opens the shared base dialog, whose OK button places the call, and the update row
 * posts an async query. The query's callback stores the server's version fields and then shows
 * either an update dialog or an "already latest" toast.
 */
package com.obvera.mysports.activity.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.UpdateVersonActivity;
import com.obvera.mysports.bean.VersonBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.VersonResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {
    private TextView     tvVersion;
    /**
     * Starts empty and is filled only by getVersion. If the package lookup fails it stays empty
     * even though "1.0" is displayed, so any non-empty server version then counts as newer.
     */
    private String       version  = "";
    private String fdVerson;
    /**
     * Download link from the last successful update query. The dialog's confirm handler reads it
     * at click time, so it is empty until a response has arrived.
     */
    private String fdURl          = "";
    private boolean fdIsUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setBarTitle("关于悦运动");
        initView();
        // getVersion has to run before any update check, because it is what fills the version
        // field used in the comparison.
        tvVersion.setText(getVersion());

    }

    private void initView() {
        tvVersion = (TextView) findViewById(R.id.about_version);
    }

    // 获取版本号
    public String getVersion() {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // Flags 0 asks only for the basic package info. A lookup failure throws, and the catch
            // below returns a fallback string.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_app_phone:// 客服热线
                // The dialog is shown first and its texts are filled in afterwards. Its buttons
                // are handled by the dialog_cancel and dialog_Ok cases of this same switch.
                baseDialog.show();
                setDialogTitle("拨号");
                setDialogMsg("客服热线:13800000000");
                setDialogLeftText("取消");
                setDialogRightText("呼叫");
                break;

            case R.id.about_update:
                toGetupdata();
                break;
            case R.id.dialog_cancel:
                baseDialog.dismiss();
                break;
            case R.id.dialog_Ok:
                // 进入拨号界面
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:13800000000"));
                startActivity(phoneIntent);
                baseDialog.dismiss();
                break;
            default:
                break;
        }
    }

    // 展示版本号更新dialog
    private void toShowVersonDialog(String msg) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(AboutActivity.this, "提示", msg, null,
                new MyAlertDialog.DialogClickListener() {
                    @Override
                    public void onResult(boolean confirm, Bundle paramBundle) {
                        // Only confirmation acts; cancelling just closes the dialog. The stored
                        // download link goes to UpdateVersonActivity under the extra key "fdUrl".
                        if (confirm) {
                            Intent intent = new Intent(AboutActivity.this, UpdateVersonActivity.class);
                            intent.putExtra("fdUrl", fdURl);
                            startActivity(intent);
                        }

                    }
                }, true);

        myAlertDialog.show();
        myAlertDialog.setCancelText("下次再说");
        myAlertDialog.setSureText("立即更新", getResources().getColor(R.color.yellow_menu));

    }

    // 向服务器查询最新版本
    private void toGetupdata() {
        // The device type parameter asks the server for the Android release record.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] { new OkHttpClientManager.Param("fdDeviceType", "android")};
        OkHttpClientManager.postAsyn("https://www.sports-app.example/web-app/app/version/queryVersion.ajax", params, new MyResultCallback<VersonResponse>(this,
                pDialog) {

            @Override
            public void onResponse(VersonResponse response) {
                if (ResponseUtil.isSuccess(AboutActivity.this, response, false)) {
                    VersonBean info = response.getInfo().getVersion();
                    fdVerson = info.getFdVersionNo();
                    fdURl = info.getFdUrl();
                    fdIsUpdate = info.isFdIsUpdate();

                    // The server's message becomes the body text of the update dialog.
                    String msg = response.getMessage();
                    // Example: installed "1.2.0" and server "1.3.0" differ and the server value is
                    // non-empty, so the dialog appears. A server value of null, "" or "1.2.0" ends
                    // in the no-update toast.
                    if (fdVerson != null && !fdVerson.equals(version)) {
                        if (version.equals(fdVerson)) {
                            toShowNoUpdateToast();
                        } else {
                            if (fdVerson != null && !fdVerson.equals("")) {
                                toShowVersonDialog(msg);
                            } else {
                                toShowNoUpdateToast();
                            }
                        }
                    } else {
                        toShowNoUpdateToast();
                    }

                }
            }
        });
    }

    private void toShowNoUpdateToast() {
        MyToast.showMessage(AboutActivity.this,"当前已是最新版本!无需更新~");
    }

    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
        }
    }
}
