/*
 * Shows a success receipt after a recharge, withdrawal or payment. onCreate reads the "type",
 * "money" and "time" extras before initView. initView sets the heading and labels for the chosen
 * type and prints the amount after a ￥ sign. Tapping rule_send closes the screen.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;

/**
 * 充值，提现，支付成功界面
 * type 状态 0：充值成功 1：提现成功 2：支付成功
 * money 金额
 * time 时间
 */
public class Rule_Activity extends BaseActivity implements View.OnClickListener
{
    private TextView rule_money, tv_state_time, rule_time;
    private TextView rule_send;
    private TextView tv_state, tv_state_money;
    private int type;
    private String money;
    private String time;
    private LinearLayout activity_rule_;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_);

        Intent intent = getIntent();
        // A missing type yields -1, which matches no branch, so the labels keep their layout text.
        type = intent.getIntExtra("type", -1);
        money = intent.getStringExtra("money");
        time = intent.getStringExtra("time");
        initView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rule_send:
                finish();
                break;
        }
    }

    private void initView()
    {
        rule_time = (TextView) findViewById(R.id.rule_time);
        rule_money = (TextView) findViewById(R.id.rule_money);
        rule_send = (TextView) findViewById(R.id.rule_send);
        rule_send.setOnClickListener(this);
        activity_rule_ = (LinearLayout) findViewById(R.id.activity_rule_);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_state_time = (TextView) findViewById(R.id.tv_state_time);
        tv_state_time.setOnClickListener(this);
        tv_state_money = (TextView) findViewById(R.id.tv_state_money);

        // The amount is shown for every type, including unknown ones.
        rule_money.setText("￥"+money);
        if (type == 0)
        {
            tv_state.setText("充值成功");
            tv_state_time.setText("充值成功时间");
            tv_state_money.setText("充值金额");
            // Types 0 and 2 show the instant-arrival note in rule_time; type 1 leaves that view as
            // the layout defines it.
            rule_time.setText("即时到账");
        }
        else if (type == 1)
        {
            tv_state.setText("提现成功");
            tv_state_time.setText("提现成功时间");
            tv_state_money.setText("提现金额");
        }
        else if (type == 2)
        {
            tv_state.setText("支付成功");
            tv_state_time.setText("支付成功时间");
            tv_state_money.setText("支付金额");
            rule_time.setText("即时到账");
        }


    }
}
