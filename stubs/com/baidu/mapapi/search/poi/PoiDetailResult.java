// Stand-in for Baidu's PoiDetailResult (the stand-in search never sends one).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
