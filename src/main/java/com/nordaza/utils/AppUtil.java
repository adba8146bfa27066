/*
 * Gives static access to the screen's display metrics through a context's resources.
 */
package com.nordaza.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class AppUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
