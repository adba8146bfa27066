/*
 * Registers a new account by phone number in two steps. Tapping the code button checks the phone,
 * generates a code locally with TimerUtil.getNum and stores it with the phone in code and
 * codePhone. It then texts the code through getPin and starts a TimerUtil timer on the button.
 * Tapping register runs submit, which checks the fields in order and accepts the entered pin only
 * if it matches the stored code for an unchanged phone; it then MD5-hashes the password and calls
 * userRegister. userRegister posts the registration JSON and, on result "0", opens LoginActivity
 * with the phone and typed password and closes this screen.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.bean.UserRegisterBean;
import com.nordaza.utils.Md5Util;
import com.nordaza.utils.MyAsyncHttpResponseHandler;
import com.nordaza.utils.PhoneAndPwdUtil;
import com.nordaza.utils.TimerUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.MyWebViewActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView base_title;
    private ImageView image_user, image_password, image_confirmpassword, image_verification_code;
    private EditText et_userphone, et_password, et_confirmpassword, et_passPin, et_inviter;
    private Button btn_register;
    private TextView tv_verification_code;
    private View fl_line, view;
    /**
     * Code most recently generated in onClick. It stays null until the code button is tapped, so
     * submit rejects every pin before then.
     */
    private String code;
    /**
     * Phone the current code was sent to. submit rejects the pin if the phone field was edited
     * afterwards, even to another valid number.
     */
    private String codePhone;
    private LinearLayout layout_top, activity_register;
    private TextView sendto_login;
    private ImageView iv_back;
    private TextView tv_regist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("注册");
        image_user = (ImageView) findViewById(R.id.image_user);
        et_userphone = (EditText) findViewById(R.id.et_userphone);
        image_password = (ImageView) findViewById(R.id.image_password);
        et_password = (EditText) findViewById(R.id.et_password);
        image_confirmpassword = (ImageView) findViewById(R.id.image_confirmpassword);
        et_confirmpassword = (EditText) findViewById(R.id.et_confirmpassword);
        image_verification_code = (ImageView) findViewById(R.id.image_verification_code);
        et_passPin = (EditText) findViewById(R.id.et_passPin);
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        tv_verification_code.setOnClickListener(this);
        fl_line = findViewById(R.id.fl_line);
        view = findViewById(R.id.view);
        btn_register = (Button) findViewById(R.id.btn_register);
        layout_top = (LinearLayout) findViewById(R.id.layout_top);
        sendto_login = (TextView) findViewById(R.id.sendto_login);
        sendto_login.setOnClickListener(this);
        activity_register = (LinearLayout) findViewById(R.id.activity_register);
        btn_register.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist.setOnClickListener(this);
        et_inviter = (EditText) findViewById(R.id.et_inviter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verification_code:
                String userphone = et_userphone.getText().toString().trim();
                if (TextUtils.isEmpty(userphone)) {
                    ToastUtil.showToast(context, "电话号码不能为空");
                    return;
                }
                if (!PhoneAndPwdUtil.isPhone(userphone)) {
                    ToastUtil.showToast(context, "电话号码不正确，请核对后重新输入");
                    return;
                }
                // The code is stored before getPin runs because getPin builds the SMS text from
                // this field. Tapping again replaces both code and phone, so only the latest code
                // is accepted.
                code = TimerUtil.getNum();
                codePhone = userphone;
                getPin(userphone);
                new TimerUtil(tv_verification_code).timers();
                break;
            case R.id.btn_register:
                submit();
                break;
            case R.id.tv_regist:
                Intent intent = new Intent(context, MyWebViewActivity.class);
                intent.putExtra("code", 0);
                startActivity(intent);
                break;
            case R.id.sendto_login:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses BaseActivity's dialog so it is not left attached to a destroyed window while a
        // request is still running.
        dialog.dismiss();
        super.onDestroy();
    }

    private void submit() {
        // Each check below shows a toast and returns at the first failure, so only one problem is
        // reported per tap. Values are trimmed, so a password made only of spaces counts as empty.
        String userphone = et_userphone.getText().toString().trim();
        if (TextUtils.isEmpty(userphone)) {
            Toast.makeText(this, "手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted after trimming: the five-character "abc12" is rejected, while "abc123"
        // passes.
        if (password.length() < 6) {
            Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
            return;
        }
        String confirmpassword = et_confirmpassword.getText().toString().trim();
        if (TextUtils.isEmpty(confirmpassword)) {
            Toast.makeText(this, "确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirmpassword)) {
            ToastUtil.showToast(context, "两次输入密码不一致");
            return;
        }
        String passPin = et_passPin.getText().toString().trim();
        if (TextUtils.isEmpty(passPin)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!passPin.equals(code) || !userphone.equals(codePhone)) {
            ToastUtil.showToast(context, "验证码不正确");
            return;
        }
        // Only the hash from Md5Util is sent; if hashing throws, the error is printed and no
        // request is made.
        try {
            userRegister(userphone, Md5Util.md5Encode(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getPin(String phone) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            // SMS request parameters: the account, the key, the "cgid" value, the target number in
            // "m" and the message text in "c".
            params.put("action", "sendOnce");
            params.put("ac", "YOUR_SMS_ACCOUNT");
            params.put("authkey", "YOUR_SMS_AUTHKEY");
            params.put("cgid", "184");
            params.put("m", phone);
            // The code is URL-encoded before it is placed in the message text.
            params.put("c", "您的验证码是:" + URLEncoder.encode(code) + ",请在2分钟内使用。");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both callbacks only show a toast, and failure shows the response text. The stored code
        // stays valid in this activity whether or not the SMS was delivered.
        httpClient.post(context, context.getString(R.string.juhe_url), params, new MyAsyncHttpResponseHandler(context) {

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtil.showToast(RegisterActivity.this.context, "失败" + s);
            }

            @Override
            public void success(int arg0, Header[] arg1, String s) {
                ToastUtil.showToast(RegisterActivity.this.context, "验证码发送成功");
            }
        });
    }

    private void userRegister(String userPhone, String password) {
        final String inviter = et_inviter.getText().toString().trim();
        // The button stays disabled until either callback runs, so repeated taps cannot send
        // duplicate registrations while the request is pending.
        btn_register.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        // Built with JsonObject so user input is escaped properly
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cmd", "userRegister");
        jsonObject.addProperty("phoneNum", userPhone);
        jsonObject.addProperty("password", password);
        // The inviter field is optional and is sent as an empty string when left blank.
        jsonObject.addProperty("invitation", inviter);
        String json = jsonObject.toString();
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
                        btn_register.setEnabled(true);
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        btn_register.setEnabled(true);
                        Log.i("TAG", "response=" + response);
                        Gson gson = new Gson();
                        dialog.dismiss();
                        UserRegisterBean bean = gson.fromJson(response, UserRegisterBean.class);
                        // The constant "0" is the receiver of equals, so a missing result field
                        // falls to the else branch instead of throwing; any other value shows the
                        // server's resultNote.
                        if ("0".equals(bean.result)) {
                            ToastUtil.showToast(context, "注册成功");
                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            intent.putExtra("phone", userPhone);
                            // LoginActivity receives the password as typed, read again from the
                            // field, not the hash that was sent.
                            intent.putExtra("password", et_password.getText().toString().trim());
                            intent.putExtra("code", 0);
                            startActivity(intent);
                            // Finishing removes the register screen, so going back from login does
                            // not return here.
                            finish();
                        } else {
                            ToastUtil.showToast(context, bean.resultNote);
                        }
                    }
                });
    }
}
