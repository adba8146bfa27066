/*
 * Shows one parking lot's detail screen. The user can filter its spaces by charge type, pick one
 * and go on to payment, add the lot to or remove it from their collection, and start navigation to
 * it. onCreate reads the lot id, the city name and the stored user position, then getdata posts a
 * partlotdetail request, and setdata draws the header and hands the full space list to
 * Position_Adapter. dataList holds the rows currently shown; the filter buttons rebuild it through
 * selectClass. List taps, the send button and the price callback all index into dataList by
 * adapter position, and the adapter's selection lives in its flag field, where -1 means nothing is
 * chosen.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.Position_Adapter;
import com.nordaza.bean.Partdetai_Bean;
import com.nordaza.inter.SenderPriceInterface;
import com.nordaza.interfaces.SendTotleClick;
import com.nordaza.utils.Gps;
import com.nordaza.utils.OpenLocalMapUtil;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.MyListview;
import com.nordaza.view.PopSelectDan;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, and registers itself with Position_Adapter through
 * setOnclickMoney and setSenderPriceInterface so the adapter can report row actions back here.
 */
public class SendOrder_Activity extends BaseActivity implements View.OnClickListener, SendTotleClick,SenderPriceInterface {
    private TextView tv_sendorder_title;
    private TextView tv_sendorder_type;
    private TextView tv_sendorder_juli;
    private TextView tv_sendorder_address;
    private TextView tv_sendorder_shoucang;
    private TextView tv_sendorder_daohang;
    private MyListview list_sendorder_position;
    private TextView tv_sendorder_totalprice;
    private Position_Adapter position_adapter;
    private String cityname;
    private String partLotId;
    private String lat;
    private String lon;
    private Gps Egps;//目的地经纬度
    private Gps Sgps;//用户当前位置
    private Partdetai_Bean partdetai_bean;
    private TextView tv_sendorder_send;
    private TextView base_title;
    /**
     * Full space list of the lot; setdata replaces it with the server's list, and selectClass("4")
     * copies from it to undo a filter.
     */
    private List<Partdetai_Bean.Partdetai.Partlist> partlist = new ArrayList<>();
    private RelativeLayout activity_send_order_;
    private TextView tv_free;
    private TextView tv_number;
    private TextView tv_time;
    private TextView tv_money;

    /**
     * Active filter code, compared with Partlist.type in selectClass: 0 for tv_free, 1 for
     * tv_number, 2 for tv_time, 3 for tv_money, and 4 for no filter.
     */
    private  int type = 4;
    private PopSelectDan popSelectDan;
    private ImageView iv_rule;
    /**
     * Rows the adapter positions refer to, which are either all spaces or the filtered subset;
     * cleared and refilled by selectClass.
     */
    private List<Partdetai_Bean.Partdetai.Partlist> dataList = new ArrayList<>();
    /**
     * Handed to PopSelectDan in initView so a tap inside the rule popup closes it.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popSelectDan.dismiss();
        }
    };
    /**
     * collectIcon goes with the "收藏" label (not yet collected) and uncollectIcon with "取消收藏"; both
     * are created in setdata.
     */
    private Drawable collectIcon;
    private Drawable uncollectIcon;
    private ImageView iv_back;
    /**
     * Same object as partdetai_bean.partdetai, set in setdata; its iscang value decides which
     * collection request a tap sends.
     */
    private Partdetai_Bean.Partdetai partdetai;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_order_);
        partLotId = getIntent().getStringExtra("partLotId");
        lat = SharedPreferencesUtil.getSharePreStr(context, "lat");
        lon = SharedPreferencesUtil.getSharePreStr(context, "lon");
        // lat and lon must already be stored as numeric strings, because Double.valueOf throws on
        // null or on non-numeric text.
        Sgps = new Gps(Double.valueOf(lat), Double.valueOf(lon));
        cityname = getIntent().getStringExtra("cityname");
        initView();
        // getdata returns at once and setdata runs only when the reply arrives, so until then
        // partdetai and Egps stay null.
        getdata();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each filter button toggles. With type at 1, tapping tv_number again sets 4 and shows
            // every space. With type at 3, tapping it sets 1, and since tvOriginal has cleared all
            // four backgrounds, only tv_number ends up highlighted.
            case R.id.tv_number:
                // The old selection index pointed into the old dataList, so it is dropped and the
                // total is reset before the list is rebuilt.
                position_adapter.flag = -1;
                position_adapter.notifyDataSetChanged();
                tv_sendorder_totalprice.setText("￥0.0");
                tvOriginal();
                if (type == 1) {
                    tv_number.setBackgroundResource(R.drawable.button_false);
                    type = 4;
                    selectClass("4");
                } else {
                    type = 1;
                    selectClass("1");
                    tv_number.setBackgroundResource(R.drawable.button_true);
                }
                break;
            case R.id.tv_sendorder_send:
                // flag stays -1 until a row is picked, and every filter change sets it back to -1.
                if (position_adapter.flag == -1){
                    Toast.makeText(context, "请选择车位", Toast.LENGTH_SHORT).show();
                }else {
                    if (partlist == null || partlist.isEmpty()) {
                        ToastUtil.showToast(context, "当前车位为空");
                    } else {
                        Intent intent = new Intent(context, Pay_Activity.class);
                        Bundle bundle = new Bundle();
                        // flag indexes dataList, the shown rows, so under a filter it can differ
                        // from the same row's index in partlist.
                        Partdetai_Bean.Partdetai.Partlist partlistBean =  dataList.get(position_adapter.flag);
                        bundle.putSerializable("partlist", partlistBean);
                        intent.putExtras(bundle);
                        intent.putExtra("partLotName", partdetai_bean.partdetai.partLotName);
                        intent.putExtra("address", partdetai_bean.partdetai.address);
                        intent.putExtra("code", 0);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.iv_rule:
                popSelectDan.showAtLocation(tv_money, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_sendorder_shoucang:
                // A null iscang takes the delete path, matching setdata, which labels a null state
                // as "取消收藏".
                if (partdetai.iscang != null && partdetai.iscang.equals("0")) {
                    shoucang();
                }else {
                    // The lot's own id is sent as cangId.
                    delete(partdetai.partLotId);
                }
                break;
            case R.id.tv_sendorder_daohang:
                // Tries the Baidu app first, then the Gaode app, then the web map. The start point
                // is the stored user position and the end point is the lot's coordinates, and Egps
                // exists only after setdata has run.
                if (OpenLocalMapUtil.isBaiduMapInstalled()) {
                    openBaiduMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "", cityname);
                } else if (OpenLocalMapUtil.isGdMapInstalled()) {// 判断是否安装高德地图
                    openGdMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "");
                }else {
                    //如果没有安装百度和高德的就打开网页版的
                    openWebMap("" + Sgps.getWgLat(), "" + Sgps.getWgLon(), "", "" + Egps.getWgLat(), "" + Egps.getWgLon(), "", cityname);
                }
                break;
            case R.id.tv_free:
                position_adapter.flag = -1;
                position_adapter.notifyDataSetChanged();
                tv_sendorder_totalprice.setText("￥0.0");
                tvOriginal();
                if (type == 0) {
                    tv_free.setBackgroundResource(R.drawable.button_false);
                    type = 4;
                    selectClass("4");
                } else {
                    type = 0;
                    selectClass("0");
                    tv_free.setBackgroundResource(R.drawable.button_true);
                }
                break;
            case R.id.tv_time:
                position_adapter.flag = -1;
                position_adapter.notifyDataSetChanged();
                tv_sendorder_totalprice.setText("￥0.0");
                tvOriginal();
                if (type == 2) {
                    tv_time.setBackgroundResource(R.drawable.button_false);
                    type = 4;
                    selectClass("4");
                } else {
                    type = 2;
                    selectClass("2");
                    tv_time.setBackgroundResource(R.drawable.button_true);
                }
                break;
            case R.id.tv_money:
                position_adapter.flag = -1;
                position_adapter.notifyDataSetChanged();
                tv_sendorder_totalprice.setText("￥0.0");
                tvOriginal();
                if (type == 3) {
                    tv_money.setBackgroundResource(R.drawable.button_false);
                    type = 4;
                    selectClass("4");
                } else {
                    type = 3;
                    tv_money.setBackgroundResource(R.drawable.button_true);
                    selectClass("3");
                }
                break;
            case R.id.iv_back:
                finish();

        }
    }

    /**
     * Rebuilds dataList from the loaded data and points the adapter at it. "4" copies every row of
     * partlist; any other code keeps rows whose type string equals it exactly. For example, with
     * row types "0","2","2", code "2" keeps the last two rows, which become adapter positions 0
     * and 1. Before the reply arrives, dataList is left empty and a "no data" toast is shown.
     */
    private void selectClass(String selectType) {
        dataList.clear();
        if (partdetai_bean != null && partdetai_bean.partdetai != null && partdetai_bean.partdetai.partlist != null) {
            if (selectType.equals("4")) {//如果从筛选恢复为单独电子券，免费，收费，连续电子券的状态就返回所有车位
                for (int x = 0; x < partlist.size(); x++) {
                    dataList.add(partlist.get(x));
                }
                position_adapter.setPartlist(dataList);
                position_adapter.notifyDataSetChanged();

            } else {
                for (int i = 0; i < partdetai_bean.partdetai.partlist.size(); i++) {
                    if (partdetai_bean.partdetai.partlist.get(i).type.equals(selectType)) {
                        dataList.add(partdetai_bean.partdetai.partlist.get(i));
                    }
                }
                position_adapter.setPartlist(dataList);
                position_adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the highlight on all four filter buttons; the click handlers call it before
     * re-highlighting at most one.
     */
    private void tvOriginal() {
        tv_free.setBackgroundResource(R.drawable.button_false);
        tv_number.setBackgroundResource(R.drawable.button_false);
        tv_time.setBackgroundResource(R.drawable.button_false);
        tv_money.setBackgroundResource(R.drawable.button_false);
    }
    /**
     * Removes the lot from the user's collection. The body is a single form field "json" holding
     * the command, and the progress dialog is shown until either callback closes it.
     */
    private void delete(String cangId) {
        Map<String, String> params = new HashMap<>();
        String json = "{\"cmd\":\"deletemycollect\",\"uid\":\"" + uid + "\",\"type\":\"0\",\"cangId\":\"" + cangId + "\"}";
        params.put("json", json);
        dialog.show();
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
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    String resultNote = object.getString("resultNote");
                    // Result "1" carries a failure note; any other value is treated as success,
                    // and iscang is set to "0" so the next tap calls shoucang.
                    if ("1".equals(result)) {
                        ToastUtil.showToast(context, resultNote);
                    } else {
                        ToastUtil.showToast(context, "取消收藏成功");
                        tv_sendorder_shoucang.setText("收藏");
                        partdetai.iscang = "0";
                        tv_sendorder_shoucang.setCompoundDrawables(collectIcon, null, null, null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds an intent from the Baidu map URI made by OpenLocalMapUtil; if the URI cannot be
     * parsed, the error is only logged and no map opens.
     */
    private void openBaiduMap(String slat, String slon, String sname, String dlat, String dlon,
                              String dname, String city) {
        try {
            Intent intent = Intent.parseUri(OpenLocalMapUtil.getBaiduMapUri(slat, slon, sname, dlat, dlon, dname, city, ""), 0);
            startActivity(intent); // 启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }
    /**
     * Same as openBaiduMap but with the Gaode URI, which takes no city and gets the label "共享车位"
     * as its first argument.
     */
    private void openGdMap(String slat, String slon, String sname, String dlat, String dlon, String dname) {
        try {
            Intent intent = Intent.parseUri(OpenLocalMapUtil.getGdMapUri("共享车位", slat, slon, sname, dlat, dlon,
                    dname), 0);
            startActivity(intent); // 启动调用
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    /**
     * 打开浏览器百度地图
     */
    private void openWebMap(String slat, String slon, String sname, String dlat, String dlon, String dname, String city) {
        Uri mapUri = Uri.parse(OpenLocalMapUtil.getWebBaiduMapUri(slat, slon, sname, dlat, dlon, dname, city, "共享车位"));
        // ACTION_VIEW on the web URI lets the system pick an app that can show it, usually a
        // browser.
        Intent loction = new Intent(Intent.ACTION_VIEW, mapUri);
        startActivity(loction);
    }
    /**
     * Adds the lot to the user's collection. Result "1" means failure, as in delete. On success
     * iscang becomes "1", so the next tap removes it.
     */
    private void shoucang() {
        Map<String, String> params = new HashMap<>();
        // The add request carries partLotId, while delete sends the same id under the name cangId.
        String json = "{\"cmd\":\"shoucang\",\"uid\":\"" + uid + "\",\"type\":\"0\",\"partLotId\":\"" + partLotId + "\"}";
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
                    JSONObject object = new JSONObject(response);
                    String result = object.getString("result");
                    String resultNote = object.getString("resultNote");
                    if ("1".equals(result)) {
                        ToastUtil.showToast(context, resultNote);
                    } else {
                        ToastUtil.showToast(context, "收藏成功");
                        tv_sendorder_shoucang.setText("取消收藏");
                        partdetai.iscang = "1";
                        tv_sendorder_shoucang.setCompoundDrawables(uncollectIcon, null, null, null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the views and wires the list. The adapter receives the total-price view so it can
     * write to it directly, while the filter buttons are wired later in initEvent.
     */
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("停车场");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_sendorder_title = (TextView) findViewById(R.id.tv_sendorder_title);
        tv_sendorder_type = (TextView) findViewById(R.id.tv_sendorder_type);
        tv_sendorder_juli = (TextView) findViewById(R.id.tv_sendorder_juli);
        tv_sendorder_address = (TextView) findViewById(R.id.tv_sendorder_address);
        tv_sendorder_shoucang = (TextView) findViewById(R.id.tv_sendorder_shoucang);
        tv_sendorder_shoucang.setOnClickListener(this);
        tv_sendorder_daohang = (TextView) findViewById(R.id.tv_sendorder_daohang);
        tv_sendorder_daohang.setOnClickListener(this);
        list_sendorder_position = (MyListview) findViewById(R.id.list_sendorder_position);
        tv_sendorder_totalprice = (TextView) findViewById(R.id.tv_sendorder_totalprice);
        tv_sendorder_send = (TextView) findViewById(R.id.tv_sendorder_send);
        tv_sendorder_send.setOnClickListener(this);
        activity_send_order_ = (RelativeLayout) findViewById(R.id.activity_send_order_);
        position_adapter = new Position_Adapter(tv_sendorder_totalprice);
        position_adapter.setOnclickMoney(this);
        list_sendorder_position.setAdapter(position_adapter);
        list_sendorder_position.setFocusable(false);
        // The row's fabuId is read from dataList, so under a filter the tapped position maps to
        // the filtered row.
        list_sendorder_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, parkingmessage_Activity.class);
                intent.putExtra("fabuId",dataList.get(position).fabuId);
                intent.putExtra("cityname", cityname);
                startActivity(intent);
            }
        });
        tv_free = (TextView) findViewById(R.id.tv_free);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        iv_rule = (ImageView) findViewById(R.id.iv_rule);
        iv_rule.setOnClickListener(this);
        // The rule popup is opened from iv_rule, centred on tv_money's window.
        popSelectDan = new PopSelectDan(this, onClickListener, 1);
    }

    /**
     * Wires the four filter buttons. Taps that come before the detail reply reach selectClass's
     * no-data branch.
     */
    private void initEvent() {
        tv_free.setOnClickListener(this);
        tv_number.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_money.setOnClickListener(this);
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // Sends the lot id and the user's stored position; the reply carries the fields setdata
        // shows, including distance.
        String json = "{\"cmd\":\"partlotdetail\",\"uid\":\"" + uid + "\",\"partLotId\":\"" + partLotId + "\",\"longitude\":\"" + lon + "\",\"latitude\":\"" + lat + "\"}";
        params.put("json", json);
        Log.i("TAG", "json=" + json);
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TAG", "response=" + response);
                dialog.dismiss();
                // The whole reply is mapped onto Partdetai_Bean; result "1" means the server
                // refused and only its note is shown.
                partdetai_bean = new Gson().fromJson(response, Partdetai_Bean.class);
                if (partdetai_bean.result.equals("1")) {
                    ToastUtil.showToast(context, partdetai_bean.resultNote);
                } else {
                    // Fills dataList with every row in server order so that, before any filter,
                    // adapter positions match partlist.
                    for (int i = 0; i < partdetai_bean.partdetai.partlist.size(); i++) {
                        dataList.add(partdetai_bean.partdetai.partlist.get(i));
                    }
                    setdata();

                }
            }
        });
    }

    /**
     * Draws the lot header and collection state from the parsed reply, sets the destination point
     * and gives the adapter the full list.
     */
    private void setdata() {
        collectIcon = getResources().getDrawable(R.mipmap.cancle01);
        uncollectIcon = getResources().getDrawable(R.mipmap.fjtcclb01);
        // setCompoundDrawables uses each drawable's bounds as given, so bounds are set to the
        // intrinsic minimum size; without them the icons would not be drawn.
        collectIcon.setBounds(0, 0, collectIcon.getMinimumWidth(), collectIcon.getMinimumHeight());
        uncollectIcon.setBounds(0, 0, uncollectIcon.getMinimumWidth(), uncollectIcon.getMinimumHeight());
        partdetai = partdetai_bean.partdetai;
        if (partdetai.iscang != null && partdetai.iscang.equals("0")) {
            tv_sendorder_shoucang.setText("收藏");// 0是未收藏
            tv_sendorder_shoucang.setCompoundDrawables(collectIcon, null, null, null);
        } else {
            tv_sendorder_shoucang.setText("取消收藏");
            tv_sendorder_shoucang.setCompoundDrawables(uncollectIcon, null, null, null);
        }
        // Destination coordinates arrive as strings and are parsed here; a non-numeric value would
        // throw.
        Egps = new Gps(Double.valueOf(partdetai.latitude), Double.valueOf(partdetai.longitude));
        tv_sendorder_title.setText(partdetai.partLotName);
        tv_sendorder_type.setText("类型：" + partdetai.type);
        tv_sendorder_juli.setText("距离：" + partdetai.distance);
        tv_sendorder_address.setText(partdetai.address);
        partlist = partdetai.partlist;
        // The adapter starts with partlist while dataList holds the same rows in the same order,
        // so positions agree until selectClass swaps in dataList.
        position_adapter.setPartlist(partlist);
        position_adapter.setSenderPriceInterface(this);
        position_adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnclickMoney(int position) {
        if (dataList.get(position).type.equals("0")) {
            tv_sendorder_totalprice.setText("免费");
        } else if (dataList.get(position).type.equals("1")) {
            tv_sendorder_totalprice.setText("￥" + dataList.get(position).money + "元/次");
        } else if (dataList.get(position).type.equals("2")) {
            tv_sendorder_totalprice.setText("￥" + dataList.get(position).money + "元/时");
        } else if (dataList.get(position).type.equals("3")) {
            tv_sendorder_totalprice.setText("￥" + dataList.get(position).money + "元/月");
        }
    }

    @Override
    public void number(int number, int position) {

    }
}
