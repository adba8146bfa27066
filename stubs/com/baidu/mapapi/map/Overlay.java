// Stand-in for Baidu's Overlay: something drawn on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
