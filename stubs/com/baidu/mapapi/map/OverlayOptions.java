// Stand-in for Baidu's OverlayOptions: the description of an overlay to add.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Marker newOverlay();
}
