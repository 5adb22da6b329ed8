/*
 * Shows and edits the user's message-reminder settings: a master reminder switch plus sound and
 * vibration switches, each drawn as an open or closed icon. On create it fetches the stored
 * setting from the server under fdKey "remind", and the reply sets the icons, the enabled state of
 * the sound and vibration rows, and the three flags. Every tap updates the flags, the icons and
 * the local DemoModel notification settings, then posts the current fdCode and value back to the
 * server. fdCode carries the master switch (0 off, 1 on) and value packs the sub-switches as 1,
 * plus 2 for vibration, plus 4 for sound.
 */
package com.obvera.mysports.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.RemindInfo;
import com.obvera.mysports.chat.DemoHelper;
import com.obvera.mysports.chat.DemoModel;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.RemindResponse;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息提醒界面
 */
public class MessageRemindActivity extends BaseActivity {

    private ImageView remindIv, voiceIv, vibrationIv;
    private RelativeLayout remindRl, voiceRl, vibrationRl;
    /**
     * The three flags always mirror the open or closed icons and decide which branch a tap takes
     * in onClick.
     */
    private boolean isvoice = false;   //默认为关闭
    private boolean isvibration = false;    //默认为关闭
    private boolean isremind = false;
    /**
     * Packed sub-switch state, base 1 plus 2 for vibration plus 4 for sound, so the expected
     * values are 1, 3, 5 and 7.
     */
    private int value = 1;
    private DemoModel settingsModel;
    /**
     * Master switch as sent to the server: 0 off, 1 on.
     */
    private int fdCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);

        setBarTitle("消息提醒");
        // Each change is mirrored into this model as well as being posted to the server.
        settingsModel = DemoHelper.getInstance().getModel();
        initView();
        initState();
    }

    /**
     * getRemind only starts an asynchronous request, so the check below sees isremind still at its
     * initial false and the rows start disabled until the reply enables them.
     */
    private void initState() {
        getRemind();

        if (!isremind) {
            voiceRl.setEnabled(false);
            vibrationRl.setEnabled(false);
        }
    }

    /**
     * 获取提醒设置
     */
    private void getRemind() {
        Map<String, String> params = new HashMap();
        params.put("fdUserId", mSportApplication.getUserid());
        params.put("fdKey", "remind");
        OkHttpClientManager.postAsyn("http://www.sportsclub.example/web-app/app/config/getSetting.ajax", params, new MyResultCallback<RemindResponse>(this, pDialog) {
            @Override
            public void onResponse(RemindResponse response) {
                RemindInfo info = response.getInfo();
                // No stored setting is treated as everything on: fdCode 1 and value 7 (1 + 2 + 4).
                if (info == null) {
                    remindIv.setImageResource(R.drawable.remind_open);
                    voiceRl.setEnabled(true);
                    vibrationRl.setEnabled(true);
                    vibrationIv.setImageResource(R.drawable.remind_open);
                    voiceIv.setImageResource(R.drawable.remind_open);
                    isvibration = true;
                    isvoice = true;
                    isremind = true;
                    fdCode = 1;
                    value = 7;
                } else {
                    String code = info.getFdCode();
                    String v = info.getValue();
                    // Both strings are parsed as integers; a non-numeric or null string throws
                    // here and the reply is not applied.
                    fdCode = Integer.valueOf(code);
                    value = Integer.valueOf(v);
                    // Master off forces both sub-switches off and disables their rows so they
                    // cannot be tapped.
                    if (fdCode == 0) {
                        remindIv.setImageResource(R.drawable.remind_close);
                        voiceIv.setImageResource(R.drawable.remind_close);
                        vibrationIv.setImageResource(R.drawable.remind_close);
                        voiceRl.setEnabled(false);
                        vibrationRl.setEnabled(false);
                        isvibration = false;
                        isvoice = false;
                        isremind = false;
                    }
                    if (fdCode == 1) {
                        remindIv.setImageResource(R.drawable.remind_open);
                        voiceRl.setEnabled(true);
                        vibrationRl.setEnabled(true);
                        // Sub-flags are reset to false before the switch, so a value outside 1, 3,
                        // 5 and 7 leaves both flags off and their icons unchanged.
                        isremind = true;
                        isvibration = false;
                        isvoice = false;

                        // value: 1 基础, +2 震动, +4 声音
                        switch (value) {
                            case 1:
                                voiceIv.setImageResource(R.drawable.remind_close);
                                vibrationIv.setImageResource(R.drawable.remind_close);
                                isvibration = false;
                                isvoice = false;
                                break;
                            case 3:
                                voiceIv.setImageResource(R.drawable.remind_close);
                                vibrationIv.setImageResource(R.drawable.remind_open);
                                isvoice = false;
                                isvibration = true;
                                break;
                            case 5:
                                voiceIv.setImageResource(R.drawable.remind_open);
                                vibrationIv.setImageResource(R.drawable.remind_close);
                                isvoice = true;
                                isvibration = false;
                                break;
                            case 7:
                                vibrationIv.setImageResource(R.drawable.remind_open);
                                voiceIv.setImageResource(R.drawable.remind_open);
                                isvibration = true;
                                isvoice = true;
                                break;
                        }
                        //设置状态
                        settingsModel.setSettingMsgNotification(isremind);
                        settingsModel.setSettingMsgSound(isvoice);
                        settingsModel.setSettingMsgVibrate(isvibration);
                    }


                }

            }
        });
    }

    private void initView() {
        remindRl = (RelativeLayout) findViewById(R.id.remind_message_remind);
        voiceRl = (RelativeLayout) findViewById(R.id.remind_message_voice);
        vibrationRl = (RelativeLayout) findViewById(R.id.remind_message_vibration);
        remindIv = (ImageView) findViewById(R.id.imageView_remind);
        voiceIv = (ImageView) findViewById(R.id.imageView_voice);
        vibrationIv = (ImageView) findViewById(R.id.imageView_vibration);
        remindRl.setOnClickListener(this);
        voiceRl.setOnClickListener(this);
        vibrationRl.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.remind_message_remind:
                // Turning off clears both sub-switches and resets value to the base 1, so the
                // server receives fdCode 0 and value 1.
                if (isremind) {
                    remindIv.setImageResource(R.drawable.remind_close);
                    voiceIv.setImageResource(R.drawable.remind_close);
                    vibrationIv.setImageResource(R.drawable.remind_close);
                    voiceRl.setEnabled(false);
                    vibrationRl.setEnabled(false);
                    isvibration = false;
                    isvoice = false;
                    value = 1;
                    fdCode = 0;

                } else {
                    // Turning on starts from base value 1 and does not touch the sub-switch flags
                    // or icons, so sound and vibration stay as they already were.
                    remindIv.setImageResource(R.drawable.remind_open);
                    voiceRl.setEnabled(true);
                    vibrationRl.setEnabled(true);
                    value = 1;
                    fdCode = 1;
                }

                // The flip comes after the branch because both branches test the old value; the
                // model is then updated with the new flags.
                isremind = !isremind ? true : false;
                settingsModel.setSettingMsgNotification(isremind);
                settingsModel.setSettingMsgSound(isvoice);
                settingsModel.setSettingMsgVibrate(isvibration);
                toOpenRemind();

                break;
            case R.id.remind_message_voice:
                if (isvoice) {
                    voiceIv.setImageResource(R.drawable.remind_close);
                    // Removing the sound bit, e.g. value 5 becomes 1, or 7 becomes 3.
                    value -= 4;
                } else {
                    voiceIv.setImageResource(R.drawable.remind_open);
                    value += 4;
                }
                isvoice = !isvoice ? true : false;
                settingsModel.setSettingMsgSound(isvoice);
                toOpenRemind();
                break;
            case R.id.remind_message_vibration:
                if (isvibration) {
                    vibrationIv.setImageResource(R.drawable.remind_close);
                    // Removing or adding the vibration bit, e.g. 7 becomes 5 when turned off, and
                    // 1 becomes 3 when turned on.
                    value -= 2;
                } else {
                    vibrationIv.setImageResource(R.drawable.remind_open);
                    value += 2;
                }
                isvibration = !isvibration ? true : false;
                settingsModel.setSettingMsgVibrate(isvibration);
                toOpenRemind();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 提交提醒设置
     */
    private void toOpenRemind() {
        // Sends the whole current state each time, not just the switch that changed.
        Map<String, String> params = new HashMap();
        params.put("fdUserId", mSportApplication.getUserid());
        params.put("fdKey", "remind");
        params.put("fdCode", fdCode + "");
        params.put("value", value + "");
        OkHttpClientManager.postAsyn("http://www.sportsclub.example/web-app/app/config/setChangeConfig.ajax", params, new MyResultCallback<BaseBean>(this, pDialog) {
            @Override
            public void onResponse(BaseBean response) {
                // A failed reply only returns; the flags, icons and model keep the values already
                // toggled locally.
                if (!ResponseUtil.isSuccess(MessageRemindActivity.this, response)) {
                    return;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }
        });
    }
}
