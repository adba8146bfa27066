/*
 * Shows the user's profile, fetched with getuserinfo, and lets the name and phone be edited in
 * Modifyusername. Each edit starts Modifyusername for a result with the current text, a "code"
 * extra and a request code (0 for name, 1 for phone). onActivityResult turns a RESULT_OK into
 * submit, which sends only the changed field with updateuserinfo. On success, submit updates the
 * label and the matching SharedPreferences keys, so the screen and the stored profile agree
 * without a refetch.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.Message_Bean;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.PhoneAndPwdUtil;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: 头像、用户名、性别、手机号; 用户名和手机号经 Modifyusername 修改后保存到服务器
 */
public class Personalinformation_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView       iv_back;
    private TextView        base_title;
    private CircleImageView civ_information_icon;
    private RelativeLayout  rl_information_name;
    private TextView        tv_information_name;
    private TextView        tv_information_sex;
    private RelativeLayout  rl_information_phone;
    private TextView        tv_information_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinformation_);
        initView();
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_information_name://用户名
                Intent intent = new Intent(context, Modifyusername.class);
                // The current label text is passed so the editor starts from it. Code "0" and
                // request code 0 both mean the user name.
                intent.putExtra("usertext", tv_information_name.getText().toString());
                intent.putExtra("code", "0");
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_information_phone://手机号
                Intent phoneIntent = new Intent(context, Modifyusername.class);
                // Phone edits use code "1" and request code 1. onActivityResult relies on the
                // request code, not on the extra.
                phoneIntent.putExtra("usertext", tv_information_phone.getText().toString());
                phoneIntent.putExtra("code", "1");
                startActivityForResult(phoneIntent, 1);
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("个人信息");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        civ_information_icon = (CircleImageView) findViewById(R.id.civ_information_icon);
        rl_information_name = (RelativeLayout) findViewById(R.id.rl_information_name);
        rl_information_name.setOnClickListener(this);
        tv_information_name = (TextView) findViewById(R.id.tv_information_name);
        tv_information_sex = (TextView) findViewById(R.id.tv_information_sex);
        rl_information_phone = (RelativeLayout) findViewById(R.id.rl_information_phone);
        rl_information_phone.setOnClickListener(this);
        tv_information_phone = (TextView) findViewById(R.id.tv_information_phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit comes back without RESULT_OK, and its data may be null, so nothing is
        // read from it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 0) {
            // The name comes back under "username" and is sent without a local check.
            submit("userName", data.getStringExtra("username"));
        } else if (requestCode == 1) {
            // The phone comes back under "usernub" and must pass PhoneAndPwdUtil.isPhone before
            // any request. A failing number only shows a toast and leaves the old number on
            // screen.
            String phone = data.getStringExtra("usernub");
            if (!PhoneAndPwdUtil.isPhone(phone)) {
                ToastUtil.showToast(context, "请输入正确的11位手机号");
                return;
            }
            submit("phoneNum", phone);
        }
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // uid comes from BaseActivity, so without a login this asks for uid "".
        String json = "{\"cmd\":\"getuserinfo\",\"uid\":\"" + uid + "\"}";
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
                        // A failed fetch leaves the labels untouched and shows the exception
                        // message.
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        Message_Bean message_bean = new Gson().fromJson(response, Message_Bean.class);
                        // "1" means failure and shows resultNote. Otherwise the icon is loaded
                        // through ImageLoader with ImageLoaderUtil.DIO() options, and the three
                        // texts are filled.
                        if (message_bean.result.equals("1")) {
                            ToastUtil.showToast(context, message_bean.resultNote);
                        } else {
                            ImageLoader.getInstance().displayImage(message_bean.userIcon, civ_information_icon, ImageLoaderUtil.DIO());
                            tv_information_name.setText(message_bean.userName);
                            tv_information_sex.setText(message_bean.sex);
                            tv_information_phone.setText(message_bean.phoneNum);
                        }
                    }
                });
    }

    /**
     * cmd updateuserinfo, 只带修改的字段 (userName 或 phoneNum)
     */
    private void submit(final String key, final String value) {
        Map<String, String> params = new HashMap<>();
        // org.json's JSONObject escapes the value, so a name containing quotes still gives valid
        // JSON. key is "userName" or "phoneNum", as passed by onActivityResult.
        JSONObject request = new JSONObject();
        try {
            request.put("cmd", "updateuserinfo");
            request.put("uid", uid);
            request.put(key, value);
        } catch (JSONException e) {
            // If building fails, the body is sent with whatever fields were put before the
            // failure.
            e.printStackTrace();
        }
        params.put("json", request.toString());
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
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.getString("result");
                            String resultNote = object.getString("resultNote");
                            // "1" means refusal and shows the server's note. Anything else counts
                            // as saved.
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "修改成功");
                                // Any key other than "userName" is handled as the phone, which
                                // holds because submit is only called with these two keys.
                                if (key.equals("userName")) {
                                    tv_information_name.setText(value);
                                    // Both keys are written, as LoginActivity stores them, e.g. a
                                    // new name "Lee" goes to username and nickName.
                                    SharedPreferencesUtil.putSharePre(context, "username", value);
                                    SharedPreferencesUtil.putSharePre(context, "nickName", value);
                                } else {
                                    tv_information_phone.setText(value);
                                    // phone and phoneNum both get the new number, as at login.
                                    SharedPreferencesUtil.putSharePre(context, "phone", value);
                                    SharedPreferencesUtil.putSharePre(context, "phoneNum", value);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply without result or resultNote is only logged, and the label
                            // and prefs stay unchanged.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
