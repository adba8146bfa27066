package com.nordaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.nordaza.R;

import java.util.List;

/**
 * Rows of POI search results: name and address. Keeps the caller's list, which the caller clears
 * and refills before notifyDataSetChanged.
 */
public class SearchAddressAdapter extends ArrayAdapter<PoiInfo> {
    private int resource;

    public SearchAddressAdapter(Context context, int resource, List<PoiInfo> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(getContext(), resource, null);
        }
        ((TextView) view.findViewById(R.id.tv_search_name)).setText(getItem(position).name);
        ((TextView) view.findViewById(R.id.tv_search_address)).setText(getItem(position).address);
        return view;
    }
}
