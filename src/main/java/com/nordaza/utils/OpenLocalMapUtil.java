/*
 * Detects the Baidu and Amap apps by checking for their data directories. It also builds the three
 * route URIs that Daohang chooses from: two intent: URIs that Intent.parseUri turns into launches
 * of a named app package, and one web URL. Every builder concatenates the coordinates and names as
 * given, with no URL encoding, and both Baidu URIs request driving mode with gcj02 coordinates.
 */
package com.nordaza.utils;

import java.io.File;

/**
 * 调起百度/高德地图导航, 都没装时用百度网页版. 坐标为火星坐标(GCJ-02).
 */
public class OpenLocalMapUtil {

    public static boolean isBaiduMapInstalled() {
        // Install check: the app counts as installed when its private data folder under /data/data
        // exists; no PackageManager query is made.
        return new File("/data/data/com.baidu.BaiduMap").exists();
    }

    public static boolean isGdMapInstalled() {
        return new File("/data/data/com.autonavi.minimap").exists();
    }

    //百度地图 App 路线规划
    public static String getBaiduMapUri(String originLat, String originLon, String originName, String desLat,
                                        String desLon, String destination, String region, String src) {
        // Text after # uses the intent: syntax; scheme and package name the target app. Empty name
        // or region arguments leave bare keys such as "|name:" or "region=" in the query.
        return "intent://map/direction?origin=latlng:" + originLat + "," + originLon + "|name:" + originName
                + "&destination=latlng:" + desLat + "," + desLon + "|name:" + destination
                + "&mode=driving&coord_type=gcj02&region=" + region + "&src=" + src
                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
    }

    //高德地图 App 路线规划
    public static String getGdMapUri(String appName, String slat, String slon, String sname, String dlat,
                                     String dlon, String dname) {
        // sourceApplication carries the caller's label; Daohang passes 共享车位.
        return "intent://route?sourceApplication=" + appName + "&slat=" + slat + "&slon=" + slon + "&sname=" + sname
                + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + dname + "&dev=0&t=0"
                + "#Intent;scheme=androidamap;package=com.autonavi.minimap;end";
    }

    //百度地图网页版路线规划
    public static String getWebBaiduMapUri(String originLat, String originLon, String originName, String desLat,
                                           String desLon, String destination, String region, String appName) {
        // output=html asks for the browser page, and src carries the label passed in as appName.
        return "http://api.map.baidu.com/direction?origin=latlng:" + originLat + "," + originLon + "|name:" + originName
                + "&destination=latlng:" + desLat + "," + desLon + "|name:" + destination
                + "&mode=driving&coord_type=gcj02&region=" + region + "&output=html&src=" + appName;
    }
}
