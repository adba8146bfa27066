/*
 * Shows the user's change detail records in a pull-to-refresh list, loaded page by page from the
 * server. nowPage tracks the page to request, and incomedetail holds every record loaded so far,
 * which is handed to the list adapter after each page arrives. Pulling down restarts from page 1
 * with an empty list. Pulling up asks for the next page and steps back when the server reports
 * fewer pages.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.Detail_list_Adapter;
import com.nordaza.bean.Incomedetai;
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

/**
 * 零钱明细
 */
public class Detail_money_Activity extends BaseActivity implements View.OnClickListener {

    private TextView base_title;
    private ImageView iv_back;
    private PullToRefreshListView prt_list_detail;
    private Detail_list_Adapter detail_list_adapter;
    /**
     * 1-based page number sent with each request.
     */
    private int nowPage = 1;
    /**
     * Records collected across pages; cleared only by a pull-down.
     */
    private List<Incomedetai.Detail> incomedetail = new ArrayList<>();
    private LinearLayout activity_detail_money_;
    private TextView tv_title_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_money_);
        // The request starts before initView, so its callbacks, which use prt_list_detail and
        // detail_list_adapter, rely on the response coming back after initView has run.
        getdata();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("零钱明细");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The title bar's right-hand text is hidden on this screen.
        tv_title_right = (TextView) findViewById(R.id.tv_detail_money);
        tv_title_right.setVisibility(View.GONE);
        prt_list_detail = (PullToRefreshListView) findViewById(R.id.prt_list_detail);
        activity_detail_money_ = (LinearLayout) findViewById(R.id.activity_detail_money_);
        iv_back.setOnClickListener(this);
        detail_list_adapter = new Detail_list_Adapter();
        prt_list_detail.setAdapter(detail_list_adapter);
        // BOTH turns on pull-down refresh and pull-up loading.
        prt_list_detail.setMode(PullToRefreshBase.Mode.BOTH);
        prt_list_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage = 1;
                // The list is cleared before the reload so page 1 is not appended after stale
                // records.
                incomedetail.clear();
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; the response steps it back if it runs
                // past totalPage.
                nowPage++;
                getdata();
            }
        });
    }

    /**
     * 获取数据
     */
    private void getdata() {
        Map<String, String> params=new HashMap<>();
        // uid and nowPage are pasted into the JSON string, nowPage quoted, e.g. page 2 gives
        // "nowPage":"2".
        String setjson = "{\"cmd\":\"getmymoneydetail\",\"uid\":\""+ uid +"\",\"nowPage\":\""+ nowPage +"\"}";
        params.put("json", setjson);
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                // onRefreshComplete ends the pull animation on both outcomes.
                prt_list_detail.onRefreshComplete();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                prt_list_detail.onRefreshComplete();
                Incomedetai incomeinfo = new Gson().fromJson(response, Incomedetai.class);
                // A result of "1" means failure, and its resultNote is shown.
                if (incomeinfo.result.equals("1")) {
                    ToastUtil.showToast(context, incomeinfo.resultNote);
                } else {
                    // totalPage must parse as an int, or parseInt throws. For example, totalPage
                    // "3" with nowPage 4 shows the toast, appends nothing and steps back to page 3.
                    if (Integer.parseInt(incomeinfo.totalPage) < nowPage) {
                        if (nowPage > 1) nowPage--;
                        ToastUtil.showToast(context, "没有更多了");
                    } else {
                        List<Incomedetai.Detail> incomedetails = incomeinfo.detail;
                        incomedetail.addAll(incomedetails);
                        // The adapter gets the whole collected list each time, not just the new
                        // page.
                        detail_list_adapter.setIncomedetail(incomedetail);
                        detail_list_adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
