package com.nordaza.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nordaza.Base.BaseFragment;
import com.nordaza.R;
import com.nordaza.adapter.Yuding_Adapter;
import com.nordaza.bean.Yudingload_Bean;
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
 * Use the {@link Yuding_fragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 * 预定中
 */
public class Yuding_fragment extends BaseFragment {

    private PullToRefreshListView prt_list_chuzu;
    private Yuding_Adapter yuding_adapter;
    /**
     * Page numbers start at 1 and are sent as "nowPage".
     */
    private int nowPage = 1;
    /**
     * Keep this same instance. It is the list handed to the adapter in initView, and reloads only
     * clear it or add to it.
     */
    private List<Yudingload_Bean.Leaselist> lease = new ArrayList<>();
    /**
     * Must be set before onCreateView. initView hands it to the adapter, and every request sends
     * it as "type".
     */
    public int code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = View.inflate(context, R.layout.fragment_yuding_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, it reloads from page 1 and drops the pages already shown,
        // telling the adapter at once so the list never lays out rows that are gone.
        nowPage = 1;
        lease.clear();
        yuding_adapter.notifyDataSetChanged();
        getdata();
    }

    public static Yuding_fragment newInstance() {
        Bundle args = new Bundle();
        Yuding_fragment fragment = new Yuding_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        prt_list_chuzu = (PullToRefreshListView) view.findViewById(R.id.prt_list_chuzu);
        yuding_adapter =new Yuding_Adapter();
        yuding_adapter.setLease(lease);
        yuding_adapter.setCode(code);
        // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        prt_list_chuzu.setMode(PullToRefreshBase.Mode.BOTH);
        prt_list_chuzu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage = 1;
                lease.clear();
                yuding_adapter.notifyDataSetChanged();
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request is sent, and stepped back if it
                // fails.
                nowPage++;
                getdata();
            }
        });
        prt_list_chuzu.setAdapter(yuding_adapter);
    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // The command is sent as a single form field named "json".
        String json = "{\"cmd\":\"getyudingload\",\"uid\":\"" + uid + "\",\"type\":\"" + code + "\",\"nowPage\":\"" + nowPage + "\"}";
        params.put("json", json);
        Log.i("TAG","json="+json);
        dialog.show();
        OkHttpUtils.post().url(getString((R.string.url))).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks end the pull animation and close the dialog, so neither can stay
                // open after a request.
                prt_list_chuzu.onRefreshComplete();
                dialog.dismiss();
                if (nowPage > 1) {
                    nowPage--;
                }
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("TAG","response="+response);
                prt_list_chuzu.onRefreshComplete();
                dialog.dismiss();
                Gson gson=new Gson();
                Yudingload_Bean yudingload_Bean;
                try {
                    yudingload_Bean = gson.fromJson(response, Yudingload_Bean.class);
                } catch (JsonSyntaxException e) {
                    yudingload_Bean = null;
                }
                // A body that is not JSON or has no result is a failure. In this response, result
                // "1" carries only a note to show. Any other value carries list data.
                if (yudingload_Bean == null || yudingload_Bean.result == null){
                    ToastUtil.showToast(context,"获取数据失败");
                }else if (yudingload_Bean.result.equals("1")){
                    ToastUtil.showToast(context,yudingload_Bean.resultNote);
                }else{
                    // totalPage arrives as a string. Asking past the last page shows "no more",
                    // appends nothing and steps the page back.
                    if (Integer.valueOf(yudingload_Bean.totalPage)<nowPage){
                        if (nowPage > 1) nowPage--;
                        ToastUtil.showToast(context,"没有更多了");
                    }else{
                        List<Yudingload_Bean.Leaselist> leaselist = yudingload_Bean.leaselist;
                        lease.addAll(leaselist);
                        yuding_adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


}
