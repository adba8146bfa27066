/*
 * Lists the user's cars from the server and serves two roles, chosen by the "code" extra: picking
 * a car for the caller, or opening a car for editing. Adding and editing both go to
 * Addcars_Activity with request code 1, and a RESULT_OK from there reloads the list through
 * getdata. getdata replaces the cars list that Cars_Adapter reads, then notifies the adapter.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Cars_Bean;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的车辆. "code"=0 为选车模式: 点一辆车返回 RESULT_OK 和 Serializable "car"; 否则点车辆进入编辑.
 */
public class Mycars_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView   iv_back;
    private TextView    base_title;
    private TextView    tv_detail_money;//添加车辆
    private ListView    lv_mycars;
    /**
     * Copied from the "code" extra in onCreate. It is -1 when absent, and every value except 0
     * means edit mode.
     */
    private int         code;
    private List<Cars_Bean.Carlist> cars = new ArrayList<>();
    private Cars_Adapter cars_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycars_);
        // Read before initView, which uses it for the title and for the click handling.
        code = getIntent().getIntExtra("code", -1);
        initView();
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_detail_money://添加车辆
                startActivityForResult(new Intent(context, Addcars_Activity.class), 1);
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText(code == 0 ? "选择车辆" : "我的车辆");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_detail_money = (TextView) findViewById(R.id.tv_detail_money);
        tv_detail_money.setOnClickListener(this);
        tv_detail_money.setText("添加车辆");
        lv_mycars = (ListView) findViewById(R.id.lv_mycars);
        cars_adapter = new Cars_Adapter();
        lv_mycars.setAdapter(cars_adapter);
        lv_mycars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes cars directly because the adapter shows that list in order.
                Cars_Bean.Carlist carlist = cars.get(position);
                if (code == 0) {
                    // The car goes back through putExtra as a Serializable, under "car".
                    setResult(RESULT_OK, new Intent().putExtra("car", carlist));
                    finish();
                } else {
                    Intent intent = new Intent(context, Addcars_Activity.class);
                    // Code 0 together with the chosen carlist opens Addcars_Activity on that car.
                    intent.putExtra("code", 0);
                    intent.putExtra("carlist", carlist);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Addcars_Activity 保存后返回 RESULT_OK, 返回键为 12
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Any other request code or a non-OK result leaves the list as it is.
            getdata();
        }
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // With no login, uid is "" and the body is {"cmd":"getmycar","uid":""}.
        String json = "{\"cmd\":\"getmycar\",\"uid\":\"" + uid + "\"}";
        params.put("json", json);
        dialog.show();
        OkHttpUtils.post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        Cars_Bean cars_bean = new Gson().fromJson(response, Cars_Bean.class);
                        // "1" means failure and shows resultNote, keeping the previous list.
                        if (cars_bean.result.equals("1")) {
                            ToastUtil.showToast(context, cars_bean.resultNote);
                        } else {
                            // Cleared before adding, so a reload after an edit replaces the list
                            // rather than appending to it. The adapter is then told to redraw.
                            cars.clear();
                            cars.addAll(cars_bean.carlist);
                            cars_adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Reads the activity's cars list directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private class Cars_Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cars.size();
        }

        @Override
        public Object getItem(int i) {
            return cars.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position doubles as the id, so no car id is used.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row is reused, and all three texts are set again below, so no stale text
            // from another car remains.
            if (view == null) {
                view = View.inflate(context, R.layout.item_mycars, null);
            }
            Cars_Bean.Carlist carlist = cars.get(i);
            ((TextView) view.findViewById(R.id.tv_car_number)).setText(carlist.carNum);
            ((TextView) view.findViewById(R.id.tv_car_class)).setText(carlist.carType);
            ((TextView) view.findViewById(R.id.tv_car_color)).setText(carlist.carColor);
            return view;
        }
    }
}
