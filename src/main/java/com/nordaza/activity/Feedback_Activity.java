/*
 * Collects free-text feedback plus optional photos and posts them to the server. Photos chosen in
 * a picker activity pile up in urls, which is also handed to the image adapter for its grid.
 * Submitting rejects empty text, turns each path into a File and sends a multipart request; a
 * result of "0" shows a toast and closes the screen.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.ImageAdapter;
import com.nordaza.utils.MyAsyncHttpResponseHandler;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class Feedback_Activity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private ImageView iv_back;
    private EditText et_feed_back_message;
    private TextView et_feed_back_send;
    /**
     * Picked image paths; the adapter is given this same list in initView.
     */
    private List<String> urls = new ArrayList<>();
    private MyGridView gv_addidcardphoto;
    private ImageAdapter imageAdapter;

    /**
     * Rebuilt on each submit, one File per picked path.
     */
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_feed_back_send:
                submit();
                break;
        }
    }

    /***
     * 初始化视图
     */
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("意见反馈");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_feed_back_message = (EditText) findViewById(R.id.et_feed_back_message);
        et_feed_back_send = (TextView) findViewById(R.id.et_feed_back_send);
        et_feed_back_send.setOnClickListener(this);
        gv_addidcardphoto = (MyGridView) findViewById(R.id.gv_addidcardphoto);
        imageAdapter = new ImageAdapter();
        // Handing over urls here gives the adapter a list even before any picture is picked.
        imageAdapter.setUrls((ArrayList<String>) urls);
        gv_addidcardphoto.setAdapter(imageAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0){
            if (resultCode == RESULT_OK){
                if (data != null){
                    // Handles only request code 0 with RESULT_OK and non-null data; the paths in
                    // the "result" extra are appended to those already picked.
                    urls.addAll(data.getStringArrayListExtra("result"));
                    imageAdapter.setUrls((ArrayList<String>) urls);
                    // Setting the adapter again makes the grid redraw with the longer list.
                    gv_addidcardphoto.setAdapter(imageAdapter);
                }
            }
        }
    }

    /***
     * 提交反馈信息
     */
    private void submit() {
        String content = et_feed_back_message.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a toast, so no request is
        // sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入你要反馈的意见", Toast.LENGTH_SHORT).show();
        } else {
            yijian(content);
        }

    }

    /**
     * 提交服务器
     */
    private void yijian(String content){
        // The array length comes from urls while the loop counts over the adapter's urls, so the
        // adapter's list must be no longer than urls.
        files = new File[urls.size()];
        if (imageAdapter.urls != null){
            for(int i = 0;i<imageAdapter.urls.size();i++){
                files[i] = new File(urls.get(i));
            }
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("cmd", "addComplain");
        params.put("complain.uid", uid);
        // The feedback text is sent in the field complain.reason; uid is inherited from
        // BaseActivity.
        params.put("complain.reason", content);
        try {
            // A path naming no existing file makes this put throw FileNotFoundException, which is
            // only logged; the post below still goes out.
            params.put("complain.img", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, getString(R.string.url), params, new MyAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void success(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    String resultNote = jsonObject.getString("resultNote");
                    // Success is result "0"; any other value shows resultNote and leaves the form
                    // open.
                    if ("0".equals(result)) {
                        ToastUtil.showToast(context, "意见反馈成功");
                        finish();
                    } else {
                        ToastUtil.showToast(context, resultNote);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks result or resultNote is only logged, so
                    // the user sees no message.
                    e.printStackTrace();
                }
            }
        });
    }
}
