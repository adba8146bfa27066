/*
 * Fetches customer-service contact details once when the screen opens and fills four labels with
 * them. The loading dialog covers this single request.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Kefu_Bean;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 在线客服: 客服电话和地址 (cmd getcustomer)
 */
public class Kefu_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView  base_title;
    private TextView  tv_kefu_phone;
    private TextView  tv_kefu_baiphone;
    private TextView  tv_kefu_heiphone;
    private TextView  tv_kefu_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu_);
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

    /**
     * Only finds views and wires the back button. The labels are filled by getdata's reply.
     */
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("在线客服");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_kefu_phone = (TextView) findViewById(R.id.tv_kefu_phone);
        tv_kefu_baiphone = (TextView) findViewById(R.id.tv_kefu_baiphone);
        tv_kefu_heiphone = (TextView) findViewById(R.id.tv_kefu_heiphone);
        tv_kefu_address = (TextView) findViewById(R.id.tv_kefu_address);
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // The request carries no uid, so the same contact data is requested whether or not a user
        // is logged in.
        params.put("json", "{\"cmd\":\"getcustomer\"}");
        dialog.show();
        OkHttpUtils.post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only dismisses the dialog and shows the exception
                        // message. The labels keep their layout text.
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        // Gson maps the whole reply onto Kefu_Bean, whose fields carry both the
                        // status and the contact values.
                        Kefu_Bean kefu_bean = new Gson().fromJson(response, Kefu_Bean.class);
                        // "1" means failure and shows resultNote. Any other result fills the
                        // labels.
                        if (kefu_bean.result.equals("1")) {
                            ToastUtil.showToast(context, kefu_bean.resultNote);
                        } else {
                            // Each value gets a fixed label prefix, e.g. phone "400123" shows as
                            // "客服电话：400123". A missing field shows as the text null.
                            tv_kefu_phone.setText("客服电话：" + kefu_bean.phone);
                            tv_kefu_baiphone.setText("白天值班：" + kefu_bean.baiphone);
                            tv_kefu_heiphone.setText("夜间值班：" + kefu_bean.heiphone);
                            tv_kefu_address.setText("地址：" + kefu_bean.address);
                        }
                    }
                });
    }
}
