/*
 * Settings screen that routes every tapped row through one click handler: rows open the password,
 * feedback, customer-service and web-view screens, check the server for a newer build, clear the
 * cache, or sign out. onCreate sets the layout and then calls initView, which looks up the views
 * and wires them to the handler once, so every click path relies on those fields being assigned.
 * The version check posts a JSON command and compares the installed versionCode with the server's
 * versionNumber. Sign-out blanks the stored account keys before restarting at the login screen.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.Base.MyApplication;
import com.nordaza.R;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.StringUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.AppManager;
import com.nordaza.view.DataCleanManager;
import com.nordaza.view.MyWebViewActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private ImageView iv_back;
    private TextView tv_set_mima;
    private TextView tv_set_fankui;
    private TextView tv_set_kefu;
    private TextView tv_set_about;
    private TextView tv_set_gengxin;
    private TextView tv_set_clear;
    private TextView tv_set_huancun;
    private TextView tv_set_out;
    private LinearLayout activity_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }


    @Override
    public void onClick(View v) {
        // Only views registered in initView reach this switch; an id matching no case falls
        // through and nothing happens.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.tv_set_mima://修改密码
                startActivity(new Intent(context, Changepassword.class));
                break;
            case R.id.tv_set_fankui://意见反馈
                startActivity(new Intent(context, Feedback_Activity.class));
                break;
            case R.id.tv_set_kefu://在线客服
                startActivity(new Intent(context, Kefu_Activity.class));
                break;
            case R.id.tv_set_about://关于我们
                Intent intent = new Intent(context, MyWebViewActivity.class);
                intent.putExtra("code", 1);
                startActivity(intent);
                break;
            case R.id.tv_set_gengxin://版本更新
                banben();
                break;
            case R.id.tv_set_clear://清除缓存
                // Compares the label's current text, not a fresh measurement, so the outcome
                // depends on what tv_set_huancun last displayed; only the exact string "0.0KB"
                // counts as nothing to clear.
                if ("0.0KB".equals(StringUtil.tvTostr(tv_set_huancun))) {
                    ToastUtil.showToast(context, "你的缓存为0.0KB，无需清理");
                } else {
                    DataCleanManager.clearAllCache(context);
                    ToastUtil.showToast(context, "缓存清理完成");
                    try {
                        // Re-reads the total size after clearing so the label shows what remains;
                        // if that read throws, the label keeps its old text and the stack trace is
                        // only logged.
                        tv_set_huancun.setText(DataCleanManager.getTotalCacheSize(context));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_set_out://安全退出

                // Sign-out overwrites each stored account key with an empty string and sets
                // isLogin to false; these five keys are all this screen resets.
                SharedPreferencesUtil.putSharePre(context, "uid", "");//清除uid
                SharedPreferencesUtil.putSharePre(context, "nickName", "");//清除昵称
                SharedPreferencesUtil.putSharePre(context, "phoneNum", "");//清除手机号
                SharedPreferencesUtil.putSharePre(context, "usericon", "");//清除用户头像
                SharedPreferencesUtil.putSharePre(context, "isLogin", false);//是否登陆

                ToastUtil.showToast(context, "已安全注销账号");
                // Closes the activities AppManager tracks first, then opens LoginActivity from
                // this context.
                AppManager.finishAllActivity();
                MyApplication.openActivity(context, LoginActivity.class);
                break;
        }
    }

    //初始化控件
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("设置");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_set_mima = (TextView) findViewById(R.id.tv_set_mima);
        tv_set_mima.setOnClickListener(this);
        tv_set_fankui = (TextView) findViewById(R.id.tv_set_fankui);
        tv_set_fankui.setOnClickListener(this);
        tv_set_kefu = (TextView) findViewById(R.id.tv_set_kefu);
        tv_set_kefu.setOnClickListener(this);
        tv_set_about = (TextView) findViewById(R.id.tv_set_about);
        tv_set_about.setOnClickListener(this);
        tv_set_gengxin = (TextView) findViewById(R.id.tv_set_gengxin);
        tv_set_gengxin.setOnClickListener(this);
        tv_set_clear = (TextView) findViewById(R.id.tv_set_clear);
        tv_set_clear.setOnClickListener(this);
        tv_set_huancun = (TextView) findViewById(R.id.tv_set_huancun);
        // tv_set_huancun only displays the cache size and gets no listener; the clear action is on
        // the tv_set_clear row.
        tv_set_out = (TextView) findViewById(R.id.tv_set_out);
        tv_set_out.setOnClickListener(this);
        activity_setting = (LinearLayout) findViewById(R.id.activity_setting);

    }

    //版本更新
    private void banben() {
        // Stays 0 if the package lookup fails, and 0 is below any positive server version, so the
        // check then offers the update.
        int versionCode = 0;
        try {
            PackageManager pm = getPackageManager();
            //获得包信息对象
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            //获得版本号
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //没有找到包名
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // The request body is a single form field named "json" holding the command object; this
        // command carries no uid.
        String json = "{\"cmd\":\"getcustomer\"}";
        params.put("json", json);
        // dialog is inherited; both callbacks dismiss it before doing anything else, so it hides
        // whether the request succeeds or fails.
        dialog.show();
        // Copied into a final local because the anonymous callback can only capture effectively
        // final variables, and versionCode is reassigned inside the try.
        final int finalVersionCode = versionCode;
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String s, int i) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException when a key is missing; that is caught below
                    // and its message shown.
                    String result=jsonObject.getString("result");
                    String resultNote=jsonObject.getString("resultNote");
                    if ("0".equals(result)) {
                        String versionNumber=jsonObject.getString("versionNumber");
                        String updataAddress = jsonObject.getString("updataAddress");
                        // The int versionCode is compared with versionNumber parsed as a float:
                        // versionCode 5 against "6" gives 5 >= 6.0, false, so updataAddress opens
                        // through ACTION_VIEW and this screen closes; against "5" it toasts that
                        // the app is already current.
                        if (finalVersionCode>=Float.valueOf(versionNumber)){
                            ToastUtil.showToast(context,"当前已是最新版本，无需更新");
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updataAddress)));
                            finish();
                        }
                    } else {
                        // Any result other than "0" shows the server's resultNote text as it is.
                        ToastUtil.showToast(context, resultNote);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, e.getMessage());
                }
            }
        });

    }
}
