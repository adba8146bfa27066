/*
 * Form for publishing a parking space: the user picks a space in another activity, chooses a
 * pricing mode and price, picks a start and end time, then posts everything to the server in one
 * JSON request. Shared fields carry the form state between steps. partId comes back from the space
 * picker, flag is set both by the radio group and by touching a price field, and starttime and
 * endtime are filled by the date pickers. Control runs from the click handlers to selectordata for
 * the times and to submit, which checks the inputs and hands off to sendata for a last format
 * check and the network call. The end time can only be picked after a start time, and picking a
 * new start clears the end.
 */
package com.nordaza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.Base.BaseFragment;
import com.nordaza.R;
import com.nordaza.activity.Parkingmanage_Activity;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.PopSelectDan;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Send_fragment extends BaseFragment implements View.OnClickListener,View.OnTouchListener {

    private EditText et_send_ci;
    private EditText et_send_shi;
    private EditText et_send_yue;
    private RadioButton rb_money1;
    private RadioButton rb_money2;
    private RadioButton rb_money3;
    private RadioButton rb_money4;
    private TextView tv_send_startdate;
    private TextView tv_send_enddate;
    private TextView tv_send_fabu;
    private RadioGroup rg_drawal_selector;
    /**
     * Pricing mode, sent as "type": "0" is the first radio button, and "1", "2" and "3" match the
     * per-use, hourly and monthly price fields. It is written by onCheckedChanged and onTouch.
     */
    private String flag="0";
    /**
     * Only tyear is read elsewhere: while it is empty, the end picker refuses to open. It is set
     * only when a start time is picked.
     */
    private String tyear="";
    private String tmonth="";
    private String tday="";
    private String thour="";
    private String tminute="";
    /**
     * Both stay empty until picked. submit treats empty as "not chosen".
     */
    private String starttime="";
    private String endtime="";
    private TextView tv_send_selector;
    private RelativeLayout ll_selector;
    private ImageView iv_parking_icon;
    private TextView tv_parking_title;
    private TextView tv_suo_state;
    private TextView tv_parking_address;
    private TextView tv_parking_station;
    /**
     * Stays empty until onActivityResult brings back a chosen space. submit will not continue
     * while it is empty.
     */
    private String partId="";
    private EditText et_time;
    private ImageView iv_rule;

    /**
     * Built at the end of initView with the dismiss listener below, so it must not be used before
     * initView has run.
     */
    private PopSelectDan popSelectDan;
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The child views are looked up later in onActivityCreated
        // through getView().
        return View.inflate(context,R.layout.fragment_send_fragment,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs the inflated view, so it runs here rather than in onCreateView.
        initView(getView());
    }
    /**
     * Given to PopSelectDan, so a click inside the popup closes it.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            popSelectDan.dismiss();
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_rule:
                // et_send_yue only serves as the anchor that supplies the window; Gravity.CENTER
                // places the popup in the middle of the screen.
                popSelectDan.showAtLocation(et_send_yue, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_send_selector:
            case R.id.ll_selector:
                // Opens the space list with extra type 0 and request code 0. The chosen space
                // arrives in onActivityResult.
                Intent intent=new Intent(context,Parkingmanage_Activity.class);
                intent.putExtra("type",0);
                startActivityForResult(intent,0);
                break;
            case R.id.ll_start_time://选择开始时间

                selectordata(0);
                break;
            case R.id.ll_end_time:
            selectordata(1);
                break;
            case R.id.tv_send_fabu://发布
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the earlier selection and partId
        // untouched. On success, data is read without a null check.
        if (requestCode==0 && resultCode==Activity.RESULT_OK){
            // Swaps the "select a space" prompt for the card that shows the chosen space.
            ll_selector.setVisibility(View.VISIBLE);
            tv_send_selector.setVisibility(View.GONE);
            String partLotName = data.getStringExtra("partLotName");
            String partName = data.getStringExtra("partName");
            String partNum = data.getStringExtra("partNum");
            String haveLock = data.getStringExtra("haveLock");
            partId = data.getStringExtra("partId");
            String img=data.getStringExtra("img");
            ImageLoader.getInstance().displayImage(img,iv_parking_icon, ImageLoaderUtil.DIO());
            tv_parking_title.setText(partLotName);

            tv_parking_address.setText(partName);
            tv_parking_station.setText(partNum);
            // Only the exact text "0" shows "有锁" (has a lock). A null or any other value shows
            // "无锁" (no lock).
            if (haveLock!=null && haveLock.equals("0")){
                tv_suo_state.setText("有锁");
            }else{
                tv_suo_state.setText("无锁");
            }
        }
    }

    private void initView(View view) {
        rb_money1 = (RadioButton) view.findViewById(R.id.rb_money1);
        rb_money2 = (RadioButton) view.findViewById(R.id.rb_money2);//按次收费单选
        et_send_ci = (EditText) view.findViewById(R.id.et_send_ci);//按次收费输入框
        // Each of the three price fields gets the touch listener, so touching a field switches to
        // its pricing mode (see onTouch).
        et_send_ci.setOnTouchListener(this);
        rb_money3 = (RadioButton) view.findViewById(R.id.rb_money3);
        et_send_shi = (EditText) view.findViewById(R.id.et_send_shi);
        et_send_shi.setOnTouchListener(this);
        rb_money4 = (RadioButton) view.findViewById(R.id.rb_money4);
        et_send_yue = (EditText) view.findViewById(R.id.et_send_yue);
        et_send_yue.setOnTouchListener(this);
        rg_drawal_selector = (RadioGroup) view.findViewById(R.id.rg_drawal_selector);
        tv_send_startdate = (TextView) view.findViewById(R.id.tv_send_startdate);
        tv_send_enddate = (TextView) view.findViewById(R.id.tv_send_enddate);
        tv_send_fabu = (TextView) view.findViewById(R.id.tv_send_fabu);
        tv_send_fabu.setOnClickListener(this);
         tv_send_selector = (TextView) view.findViewById(R.id.tv_send_selector);
        tv_send_selector.setOnClickListener(this);
        // Checked before the change listener is attached, so the listener does not fire for it and
        // flag keeps its initial "0".
        rb_money1.setChecked(true);
        rg_drawal_selector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Modes 1 to 3 move focus into their own price field and record the mode in flag.
                switch (radioGroup.getCheckedRadioButtonId()){
                    case R.id.rb_money1:
                        flag="0";
                        et_send_ci.setEnabled(false);//按次收费输入框
                        et_send_shi.setEnabled(false);
                        et_send_yue.setEnabled(false);
                        break;
                    case R.id.rb_money2:
                        et_send_ci.requestFocus();
                        flag="1";
                        break;
                    case R.id.rb_money3:
                        et_send_shi.requestFocus();
                        flag="2";
                        break;
                    case R.id.rb_money4:
                        et_send_yue.requestFocus();
                        flag="3";
                        break;
                }
                et_send_ci.setEnabled(true);//按次收费输入框
                et_send_shi.setEnabled(true);//按时收费输入框
                et_send_yue.setEnabled(true);
            }
        });
        ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
        ll_start_time.setOnClickListener(this);
        ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
        ll_end_time.setOnClickListener(this);

        iv_parking_icon = (ImageView) view.findViewById(R.id.iv_parking_icon);
        tv_parking_title = (TextView) view.findViewById(R.id.tv_parking_title);
        tv_suo_state = (TextView) view.findViewById(R.id.tv_suo_state);
        tv_parking_address = (TextView) view.findViewById(R.id.tv_parking_address);
        tv_parking_station = (TextView) view.findViewById(R.id.tv_parking_station);
        ll_selector = (RelativeLayout) view.findViewById(R.id.ll_selector);
        ll_selector.setOnClickListener(this);
        et_time = (EditText) view.findViewById(R.id.et_send_time);
        iv_rule = (ImageView) view.findViewById(R.id.iv_rule);
        iv_rule.setOnClickListener(this);
        popSelectDan=new PopSelectDan(getActivity(),onClickListener,0);
    }

    /**
     * Sets up the picker's range. type 0 is the start time, any other value is the end time. Dates
     * run from today to the same day a year on, and hours from 00:00 to 23:59.
     */
    private void getnowdata(DateTimePicker picker,int type){
        // Calendar.MONTH counts from 0 and the picker counts from 1, so March (2) becomes 3.
        Calendar calendar=Calendar.getInstance();
        //获取日历实例的年份
        int year = calendar.get(Calendar.YEAR);
        //获取月份
        int month = calendar.get(Calendar.MONTH)+1;
        //获取日
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        if (type==0){
            picker.setDateRangeStart(year,month,day);//开始时间设为当前时间
            picker.setDateRangeEnd(year + 1, month, day);//设置可选的最晚日期
            picker.setTimeRangeStart(0, 0);//设置时和分的开始时间
            // The start picker opens on the current date and minute.
            picker.setSelectedItem(year, month, day, hour, minute);//显示当前日期
            picker.setTimeRangeEnd(23, 59);//时和分的结束时间
            // Picking a new start resets the end label and the endtime string with it.
            tv_send_enddate.setText("请选择");//弹出日历时需要把结束时间重置为请选择
            endtime="";
        }else{
            // The end picker sets no range here and only shows a toast, and selectordata then
            // returns without showing it.
            if (tyear.equals("")){
                ToastUtil.showToast(context,"请先选择开始时间");
            }else{
                // Each of the four modes gets the same range as the start picker. Unlike the
                // start, no item is preselected and nothing is reset.
                if (flag.equals("0")){
                    picker.setDateRangeStart(year,month,day);//开始时间设为当前时间
                    picker.setDateRangeEnd(year + 1, month, day);//设置可选的最晚日期
                    picker.setTimeRangeStart(0, 0);//设置时和分的开始时间
                    picker.setTimeRangeEnd(23, 59);//时和分的结束时间
                }else if (flag.equals("1")){
                    picker.setDateRangeStart(year,month,day);//开始时间设为当前时间
                    picker.setDateRangeEnd(year + 1, month, day);//设置可选的最晚日期
                    picker.setTimeRangeStart(0, 0);//设置时和分的开始时间
                    picker.setTimeRangeEnd(23, 59);//时和分的结束时间
                }else if (flag.equals("2")){
                    picker.setDateRangeStart(year,month,day);//开始时间设为当前时间
                    picker.setDateRangeEnd(year + 1, month, day);//设置可选的最晚日期
                    picker.setTimeRangeStart(0, 0);//设置时和分的开始时间
                    picker.setTimeRangeEnd(23, 59);//时和分的结束时间
                }else if (flag.equals("3")){
                    picker.setDateRangeStart(year,month,day);//开始时间设为当前时间
                    picker.setDateRangeEnd(year + 1, month, day);//设置可选的最晚日期
                    picker.setTimeRangeStart(0, 0);//设置时和分的开始时间
                    picker.setTimeRangeEnd(23, 59);//时和分的结束时间
                }
            }
        }
    }

    /**
     * @param years 年份
     * @param months 月份
     * @return int 天数
     */
    public static int MaxDayFromDay_OF_MONTH(int years,int months){
        // clear() drops today's day and time fields so only the given year and month count. For
        // (2023, 2), MONTH becomes 1 (February) and the result is 28. For (2024, 2) it is 29.
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR,years);
        time.set(Calendar.MONTH, months-1);//注意,Calendar month. 0-11
        return time.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void selectordata(final int type) {
        // A new picker is built on each tap, and getnowdata sets its range before the listener is
        // attached.
        DateTimePicker picker=new DateTimePicker((Activity) context,3);
        getnowdata(picker,type);
        // Without a start getnowdata has only warned, and the end picker does not open.
        if (type!=0 && tyear.equals("")) {
            return;
        }
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                 // The picked parts are joined as year-month-day hour:minute. For 2024, 03, 05,
                 // 09, 30 that gives "2024-03-05 09:30", which is stored and shown.
                 if (type==0){
                     tyear=year;
                     tmonth=month;
                     tday=day;
                     thour=hour;
                     tminute=minute;
                     tv_send_startdate.setText(year+"-"+month+"-"+day+" "+hour+":"+minute);
                     starttime=year+"-"+month+"-"+day+" "+hour+":"+minute;
                 }else{
                     tv_send_enddate.setText(year+"-"+month+"-"+day+" "+hour+":"+minute);
                     endtime=year+"-"+month+"-"+day+" "+hour+":"+minute;
                 }
                // Echoes the chosen time in a toast for both start and end.
                ToastUtil.showToast(context,year+"-"+month+"-"+day+" "+hour+":"+minute);
            }
        });
        picker.show();
    }

    /**
     * Checks run in a fixed order: space, price for the chosen mode, start, end, end after start,
     * then overtime amount. The first failure shows a toast and nothing is sent. Mode "0" skips
     * the price check and keeps money "0".
     */
    private void submit() {
        // Checks the space first. Each failure returns after one toast, so only the first missing
        // input is reported.
        if(partId.equals("")){
            ToastUtil.showToast(context,"请选择车位");
        }else{
            // Modes 1 to 3 replace this value with the trimmed text of their own field.
            String money="0";
            if (flag.equals("1")){
                 money = et_send_ci.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(getContext(), "请输按次收费单价", Toast.LENGTH_SHORT).show();
                    return;
                }

            }else if(flag.equals("2")){
                money = et_send_shi.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(getContext(), "请输按时收费单价", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else if (flag.equals("3")){
                money = et_send_yue.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(getContext(), "请输按月收费单价", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (starttime.equals("")) {
                ToastUtil.showToast(context,"请选择开始时间");
            }else if (endtime.equals("")){
                ToastUtil.showToast(context,"请选择结束时间");
            }else if (endtime.compareTo(starttime)<=0){
                // Both are zero-padded "yyyy-MM-dd HH:mm", so text order is time order.
                ToastUtil.showToast(context,"结束时间需晚于开始时间");
            }else{
                // Overtime amount per hour, as the toast says. It is required in every mode,
                // including "0".
                String timeMoney = et_time.getText().toString().trim();
                if (TextUtils.isEmpty(timeMoney)) {
                    Toast.makeText(context, "请输入超时每小时金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the overtime amount and the price go on as arguments. partId, flag and
                    // the two times are read from the fields.
                    sendata(timeMoney, money);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Checking the radio button also fires onCheckedChanged, which sets the same flag and
        // moves focus to this field.
        switch (view.getId()){
            case R.id.et_send_yue:
                rb_money4.setChecked(true);
                flag="3";
                break;
            case R.id.et_send_shi:
                rb_money3.setChecked(true);
                flag="2";
                break;
            case R.id.et_send_ci:
                rb_money2.setChecked(true);
                flag="1";
                break;
        }
        // Returning false lets the EditText handle the touch as usual, so focus and the cursor
        // still work.
        return false;
    }

    private void sendata(String timeMoney, String money) {
        // Any text of zeros, with or without a decimal point (0, 00, 0.0), is a zero price.
        if(flag!="0" && money.matches("0*\\.?0*")){
            Toast.makeText(context,"价格不能为0",Toast.LENGTH_SHORT).show();
        }else if (flag!="0" && money.indexOf(".")!=-1 && money.substring(money.indexOf(".")+1,money.length()).length()>1){
            Toast.makeText(context,"金额最多只能保留一位小数",Toast.LENGTH_SHORT).show();
        }else if (timeMoney.indexOf(".")!=-1 && timeMoney.substring(timeMoney.indexOf(".")+1,timeMoney.length()).length()>1){
            Toast.makeText(context,"超时金额最多只能保留一位小数",Toast.LENGTH_SHORT).show();
        }else{
            // Disabled until one of the callbacks enables it again, so a second tap cannot send a
            // second request while this one is pending.
            tv_send_fabu.setEnabled(false);
            Map<String,String> params=new HashMap<>();
            // Built by joining strings. uid comes from BaseFragment, type carries flag, and the
            // two times go out in the picker format.
            String json="{\"cmd\":\"addcarpart\",\"uid\":\"" + uid + "\",\"partId\":\"" + partId + "\",\"type\":\"" + flag + "\",\"money\":\"" + money + "\",\"tingStartTime\":\"" + starttime + "\",\"tingEndTime\":\"" +endtime + "\",\"domney\":\"" + timeMoney + "\"}";
            // The whole request travels as a single form field named "json".
            params.put("json",json);
            dialog.show();
            // The endpoint comes from the R.string.url resource. Both callbacks close the dialog
            // and enable the button again before doing anything else.
            OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    dialog.dismiss();
                    tv_send_fabu.setEnabled(true);
                    ToastUtil.showToast(context, e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    dialog.dismiss();
                    tv_send_fabu.setEnabled(true);

                    try {
                        // getString throws if result or resultNote is missing, and the exception
                        // ends in the catch below. By then the dialog and button are already
                        // restored.
                        JSONObject jsonObject=new JSONObject(response);
                        String result = jsonObject.getString("result");
                        String resultNote = jsonObject.getString("resultNote");
                        // Result "1" shows resultNote both as a toast and in the alert.
                        if ("1".equals(result)){
                            ToastUtil.showToast(context, resultNote);

                            // init is called before each alert is built. Both button listeners are
                            // empty.
                            StyledDialog.init(context);
                            StyledDialog.buildIosAlert("提示", "" + resultNote, new MyDialogListener() {
                                @Override
                                public void onFirst() {

                                }

                                @Override
                                public void onSecond() {

                                }
                            }).setBtnText("取消", "确定")
                                    .show();
                        }else{
                            StyledDialog.init(context);
                            StyledDialog.buildIosAlert("提示", "车位已经发布成功", new MyDialogListener() {
                                @Override
                                public void onFirst() {

                                }

                                @Override
                                public void onSecond() {

                                }
                            }).setBtnText("取消", "确定")
                                    .show();
                        }
                    } catch (JSONException e) {
                        // A body that fails to parse only prints a stack trace, and the user sees
                        // no message.
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
