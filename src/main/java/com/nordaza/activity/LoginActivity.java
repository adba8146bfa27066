/*
 * Signs a user in. submit checks the phone and password fields and hashes the password, and login
 * posts them. On success it stores the returned profile in SharedPreferences, opens MainActivity
 * and closes itself. Failure paths leave the user on this screen with a toast, and registration is
 * reached from the link below the form.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nordaza.Base.BaseActivity;
import com.nordaza.MainActivity;
import com.nordaza.R;
import com.nordaza.bean.UserLoginBean;
import com.nordaza.utils.Md5Util;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 登录. 注册成功后带着手机号和密码打开, 两项已填好.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private EditText et_login_phone, et_login_password;
    private Button btn_login;
    private TextView tv_login_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("登录");
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_login_register = (TextView) findViewById(R.id.tv_login_register);
        tv_login_register.setOnClickListener(this);
        //注册页传来的账号密码
        if (getIntent().getStringExtra("phone") != null) {
            et_login_phone.setText(getIntent().getStringExtra("phone"));
            et_login_password.setText(getIntent().getStringExtra("password"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                submit();
                break;
            case R.id.tv_login_register:
                // Registration opens on top of this screen, which stays in the back stack.
                startActivity(new Intent(context, RegisterActivity.class));
                break;
        }
    }

    /**
     * Both fields are trimmed and must be non-empty. The first empty one shows its toast and
     * nothing is sent.
     */
    private void submit() {
        String phone = et_login_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(context, "电话号码不能为空");
            return;
        }
        String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(context, "密码不能为空");
            return;
        }
        try {
            // Only the MD5 of the password is sent. If hashing throws, the error is printed and no
            // request is made.
            login(phone, Md5Util.md5Encode(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void login(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        // Gson's JsonObject builds the body, so quotes in the phone text are escaped rather than
        // breaking the JSON.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", "userLogin");
        jsonObject.addProperty("phoneNum", phone);
        jsonObject.addProperty("password", password);
        params.put("json", jsonObject.toString());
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
                UserLoginBean bean = new Gson().fromJson(response, UserLoginBean.class);
                // Here success is "0". Any other result, including a missing one, shows
                // resultNote.
                if ("0".equals(bean.result)) {
                    // Each value is saved under two keys (phoneNum and phone, nickName and
                    // username), and isLogin is set to true.
                    SharedPreferencesUtil.putSharePre(context, "uid", bean.uid);
                    SharedPreferencesUtil.putSharePre(context, "phoneNum", bean.phoneNum);
                    SharedPreferencesUtil.putSharePre(context, "phone", bean.phoneNum);
                    SharedPreferencesUtil.putSharePre(context, "nickName", bean.userName);
                    SharedPreferencesUtil.putSharePre(context, "username", bean.userName);
                    SharedPreferencesUtil.putSharePre(context, "usericon", bean.userIcon);
                    SharedPreferencesUtil.putSharePre(context, "isLogin", true);
                    ToastUtil.showToast(context, "登录成功");
                    // The prefs are written before MainActivity starts, so its
                    // BaseActivity.onCreate reads the new uid. This screen's own uid field is not
                    // updated.
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else {
                    ToastUtil.showToast(context, bean.resultNote);
                }
            }
        });
    }
}
