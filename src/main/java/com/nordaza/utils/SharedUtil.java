/*
 * Reads and writes boolean flags in a separate private preferences file, "app_state"; the caller
 * chooses the default returned for absent keys.
 */
package com.nordaza.utils;

import android.content.Context;

/**
 * 应用状态的开关(如是否首次打开).
 */
public class SharedUtil {

    private static final String NAME = "app_state";

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
