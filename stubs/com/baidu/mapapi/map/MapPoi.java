// Stand-in for Baidu's MapPoi: a named place on the map (the stand-in map shows none).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    private String name;
    private LatLng position;

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
