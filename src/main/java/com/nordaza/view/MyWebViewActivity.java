/*
 * Shows one of two bundled HTML pages, chosen by the launching intent's "code" extra, and sets the
 * title to match; the back arrow finishes the activity.
 */
package com.nordaza.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;

/**
 * 网页: "code" 0 用户协议, 1 关于我们 (assets 里的本地页面)
 */
public class MyWebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView  base_title;
    private WebView   wv_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        base_title = (TextView) findViewById(R.id.base_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        wv_web = (WebView) findViewById(R.id.wv_web);
        // Any value other than 1, including a missing extra read as 0, loads the agreement page.
        if (getIntent().getIntExtra("code", 0) == 1) {
            base_title.setText("关于我们");
            wv_web.loadUrl("file:///android_asset/about.html");
        } else {
            base_title.setText("用户协议");
            wv_web.loadUrl("file:///android_asset/agreement.html");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
