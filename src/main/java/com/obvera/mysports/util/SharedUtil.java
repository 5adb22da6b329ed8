/*
 * Thin static wrappers over one private preference file. Each write opens an editor and commits
 * synchronously, so the value is stored when the call returns. A missing long reads as 0, and a
 * missing boolean reads as the caller's default.
 */
package com.obvera.mysports.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all kept in one SharedPreferences file (user id, tokens, search history,
 * ambassador flags ...). A missing string reads as null.
 */
public class SharedUtil {

    private static final String FILE_NAME = "sport_share";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // commit blocks the calling thread until the write finishes; its success result is
        // ignored.
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0);
    }

    public static void remove(Context context, String key) {
        // After removal, reads of the key return their defaults.
        getSp(context).edit().remove(key).commit();
    }
}
