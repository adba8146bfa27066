/*
 * Loads the lock records for one parking spot. onCreate reads the "partId" extra and builds the
 * views, then getdata posts the getlockrecord command with uid and partId. Gson turns the reply
 * into a RecordModel: result "1" shows the server's note, and any other result fills the list with
 * a RecordAdapter over the whole model. The progress dialog opened before the request is dismissed
 * in both callbacks.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.RecordAdapter;
import com.nordaza.bean.RecordModel;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 开锁记录: 车位 "partId" 的开锁和关锁记录
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView  base_title;
    private ListView  lv_record;
    private String    partId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // Read before getdata, which puts it into the request.
        partId = getIntent().getStringExtra("partId");
        initView();
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("开锁记录");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        lv_record = (ListView) findViewById(R.id.lv_record);
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        String json = "{\"cmd\":\"getlockrecord\",\"uid\":\"" + uid + "\",\"partId\":\"" + partId + "\"}";
        params.put("json", json);
        dialog.show();
        OkHttpUtils.post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure only the exception message is shown, and the list
                        // stays empty.
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        // Gson fills RecordModel by matching its field names to the keys of the
                        // reply.
                        RecordModel model = new Gson().fromJson(response, RecordModel.class);
                        if (model.getResult().equals("1")) {
                            ToastUtil.showToast(context, model.getResultNote());
                        } else {
                            // A new adapter is set on each successful load, built from the whole
                            // model.
                            lv_record.setAdapter(new RecordAdapter(context, model));
                        }
                    }
                });
    }
}
