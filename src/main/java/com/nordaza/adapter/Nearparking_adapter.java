/*
 * Binds a list of parking lots into rows of nearparking_item and wires two tap targets on each
 * row. Each row shows the lot name, distance, free/total spaces and a monthly value. The caller
 * supplies the list through setPartlist and a display mode through setType. The user's start
 * position is read from shared preferences on every bind, and the navigation handler later
 * combines it with the row's coordinates to open a route in the app found by isBaiduMapInstalled,
 * else the one found by isGdMapInstalled, else a browser map. Tapping the row body opens
 * SendOrder_Activity for that lot.
 */
package com.nordaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordaza.R;
import com.nordaza.activity.SendOrder_Activity;
import com.nordaza.bean.Parking_Bean;
import com.nordaza.utils.Gps;
import com.nordaza.utils.OpenLocalMapUtil;
import com.nordaza.utils.SharedPreferencesUtil;

import java.net.URISyntaxException;
import java.util.List;

public class Nearparking_adapter extends BaseAdapter {

    private Context context;
    private List<Parking_Bean.Partlist> partlist;
    /**
     * Mode 0, the default, hides the navigation button and the monthly section; any other value
     * shows both.
     */
    private int type = 0;
    /**
     * Sgps is overwritten on every getView, and Egps is set only when a navigation button is
     * tapped; both are shared by all rows, so a tap uses the start position from the most recent
     * bind.
     */
    private Gps Sgps, Egps;
    /**
     * Passed unchanged into the map URIs and to SendOrder_Activity.
     */
    private String cityname;

    public Nearparking_adapter(Context context, String cityname) {
        this.context = context;
        this.cityname = cityname;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keeps the caller's list itself, so getView's writes to month land in the caller's beans;
     * call notifyDataSetChanged afterwards to redraw.
     */
    public void setPartlist(List<Parking_Bean.Partlist> partlist) {

        this.partlist = partlist;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for rows before setPartlist is
        // called.
        return partlist == null ? 0 : partlist.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Both strings go through Double.valueOf, so the preferences must hold numeric "lat" and
        // "lon"; a null value throws NullPointerException and a non-numeric one
        // NumberFormatException while the row is bound.
        String lat = SharedPreferencesUtil.getSharePreStr(context, "lat");
        String lon = SharedPreferencesUtil.getSharePreStr(context, "lon");
        Sgps = new Gps(Double.valueOf(lat), Double.valueOf(lon));

        ViewHolder holder;
        // A view is inflated and its holder attached as a tag only when no recycled view is
        // passed; otherwise the cached holder is reused, so every view set below must be reset on
        // each bind.
        if (view == null) {
            view = View.inflate(context, R.layout.nearparking_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both branches set visibility because a recycled row may still carry the other mode's
        // state.
        if (type ==0) {
            holder.rl_nearparking_daohang.setVisibility(View.GONE);
            holder.lin_month.setVisibility(View.GONE);
        } else {
            holder.rl_nearparking_daohang.setVisibility(View.VISIBLE);
            holder.lin_month.setVisibility(View.VISIBLE);
        }

        // A null or empty month is replaced by "0" in the bean itself, so the item keeps "0" for
        // later binds.
        if (partlist.get(i).month == null || partlist.get(i).month.equals("")) {
            partlist.get(i).month = "0";
        }
        holder.tv_month.setText(partlist.get(i).month);
        holder.tv_nearparking_title.setText(partlist.get(i).partLotName);
        holder.tv_nearparking_juli.setText(partlist.get(i).distance);
        holder.tv_type.setText("临时");
        // For example, freePark 3 and allPark 20 display as "3/20".
        holder.tv_nearparking_nub.setText(partlist.get(i).freePark + "/" + partlist.get(i).allPark);
        // Listeners are replaced on each bind so a recycled row acts on its current position i,
        // not the one it was created for.
        holder.rl_nearparking_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's latitude and longitude strings are parsed only on tap and carry the
                // same numeric requirement as the start position.
                Egps = new Gps(Double.valueOf(partlist.get(i).latitude), Double.valueOf(partlist.get(i).longitude));
                if (OpenLocalMapUtil.isBaiduMapInstalled()) {
                    openBaiduMap(Sgps.getWgLat() + "", Sgps.getWgLon() + "", "", Egps.getWgLat()+"", Egps.getWgLon()+"", "",cityname);
                } else if (OpenLocalMapUtil.isGdMapInstalled()) {
                    openGdMap(Sgps.getWgLat() + "", Sgps.getWgLon() + "", "",  Egps.getWgLat()+"", Egps.getWgLon()+"", "");
                } else {
                    openWebMap(Sgps.getWgLat() + "", Sgps.getWgLon() + "", "",  Egps.getWgLat()+"", Egps.getWgLon()+"", "",cityname);
                }

            }
        });
        holder.ll_near_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SendOrder_Activity.class);
                intent.putExtra("partLotId", partlist.get(i).partLotId);
                intent.putExtra("cityname", cityname);
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Flags 0 are passed to parseUri; on URISyntaxException the trace is printed and no activity
     * starts.
     */
    private void openBaiduMap(String slat, String slon, String sname, String dlat, String dlon, String dname, String city) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(
                    OpenLocalMapUtil.getBaiduMapUri(slat, slon, sname, dlat, dlon, dname, city, ""), 0);
            context.startActivity(intent); //启动调用

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void openGdMap(String slat, String slon, String sname, String dlat, String dlon, String dname) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(
                    OpenLocalMapUtil.getGdMapUri("共享车位", slat, slon, sname, dlat, dlon, dname), 0);
            context.startActivity(intent); //启动调用

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void openWebMap(String slat, String slon, String sname, String dlat, String dlon, String dname, String city) {
        // ACTION_VIEW lets whichever installed app handles this URI open it, typically the
        // browser.
        Uri mapUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(slat, slon, sname, dlat, dlon, dname, city, "共享车位"));
        Intent loction = new Intent(Intent.ACTION_VIEW, mapUri);
        context.startActivity(loction);
    }

    /**
     * Caches the row's child views once per inflated layout; tv_month is looked up by
     * R.id.tv_nearparking_month.
     */
    public static class ViewHolder {
        public View rootView;

        public TextView tv_nearparking_title;
        public TextView tv_nearparking_nub;
        public TextView tv_nearparking_juli;
        public LinearLayout ll_near_result;
        public RelativeLayout rl_nearparking_daohang;
        public LinearLayout lin_month;
        public TextView tv_month;
        public TextView tv_type;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_nearparking_title = (TextView) rootView.findViewById(R.id.tv_nearparking_title);
            this.tv_nearparking_nub = (TextView) rootView.findViewById(R.id.tv_nearparking_nub);
            this.tv_nearparking_juli = (TextView) rootView.findViewById(R.id.tv_nearparking_juli);
            this.ll_near_result = (LinearLayout) rootView.findViewById(R.id.ll_near_result);
            this.rl_nearparking_daohang = (RelativeLayout) rootView.findViewById(R.id.rl_nearparking_daohang);
            this.lin_month = (LinearLayout) rootView.findViewById(R.id.lin_month);
            this.tv_month = (TextView) rootView.findViewById(R.id.tv_nearparking_month);
            this.tv_type = (TextView) rootView.findViewById(R.id.tv_type);
        }

    }
}
