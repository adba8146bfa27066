/*
 * Shows the guide only once. The "first_open" flag defaults to true, so a fresh install sees the
 * guide, and the start button sets it to false before going to login.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.utils.SharedUtil;

/**
 * 引导页: 只在首次打开时显示, 之后直接进入登录页.
 */
public class WelcomeGuideActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_guide_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so later launches go straight to LoginActivity without
        // drawing the guide.
        if (!SharedUtil.getBoolean(context, "first_open", true)) {
            toLogin();
            return;
        }
        setContentView(R.layout.activity_welcome_guide);
        btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
        btn_guide_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Written before leaving, so the next launch skips the guide.
        SharedUtil.putBoolean(context, "first_open", false);
        toLogin();
    }

    private void toLogin() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }
}
