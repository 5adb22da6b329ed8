/*
 * Keeps one static Toast and reuses it for every message, building a new one only when the
 * application context differs; cancel hides whatever is shown.
 */
package com.obvera.mysports.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast for the whole app: a new message replaces the one on screen instead of queueing
 * behind it.
 */
public class MyToast {

    private static Toast toast;
    private static Context toastContext;

    public static void showMessage(Context context, String msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String msg, int duration) {
        // Holds the application context rather than the caller's, so the static field never keeps
        // an activity alive.
        Context appContext = context.getApplicationContext();
        if (toast == null || toastContext != appContext) {
            toast = Toast.makeText(appContext, msg, duration);
            toastContext = appContext;
        } else {
            // Reusing the existing toast changes the text of the one already on screen instead of
            // queueing a new toast.
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
