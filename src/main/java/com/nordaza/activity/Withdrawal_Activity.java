/*
 * Withdrawal form: the user picks Alipay, WeChat or bank card, enters account details and an
 * amount, and submits them to the server. The chosen method is held in flag as "0", "1" or "2".
 * The radio-group listener or onTouch sets it, submit uses it to pick which fields to validate,
 * and it is sent as the request's type. Alipay and WeChat details are saved to shared preferences
 * on submit and reloaded when that method is selected; bank-card details are not stored. The
 * balance arrives as the "balance" intent extra and feeds the display and the withdraw-all
 * shortcut.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.AppManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 */

public class Withdrawal_Activity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {


    private TextView base_title;
    private ImageView iv_back;
    private EditText et_drawal_money;
    private TextView tv_drawal_allmoney;
    private TextView tv_drawal_allwithdraw;
    private TextView tv_drawal_send;
    private EditText et_drawal_alipay;
    private EditText et_drawal_wx;
    private EditText et_drawal_name;
    private EditText et_drawal_bank_name;
    private EditText et_drawal_bank_nub;
    /**
     * Payout method: "0" Alipay, "1" WeChat, "2" bank card. Starts at "0" to match the Alipay
     * radio that initView checks.
     */
    private String flag = "0";
    /**
     * Replaced in initdata by the "balance" intent extra; held as text and copied verbatim into
     * the amount field by withdraw-all.
     */
    private String balance = "0";
    private EditText et_alipay_name;
    private EditText et_wx_name;
    private RadioButton rb_drawal_alipay;
    private RadioButton rb_drawal_wx;
    private RadioButton rb_drawal_bankcard;
    private RadioGroup rg_drawal_selector;
    private TextView tv_title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_);
        initView();
        initdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_drawal_allwithdraw://全部提现
                // Fills the amount with the full balance string; submit then applies its usual
                // empty and zero checks to it.
                et_drawal_money.setText("" + balance );
                break;
            case R.id.tv_drawal_send://提现申请
                submit();
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("提现");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_right = (TextView) findViewById(R.id.tv_detail_money);
        tv_title_right.setVisibility(View.GONE);
        rb_drawal_alipay = (RadioButton) findViewById(R.id.rb_drawal_alipay);
        et_drawal_alipay = (EditText) findViewById(R.id.et_drawal_alipay);
        rb_drawal_wx = (RadioButton) findViewById(R.id.rb_drawal_wx);
        et_drawal_wx = (EditText) findViewById(R.id.et_drawal_wx);
        rb_drawal_bankcard = (RadioButton) findViewById(R.id.rb_drawal_bankcard);
        et_drawal_name = (EditText) findViewById(R.id.et_drawal_name);
        et_drawal_bank_name = (EditText) findViewById(R.id.et_drawal_bank_name);
        et_drawal_bank_nub = (EditText) findViewById(R.id.et_drawal_bank_nub);
        rg_drawal_selector = (RadioGroup) findViewById(R.id.rg_drawal_selector);
        et_drawal_money = (EditText) findViewById(R.id.et_drawal_money);
        tv_drawal_allmoney = (TextView) findViewById(R.id.tv_drawal_allmoney);
        tv_drawal_allwithdraw = (TextView) findViewById(R.id.tv_drawal_allwithdraw);
        tv_drawal_send = (TextView) findViewById(R.id.tv_drawal_send);
        // Checked before the change listener is attached, so the listener does not run for it; the
        // calls at the end of initView set up the Alipay field state by hand instead.
        rb_drawal_alipay.setChecked(true);
        et_alipay_name = (EditText) findViewById(R.id.et_alipay_name);
        et_wx_name = (EditText) findViewById(R.id.et_wx_name);
        rg_drawal_selector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For the two wallet methods, etEnable first disables all four wallet fields, then
                // only the chosen pair is re-enabled, the other pair is cleared, and saved values
                // are filled in from preferences. A null from preferences leaves that field's text
                // as it was.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_drawal_alipay:
                        flag = "0";
                        etEnable();
                        et_alipay_name.setEnabled(true);
                        et_drawal_alipay.setEnabled(true);
                        et_wx_name.setText("");
                        et_drawal_wx.setText("");
                        String alipayName = SharedPreferencesUtil.getSharePreStr(Withdrawal_Activity.this, "alipayName");
                        String alipayNum = SharedPreferencesUtil.getSharePreStr(Withdrawal_Activity.this, "alipayNum");
                        if (alipayName != null) {
                            et_alipay_name.setText("" + alipayName);
                        }
                        if (alipayNum != null) {
                            et_drawal_alipay.setText("" + alipayNum);
                        }

                        break;
                    case R.id.rb_drawal_wx:
                        flag = "1";
                        etEnable();
                        et_wx_name.setEnabled(true);
                        et_drawal_wx.setEnabled(true);
                        et_alipay_name.setText("");
                        et_drawal_alipay.setText("");
                        String wxName = SharedPreferencesUtil.getSharePreStr(Withdrawal_Activity.this, "wxName");
                        String wxNum = SharedPreferencesUtil.getSharePreStr(Withdrawal_Activity.this, "wxNum");
                        if (wxName != null) {
                            et_wx_name.setText("" + wxName);
                        }
                        if (wxNum != null) {
                            et_drawal_wx.setText("" + wxNum);
                        }

                        break;
                    // Bank card only sets flag and focuses the holder-name field; the wallet
                    // fields keep whatever enabled state and text they had.
                    case R.id.rb_drawal_bankcard:
                        flag = "2";
                        et_drawal_name.requestFocus();
                        break;
                }
            }
        });
        // Mirrors the Alipay branch of the listener for the starting state, since setChecked ran
        // before the listener existed.
        etEnable();
        et_alipay_name.setEnabled(true);
        et_drawal_alipay.setEnabled(true);

    }

    private void initdata() {
        iv_back.setOnClickListener(this);
        tv_drawal_allwithdraw.setOnClickListener(this);
        tv_drawal_send.setOnClickListener(this);
        balance = getIntent().getStringExtra("balance");//获取余额
        tv_drawal_allmoney.setText("" + balance);
        // Pre-fills the Alipay fields from the values setdata saved on the last Alipay withdrawal.
        String alipayName = SharedPreferencesUtil.getSharePreStr(this, "alipayName");
        String alipayNum = SharedPreferencesUtil.getSharePreStr(this, "alipayNum");
        if (alipayName != null) {
            et_alipay_name.setText("" + alipayName);
        }
        if (alipayNum != null) {
            et_drawal_alipay.setText("" + alipayNum);
        }

    }

    /**
     * Turns all four wallet fields off; callers then re-enable the pair for the chosen method.
     */
    private void etEnable() {

        et_alipay_name.setEnabled(false);
        et_drawal_alipay.setEnabled(false);
        et_wx_name.setEnabled(false);
        et_drawal_wx.setEnabled(false);
    }

    private void submit() {
        // validate
        String cardNum = "";
        String realName = "";
        String bankName = "";

        // Each wallet method checks the name before the account, and the first empty field stops
        // the submit with a toast; values are trimmed first, so input made only of whitespace
        // counts as empty.
        if (flag.equals("0")) {
            cardNum = et_drawal_alipay.getText().toString().trim();
            realName = et_alipay_name.getText().toString().trim();

            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(this, "请输入支付宝用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(cardNum)) {
                Toast.makeText(this, "请输入支付宝账户", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (flag.equals("1")) {
            cardNum = et_drawal_wx.getText().toString().trim();
            realName = et_wx_name.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(this, "请输入微信用户名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(cardNum)) {
                Toast.makeText(this, "请输入微信账户", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (flag.equals("2")) {
            // Bank card checks holder name, then bank name, then card number, stopping at the
            // first empty one.
            realName = et_drawal_name.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(this, "请输入开户人姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            bankName = et_drawal_bank_name.getText().toString().trim();
            if (TextUtils.isEmpty(bankName)) {
                Toast.makeText(this, "请输入开户银行", Toast.LENGTH_SHORT).show();
                return;
            }
            cardNum = et_drawal_bank_nub.getText().toString().trim();
            if (TextUtils.isEmpty(et_drawal_bank_nub.getText().toString().trim())) {
                Toast.makeText(this, "请输入开户行卡号", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String money = et_drawal_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The zero test compares text: "0" and "0.0" are rejected, and any other text goes on
            // to setdata unchanged.
            if (money.equals("0") || money.equals("0.0")) {
                Toast.makeText(context, "提现金额不能为0", Toast.LENGTH_SHORT).show();
            } else {
                setdata(money, cardNum, realName, bankName);
            }
        }
    }

    /**
     * 添加提现申请
     */
    private void setdata(final String money, String cardNum, String realName, String bankName) {

        //缓存用户信息
        if (flag.equals("0")) {
            // Only wallet details are cached, so a bank-card withdrawal (flag "2") stores nothing.
            // Saving happens before the request is sent, so the details are kept even if it fails.
            SharedPreferencesUtil.putSharePre(this, "alipayName", realName);
            SharedPreferencesUtil.putSharePre(this, "alipayNum", cardNum);
        } else if (flag.equals("1")) {
            SharedPreferencesUtil.putSharePre(this, "wxName", realName);
            SharedPreferencesUtil.putSharePre(this, "wxNum", cardNum);
        }

        Map<String, String> params = new HashMap<>();
        // 用户输入经 JSONObject.quote 转义后再拼接
        String json = "{\"cmd\":\"withDrawMoney\",\"uid\":\"" + uid + "\" ,\"type\":\"" + flag + "\",\"money\":" +
                JSONObject.quote(money) + ",\"cardNum\":" + JSONObject.quote(cardNum) + ",\"realName\":" + JSONObject.quote(realName) + ",\"bankName\":" + JSONObject.quote(bankName) + "}";
        // quote adds the surrounding quotes, so money goes out as a JSON string: flag "1" with
        // money 50 gives ..."type":"1","money":"50"...; uid and flag are placed inside quotes as
        // they are.
        params.put("json", json);
        // Both callbacks dismiss the inherited dialog before anything else.
        dialog.show();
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
                    String result = jsonObject.getString("result");
                    String resultNote = jsonObject.getString("resultNote");
                    // resultNote is toasted whatever the result, so the server's message shows on
                    // success and on failure alike.
                    ToastUtil.showToast(context, resultNote);
                    if (result.equals("0")) {
                        // On success this opens Rule_Activity as type 1 (提现) with the amount, then
                        // closes this page and the Mymoney_Activity page behind it.
                        Intent intent = new Intent(context, Rule_Activity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("money", "" + money);
                        startActivity(intent);
                        finish();
                        AppManager.getAppManager().finishActivity(Mymoney_Activity.class);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the user sees nothing beyond the dialog
                    // closing.
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps a touched field to its method. Checking the radio also fires the group listener,
        // and flag is set here as well. Returning false leaves the touch to the EditText, so it
        // still takes focus and input.
        switch (v.getId()) {
            case R.id.et_drawal_alipay:
                rb_drawal_alipay.setChecked(true);
                flag = "0";
                break;
            case R.id.et_drawal_wx:
                rb_drawal_wx.setChecked(true);
                flag = "1";
                break;
            case R.id.et_drawal_name:
                rb_drawal_bankcard.setChecked(true);
                flag = "2";
                break;
            case R.id.et_drawal_bank_name:
                rb_drawal_bankcard.setChecked(true);
                flag = "2";
                break;
            case R.id.et_drawal_bank_nub:
                rb_drawal_bankcard.setChecked(true);
                flag = "2";
                break;
        }
        return false;
    }
}
