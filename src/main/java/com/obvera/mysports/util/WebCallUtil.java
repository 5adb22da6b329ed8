package com.obvera.mysports.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * The object the detail pages' JavaScript reaches as window.sport. Each call is handed to the
 * screen's Handler, which acts on the UI thread:
 * sport.toUserPage(userId) sends message 10 (open that user's page),
 * sport.callPhone(phone) sends message 11 (offer to dial the number).
 */
public class WebCallUtil {

    public static final int TO_USER_PAGE = 10;
    public static final int CALL_PHONE = 11;

    private Activity activity;
    private Handler handler;

    public WebCallUtil(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @JavascriptInterface
    public void toUserPage(String userId) {
        send(TO_USER_PAGE, userId);
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        send(CALL_PHONE, phone);
    }

    private void send(int what, String value) {
        if (activity.isFinishing()) {
            return;
        }
        Message msg = handler.obtainMessage(what, value);
        handler.sendMessage(msg);
    }
}
