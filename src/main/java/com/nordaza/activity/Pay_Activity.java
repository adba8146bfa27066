/*
 * Shows the details of a parking space for rent, lets the user bind one of their cars, and sends
 * the payment request. The launching intent decides where the space comes from: a list entry plus
 * separate lot name and address (code 0), or a full detail bean (code 1). Each price type turns
 * the space's price into a stored total that includes a fixed 200, and it overwrites the bean's
 * money field with that total. Paying requires a car chosen through Mycars_Activity. A one-month
 * order sends the stored total directly, while a longer rental first shows a confirmation built
 * from the monthly price. The server reply either leads to a success screen or reports a failure,
 * and a low balance offers a way to recharge.
 */
package com.nordaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Cars_Bean;
import com.nordaza.bean.Part_Bean;
import com.nordaza.bean.Partdetai_Bean;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.PopSelectDan;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay_Activity extends BaseActivity implements View.OnClickListener{
    private TextView base_title,tv_sendorder_title,tv_sendorder_address,tv_sendorder_number,tv_sendorder_money,tv_car_number,tv_car_class,tv_car_color,
            tv_sendorder_totalprice,tv_sendorder_send,tv_selector_car,tv_unbindcar,tv_usetime,tv_floor,tv_height,tv_explain,tv_overtime;
    private ImageView iv_back, iv_pay_image,iv_rule;
    private RelativeLayout activity_pay_,rel_month;
    private LinearLayout  ll_bindcar;
    private PopSelectDan popSelectDan;
    /**
     * code is read once in onCreate. It decides which of partlist or partdetai is loaded and read
     * for the rest of the screen's life.
     */
    private int code;
    private Cars_Bean.Carlist car;
    private EditText et_month;
    private Partdetai_Bean.Partdetai.Partlist partlist;
    private Part_Bean.Partdetai partdetai;
    /**
     * money is the amount sent in the payment request. monthMoney keeps the monthly price before
     * the 200 is added and is set only for type "3". monthType is the price type string sent to
     * the server.
     */
    private String  partLotName,address,money="",monthType,fabuId,monthMoney="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_);
        code  = getIntent().getIntExtra("code",-1);
        if (code ==0){
            partlist = (Partdetai_Bean.Partdetai.Partlist) getIntent().getSerializableExtra("partlist");
            partLotName = getIntent().getStringExtra("partLotName");
            address = getIntent().getStringExtra("address");
            // fabuId is the only identifier of the space that paymoney sends, so it is taken from
            // whichever bean was loaded.
            fabuId = partlist.fabuId;
        }else if (code==1){
            partdetai =  (Part_Bean.Partdetai) getIntent().getSerializableExtra("partdetai");
            fabuId = partdetai.fabuId;
        }
        initView();
        // Any code other than 0 goes to the partdetai path.
        if (code==0){
            setdataFromPartlist();
        }else {
            setdataFromPartdetai();
        }

    }

    private void initView() {
            base_title=(TextView)findViewById(R.id.base_title);
            base_title.setText("订单详情");
            iv_back=(ImageView)findViewById(R.id.iv_back);
            iv_back.setOnClickListener(this);
            iv_pay_image=(ImageView)findViewById(R.id.iv_pay_image);
            tv_sendorder_title=(TextView)findViewById(R.id.tv_sendorder_title);
            tv_sendorder_address=(TextView)findViewById(R.id.tv_sendorder_address);
            tv_sendorder_number=(TextView)findViewById(R.id.tv_sendorder_number);
            tv_sendorder_money=(TextView)findViewById(R.id.tv_sendorder_money);
            tv_car_number=(TextView)findViewById(R.id.tv_car_number);
            tv_car_class=(TextView)findViewById(R.id.tv_car_class);
            tv_car_color=(TextView)findViewById(R.id.tv_car_color);
            tv_sendorder_totalprice=(TextView)findViewById(R.id.tv_sendorder_totalprice);
            tv_sendorder_send=(TextView)findViewById(R.id.tv_sendorder_send);
            tv_sendorder_send.setOnClickListener(this);
            activity_pay_=(RelativeLayout)findViewById(R.id.activity_pay_);
            tv_selector_car=(TextView)findViewById(R.id.tv_selector_car);
            tv_selector_car.setOnClickListener(this);
            tv_unbindcar=(TextView)findViewById(R.id.tv_unbindcar);
            ll_bindcar=(LinearLayout)findViewById(R.id.ll_bindcar);
            tv_usetime=(TextView)findViewById(R.id.tv_usetime);
            iv_rule=(ImageView)findViewById(R.id.iv_rule);
            iv_rule.setOnClickListener(this);
            rel_month=(RelativeLayout)findViewById(R.id.rel_month);
            et_month=(EditText)findViewById(R.id.et_month);
            tv_floor=(TextView)findViewById(R.id.tv_floor);
            tv_height=(TextView)findViewById(R.id.tv_height);
            tv_explain=(TextView)findViewById(R.id.tv_explain);
            tv_overtime=(TextView)findViewById(R.id.tv_overtime);

        // Any click passed to the popup's listener dismisses it; see onClickListener below.
        popSelectDan = new PopSelectDan(this, onClickListener, 2);
    }

    private void setdataFromPartlist(){
        ImageLoader.getInstance().displayImage(partlist.partImg,iv_pay_image, ImageLoaderUtil.DIO());
        tv_sendorder_number.setText("车位号："+partlist.partNum);
        // Every branch adds a fixed 200 to the total and writes that total back into
        // partlist.money. Later reads in onClick and paymoney therefore get the total, not the
        // listed price.
        if (partlist.type.equals("0")){
            tv_sendorder_money.setText("免费");
            tv_sendorder_totalprice.setText("￥200");
            partlist.money="200";
        }else if(partlist.type.equals("1")){
            tv_sendorder_money.setText(partlist.money+"元/次");
            // Per-use price times 3 plus 200: a money of "10" becomes 10*3+200 = 230.0, and it is
            // stored as the string "230.0".
            partlist.money= (Double.valueOf(partlist.money)*3+200)+"";
            tv_sendorder_totalprice.setText("￥"+partlist.money);
        }else if (partlist.type.equals("2")){
            tv_sendorder_money.setText(partlist.money+"元/时");
            // Hourly price times 3*24 plus 200: a money of "5" becomes 5*72+200 = 560.0.
            partlist.money = (Double.valueOf(partlist.money)*3*24+200)+"";
            tv_sendorder_totalprice.setText("￥"+partlist.money);
        }else if(partlist.type.equals("3")){
            // The monthly price is copied into monthMoney before partlist.money is replaced. The
            // multi-month confirmation needs the price without the 200 added.
            monthMoney=partlist.money;
            tv_sendorder_money.setText(partlist.money+"元/月");
            partlist.money = (Double.valueOf(partlist.money)+200)+"";
            tv_sendorder_totalprice.setText("￥"+partlist.money);
            rel_month.setVisibility(View.VISIBLE);
        }
        // The floor, notes, height limit and overtime rows are optional here. Each one is hidden
        // when its field is null.
        if (partlist.house!=null){
            tv_floor.setText("楼层："+partlist.house);
        }else {
            tv_floor.setVisibility(View.GONE);
        }
        if (partlist.content!=null){
            tv_explain.setText("停车说明："+partlist.content);
        }else {
            tv_explain.setVisibility(View.GONE);
        }
        if (partlist.height!=null){
            tv_height.setText("限高："+partlist.height+"米");
        }else {
            tv_height.setVisibility(View.GONE);
        }
        if (partlist.dmoney!=null){
            tv_overtime.setText("超时收费："+partlist.dmoney+"元/时");
        }else {
            tv_overtime.setVisibility(View.GONE);
        }
        monthType=partlist.type;
        tv_sendorder_title.setText(partLotName);
        tv_sendorder_address.setText(""+address);
        tv_usetime.setText("开放时间："+partlist.tingStartTime+"至"+partlist.tingEndTime);
    }
    private void setdataFromPartdetai(){
        // The first car image is shown only when the list is present and not empty.
        if (partdetai.carimg!=null&& partdetai.carimg.size()!=0){
            ImageLoader.getInstance().displayImage(partdetai.carimg.get(0).img,iv_pay_image, ImageLoaderUtil.DIO());
        }
        tv_sendorder_number.setText("车位号："+partdetai.partNum);
        if (partdetai.type.equals("0")){
            tv_sendorder_money.setText("免费");
            tv_sendorder_totalprice.setText("￥200");
            partdetai.money="200";
        }else if(partdetai.type.equals("1")){
            tv_sendorder_money.setText(partdetai.money+"元/次");
            partdetai.money= (Double.valueOf(partdetai.money)*3+200)+"";
            tv_sendorder_totalprice.setText("￥"+partdetai.money);
        }else if (partdetai.type.equals("2")){
            tv_sendorder_money.setText(partdetai.money+"元/时");
            partdetai.money = (Double.valueOf(partdetai.money)*3*24+200)+"";
            tv_sendorder_totalprice.setText("￥"+partdetai.money);
        }else if(partdetai.type.equals("3")){
            monthMoney=partdetai.money;
            tv_sendorder_money.setText(partdetai.money+"元/月");
            partdetai.money = (Double.valueOf(partdetai.money)+200)+"";
            tv_sendorder_totalprice.setText("￥"+partdetai.money);
            rel_month.setVisibility(View.VISIBLE);
        }
        // In this path the four detail rows are filled without null checks, unlike
        // setdataFromPartlist.
        tv_floor.setText("楼层："+partdetai.house);
        tv_height.setText("限高："+partdetai.height+"米");
        tv_explain.setText("停车说明："+partdetai.content);
        tv_overtime.setText("超时收费："+partdetai.dmoney+"元/时");

        monthType=partdetai.type;
        tv_sendorder_title.setText(partdetai.partLotName);
        tv_sendorder_address.setText("地址："+partdetai.partAddress);
        tv_usetime.setText("开放时间："+partdetai.tingStartTime+"至"+partdetai.tingEndTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendorder_send:
                // car is set only in onActivityResult, so nothing is sent until a car has been
                // chosen.
                if (car==null){ToastUtil.showToast(context,"请先绑定车辆");break;}
                    final String etMonth= et_month.getText().toString().trim();
                    // An empty month count or "0" is rejected. "1" pays the stored total at once
                    // through paymoney type 0, with no confirmation dialog.
                    if (TextUtils.isEmpty(etMonth)||etMonth.equals("0")){
                        Toast.makeText(context, "请选择月数", Toast.LENGTH_SHORT).show();break;
                    }else if(etMonth.equals("1")){
                        paymoney(0,"1");
                        break;
                    }
                    // money is set here from the stored total, and onSecond overwrites it if the
                    // user confirms.
                    if (code==0){
                        money=partlist.money;
                    }else {
                        money=partdetai.money;
                    }

                    StyledDialog.init(context);
                    // The amount shown is the monthly price times the months plus 200: 300 for 3
                    // months gives 300*3+200 = 1100.0. The first button does nothing, and the
                    // second recalculates the same amount and pays.
                    StyledDialog.buildIosAlert("您租用"+etMonth+"个月的金额为：", ""+(Double.parseDouble(monthMoney)*(Integer.valueOf(etMonth))+200), new MyDialogListener() {
                        @Override
                        public void onFirst() {

                        }

                        @Override
                        public void onSecond() {
                            money=""+(Double.valueOf(monthMoney)*(Integer.valueOf(etMonth))+200);
                            paymoney(1,etMonth);
                        }

                    }).setBtnText("取消","确定").show();

                break;

            case R.id.tv_selector_car:
                Intent intent = new Intent(context, Mycars_Activity.class);
                // Mycars_Activity is opened with code 0. Request code 0 is the one
                // onActivityResult checks for the chosen car.
                intent.putExtra("code",0);
                startActivityForResult(intent,0);
                break;
            case R.id.ll_bindcar:
                Intent bindIntent = new Intent(context, Mycars_Activity.class);
                bindIntent.putExtra("code",0);
                startActivityForResult(bindIntent,0);
                break;
           case R.id.iv_rule:
                popSelectDan.showAtLocation(ll_bindcar, Gravity.CENTER, 0, 0);
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the car picker (request 0) updates the screen. Other
        // results leave the bound car unchanged.
        if (requestCode==0&&resultCode== Activity.RESULT_OK){
            tv_selector_car.setVisibility(View.GONE);
            tv_unbindcar.setVisibility(View.GONE);
            ll_bindcar.setVisibility(View.VISIBLE);
            // Once a car is shown, tapping its row opens the picker again to change it.
            ll_bindcar.setOnClickListener(this);
            // The chosen car is read from the "car" extra, and its number, type and colour fill
            // the row.
            car = (Cars_Bean.Carlist)data.getExtras().get("car");
            tv_car_number.setText(car.carNum);
            tv_car_class.setText(car.carType);
            tv_car_color.setText(car.carColor);

        }
    }

    /**
     * 我的弹窗进行监听
     */

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popSelectDan.dismiss();
        }
    };
    /**
     * type 0 reloads money from the stored total of the loaded bean. type 1 keeps the money the
     * caller has just set. month is sent as given.
     */
    private void paymoney(int type, final String month) {
        if (type==0){
            if (code==0){
                money=partlist.money;
            }else {
                money=partdetai.money;
            }
        }
        Map<String,String> params =new HashMap<>();
        // Every value, including money and month, is sent as a quoted string in the JSON body.
        String json = "{" +
                "\"cmd\":\"paymoneyrent\"," +
                "\"uid\":\""+uid+"\"," +
                "\"type\":\""+monthType+"\"," +
                "\"fabuId\":\""+fabuId+"\"," +
                "\"carId\":\""+car.carId+"\"," +
                "\"money\":\""+money+"\"," +
                "\"month\":\""+month+"\"" +
                "}";
        params.put("json",json);
        Log.i("TAG","json="+json);
        dialog.show();
            OkHttpUtils
                .post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context,e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG","response="+response);
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.getString("result");
                            final String resultNote = object.getString("resultNote");
                            // A result of "1" is a refusal, and its resultNote is always shown as
                            // a toast.
                            if ("1".equals(result)){
                                ToastUtil.showToast(context,resultNote);
                                // The recharge offer appears only when the note matches one of
                                // these two exact texts. Its second button opens
                                // Recharge_Activity.
                                if(resultNote.equals("您的押金不足")||resultNote.equals("您的余额不足")){
                                    StyledDialog.init(context);
                                    StyledDialog.buildIosAlert("您的钱包余额不足，请充值", "", new MyDialogListener() {
                                        @Override
                                        public void onFirst() {

                                        }

                                        @Override
                                        public void onSecond() {
                                            Intent intent = new Intent(Pay_Activity.this, Recharge_Activity.class);
                                            startActivity(intent);
                                        }

                                    }).setBtnText("取消","确定").show();
                                }
                            }else {
                                // Any result other than "1" is treated as success: the success
                                // screen opens and this screen closes.
                                ToastUtil.showToast(context,"支付成功");
                                startActivity(new Intent(context, Succeed_Activity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            // If the reply is not valid JSON, the error is only printed. The
                            // dialog is already dismissed and the screen stays open.
                            e.printStackTrace();
                        }


                    }
                });



    }

}
