/*
 * Tells network image addresses apart from local file paths using Android's URLUtil.
 */
package com.nordaza.utils;

import android.webkit.URLUtil;

public class IsUrl {

    //网络图片(http/https)返回 true, 本地路径返回 false
    public static boolean isTopURL(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
