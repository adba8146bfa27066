/*
 * Lets the user file a complaint about the part whose id and number arrive as the intent extras
 * "partId" and "partnub". On start it fetches the list of complaint reasons from the server, fills
 * the spinner with them and keeps the chosen one in reson. Photos returned by a picker activity
 * pile up in urls and are shown in a grid through the image adapter. Sending checks that the
 * description is not empty, turns each image path into a File and posts a multipart request with
 * the uid, part id, reason, text and images. A result of "0" closes the screen.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.ImageAdapter;
import com.nordaza.bean.Reson_Bean;
import com.nordaza.utils.MyAsyncHttpResponseHandler;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉举报
 */
public class Complaint_Activity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private ImageView iv_back;
    private Spinner sp_park_nub;
    /**
     * Reason text posted with the complaint: null until the reason list loads, then the first
     * entry, then whatever the spinner selects.
     */
    private String reson;
    private EditText et_park_message;
    private TextView et_feed_back_send;

    private ImageAdapter imageAdapter;
    /**
     * Image paths gathered across picker results; each result is appended, so earlier picks are
     * kept.
     */
    private List<String> urls = new ArrayList<>();
    private MyGridView mg_photos;
    /**
     * Built anew on each submit from the adapter's urls, one File per path.
     */
    private File[] files;
    private String partId;
    private String partnub;
    private TextView tv_park_title;
    /**
     * Reason texts in server order; spinner positions index straight into this list.
     */
    private List<String> resons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_);
        // Either extra may be null if the caller omits it; partnub becomes the heading text and
        // partId is sent with the complaint.
        partId = getIntent().getStringExtra("partId");
        partnub = getIntent().getStringExtra("partnub");
        initView();
        // Reasons are requested after initView, so the spinner exists by the time the response
        // fills it.
        getreson();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The send text view acts as the submit button.
            case R.id.et_feed_back_send:
                submit();
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("投诉举报");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        sp_park_nub = (Spinner) findViewById(R.id.sp_park_nub);
        et_park_message = (EditText) findViewById(R.id.et_park_message);
        et_feed_back_send = (TextView) findViewById(R.id.et_feed_back_send);
        et_feed_back_send.setOnClickListener(this);

        imageAdapter = new ImageAdapter();
        mg_photos = (MyGridView) findViewById(R.id.mg_photos);
        mg_photos.setAdapter(imageAdapter);

        tv_park_title = (TextView) findViewById(R.id.tv_park_title);
        tv_park_title.setText(partnub);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Only request code 0 with RESULT_OK and non-null data is handled; the
                    // "result" extra holds a list of picked image paths that is appended to urls.
                    urls.addAll(data.getStringArrayListExtra("result"));
                    // The cast holds because urls was created as an ArrayList; setting the adapter
                    // again makes the grid show the longer list.
                    imageAdapter.setUrls((ArrayList<String>) urls);
                    mg_photos.setAdapter(imageAdapter);
                }
            }
        }
    }

    /**
     * 提交投诉举报
     */
    private void submit() {
        String content = et_park_message.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a toast, so no request is
        // sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入投诉描述，200字以内", Toast.LENGTH_SHORT).show();
        } else {
            setdata(content);
        }
    }

    /**
     * 提交服务器
     */
    private void setdata(String content) {
        // initView never calls setUrls, so the adapter's urls may be null until a picker result
        // arrives; in that case an empty file array is sent.
        if (imageAdapter.urls != null){
            files = new File[imageAdapter.urls.size()];
            for (int i = 0; i < imageAdapter.urls.size(); i++) {
                files[i] = new File(imageAdapter.urls.get(i));
            }
        }else {
            files = new File[0];
        }
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("cmd", "addFeedback");
        // uid and context are not declared here, so they are inherited from BaseActivity.
        params.put("feedback.uid", uid);
        params.put("feedback.partId", partId);
        params.put("feedback.reason", reson);
        params.put("feedback.content", content);
        try {
            // RequestParams throws FileNotFoundException when a path names no existing file; the
            // exception is only logged and the post below still goes out.
            params.put("feedback.img", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        asyncHttpClient.post(context, getString(R.string.url), params,new MyAsyncHttpResponseHandler(context) {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }

            @Override
            public void success(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    String resultNote = jsonObject.getString("resultNote");
                    // The server reports success as result "0"; any other value shows resultNote
                    // and leaves the form open for another try.
                    if ("0".equals(result)) {
                        ToastUtil.showToast(context, "投诉举报已提交");
                        finish();
                    } else {
                        ToastUtil.showToast(context, resultNote);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取举报理由
     */
    private void getreson() {
        Map<String,String> map = new HashMap<>();
        // The request body is a fixed JSON string sent as the single form field "json".
        String setjson = "{\"cmd\":\"getcaidan\",\"type\":\"2\"}";
        map.put("json",setjson);
        // dialog is inherited from BaseActivity and is dismissed in both callbacks.
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                ToastUtil.showToast(context,e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                Reson_Bean fromJson = new Gson().fromJson(response, Reson_Bean.class);
                // A result of "1" is an error whose resultNote is shown; any other result is
                // treated as success.
                if (fromJson.result.equals("1")) {
                    ToastUtil.showToast(context,fromJson.resultNote);
                } else {
                    List<Reson_Bean.Bean> list = fromJson.list;
                    for (int i = 0; i < list.size(); i++) {
                        resons.add(list.get(i).content);
                    }
                    // The list must hold at least one entry, since get(0) sets the default reason
                    // before the user touches the spinner.
                    reson = resons.get(0);
                    ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, resons);
                    adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    sp_park_nub.setAdapter(adapter);
                    sp_park_nub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                            // Recolors the view showing the current choice with the theme color.
                            TextView textView = (TextView) sp_park_nub.getSelectedView();
                            textView.setTextColor(getResources().getColor(R.color.theme));
                            // reson follows the position, e.g. picking position 2 sets reson to
                            // the third reason text.
                            reson = resons.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

            }
        });


    }
}
