// Stand-in for Baidu's GeoCoder: created by the find screen but never asked anything.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    public static GeoCoder newInstance() {
        return new GeoCoder();
    }
}
