/*
 * Lets the user pick a place by searching Baidu POIs while typing. Each non-blank edit starts a
 * city search, the asynchronous answer arrives in onGetPoiResult, and that method refills the
 * addresses list behind the adapter. Tapping a row sends that place back to the caller. The city
 * comes from the "cityname" preference, which is read again on each search.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.SearchAddressAdapter;
import com.nordaza.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place by keyword search in the stored city. Returns RESULT_OK with the place's "lat",
 * "lon", "name" and "address" as strings.
 */
public class SelectMapAddressActivity extends BaseActivity implements View.OnClickListener, OnGetPoiSearchResultListener {

    private TextView base_title;
    private ImageView iv_back;
    private EditText et_search;
    private ListView lv_address;
    private PoiSearch mPoiSearch;
    /**
     * This object is shared with the adapter, so it is cleared and refilled in place; replacing it
     * would leave the list view bound to the old list.
     */
    private List<PoiInfo> addresses = new ArrayList<>();
    private SearchAddressAdapter searchAddressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map_address);
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("选择地址");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        // The listener has to be set before any search, because results only come back through
        // onGetPoiResult.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Blank or whitespace-only text starts no search, so the list keeps the last
                // results.
                if (cs.toString().trim().length() > 0) {
                    // Asks for the first page only, up to 20 places, and every qualifying
                    // keystroke sends a new search.
                    mPoiSearch.searchInCity(new PoiCitySearchOption().city(SharedPreferencesUtil.getSharePreStr(context, "cityname")).keyword(cs.toString().trim()).pageNum(0).pageCapacity(20));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        lv_address = (ListView) findViewById(R.id.lv_address);
        searchAddressAdapter = new SearchAddressAdapter(context, R.layout.item_search_address, addresses);
        lv_address.setAdapter(searchAddressAdapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i matches addresses because the adapter holds this same list.
                PoiInfo poi = addresses.get(i);
                Intent intent = new Intent();
                // Coordinates go back as strings, so a latitude of 31.2 becomes "31.2".
                intent.putExtra("lat", "" + poi.location.latitude);
                intent.putExtra("lon", "" + poi.location.longitude);
                intent.putExtra("name", poi.name);
                intent.putExtra("address", poi.address);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Cleared first, so a failed or empty search shows an empty list instead of the previous
        // results.
        addresses.clear();
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR && poiResult.getAllPoi() != null) {
            addresses.addAll(poiResult.getAllPoi());
        }
        searchAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
