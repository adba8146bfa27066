package com.nordaza.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordaza.Base.BaseFragment;
import com.nordaza.R;
import com.nordaza.adapter.Order_Adapter;
import com.nordaza.bean.Mylease_Bean;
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
 * Lists the user's leases page by page. The list is only cleared and appended, never reassigned.
 * Pull down reloads page 1 and pull up loads the next page.
 */
public class Chuzu_fragment extends BaseFragment {
    private List<Mylease_Bean.Leaselist> lease = new ArrayList<>();
    private PullToRefreshListView prt_list_chuzu;
    private Order_Adapter order_adapter;
    private int nowPage = 1;

    /**
     * Must be set before onCreateView, because initView passes its value to the adapter once.
     * getdata reads it again on every request as "type".
     */
    public int code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_chuzu_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resetting to page 1 and clearing the list on each start makes a return to this fragment
        // reload from the top instead of appending the same pages again. The adapter is told at
        // once, so the list never lays out rows that are gone.
        nowPage = 1;
        lease.clear();
        order_adapter.notifyDataSetChanged();
        getdata();
    }

    public static Chuzu_fragment newInstance() {//初始化该fragment，并且可以传递过来你想传递的一些参数；
        Bundle args = new Bundle();
        Chuzu_fragment fragment = new Chuzu_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        prt_list_chuzu = (PullToRefreshListView) view.findViewById(R.id.prt_list_chuzu);
        order_adapter = new Order_Adapter();
        order_adapter.setCode(code);
        order_adapter.setLease(lease);
        // BOTH enables pull down and pull up, which reach onPullDownToRefresh and
        // onPullUpToRefresh below.
        prt_list_chuzu.setMode(PullToRefreshBase.Mode.BOTH);
        prt_list_chuzu.setAdapter(order_adapter);
        prt_list_chuzu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage = 1;
                lease.clear();
                order_adapter.notifyDataSetChanged();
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
        // The whole request travels as the single form field "json", with every value sent as a
        // string.
        String json = "{\"cmd\":\"getmylease\",\"uid\":\"" + uid + "\",\"type\":\"" + code + "\",\"nowPage\":\"" + nowPage + "\"}";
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
                        // Both callbacks end the refresh so the pull indicator stops even when the
                        // request fails.
                        prt_list_chuzu.onRefreshComplete();
                        // A page that failed to load is asked for again by the next pull-up.
                        if (nowPage > 1) {
                            nowPage--;
                        }
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        prt_list_chuzu.onRefreshComplete();
                        Mylease_Bean mylease_bean;
                        try {
                            mylease_bean = new Gson().fromJson(response, Mylease_Bean.class);
                        } catch (JsonSyntaxException e) {
                            mylease_bean = null;
                        }
                        // A body that is not JSON or has no result is a failure. A result of "1"
                        // is the server's failure flag and resultNote is its message. Any other
                        // value is handled as success.
                        if (mylease_bean == null || mylease_bean.result == null) {
                            ToastUtil.showToast(context, "获取数据失败");
                        } else if (mylease_bean.result.equals("1")) {
                            ToastUtil.showToast(context, mylease_bean.resultNote);
                        } else {
                            // totalPage arrives as a numeric string. With totalPage "3" and
                            // nowPage 4, nothing is appended, the toast shows and the page steps
                            // back to 3.
                            if (Integer.valueOf(mylease_bean.totalPage) < nowPage) {
                                if (nowPage > 1) nowPage--;
                                ToastUtil.showToast(context, "没有更多了");
                            } else {
                                List<Mylease_Bean.Leaselist> leaselist = mylease_bean.leaselist;
                                // Appends to the rows already shown. Page 1 starts from a list
                                // cleared just before the request.
                                lease.addAll(leaselist);
                                order_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }
}
