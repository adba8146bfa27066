// Stand-in for Baidu's PoiSearch (a server): searches the places in pois.json next to this class
// for the city (with or without 市) and a keyword found in the name or address, and answers one
// page on the main thread; no match answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static PoiInfo[] places;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        String city = option.city.replace("市", "");
        for (PoiInfo place : places()) {
            if (place.city.replace("市", "").equals(city)
                    && (place.name.contains(option.keyword) || place.address.contains(option.keyword))) {
                found.add(place);
            }
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
        final PoiResult result = new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, page.isEmpty() ? null : page);
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetPoiResult(result));
    }

    private static synchronized PoiInfo[] places() {
        if (places == null) {
            places = new Gson().fromJson(new InputStreamReader(PoiSearch.class.getResourceAsStream("pois.json"),
                    StandardCharsets.UTF_8), PoiInfo[].class);
        }
        return places;
    }
}
