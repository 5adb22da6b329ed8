/*
 * Wraps android.util.Log so that each call does nothing unless BuildConfig.DEBUG is true. Messages
 * pass through String.valueOf, so a null message logs as the text "null" instead of throwing.
 */
package com.obvera.mysports.util;

import android.util.Log;

import com.obvera.mysports.BuildConfig;

/**
 * Log output that only runs in debug builds. d(String) logs under the app's own tag.
 */
public class PLog {

    private static final String TAG = "sport";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
