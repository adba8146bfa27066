/*
 * Payment-success screen that sets its title, lets the back arrow close the page, and sends a tap
 * on the message row to Myreserve_Activity. onCreate must call initView before initEvent, because
 * initEvent registers the listener on tv_succeed_message, which initView assigns.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;

public class Succeed_Activity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private ImageView iv_back;
    private TextView tv_succeed_open;
    private TextView tv_succeed_message;
    private LinearLayout activity_succeed_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succeed_);
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // iv_back is registered in initView and tv_succeed_message in initEvent; both land in
            // this switch.
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_succeed_message:
                // Myreserve_Activity is stacked on top, and this success page stays open beneath
                // it.
                Intent intent =new Intent(this, Myreserve_Activity.class);
                startActivity(intent);
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("支付成功");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_succeed_open = (TextView) findViewById(R.id.tv_succeed_open);
        tv_succeed_message = (TextView) findViewById(R.id.tv_succeed_message);
        activity_succeed_ = (LinearLayout) findViewById(R.id.activity_succeed_);
    }

    private void initEvent() {
        tv_succeed_message.setOnClickListener(this);
    }
}
