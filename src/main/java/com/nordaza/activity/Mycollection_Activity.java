/*
 * Lists the user's saved collections in two tabs, berths ("0") and car parks ("1"), each fetched
 * page by page by posting a "getmycollect" command with the stored latitude and longitude. Tapping
 * a tab switches code, recolours the underline views, tells the adapter which tab it is drawing,
 * resets to page 1 and reloads. Pulling down does the same reset for the current tab, and pulling
 * up loads the next page. getdata's callback appends each page to the time list, which the adapter
 * holds by reference from initView on, so notifyDataSetChanged is enough to show new rows.
 * nowPage, code and time are shared by the tab handler, the pull listener and the callback.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.Mycollection_Adapter;
import com.nordaza.bean.Collection_Bean;
import com.nordaza.utils.SharedPreferencesUtil;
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

public class Mycollection_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView                iv_back;
    private TextView                 base_title;
    private TextView                 tv_collection_parking;
    private View                     view1;
    private TextView                 tv_collection_station;
    private PullToRefreshListView    prt_list_collection;
    private LinearLayout             activity_mycollection;
    private View                     view2;
    private int                      nowPage      = 1;//页码
    private String                   code         = "0";//0泊位1停车场
    private Mycollection_Adapter     mycollection_adapter;
    /**
     * Given to the adapter once in initView; it is cleared and refilled in place, so the adapter
     * keeps seeing the same object.
     */
    private List<Collection_Bean.Timelist> time = new ArrayList<>();

    private String lat;
    private String lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        // Read only once here, so every request made on this screen sends the position that was
        // stored when the screen opened.
        lat = SharedPreferencesUtil.getSharePreStr(context, "lat");
        lon = SharedPreferencesUtil.getSharePreStr(context, "lon");
        initView();
        getdata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collection_parking:
                code = "0";
                // view1 and view2 are the underline bars of the two tabs; the active tab's bar
                // takes the theme colour and the other turns white.
                view1.setBackgroundColor(getResources().getColor(R.color.theme));
                view2.setBackgroundColor(getResources().getColor(R.color.white));
                // The adapter's int code is kept in step with the string code sent in the request.
                mycollection_adapter.code = 0;
                nowPage = 1;
                // Clearing before the reload drops the other tab's rows at once; tapping the tab
                // already shown also reloads it from page 1.
                time.clear();
                mycollection_adapter.notifyDataSetChanged();
                getdata();
                break;
            case R.id.tv_collection_station:
                code = "1";
                view1.setBackgroundColor(getResources().getColor(R.color.white));
                view2.setBackgroundColor(getResources().getColor(R.color.theme));
                mycollection_adapter.code = 1;
                nowPage = 1;
                time.clear();
                mycollection_adapter.notifyDataSetChanged();
                getdata();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("我的收藏");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        prt_list_collection = (PullToRefreshListView) findViewById(R.id.prt_list_collection);
        activity_mycollection = (LinearLayout) findViewById(R.id.activity_mycollection);
        prt_list_collection.setMode(PullToRefreshBase.Mode.BOTH);
        mycollection_adapter = new Mycollection_Adapter();
        mycollection_adapter.setTime(time);
        prt_list_collection.setAdapter(mycollection_adapter);
        tv_collection_parking = (TextView) findViewById(R.id.tv_collection_parking);
        tv_collection_parking.setOnClickListener(this);
        view1 = findViewById(R.id.view1);
        tv_collection_station = (TextView) findViewById(R.id.tv_collection_station);
        tv_collection_station.setOnClickListener(this);
        view2 = findViewById(R.id.view2);

        prt_list_collection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage = 1;
                time.clear();
                mycollection_adapter.notifyDataSetChanged();
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage++;
                getdata();
            }
        });


        prt_list_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private void getdata() {
        Map<String, String> params = new HashMap<>();
        // type carries code, so the server is asked for berths or for car parks; the body is one
        // form field "json" built by string concatenation.
        String json = "{\"cmd\":\"getmycollect\",\"uid\":\"" + uid + "\",\"longitude\":\"" + lon + "\",\"latitude\":\"" + lat + "\",\"type\":\"" + code + "\",\"nowPage\":\"" + nowPage + "\"}";
        params.put("json", json);
        // Logs the full request body, uid included, under the tag "TAG"; the response is logged
        // the same way below.
        Log.i("TAG", "json=" + json);
        dialog.show();
        OkHttpUtils.post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        // On failure the dialog and the pull state are cleared, the page taken back
                        // and the message shown; the list is left as it was.
                        prt_list_collection.onRefreshComplete();
                        if (nowPage > 1) nowPage--;
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG", "response=" + response);
                        dialog.dismiss();
                        prt_list_collection.onRefreshComplete();
                        Gson gson = new Gson();
                        Collection_Bean collection_bean = gson.fromJson(response, Collection_Bean.class);
                        // A result of "1" is treated as a failure and only its resultNote is
                        // shown; the list is left unchanged.
                        if (collection_bean.result.equals("1")) {
                            ToastUtil.showToast(context, collection_bean.resultNote);
                        } else {

                            // Past the last page, e.g. totalPage "2" with nowPage 3, nothing is
                            // added and the page steps back. totalPage must parse as an int.
                            if (Integer.parseInt(collection_bean.totalPage)<nowPage){
                                if (nowPage > 1) nowPage--;
                                ToastUtil.showToast(context,"没有更多了");
                                return;
                            }

                            List<Collection_Bean.Timelist> timelist = collection_bean.timelist;
                            // An empty page empties time and sets the adapter on the list again,
                            // so the list redraws from nothing: with nowPage 2 and an empty
                            // timelist, the rows of page 1 are cleared as well.
                            if (timelist.isEmpty()) {
                                time.clear();
                                mycollection_adapter.setTime(time);
                                prt_list_collection.setAdapter(mycollection_adapter);
                            } else {

                                // A non-empty page is appended to the shared list, so page 2
                                // follows page 1 on screen.
                                time.addAll(timelist);
                                mycollection_adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

}
