/*
 * Shows the details of one parking reservation order and lets the user navigate to the spot, open
 * its lock, end the order or ask for a refund. onCreate reads the order id, code, state and type
 * from the launching intent and the saved user position. It then binds the views and posts a
 * getyudingloaddetail request, whose response fills the shared bean and detail fields and, through
 * setviewdata, the views and the navigation target. Navigation, unlocking, ending and the refund
 * form all read that shared detail, so they refuse or do nothing until a load succeeds. Ending an
 * order takes two server calls in order: getallmoney for the amount, then, after confirmation,
 * endorder, which closes the screen unless the server answers result "1".
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Yudingloaddetail_Bean;
import com.nordaza.utils.Daohang;
import com.nordaza.utils.Gps;
import com.nordaza.utils.PositionUtil;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Yudingdetails_Activity extends BaseActivity implements View.OnClickListener {
    private String orderId;
    private TextView base_title;
    private ImageView iv_back;
    private TextView tv_car_message;
    private TextView tv_order_daohang;
    private TextView tv_parking_name;
    private TextView tv_parking_address;
    private TextView tv_parking_louceng;
    private TextView tv_car_number;
    private TextView tv_parking_couldusingtime;
    private TextView tv_parking_moneystate;
    private TextView tv_parking_price;
    private TextView tv_parking_usingtime;
    private TextView tv_order_number;
    private TextView tv_order_paytime;
    private TextView tv_order_starttime;
    private TextView tv_order_shouyi;
    private LinearLayout llorder_shouyi;
    /**
     * Navigation destination, set only in setviewdata from the parking spot's coordinates or,
     * failing those, from the saved user position; null until the detail loads.
     */
    private Gps Egps;
    /**
     * Navigation start, the saved user position converted by PositionUtil.bd09_To_Gcj02 in
     * onCreate.
     */
    private Gps Sgps;
    private LinearLayout ll_ordermessage;
    private Yudingloaddetail_Bean yudingloaddetail_bean;
    /**
     * The same object as yudingloaddetail_bean.detail once a load succeeds; it is the gate every
     * detail-based action checks.
     */
    private Yudingloaddetail_Bean.Detail detail;
    private TextView tv_order_jiner;
    private TextView tv_order_kaisuo;
    private TextView tv_order_huansuo;
    private TextView tv_order_tuikuan;
    /**
     * Taken from the intent and compared with "2" and "3" in the refund handler.
     */
    private String state;
    private LinearLayout ll_money_state;
    private TextView tv_all_money;
    private TextView tv_order_yanqi;
    private LinearLayout llorder_yanqi;
    private LinearLayout ll_order_carmessage;
    private TextView tv_all_title;
    private String type;
    private TextView tv_height;
    private TextView tv_explain;
    /**
     * Intent extra that drives the amount label and the ll_order_chuli visibility in initView, the
     * "type" field of the detail request, and the total shown in setviewdata; it is -1 when the
     * extra is absent.
     */
    private int code;
    private LinearLayout ll_order_chuli;
    private TextView tv_deposit;
    private LinearLayout activity_parkingdetails_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yudingdetails_);
        Intent intent = getIntent();
        // With no "code" extra, -1 falls through to the default branch in initView, leaving
        // ll_order_chuli and the amount label as the layout defines them, and is sent as
        // "type":"-1" in getdata.
        code = intent.getIntExtra("code", -1);
        orderId = intent.getStringExtra("orderId");
        state = intent.getStringExtra("state");
        type = intent.getStringExtra("type");
        // Both saved strings must parse as doubles for Double.valueOf to build the start point.
        String lat = SharedPreferencesUtil.getSharePreStr(context, "lat");
        String lon=SharedPreferencesUtil.getSharePreStr(context, "lon");
       Sgps = PositionUtil.bd09_To_Gcj02(Double.valueOf(lat), Double.valueOf(lon));
        // initView must run first because initData and the response callback write to the views it
        // binds; getdata comes last so its callback finds every view ready.
        initView();
        initData();
        getdata();
    }



    /**
     * Binds every view once and registers this activity as the click listener for back,
     * navigation, unlock, end and refund; onClick tells them apart by view id.
     */
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("订单详情");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        //车辆信息
        tv_car_message = (TextView) findViewById(R.id.tv_car_message);
        ll_order_carmessage = (LinearLayout) findViewById(R.id.ll_order_carmessage);
        //导航
        tv_order_daohang = (TextView) findViewById(R.id.tv_order_daohang);
        tv_order_daohang.setOnClickListener(this);
        //车位信息
        tv_parking_name = (TextView) findViewById(R.id.tv_parking_name);
        tv_parking_address = (TextView) findViewById(R.id.tv_parking_address);
        tv_parking_louceng = (TextView) findViewById(R.id.tv_parking_louceng);
        tv_car_number = (TextView) findViewById(R.id.tv_car_number);
        tv_parking_couldusingtime = (TextView) findViewById(R.id.tv_parking_couldusingtime);
        //计费规则
        tv_parking_moneystate = (TextView) findViewById(R.id.tv_parking_moneystate);
        tv_parking_price = (TextView) findViewById(R.id.tv_parking_price);
        tv_parking_usingtime = (TextView) findViewById(R.id.tv_parking_usingtime);
        //订单信息
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_paytime = (TextView) findViewById(R.id.tv_order_paytime);
        tv_order_starttime = (TextView) findViewById(R.id.tv_order_starttime);
        tv_order_shouyi = (TextView) findViewById(R.id.tv_order_shouyi);
        //订单金额
        llorder_shouyi = (LinearLayout) findViewById(R.id.llorder_shouyi);
        ll_order_chuli=(LinearLayout)findViewById(R.id.ll_order_chuli);
        activity_parkingdetails_= (LinearLayout) findViewById(R.id.activity_parkingdetails_);
        ll_ordermessage = (LinearLayout) findViewById(R.id.ll_ordermessage);
        tv_order_jiner = (TextView) findViewById(R.id.tv_order_jiner);
        tv_order_kaisuo = (TextView) findViewById(R.id.tv_order_kaisuo);
        tv_order_kaisuo.setOnClickListener(this);
        tv_order_huansuo = (TextView) findViewById(R.id.tv_order_huansuo);
        tv_order_huansuo.setOnClickListener(this);
        tv_order_tuikuan = (TextView) findViewById(R.id.tv_order_tuikuan);
        tv_order_tuikuan.setOnClickListener(this);
        ll_money_state = (LinearLayout) findViewById(R.id.ll_money_state);
        tv_order_yanqi = (TextView) findViewById(R.id.tv_order_yanqi);
        llorder_yanqi = (LinearLayout) findViewById(R.id.llorder_yanqi);
        // Field names and layout ids cross here: tv_all_title holds the tv_all_money view, and
        // tv_all_money holds tv_parking_all, which setviewdata fills with allMoney.
        tv_all_title = (TextView) findViewById(R.id.tv_all_money);
        tv_all_money = (TextView) findViewById(R.id.tv_parking_all);
        //根据状态设定是否显示订单金额
        switch (code) {
            case 0://预订中
                ll_order_chuli.setVisibility(View.VISIBLE);
                tv_order_jiner.setText("订单金额");
                break;
            case 1:
                ll_order_chuli.setVisibility(View.GONE);
                tv_order_jiner.setText("订单金额");
                break;
            case 2://退款中
                ll_order_chuli.setVisibility(View.GONE);
                tv_order_jiner.setText("退款金额");
                break;
            default:
                break;
        }
        tv_height = (TextView) findViewById(R.id.tv_car_height);
        tv_explain = (TextView) findViewById(R.id.tv_car_explain);
        tv_deposit = (TextView) findViewById(R.id.tv_order_deposit);
    }

    private void initData() {
        if (type != null && type.equals("3")) {//包月停车

            tv_order_tuikuan.setVisibility(View.VISIBLE);
        } else {
            tv_order_tuikuan.setVisibility(View.VISIBLE );
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_order_daohang://导航
                // Egps stays null until setviewdata runs, so a tap before the detail loads is
                // ignored silently.
                if (Egps == null) break;
                new Daohang().start(context,Sgps,Egps);
                break;
            case R.id.tv_order_kaisuo://开锁
                // Unlocking is offered only once the detail has loaded and the server's button flag
                // is exactly "0". The lock fields go to the lock screen as Strings and the mode as
                // int 0.
                if (detail != null && yudingloaddetail_bean.detail.button != null && yudingloaddetail_bean.detail.button.equals("0")) {
                    Intent lockintent = new Intent(context, Mylock_Activity.class);
                    lockintent.putExtra("locknub", "" + yudingloaddetail_bean.detail.locknub);
                    lockintent.putExtra("userpass", "" + yudingloaddetail_bean.detail.userpass);
                    lockintent.putExtra("partNum", "" + yudingloaddetail_bean.detail.partNum);
                    lockintent.putExtra("id", "" + yudingloaddetail_bean.detail.orderId);
                    // The mode goes as an int extra while every other lock extra is a String.
                    lockintent.putExtra("type", 0);
                    context.startActivity(lockintent);
                } else {
                    Toast.makeText(context, "不可开锁", Toast.LENGTH_SHORT). show();
                }
                break;
            case R.id.tv_order_huansuo://结束订单
                // Ending the order needs the loaded detail with both iswan and isEndOrder "0". Only
                // then is the required amount fetched, before any confirmation.
                if (detail != null && yudingloaddetail_bean.detail.iswan != null && yudingloaddetail_bean.detail.iswan.equals("0")
                        &&yudingloaddetail_bean.detail.isEndOrder!=null&& yudingloaddetail_bean.detail.isEndOrder.equals("0")) {
                   // Only requests the amount; the order is not ended until the user confirms the
                   // dialog that obtainMoney shows.
                   obtainMoney();
                } else {
                    Toast.makeText(context,"暂时无法结束订单",Toast.LENGTH_SHORT ).show();
                }
                break;
            case R.id.tv_order_tuikuan://申请退款
                // state comes from the launching intent, not from the loaded detail. "2" means a
                // refund is already in progress, "3" routes to customer service, and anything else
                // opens the refund form built from the loaded detail, once it has loaded.
                if (state.equals("2")) {
                    Toast.makeText(context, "退款中", Toast.LENGTH_SHORT).show();
                } else if (state.equals("3")) {
                    Intent intent = new Intent(context, Kefu_Activity.class);
                    context.startActivity(intent);
                } else if (detail != null) {
                    Intent intent = new Intent(context, Applyrefund_Activity.class);
                    intent.putExtra("orderId", detail.orderId);
                    intent.putExtra("carImg", detail.partImg);
                    intent.putExtra("partLotName", detail.partLotName);
                    intent.putExtra("partName", detail.partName);
                    intent.putExtra("partNum", detail.partNum);
                    intent.putExtra("money", detail.money);
                    intent.putExtra("type", detail.type);
                    intent.putExtra("month", detail.month);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取结束订单所需钱数
     */
    private void obtainMoney(){
        // The request is a single form field named "json" holding a hand-built JSON string; uid
        // and dialog are not declared here and come from BaseActivity.
        Map<String, String> map = new HashMap<>();
        String json = "{\"cmd\":\"getallmoney\",\"uid\":\"" + uid + "\","
                + "\"orderId\":\"" + orderId + "\"" + "}";
        map.put("json", json);
        Log.i("TAG", "json=" + json);
        // The progress dialog shown here is dismissed in both onError and onResponse, so every
        // completed request closes it.
        dialog.show();
        OkHttpUtils.post().url(context.getString(R.string.url)).params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG", "response=" + response);
                        dialog.dismiss();
                        // These defaults make a body that fails to parse, or lacks result, count
                        // as a refusal, and a missing money show as 0. For example,
                        // {"result":"0","money":"12.5"} shows "所需金额：12.5", while {"result":"0"}
                        // shows "所需金额：0".
                        String result="1";
                        String money="0";
                        try {
                            JSONObject object=new JSONObject(response);
                            if(object.has("result")&&(!object.isNull("result"))){
                                result=object.getString("result");
                            }
                            if(object.has("money")&&(!object.isNull("money"))){
                                money=object.getString("money");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(result.equals("0")){
                            // The dialog library is initialised with this activity each time, just
                            // before the alert is built.
                            StyledDialog.init(context);
                            StyledDialog.buildIosAlert("所需金额："+money,"是否结束订单",new MyDialogListener() {
                                // Cancelling does nothing, so only onSecond leads on to endorder.
                                @Override
                                public void onFirst() {

                                }


                                @Override
                                public void onSecond() {
                                    endorder();
                                }
                            }).setBtnText("取消","确定").show();
                        }else {
                            Toast.makeText(context,"不能结束订单",Toast.LENGTH_SHORT ).show();
                        }



                    }
                });
    }

    /**
     * 请求结束订单
     */
    private void endorder(){
        Map<String, String> map = new HashMap<>();
        String json = "{\"cmd\":\"endorder\",\"uid\":\"" + uid + "\","
                + "\"orderId\":\"" + orderId + "\"" + "}";
        map.put("json", json);
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        // result "1" shows the server's note and keeps the screen open; any other
                        // result, "0" included, reports completion and closes it. If result or
                        // resultNote is missing, getString throws, the catch only logs it, and the
                        // user sees nothing.
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.getString("result");
                            String resultNote = object.getString("resultNote");
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "结束订单完成");
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 获取数据
     */
    private void getdata() {
        Map<String, String> map = new HashMap<>();
        // code is sent as the request's "type", so a screen opened with code 2 asks for
        // "type":"2".
        String json = "{\"cmd\":\"getyudingloaddetail\",\"uid\":\"" + uid + "\","
                + "\"orderId\":\"" + orderId + "\"," + "\"type\":\"" + code + "\"}";
        map.put("json", json);
        Log.i("TAG", "json=" + json);
        dialog.show();
        OkHttpUtils.post().url(context.getString(R.string.url)).params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG", "response=" + response);
                        dialog.dismiss();
                        // A body that is not JSON or has no result, and result "1", are errors.
                        // Every other value stores detail and fills the views, so detail stays
                        // null until a successful load.
                        try {
                            yudingloaddetail_bean = new Gson().fromJson(response, Yudingloaddetail_Bean.class);
                        } catch (JsonSyntaxException e) {
                            yudingloaddetail_bean = null;
                        }
                        if (yudingloaddetail_bean == null || yudingloaddetail_bean.result == null) {
                            ToastUtil.showToast(context, "获取详情失败");
                        } else if (yudingloaddetail_bean.result.equals("1")) {
                            ToastUtil.showToast(context, yudingloaddetail_bean.resultNote);
                        } else {
                            detail = yudingloaddetail_bean.detail;
                            setviewdata();
                        }
                    }
                });
    }
    /**
     * 设置数据
     */
    private void setviewdata() {
        //设置车位信息
        if(detail.latitude!=null&&(!detail.latitude.equals(""))) {
            Egps = PositionUtil.bd09_To_Gcj02(Double.valueOf(detail.latitude), Double.valueOf(detail.longitude));
        }else{
            String lat = SharedPreferencesUtil.getSharePreStr(context, "lat");
            String lon=SharedPreferencesUtil.getSharePreStr(context, "lon");
            Egps = PositionUtil.bd09_To_Gcj02(Double.valueOf(lat), Double.valueOf(lon));
        }
        // Car fields are joined with "-", for example carType "SUV", carColor "白" and carNum
        // "A123" give "SUV-白-A123".
        tv_car_message.setText(detail.carType + "-" + detail.carColor + "-" + detail.carNum);
        tv_parking_name.setText(detail.partLotName);
        tv_parking_address.setText(detail.partName);
        tv_parking_louceng.setText(detail.house);
        tv_car_number.setText(detail.partNum);
        tv_parking_couldusingtime.setText(detail.startTime + "至" + detail.endTime);//可使用时间
        // A non-empty domney adds an overtime line after endTime, for example endTime "18:00" and
        // domney "5" give "18:00后按￥5元/时计算"; for type "3" the block further down rewrites this line
        // using etime instead.
        if(detail.domney!=null&&(!detail.domney.equals(""))){
            llorder_yanqi.setVisibility(View.VISIBLE);
            tv_order_yanqi.setText(detail.endTime+"后按￥"+detail.domney+"元/时计算");
        }else{
            llorder_yanqi.setVisibility(View.GONE);
        }
        //根据停车类型设定停车类型
        if (detail.type.equals("0")) {//免费停车
            tv_parking_moneystate.setText("免费");
            ll_money_state.setVisibility(View.VISIBLE);
            tv_all_money.setVisibility(View.VISIBLE);
            tv_all_title.setVisibility(View.VISIBLE);
        } else if (detail.type.equals("1")) {//按次收费
            tv_parking_moneystate.setText("按次收费");
            tv_parking_price.setText("￥" + detail.money + "元/次");
        } else if (detail.type.equals("2")) {//按时收费
            tv_parking_moneystate.setText("按时收费");
            tv_parking_price.setText("￥" + detail.money + "元/时");
        } else if (detail.type.equals("3")) {//包月收费
            tv_parking_moneystate.setText("包月收费");
            tv_parking_price.setText("￥" + detail.money + "元/月");
            if(detail.domney!=null&&(!detail.domney.equals(""))) {
                // A null etime becomes "" so the line starts with the rate instead of the word
                // null; this also changes detail.etime for the order-time block below.
                if(detail.etime==null){
                    detail.etime="";
                }
                llorder_yanqi.setVisibility(View.VISIBLE);
                tv_order_yanqi.setText(detail.etime+"后按￥"+detail.domney+"元/时计算");
            }else {
                llorder_yanqi.setVisibility(View.GONE);
            }
        }
        // The planned time row appears only when startTime is non-empty; endTime is appended as it
        // is.
        if (detail.startTime != null && (!detail.startTime.equals(""))) {
            tv_parking_usingtime.setText(detail.startTime + "\n" + "至" + detail.endTime);//预停车时间
            tv_parking_usingtime.setVisibility(View.VISIBLE);
        } else {
            tv_parking_usingtime.setVisibility(View.GONE);
        }
        //订单信息
        tv_order_number.setText(detail.orderId);
        tv_order_paytime.setText(detail.payTime);
        // The actual use time row needs a non-empty stime; a missing etime leaves the text ending
        // in "至".
        if (detail.stime != null && (!detail.stime.equals(""))) {
            if(detail.etime==null){
                detail.etime="";
            }
            tv_order_starttime.setText(detail.stime + "\n" + "至" +detail.etime);
            tv_order_starttime.setVisibility(View.VISIBLE);
        } else {
            tv_order_starttime.setVisibility(View.GONE);
        }
        tv_order_shouyi.setText("￥" + detail.allMoney + "元");
        // Only code 1 shows the total again in the lower total views; the free type may already
        // have made them visible, but without a text.
        if (code == 1) {
            tv_all_money.setText(detail.allMoney);
            tv_all_money.setVisibility(View.VISIBLE);
            tv_all_title.setVisibility(View.VISIBLE);
        }
        //根据车位锁号是否为空来判断是否显示开锁按钮
        if (detail.locknub != null && (!detail.locknub.equals(""))) {
            tv_order_kaisuo.setVisibility(View.VISIBLE);
        } else {
            tv_order_kaisuo.setVisibility(View.INVISIBLE);
        }
        // Height and deposit get their units appended directly, so a missing value shows as "null"
        // next to the unit.
        tv_height.setText(detail.height+"米");
        tv_deposit.setText("￥"+detail.yajin+"元");

            // With no content, the explanation keeps whatever text the layout or an earlier load
            // left.
            if(detail.content!=null){
                tv_explain.setText(""+detail.content);
            }
    }
}
