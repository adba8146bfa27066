/*
 * Shows the details of a parking space the user has published and lets the owner act on it.
 * onCreate reads the status code, publish id and publish state from the intent and builds the
 * navigation start point Sgps from stored coordinates. initView then binds the views and shows or
 * hides sections by code and state, and getdata posts a getordertail request. A successful reply
 * stores detail and fills the screen through setviewdata, which also sets the destination Egps.
 * The click handlers read detail, so they act only after it has loaded; cancel and answerRefund
 * post further commands and close the screen when the server accepts them.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Mylease_Bean;
import com.nordaza.bean.Myleasedetail_Bean;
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

//车位发布详情

public class Parkingdetails_Activity extends BaseActivity implements View.OnClickListener {

    private TextView base_title,tv_car_message,tv_parking_name,tv_parking_address,tv_parking_louceng
            ,tv_car_number,tv_parking_couldusingtime,tv_parking_moneystate,tv_parking_price,tv_parking_usingtime,
            tv_order_number,tv_order_paytime,tv_order_starttime,tv_order_cancle,tv_order_tongyi,tv_order_jujue,
            tv_order_shouyi,tv_order_yanqi,tv_order_yuanyin;

    //跳转导航
    private TextView tv_order_daohang;
    /**
     * Sgps is the navigation start point, taken from the device coordinates stored in preferences.
     * Egps is the destination, set in setviewdata once the details arrive; both are handed to
     * Daohang.
     */
    private Gps Sgps,Egps;

    private ImageView iv_back;

    //订单发布详情
    private Myleasedetail_Bean.Detail detail;

    //0车位审核中1车位待租赁2车位被租赁3车位已下架
    private int code;//订单状态
    /**
     * orderId holds the publish id from the intent. getdata sends it as fabuId, and it is also
     * forwarded to RefundReason_Activity. state is only read in initView, and only when code is 1.
     */
    private String orderId,state;//订单ID 发布车位订单状态1信息已录入2发布审核中3发布审核不通过

    /**
     * Row containers whose visibility initView sets from code and state, and setviewdata sets from
     * the fetched detail.
     */
    private LinearLayout ll_order_carmessage,ll_order_chuli,activity_parkingdetails_,ll_ordermessage,llorder_shouyi,llorder_yanqi;

    private LinearLayout ll_money_state;//免费时的样式

    private TextView tv_all_money,tv_money_title;

    /**
     * Taken from the "content" extra at the end of initView and used only to forward to
     * RefundReason_Activity.
     */
    private Mylease_Bean.Leaselist leaselist;

    private TextView tv_explain,tv_height;

    private TextView tv_deposit;//押金

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkingdetails_);

        // A missing "code" extra yields -1, which no case in initView matches, so every section
        // keeps its visibility from the layout.
        code=getIntent().getIntExtra("code",-1);
        orderId=getIntent().getStringExtra("orderId");
        state=getIntent().getStringExtra("state");

        // Preferences hold the coordinates as strings under "lat" and "lon". They are parsed and
        // passed through PositionUtil.bd09_To_Gcj02 before being used as the start point.
        String lat=SharedPreferencesUtil.getSharePreStr(context,"lat");
        String lon=SharedPreferencesUtil.getSharePreStr(context,"lon");
        Sgps= PositionUtil.bd09_To_Gcj02(Double.valueOf(lat),Double.valueOf(lon));

        // initView must run before getdata, because it reads code and state and binds the views
        // the response callback writes to.
        initView();
        getdata();
    }

    private void initView() {
        base_title=findViewById(R.id.base_title);
        base_title.setText("发布详情");
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_car_message=findViewById(R.id.tv_car_message);
        ll_order_carmessage=findViewById(R.id.ll_order_carmessage);

        tv_order_daohang=findViewById(R.id.tv_order_daohang);
        tv_order_daohang.setOnClickListener(this);

        tv_parking_name=findViewById(R.id.tv_parking_name);
        tv_parking_address=findViewById(R.id.tv_parking_address);
        tv_parking_louceng=findViewById(R.id.tv_parking_louceng);
        tv_car_number=findViewById(R.id.tv_car_number);
        tv_parking_couldusingtime=findViewById(R.id.tv_parking_couldusingtime);
        tv_parking_moneystate=findViewById(R.id.tv_parking_moneystate);
        tv_parking_price=findViewById(R.id.tv_parking_price);
        tv_parking_usingtime=findViewById(R.id.tv_parking_usingtime);
        tv_order_number=findViewById(R.id.tv_order_number);
        tv_order_paytime=findViewById(R.id.tv_order_paytime);
        tv_order_starttime=findViewById(R.id.tv_order_starttime);
        tv_order_cancle=findViewById(R.id.tv_order_cancle);
        tv_order_cancle.setOnClickListener(this);

        tv_order_tongyi=findViewById(R.id.tv_order_tongyi);
        tv_order_tongyi.setOnClickListener(this);

        tv_order_jujue=findViewById(R.id.tv_order_jujue);
        tv_order_jujue.setOnClickListener(this);

        tv_order_yuanyin=findViewById(R.id.tv_order_yuanyin);
        tv_order_yuanyin.setOnClickListener(this);

        tv_order_shouyi=findViewById(R.id.tv_order_shouyi);

        llorder_shouyi=findViewById(R.id.llorder_shouyi);
        ll_order_chuli=findViewById(R.id.ll_order_chuli);
        activity_parkingdetails_=findViewById(R.id.activity_parkingdetails_);

        ll_ordermessage=findViewById(R.id.ll_ordermessage);
        ll_money_state=findViewById(R.id.ll_money_state);
        tv_order_yanqi=findViewById(R.id.tv_order_yanqi);
        llorder_yanqi=findViewById(R.id.llorder_yanqi);

        tv_all_money=findViewById(R.id.tv_all_money);
        tv_money_title=findViewById(R.id.tv_all_title);

        tv_explain=findViewById(R.id.tv_car_explain);
        tv_height=findViewById(R.id.tv_car_height);

        tv_deposit=findViewById(R.id.tv_order_deposit);

        // For code 0 only the cancel button stays visible among the action controls, and the car
        // and order sections are hidden. Code 1 shows both sections and picks the actions from
        // state: "2" shows the agree/refuse row and the reason link, "3" only the reason link, and
        // "1" neither. Any other state leaves the agree/refuse row and the reason link as laid
        // out. Code 2 shows the information with no actions, and code 3 hides everything.
        switch (code){
            case 0:
                ll_order_carmessage.setVisibility(View.GONE);
                ll_ordermessage.setVisibility(View.GONE);
                ll_order_chuli.setVisibility(View.GONE);
                tv_order_cancle.setVisibility(View.VISIBLE);
                tv_order_yuanyin.setVisibility(View.GONE);
                break;
            case 1://待租赁
                ll_order_carmessage.setVisibility(View.VISIBLE);
                ll_ordermessage.setVisibility(View.VISIBLE);
                tv_order_cancle.setVisibility(View.GONE);
                if (state.equals("2")){//发布中
                    ll_order_chuli.setVisibility(View.VISIBLE);
                    tv_order_yuanyin.setVisibility(View.VISIBLE);
                }else if (state.equals("3")){//拒绝
                    ll_order_chuli.setVisibility(View.GONE);
                    tv_order_yuanyin.setVisibility(View.VISIBLE);
                }else if (state.equals("1")){//待租赁
                    ll_order_chuli.setVisibility(View.GONE);
                    tv_order_yuanyin.setVisibility(View.GONE);
                }
                llorder_shouyi.setVisibility(View.GONE);
                break;
            case 2://已被租赁
                ll_order_carmessage.setVisibility(View.VISIBLE);
                ll_ordermessage.setVisibility(View.VISIBLE);
                tv_order_cancle.setVisibility(View.GONE);
                ll_order_chuli.setVisibility(View.GONE);
                ll_order_carmessage.setVisibility(View.VISIBLE);
                llorder_shouyi.setVisibility(View.GONE);
                tv_order_yuanyin.setVisibility(View.GONE);
                break;
            case 3://已下架
                ll_order_carmessage.setVisibility(View.GONE);
                ll_ordermessage.setVisibility(View.GONE);
                tv_order_cancle.setVisibility(View.GONE);
                ll_order_chuli.setVisibility(View.GONE);
                ll_order_carmessage.setVisibility(View.GONE);
                tv_order_yuanyin.setVisibility(View.GONE);
                break;
        }

        leaselist= (Mylease_Bean.Leaselist) getIntent().getSerializableExtra("content");

    }

    @Override
    public void onClick(View view) {
        // Until the details have loaded (and Egps with them), only back acts.
        if (detail==null && view.getId()!=R.id.iv_back) return;
        // The guard above ensures detail is non-null in every case below except back.
        switch (view.getId()){
            case R.id.tv_order_daohang:
                // Egps is assigned in setviewdata, which runs before detail is stored, so it is
                // set whenever this case is reached.
                new Daohang().start(context,Sgps,Egps);
                break;
            case R.id.tv_order_cancle:
                // The id sent here is detail.orderId from the server reply, not the orderId extra.
                cancel(detail.orderId);//取消订单
                break;
            case R.id.tv_order_tongyi:
                // StyledDialog is initialised before each alert is built. Only the second button
                // ("确定") triggers a request; the first button's handler does nothing.
                StyledDialog.init(context);
                StyledDialog.buildIosAlert("同意退款","同意退款申请后，您不会获得收益，确认要退还押金吗？", new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        // Type "0" tells the server the refund is accepted; the refuse dialog
                        // below sends "1".
                        answerRefund(detail.orderId,"0");//同意退款
                    }


                }).setBtnText("取消","确定").show();
                break;
            case R.id.tv_order_jujue:
                StyledDialog.init(context);
                StyledDialog.buildIosAlert("不同意退款",
                        "不同退款申请，请您及时联系客服并提交举证", new MyDialogListener() {
                    @Override
                    public void onFirst() {

                    }

                    @Override
                    public void onSecond() {
                        answerRefund(detail.orderId,"1");//不同意退款
                    }


                }).setBtnText("取消","确定").show();
                break;
            case R.id.tv_order_yuanyin:
                // The reason screen receives the publish id from the intent, the list item passed
                // in, and the rent type as a string such as "3".
                Intent intent=new Intent(context,RefundReason_Activity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("content",leaselist);
                intent.putExtra("type",""+detail.rentType);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    //取消订单
    private void cancel(String fabuId) {
        // The request body is a single "json" form field built by string concatenation. uid,
        // dialog and context are not declared here, so they come from BaseActivity.
        Map<String,String> params=new HashMap<>();
        String json="{\"cmd\":\"getmyleasenotdelete\",\"uid\":\""+uid+"\",\"fabuId\":\""+fabuId+"\"}";
        params.put("json",json);
        // The progress dialog is dismissed first in both callbacks, so it closes whether the
        // request fails, succeeds or returns unparsable text.
        dialog.show();
        OkHttpUtils.post().url(context.getString(R.string.url)).params(params).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                dialog.dismiss();
                ToastUtil.showToast(context,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id)
            {
                dialog.dismiss();
                try {
                    JSONObject object=new JSONObject(response);
                    String result=object.getString("result");
                    String resultNote=object.getString("resultNote");
                    // Result "1" means the server refused, and its note is shown. Any other value
                    // counts as success, for example {"result":"0","resultNote":"..."} toasts and
                    // closes the screen. A missing key throws JSONException, which is reported by
                    // toast.
                    if ("1".equals(result)){
                        ToastUtil.showToast(context,resultNote);
                    }else {
                        ToastUtil.showToast(context,"取消订单成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context,e.getMessage());
                }
            }
        });
    }

    //退款
    private void answerRefund(String orderId,String type) {
        Map<String,String> params=new HashMap<>();
        // The refundSize command carries the order id and the owner's answer type, "0" to agree or
        // "1" to refuse.
        String json="{\"cmd\":\"refundSize\",\"uid\":\""+uid+"\",\"orderId\":\""+orderId+"\",\"type\":\""+type+"\"}";
        params.put("json",json);
        dialog.show();
        OkHttpUtils.post().url(context.getString(R.string.url)).params(params).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                dialog.dismiss();
                ToastUtil.showToast(context,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id)
            {
                dialog.dismiss();
                try {
                    JSONObject object=new JSONObject(response);
                    String result=object.getString("result");
                    String resultNote=object.getString("resultNote");
                    ToastUtil.showToast(context,resultNote);
                    // Unlike cancel, only "0" closes the screen, and the server note is shown in
                    // every case. A missing key makes getString throw, which is caught below.
                    if (result.equals("0")){
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context,e.getMessage());
                }
            }
        });
    }

    //获取详情数据
    private void getdata() {
        Map<String,String> params=new HashMap<>();
        // type carries the numeric status code as text, so code 2 sends "type":"2", and a missing
        // extra sends "-1". fabuId is the orderId extra.
        String json="{\"cmd\":\"getordertail\",\"uid\":\""+uid+"\",\"type\":\""+code+"\",\"fabuId\":\""+orderId+"\"}";
        params.put("json",json);
        Log.i("TAG","json="+json);
        dialog.show();
        OkHttpUtils.post().url(context.getString(R.string.url)).params(params).build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                dialog.dismiss();
                ToastUtil.showToast(context,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id)
            {
                Log.i("TAG","response="+response);
                dialog.dismiss();
                // Gson maps the reply onto Myleasedetail_Bean. Text that is not valid JSON raises
                // JsonSyntaxException, which is turned into null so the check below reports
                // failure.
                Gson gson=new Gson();
                Myleasedetail_Bean leasedetail;
                try {
                    leasedetail=gson.fromJson(response,Myleasedetail_Bean.class);
                } catch (JsonSyntaxException e) {
                    leasedetail=null;
                }
                // A body that is not JSON or has no result carries no detail, and result "1" means
                // the server rejected the request. Any other value is taken as success, and
                // setviewdata relies on detail being present.
                if (leasedetail==null||leasedetail.result==null){
                    ToastUtil.showToast(context,"获取详情失败");
                }else if (leasedetail.result.equals("1")){
                    ToastUtil.showToast(context,leasedetail.resultNote);
                }else {
                    detail=leasedetail.detail;
                    setviewdata();
                }
            }
        });
    }

    /**
     * Runs only after a successful getdata, with detail set. When the space has no latitude, the
     * destination falls back to the stored device coordinates, so navigation then starts and ends
     * at the same point.
     */
    private void setviewdata() {
        if(detail.latitude==null||detail.latitude.equals("")){
            String lat=SharedPreferencesUtil.getSharePreStr(context,"lat");
            String lon=SharedPreferencesUtil.getSharePreStr(context,"lon");
            Egps= PositionUtil.bd09_To_Gcj02(Double.valueOf(lat),Double.valueOf(lon));
        }else {
            Egps= PositionUtil.bd09_To_Gcj02(Double.valueOf(detail.latitude),Double.valueOf(detail.longitude));
        }

        // Car type, colour and plate are joined with dashes, e.g. "SUV-白-A12345".
        tv_car_message.setText(detail.carType+"-"+detail.carColor+"-"+detail.carNum);
        tv_parking_name.setText(detail.partLotName);
        tv_parking_address.setText(detail.partName);
        tv_parking_louceng.setText(detail.house);
        tv_car_number.setText(detail.partNum);
        tv_parking_couldusingtime.setText(detail.startTime+"至"+detail.endTime);
        // The overtime row appears only when an hourly overtime rate is present. For example,
        // endTime "18:00" and domney "5" give "18:00后按￥5元/时计算". The monthly branch below rewrites
        // this text using etime instead.
        if (detail.domney!=null&&!detail.domney.equals("")){
            llorder_yanqi.setVisibility(View.VISIBLE);
            tv_order_yanqi.setText(""+detail.endTime+"后按￥"+detail.domney+"元/时计算");
        }else {
            llorder_yanqi.setVisibility(View.GONE);
        }
        // Rent type "0" is free: it shows the free label and hides the total-money title and
        // value. Types 1, 2 and 3 price per use, per hour and per month, so money "10" with type
        // "2" reads "￥10元/时". Any other value leaves these labels as laid out.
        if (detail.rentType.equals("0")){//免费
            tv_parking_moneystate.setText("免费");
            ll_money_state.setVisibility(View.VISIBLE);
            tv_money_title.setVisibility(View.GONE);
            tv_all_money.setVisibility(View.GONE);
        } else if (detail.rentType.equals("1")){//1按次2按时3包月
            tv_parking_moneystate.setText("按次收费");
            tv_parking_price.setText("￥"+detail.money+"元/次");
        }else if (detail.rentType.equals("2")){
            tv_parking_moneystate.setText("按时收费");
            tv_parking_price.setText("￥"+detail.money+"元/时");
        }else if (detail.rentType.equals("3")){
            tv_parking_moneystate.setText("包月收费");
            tv_parking_price.setText("￥"+detail.money+"元/月");
            if (detail.domney!=null&&!detail.domney.equals("")){
                // String concatenation would print a null etime as "null", so it is replaced with
                // an empty string first. The same guard is repeated before the order period below.
                if (detail.etime==null){
                    detail.etime="";
                }
                llorder_yanqi.setVisibility(View.VISIBLE);
                tv_order_yanqi.setText(""+detail.etime+"后按￥"+detail.domney+"元/时计算");
            }else{
                llorder_yanqi.setVisibility(View.GONE);
            }
        }
        // The usage period is hidden when there is no start time. Otherwise it shows on two lines,
        // start then "至" and the end.
        if (detail.startTime==null||detail.startTime.equals("")){
            tv_parking_usingtime.setVisibility(View.GONE);
        }else {
            tv_parking_usingtime.setText(""+detail.startTime+"\n至"+detail.endTime);
            tv_parking_usingtime.setVisibility(View.VISIBLE);
        }
        //设置订单详情
        tv_order_number.setText(detail.orderId);
        tv_order_paytime.setText(detail.payTime);

        // The order period uses stime and etime rather than startTime and endTime, and is hidden
        // when stime is empty.
        if(detail.stime==null||detail.stime.equals("")){
            tv_order_starttime.setVisibility(View.GONE);
        }else {
            if (detail.etime==null) {
                detail.etime = "";
            }
            tv_order_starttime.setText(detail.stime+"\n至"+detail.etime);
            tv_order_starttime.setVisibility(View.VISIBLE);
        }

        tv_order_shouyi.setText("￥"+detail.allMoney+"元");

        // Total earnings show only for a rented space (code 2). Because this runs after the
        // rent-type branch, it re-shows the total even for a free space whose branch hid it.
        if (code==2){
            tv_all_money.setVisibility(View.VISIBLE);
            tv_money_title.setVisibility(View.VISIBLE);
            tv_all_money.setText(detail.allMoney);//收益
        }

        tv_height.setText(detail.height+"米");

        // Without a description, the explanation view keeps its layout text.
        if (detail.content!=null){
            tv_explain.setText(""+detail.content);
        }

        // The deposit is shown with the currency sign and unit around the raw server value.
        tv_deposit.setText("￥"+detail.yajin+"元");

    }
}
