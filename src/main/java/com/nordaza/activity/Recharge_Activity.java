/*
 * Tops up the wallet in two stages: submit checks the typed amount and runs the Alipay payment on
 * a worker thread, then, back on the UI thread, recharge posts the rechargemoney command only when
 * the payment status is "9000". The server's reply decides the end: result "1" shows its note, and
 * any other result opens Rule_Activity with the amount and the server time and closes this screen.
 * The uid, context and dialog fields are inherited from BaseActivity.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值: 先经支付宝付款, 付款成功 ("9000") 后 cmd rechargemoney 记入钱包, 再打开充值成功页
 */
public class Recharge_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView  base_title;
    private EditText  et_recharge_money;
    private TextView  tv_recharge_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recharge_send:
                submit();
                break;
        }
    }

    /**
     * Binds the title, back button and send button to onClick, so it must run after setContentView
     * for the lookups to find the views.
     */
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("充值");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
        tv_recharge_send = (TextView) findViewById(R.id.tv_recharge_send);
        tv_recharge_send.setOnClickListener(this);
    }

    private void submit() {
        final String money = et_recharge_money.getText().toString().trim();
        // Accepts whole numbers or up to two decimals with a leading digit, and rejects zero:
        // "12.5" passes, while "12.345", ".5" and "0.00" fail. The amount then holds only digits
        // and a dot when it is spliced into the order string and the JSON.
        if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.valueOf(money) <= 0) {
            ToastUtil.showToast(context, "请输入充值金额");
            return;
        }
        final String orderInfo = "uid=" + uid + "&total_amount=" + money + "&subject=充值";
        // 支付宝的 payV2 是耗时调用, 不能在主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(Recharge_Activity.this).payV2(orderInfo, true);
                // Switches back to the UI thread, since recharge shows a dialog and both branches
                // show toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any other status, including a missing one, counts as not paid and sends
                        // nothing to the server.
                        if ("9000".equals(result.get("resultStatus"))) {
                            recharge(money);
                        } else {
                            ToastUtil.showToast(context, "支付未完成，未扣款");
                        }
                    }
                });
            }
        }).start();
    }

    private void recharge(final String money) {
        Map<String, String> params = new HashMap<>();
        String json = "{\"cmd\":\"rechargemoney\",\"uid\":\"" + uid + "\",\"money\":\"" + money + "\"}";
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
                        // getString throws if result, resultNote or, on success, time is missing;
                        // the catch only logs, so the screen stays open with the dialog already
                        // dismissed.
                        try {
                            JSONObject object = new JSONObject(response);
                            String result = object.getString("result");
                            String resultNote = object.getString("resultNote");
                            if ("1".equals(result)) {
                                ToastUtil.showToast(context, resultNote);
                            } else {
                                Intent intent = new Intent(context, Rule_Activity.class);
                                // The success page receives type 0, the paid amount and the time
                                // string from the server.
                                intent.putExtra("type", 0);
                                intent.putExtra("money", money);
                                intent.putExtra("time", object.getString("time"));
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
