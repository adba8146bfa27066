/*
 * A single-field edit screen reused for five values, chosen by the "code" extra: by the titles, 0
 * is user name, 1 phone, 2 plate number, 3 car colour and 4 car model. onCreate reads "code" and
 * the current value "usertext", and initView sets the title, label and hint for that code and
 * prefills the field. submit checks the trimmed text and hands it back to the caller through
 * setResult with RESULT_OK under a code-specific extra key, then finishes. Leaving with the back
 * icon or the back key finishes with result code 10 instead.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaza.Base.BaseActivity;
import com.nordaza.R;

import java.nio.charset.Charset;

public class Modifyusername extends BaseActivity implements View.OnClickListener{

    private EditText                 et_modify_name;
    private ImageView                iv_back;
    private TextView                 base_title;
    private RelativeLayout           et_modify_send;
    private LinearLayout             activity_modifyusername;
    private TextView tv_messageid;
    private TextView textView;
    private String usertext;
    /**
     * Chooses which field is edited; it must be in the launching Intent, since initView calls
     * equals on it with no null check.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyusername);
        usertext = getIntent().getStringExtra("usertext");
        code = getIntent().getStringExtra("code");
        initView();
    }


    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        tv_messageid = (TextView) findViewById(R.id.tv_messageid);
        textView = (TextView) findViewById(R.id.textView);


        // A code outside "0" to "4" leaves the title, label and hint as the layout defines them.
        if (code.equals("0")){
            base_title.setText("修改用户名");
            textView.setText("用户名:");
            tv_messageid.setText("以中文或英文字母开头，限制4—16个字符，一个汉字为两个字符");
        }else if (code.equals("1")){
            base_title.setText("修改电话");
            textView.setText("手机号:");
            tv_messageid.setText("阿拉伯数字，限制11位");
        }else if (code.equals("2")){
            base_title.setText("车牌号");
            textView.setText("车牌号:");
            tv_messageid.setText("7位汉字以内");
        }else if (code.equals("3")){
            base_title.setText("车辆颜色");
            textView.setText("颜色:");
            tv_messageid.setText("2位汉字");
        }else if (code.equals("4")){
            base_title.setText("车辆型号");
            textView.setText("型号:");
            tv_messageid.setText("11位汉字以内");
        }


        iv_back = (ImageView) findViewById(R.id.iv_back);
        activity_modifyusername = (LinearLayout) findViewById(R.id.activity_modifyusername);
        et_modify_name = (EditText) findViewById(R.id.et_modify_name);
        et_modify_name.setOnClickListener(this);
        et_modify_send = (RelativeLayout) findViewById(R.id.et_modify_send);
        et_modify_send.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        et_modify_name.setText(usertext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Result code 10 differs from RESULT_OK, so the caller can tell a cancelled edit
                // from a saved one.
                setResult(10);
                finish();
                break;
            case R.id.et_modify_send:
                submit();
                break;
        }
    }

    private void submit() {
        final String name = et_modify_name.getText().toString().trim();

        // An empty entry never returns a value; for code "1" no toast is shown and the method just
        // returns.
        if (TextUtils.isEmpty(name)){

            if (code.equals("0")){
                Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
            }else if (code.equals("2")){
                Toast.makeText(this, "车牌号不能为空", Toast.LENGTH_SHORT).show();
            }else if (code.equals("4")){
                Toast.makeText(this, "车辆型号不能为空", Toast.LENGTH_SHORT).show();
            }else if (code.equals("3")){
                Toast.makeText(this, "车辆颜色不能为空", Toast.LENGTH_SHORT).show();
            }
            return;

        }else{

            if (code.equals("0")){
                // Length is counted in GBK bytes, as the rule above counts: "abcd" is 4 bytes and
                // each Chinese character is 2 bytes.
                if (!(name.getBytes(Charset.forName("GBK")).length>= 4 && name.getBytes(Charset.forName("GBK")).length<=16)){
                    Toast.makeText(context, "不符合规则", Toast.LENGTH_SHORT).show();
                    return;
                }else{

                    // name is non-empty here, so substring(0,1) cannot fail; only a leading digit
                    // is refused, e.g. "1abc" is rejected and "a123" passes.
                    String firstChar = name.substring(0,1);
                    if (firstChar.matches("^[0-9]*$")){

                        Toast.makeText(context, "不能数字开头", Toast.LENGTH_SHORT).show();
                        return;

                    }else{
                        setResult(RESULT_OK, new Intent().putExtra("username",name));
                    }



                }
            }else if (code.equals("1")){
                // Codes 1 to 4 skip every format check and return the trimmed text as it is.
                setResult(RESULT_OK, new Intent().putExtra("usernub",name));
            }else if (code.equals("2")){
                setResult(RESULT_OK, new Intent().putExtra("carNum",name));
            }else if (code.equals("3")){
                setResult(RESULT_OK, new Intent().putExtra("carType",name));
            }else if (code.equals("4")){
                setResult(RESULT_OK, new Intent().putExtra("carColor",name));
            }
            // Reached for every accepted entry; for a code outside "0" to "4", setResult was never
            // called, so the caller gets the default result.
            finish();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Gives the same result as the back icon; super still runs afterwards, so the
                // default back-key handling also sees the key.
                setResult(10);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
