/*
 * Shows one shared parking spot's details and lets the user book it, report it, add or remove it
 * as a favourite, or get directions to it. onCreate reads the spot id and city from the Intent and
 * the user's stored coordinates, then getdate posts a "partdetail" request. Each successful
 * response replaces partdetai, which setviewdata and setbanner then render. The favourite calls
 * (shoucang, delete) run getdate again when they succeed, so the screen redraws from fresh server
 * data. Every request shows the shared dialog and dismisses it in both callbacks.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Part_Bean;
import com.nordaza.utils.AppUtil;
import com.nordaza.utils.GlideImageLoader;
import com.nordaza.utils.Gps;
import com.nordaza.utils.OpenLocalMapUtil;
import com.nordaza.utils.PositionUtil;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class parkingmessage_Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout activity_parkingmessage_;
    private Banner banner;
    private TextView tv_nearparking_title,tv_parking_address,tv_parking_juli,tv_parking_louceng,tv_parking_usertime,tv_parking_zujin,tv_parking_message;
    private LinearLayout ll_near_result;
    private TextView tv_sendorder_send,tv_parking_nub,tv_parking_shoucang,tv_parking_daohang;
    private ImageView iv_back;
    private TextView base_title,tv_detail_money;
    /**
     * Null until the first successful getdate, then replaced on each reload; onClick, setviewdata
     * and setbanner all read it.
     */
    private Part_Bean.Partdetai partdetai;
    /**
     * fabuId comes from the launching Intent. lat and lon are the stored coordinate strings, sent
     * unchanged as longitude/latitude in the detail request.
     */
    private String fabuId,lat,lon;
    /**
     * Sgps is the user's stored position, set once in onCreate; Egps is the spot's position, set
     * in setviewdata. Both are read only when the directions button is tapped.
     */
    private Gps Sgps;
    private Gps Egps;
    /**
     * Image URLs of the spot. The list is refilled on every setbanner and also passed whole to the
     * enlarge screen.
     */
    private ArrayList<String> images=new ArrayList<>();
    /**
     * Set only in setviewdata, where both are reloaded and given bounds on each call.
     */
    private Drawable collectIcon,uncollectIcon;
    private String cityname;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkingmessage_);
        fabuId=getIntent().getStringExtra("fabuId");
        lat = SharedPreferencesUtil.getSharePreStr(context, "lat");//纬度
        lon = SharedPreferencesUtil.getSharePreStr(context, "lon");//经度
        // Sgps is built here from the stored strings, before any request, so the directions button
        // has a start point as soon as a detail exists.
        Sgps = new Gps(Double.valueOf(lat), Double.valueOf(lon));
        // City name is passed to the Baidu app and web routes; the Gd route takes no city.
        cityname=getIntent().getStringExtra("cityname");
        initView();
       // Views must be bound in initView before getdate, because its callback writes into them.
       getdate();

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Until a detail has loaded (still loading, or the load failed) only back works; the other
        // taps read partdetai, and navigation Egps, which setviewdata sets with it.
        if (partdetai == null && view.getId() != R.id.iv_back) {
            return;
        }
        switch (view.getId()){
            case R.id.tv_parking_shoucang:
                // An iscang of "0" means not yet a favourite, so the tap adds it; any other value,
                // null included, removes it.
                if (partdetai.iscang!=null && partdetai.iscang.equals("0")){
                    shoucang();
                }else {
                    // The spot's partId is sent as the cangId of the removal request.
                    delete(partdetai.partId);
                }
                break;
            case R.id.tv_parking_daohang:
                // Route apps are tried in a fixed order: the Baidu app if installed, otherwise the
                // Gd app, otherwise a web map in the browser. In each case the start is the user's
                // point and the destination the spot's.
                if ( OpenLocalMapUtil.isBaiduMapInstalled()) {
                    openBaiduMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "",cityname);
                } else if (OpenLocalMapUtil.isGdMapInstalled()) {
                    openGdMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "");
                } else {
                    openWebMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "",cityname);
                }
                break;
            case R.id.tv_sendorder_send:
                //立即预定
                intent=new Intent(context,Pay_Activity.class);
                Bundle mbundle=new Bundle();
                // The whole detail object goes to Pay_Activity as a Serializable extra, with code
                // 1.
                mbundle.putSerializable("partdetai", partdetai);
                intent.putExtras(mbundle);
                intent.putExtra("code",1);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_detail_money:
                //投诉举报
                intent=new Intent(context, Complaint_Activity.class);
                intent.putExtra("partId",partdetai.partId);
                intent.putExtra("partnub",partdetai.partNum);
                startActivity(intent);
                break;
        }
    }
    private void openBaiduMap(String slat, String slon, String sname, String dlat, String dlon, String dname,String city) {
        try {
            // The helper builds a URI string that Intent.parseUri turns into an Intent; a
            // malformed string is only logged and nothing is launched.
            Intent intent = Intent.parseUri(OpenLocalMapUtil.getBaiduMapUri(slat, slon, sname, dlat, dlon, dname, city,""), 0);
            startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void openGdMap(String slat, String slon, String sname, String dlat, String dlon, String dname) {
        try {
            Intent intent = Intent.parseUri(OpenLocalMapUtil.getGdMapUri("共享车位", slat, slon, sname, dlat, dlon,dname), 0);
            startActivity(intent); //启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void openWebMap(String slat, String slon, String sname, String dlat, String dlon, String dname,String region) {
        // The web route opens through ACTION_VIEW, so it relies on an app that handles the URI,
        // normally a browser.
        Uri mapUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(slat, slon, sname, dlat, dlon, dname, region, "共享车位"));
        Intent loction = new Intent(Intent.ACTION_VIEW, mapUri);
        startActivity(loction);
    }


    /**
     * Binds the views and wires click handlers. Of the TextViews, only back, report, book,
     * favourite and directions respond to taps.
     */
    private void initView() {
        base_title= (TextView) findViewById(R.id.base_title);
        base_title.setText("停车位详情");

        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_detail_money= (TextView) findViewById(R.id.tv_detail_money);
        tv_detail_money.setText("投诉举报");
        tv_detail_money.setOnClickListener(this);

        banner= (Banner) findViewById(R.id.banner);

        tv_nearparking_title= (TextView) findViewById(R.id.tv_nearparking_title);

        tv_parking_address= (TextView) findViewById(R.id.tv_parking_address);

        tv_parking_juli= (TextView) findViewById(R.id.tv_parking_juli);

        ll_near_result= (LinearLayout) findViewById(R.id.ll_near_result);

        tv_parking_louceng= (TextView) findViewById(R.id.tv_parking_louceng);

        tv_parking_usertime= (TextView) findViewById(R.id.tv_parking_usertime);

        tv_parking_zujin= (TextView) findViewById(R.id.tv_parking_zujin);

        tv_parking_message= (TextView) findViewById(R.id.tv_parking_message);

        activity_parkingmessage_= (LinearLayout) findViewById(R.id.activity_parkingmessage_);

        tv_sendorder_send= (TextView) findViewById(R.id.tv_sendorder_send);
        tv_sendorder_send.setOnClickListener(this);

        tv_parking_nub= (TextView) findViewById(R.id.tv_parking_nub);

        tv_parking_shoucang= (TextView) findViewById(R.id.tv_parking_shoucang);
        tv_parking_shoucang.setOnClickListener(this);

        tv_parking_daohang= (TextView) findViewById(R.id.tv_parking_daohang);
        tv_parking_daohang.setOnClickListener(this);



    }

    private void setbanner(){
        // Cleared first, because every reload after a favourite toggle calls setbanner again and
        // would otherwise add the same URLs a second time.
        images.clear();
        for (int i=0;i<partdetai.carimg.size();i++){
            images.add(partdetai.carimg.get(i).img);
        }
        DisplayMetrics displayMetrics = AppUtil.getDisplayMetrics(context);
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // The banner is half as tall as the screen is wide; on a screen 1080 px wide it becomes
        // 540 px tall.
        layoutParams.height = width / 2;
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);

        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(parkingmessage_Activity.this, EnlargeActivity.class);
                intent.putStringArrayListExtra("imgUrl",images);
                startActivity(intent);
            }
        });
        // start is called only after the loader, images and click listener are set, so the banner
        // starts with all of them.
        banner.start();
    }
    /**
     * 收藏
     */
    private void shoucang() {
        Map<String, String> params = new HashMap<>();
        // The request body is a JSON string built by concatenation and sent as the single form
        // field "json". The same pattern is used by getdate and delete.
        String json = "{\"cmd\":\"shoucang\",\"uid\":\""+uid+"\",\"type\":\"1\",\"partLotId\":\"" + partdetai.partId + "\"}";
        params.put("json", json);
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    String resultNote = jsonObject.getString("resultNote");
                    // The server signals failure with result "1" and a message in resultNote; any
                    // other result is taken as success.
                    if ("1".equals(result)) {
                        ToastUtil.showToast(context, resultNote);
                    } else {
                        ToastUtil.showToast(context, "收藏成功");
                        // Reloading the detail refreshes iscang, so the favourite label and icon
                        // flip to match the server.
                        getdate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, e.getMessage());
                }
            }
        });
    }
    /**
     * 获取数据
     */
    private void getdate() {
        Map<String, String> params = new HashMap<>();
        // Besides the spot id, the user's stored coordinates are sent; the distance shown in
        // tv_parking_juli comes back in the response.
        String json = "{\"cmd\":\"partdetail\",\"uid\":\""+uid+"\",\"fabuId\":\""+fabuId+"\",\"longitude\":\""+lon+"\",\"latitude\":\""+lat+"\"}";
        params.put("json", json);
        Log.i("TAG","json="+json);
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TAG","response="+response);
                dialog.dismiss();
                // Gson maps the whole response to Part_Bean; the detail itself sits in its
                // partdetai field.
                Part_Bean parts = new Gson().fromJson(response, Part_Bean.class);
                if (parts.result.equals("1")){
                    ToastUtil.showToast(context, parts.resultNote);
                }else {
                    // On success partdetai is replaced before rendering, which also enables the
                    // buttons that onClick guards.
                    partdetai=parts.partdetai;
                    // setviewdata runs first because it sets Egps and the favourite state;
                    // setbanner then rebuilds the image list.
                    setviewdata();//设置界面数据
                    setbanner();
                }
            }
        });
    }
    /**
     * 取消收藏
     */
    private void delete(String cangId) {
        Map<String, String> params = new HashMap<>();
        String json = "{\"cmd\":\"deletemycollect\",\"uid\":\""+uid+"\",\"type\":\"1\",\"cangId\":\"" + cangId + "\"}";
        params.put("json", json);
        dialog.show();
        // Same request and response handling as shoucang, except for the command and the id field
        // sent.
        OkHttpUtils.post().url(context.getString(R.string.url)).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.getString("result");
                    String resultNote = jsonObject.getString("resultNote");
                    if ("1".equals(result)) {
                        ToastUtil.showToast(context, resultNote);
                    } else {
                        ToastUtil.showToast(context, "取消收藏成功");
                        getdate();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, e.getMessage());
                }
            }
        });
    }
    /**
     * Renders the detail into the views and chooses the destination point used for directions.
     */
    private void setviewdata(){
        collectIcon=getResources().getDrawable(R.mipmap.cancle01);
        uncollectIcon=getResources().getDrawable(R.mipmap.fjtcclb01);
        // setCompoundDrawables draws a drawable only inside its bounds, so each icon gets bounds
        // equal to its minimum size.
        collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());
        uncollectIcon.setBounds(0, 0, uncollectIcon.getMinimumWidth(), uncollectIcon.getMinimumHeight());
        if (partdetai.iscang!=null && partdetai.iscang.equals("0")){
            tv_parking_shoucang.setText("收藏");
            tv_parking_shoucang.setCompoundDrawables(collectIcon,null,null,null);
        }else {
            tv_parking_shoucang.setText("取消收藏");
            tv_parking_shoucang.setCompoundDrawables(uncollectIcon,null,null,null);
        }
        // With a non-empty latitude the spot's own coordinates are used.
        if (partdetai.latitude!=null && !partdetai.latitude.equals("")) {
            Egps = new Gps(Double.valueOf(partdetai.latitude), Double.valueOf(partdetai.longitude));
        }else {
            String lat = SharedPreferencesUtil.getSharePreStr(context, "lat");//纬度
            String lon = SharedPreferencesUtil.getSharePreStr(context, "lon");//经度
            // With no spot latitude, the destination is the user's stored position run through
            // bd09_To_Gcj02.
            Egps = PositionUtil.bd09_To_Gcj02(Double.valueOf(lat), Double.valueOf(lon));
        }
        tv_nearparking_title.setText(partdetai.partLotName);
        tv_parking_nub.setText("车位号："+partdetai.partNum);
        tv_parking_address.setText(partdetai.partAddress);
        tv_parking_juli.setText(partdetai.distance);
        tv_parking_louceng.setText(partdetai.house);
        // The available period is shown as start and end time joined by "至".
        tv_parking_usertime.setText(partdetai.tingStartTime+"至"+partdetai.tingEndTime);
        //免费 0，次/1， 时/2， 月/3
        if (partdetai.type.equals("0")){
            tv_parking_zujin.setText("免费");
        }else if (partdetai.type.equals("1")){
            tv_parking_zujin.setText(partdetai.money+"元/次");
        }else if (partdetai.type.equals("2")){
            tv_parking_zujin.setText(partdetai.money+"元/时");
        }else if (partdetai.type.equals("3")){
            tv_parking_zujin.setText(partdetai.money+"元/月");
        }
        tv_parking_message.setText(partdetai.content);
    }
}
