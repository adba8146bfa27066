/*
 * Checks the three password fields, hashes the old and new passwords, and posts them with the uid
 * to the server URL. submit validates and hashes. updatepassword sends the request while the
 * shared loading dialog is shown. The reply's result then decides between showing the server's
 * note and closing with a success toast.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.utils.Md5Util;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码: 原密码、新密码、确认密码, MD5 后提交 (cmd updatepassword)
 */
public class Changepassword extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView  base_title;
    private EditText  et_old_password;
    private EditText  et_new_password;
    private EditText  et_confirm_password;
    private TextView  tv_password_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_password_save:
                submit();
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("修改密码");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        tv_password_save = (TextView) findViewById(R.id.tv_password_save);
        tv_password_save.setOnClickListener(this);
    }

    /**
     * Fields are trimmed before every check, so "  abc123 " counts as the six-character "abc123".
     * The first failing check shows its toast and stops.
     */
    private void submit() {
        String oldPassword = et_old_password.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showToast(context, "原密码不能为空");
            return;
        }
        String newPassword = et_new_password.getText().toString().trim();
        // Only length is checked: "abc12" (5) is refused and "abc123" (6) passes. The old password
        // only has to be non-empty.
        if (newPassword.length() < 6) {
            ToastUtil.showToast(context, "新密码不能少于6位");
            return;
        }
        // Confirmation is compared after trimming, so trailing spaces in either field do not cause
        // a mismatch.
        if (!newPassword.equals(et_confirm_password.getText().toString().trim())) {
            ToastUtil.showToast(context, "两次输入密码不一致");
            return;
        }
        try {
            // Only the hashed values go to the server. If hashing throws, the error is printed and
            // no request is sent.
            updatepassword(Md5Util.md5Encode(oldPassword), Md5Util.md5Encode(newPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatepassword(String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        // The JSON body travels as the single form field "json", the same form the other screens
        // use.
        String json = "{\"cmd\":\"updatepassword\",\"uid\":\"" + uid + "\",\"oldPassword\":\"" + oldPassword + "\",\"newPassword\":\"" + newPassword + "\"}";
        params.put("json", json);
        // The dialog is shown before posting and dismissed first in both callbacks, so it closes
        // whether the request fails or answers.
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
                            // "1" means refusal and shows the server's note. Any other result is
                            // taken as success and closes the screen.
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                ToastUtil.showToast(context, "修改密码成功");
                                finish();
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that lacks result or resultNote, ends
                            // here with no message to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
