/*
 * Starts driving directions between two points. It tries, in order, the installed Baidu map app,
 * then the installed Amap app, and falls back to Baidu's web page in a browser. OpenLocalMapUtil
 * supplies the install checks and the URIs.
 */
package com.nordaza.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * 导航: 依次尝试百度地图、高德地图, 都没装时打开百度网页版. 起终点为火星坐标(GCJ-02).
 */
public class Daohang {

    public void start(Context context, Gps start, Gps end) {
        // Concatenation turns each coordinate into a plain decimal string; for example, 34.75
        // becomes "34.75".
        String slat = "" + start.getWgLat();
        String slon = "" + start.getWgLon();
        String dlat = "" + end.getWgLat();
        String dlon = "" + end.getWgLon();
        try {
            if (OpenLocalMapUtil.isBaiduMapInstalled()) {
                context.startActivity(Intent.parseUri(OpenLocalMapUtil.getBaiduMapUri(slat, slon, "", dlat, dlon, "", "", ""), 0));
            } else if (OpenLocalMapUtil.isGdMapInstalled()) {
                context.startActivity(Intent.parseUri(OpenLocalMapUtil.getGdMapUri("共享车位", slat, slon, "", dlat, dlon, ""), 0));
            } else {
                Uri uri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(slat, slon, "", dlat, dlon, "", "", "共享车位"));
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
