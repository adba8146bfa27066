/*
 * Lists favourites grouped by date. Each outer row shows a date and holds its own inner ListView,
 * filled by a new inner adapter on every bind. The public code field picks which of the day's
 * lists is shown, so it must be set before the list is drawn.
 */
package com.nordaza.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.R;
import com.nordaza.bean.Collection_Bean;

import java.util.List;

/**
 * 我的收藏: 每个日期一行, 行内列出当天收藏的停车场 (code 0) 或车位 (code 1, 用 Parkings_Adapter)
 */
public class Mycollection_Adapter extends BaseAdapter {
    /**
     * 0 停车场 collectlist1, 1 车位 collectlist2
     */
    public int code;
    private List<Collection_Bean.Timelist> time;

    /**
     * 保留调用方的列表, 调用方往同一个列表里追加后 notifyDataSetChanged
     */
    public void setTime(List<Collection_Bean.Timelist> time) {
        this.time = time;
    }

    @Override
    public int getCount() {
        // Shows no rows until setTime supplies a list.
        return time == null ? 0 : time.size();
    }

    @Override
    public Object getItem(int i) {
        return time.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_mycollection, null);
        }
        Collection_Bean.Timelist timelist = time.get(i);
        ((TextView) view.findViewById(R.id.tv_collection_date)).setText(timelist.date);
        // The inner adapter is replaced on each bind, so a recycled row never keeps another date's
        // entries.
        ListView lv_collection = (ListView) view.findViewById(R.id.lv_collection);
        // Only 1 selects Parkings_Adapter over collectlist2; 0 and any other value fall through to
        // Lots_Adapter over collectlist1.
        if (code == 1) {
            Parkings_Adapter parkings_adapter = new Parkings_Adapter();
            parkings_adapter.setCollectlist2(timelist.collectlist2);
            lv_collection.setAdapter(parkings_adapter);
        } else {
            lv_collection.setAdapter(new Lots_Adapter(timelist.collectlist1));
        }
        return view;
    }

    /**
     * 收藏的停车场: 名称、空闲/总车位、距离
     */
    private static class Lots_Adapter extends BaseAdapter {
        /**
         * Held as given; a null list shows no rows.
         */
        private List<Collection_Bean.Timelist.Collectlist1> collectlist1;

        Lots_Adapter(List<Collection_Bean.Timelist.Collectlist1> collectlist1) {
            this.collectlist1 = collectlist1;
        }

        @Override
        public int getCount() {
            return collectlist1 == null ? 0 : collectlist1.size();
        }

        @Override
        public Object getItem(int i) {
            return collectlist1.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.item_collection_lot, null);
            }
            // Shows free over total spaces, so freePark 3 and allPark 10 show 空闲3/10; the distance
            // is shown as the server sends it.
            Collection_Bean.Timelist.Collectlist1 lot = collectlist1.get(i);
            ((TextView) view.findViewById(R.id.tv_lot_name)).setText(lot.partLotName);
            ((TextView) view.findViewById(R.id.tv_lot_park)).setText("空闲" + lot.freePark + "/" + lot.allPark);
            ((TextView) view.findViewById(R.id.tv_lot_distance)).setText("距离：" + lot.distance);
            return view;
        }
    }
}
