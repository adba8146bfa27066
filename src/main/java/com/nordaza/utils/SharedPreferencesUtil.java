/*
 * Wraps one private preferences file named "config". A helper opens the file on each call. Strings
 * are read with a null default, and string or boolean writes use apply.
 */
package com.nordaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据(uid、位置、账号等)的本地存储. 没有存过的键读出 null.
 */
public class SharedPreferencesUtil {

    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePreStr(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putSharePre(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after returns the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static void putSharePre(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
