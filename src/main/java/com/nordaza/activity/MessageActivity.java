/*
 * Shows the user's messages in a pull-to-refresh list, fetched one page at a time by posting a
 * JSON "getmymessage" command to the server URL. onCreate builds the views and loads page 1.
 * Pulling down clears the list and reloads from page 1, and pulling up asks for the next page.
 * Both paths go through getdata, whose callback hides the loading dialog, ends the pull state and
 * appends the page's messages to the mess list that the adapter shows. nowPage is the only paging
 * state and is shared by the pull listener and the network callback.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.Message_Adapter;
import com.nordaza.bean.Sys_Message_Bean;
import com.nordaza.utils.ToastUtil;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshBase;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView     base_title;
    private ImageView    iv_back;
    private PullToRefreshListView ptr_message;
    private Message_Adapter       message_adapter;
    /**
     * 1-based page number sent as "nowPage". Pull-down resets it to 1; pull-up adds 1 before the
     * request is sent, and a failed request takes that back.
     */
    private int nowPage = 1;
    /**
     * Holds every page loaded since the last reset; the same list object is handed to the adapter
     * on each successful response.
     */
    private List<Sys_Message_Bean.Messageist> mess = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("我的消息");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ptr_message = (PullToRefreshListView) findViewById(R.id.ptr_message);
        message_adapter = new Message_Adapter();
        ptr_message.setAdapter(message_adapter);
        // Mode BOTH turns on both pull directions, so either listener method below can fire.
        ptr_message.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新 和上拉加载
        ptr_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage = 1;
                // Clearing and notifying before the request empties the screen at once; if the
                // request then fails, the list stays empty until the next pull.
                mess.clear();
                message_adapter.notifyDataSetChanged();
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage++;
                getdata();
            }
        });
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // The request body is one form field named "json", built by string concatenation; uid,
        // dialog and context are inherited, not declared in this class.
        String json = "{\"cmd\":\"getmymessage\",\"uid\":\"" + uid + "\",\"nowPage\":\"" + nowPage + "\"}";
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
                        // onRefreshComplete runs on the error path and on the response path, so
                        // the pull header stops spinning whatever the outcome.
                        ptr_message.onRefreshComplete();
                        if (nowPage > 1) nowPage--;
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        ptr_message.onRefreshComplete();
                        Gson gson = new Gson();
                        Sys_Message_Bean sys_message_bean = gson.fromJson(response, Sys_Message_Bean.class);
                        // A result of "1" is handled as a failure and only its resultNote is
                        // shown; any other value is read as success.
                        if (sys_message_bean.result.equals("1")) {
                            ToastUtil.showToast(context, sys_message_bean.resultNote);
                        } else{

                            // A page past the last one appends nothing: with totalPage "3" and
                            // nowPage 4, the toast is shown and the page steps back to 3. totalPage
                            // must parse as an int, or parseInt throws NumberFormatException.
                            if (Integer.parseInt(sys_message_bean.totalPage)<nowPage){
                                if (nowPage > 1) nowPage--;
                                ToastUtil.showToast(context,"没有更多了");
                                return;
                            }

                            List<Sys_Message_Bean.Messageist> messageList = sys_message_bean.messageist;
                            mess.addAll(messageList);
                            // Appends rather than replaces, so the rows of page 2 land after those
                            // of page 1.
                            message_adapter.setMessages(mess);
                            message_adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
