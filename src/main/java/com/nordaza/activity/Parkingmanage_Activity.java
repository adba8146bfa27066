/*
 * Shows the user's parking spaces as a paged list and, when opened with type 0, lets the user pick
 * one and hand it back to the caller. Each load posts a JSON command with the inherited uid and
 * the current page number, then appends the returned rows to one list that the adapter also holds.
 * Pull down and onResume both restart from page 1. Pull up asks for the next page, and the page
 * counter steps back when that request fails or runs past the last page. Leaving through either
 * back path sets result code 12.
 */
package com.nordaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.Parkinglist_Adapter;
import com.nordaza.bean.CarportBean;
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

public class Parkingmanage_Activity extends BaseActivity implements View.OnClickListener{

    private TextView base_title,tv_detail_money;
    private ImageView iv_back;
    private LinearLayout activity_parkingmanage_;
    private PullToRefreshListView prt_list_parking;
    private Parkinglist_Adapter parkinglist_adapter;
    private CarportBean carportBean;
    /**
     * nowPage is the 1-based page last requested. type comes from the launching intent and is -1
     * when that extra is absent.
     */
    private int nowPage=1,type;
    /**
     * part gathers every loaded page and is handed to the adapter, so it is only cleared or
     * appended in place and never reassigned. partlist holds only the latest page.
     */
    private List<CarportBean.Partlist>  part= new ArrayList<>(),partlist  = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkingmanage_);
        type=getIntent().getIntExtra("type",-1);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Result code 12 is also set by the hardware back key in onKeyDown, so both exits
                // report the same code.
                setResult(12);
                finish();
                break;
            case R.id.tv_detail_money:
                startActivityForResult(new Intent(context,AddParking_Activity.class),1);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, including after AddParking_Activity
        // closes, so the list is rebuilt from page 1. It is cleared and redrawn before the request
        // so that old rows are not shown while the request runs.
        nowPage =1;
        part.clear();
        parkinglist_adapter.notifyDataSetChanged();
        getdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish() so the caller receives 12 whichever back path is used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(12);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化View
     */
    private void initView() {
        base_title=(TextView)findViewById(R.id.base_title);
        base_title.setText("我的车位");
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_detail_money=(TextView)findViewById(R.id.tv_detail_money);
        tv_detail_money.setOnClickListener(this);
        tv_detail_money.setText("添加车位");
        prt_list_parking=(PullToRefreshListView)findViewById(R.id.prt_list_parking);
        activity_parkingmanage_=(LinearLayout)findViewById(R.id.activity_parkingmanage_);
        parkinglist_adapter =new Parkinglist_Adapter();
        parkinglist_adapter.setType(type);
        parkinglist_adapter.setPart(part);
        // Mode.BOTH enables both gestures handled by the listener below: pull down reloads and
        // pull up pages.
        prt_list_parking.setMode(PullToRefreshBase.Mode.BOTH);
        prt_list_parking.setAdapter(parkinglist_adapter);

        /**
         * 下拉刷新、上拉加载数据
         */
        prt_list_parking.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                nowPage =1;
                part.clear();
                parkinglist_adapter.notifyDataSetChanged();
                getdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request. onError and the past-last-page
                // branch in onResponse lower it again.
                nowPage++;
                getdata();
            }
        });

        prt_list_parking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the data index, so click position 1 reads
                // part.get(0).
                CarportBean.Partlist partlist = part.get(position-1);
                Intent intent = new Intent();
                intent.putExtra("partLotName",partlist.partLotName);
                intent.putExtra("partName",partlist.partName);
                intent.putExtra("partNum",partlist.partNum);
                intent.putExtra("partId",partlist.partId);
                intent.putExtra("haveLock",partlist.haveLock);
                // Only the first image is passed, and only when carimg has at least one entry.
                if (!partlist.carimg.isEmpty()){
                    intent.putExtra("img", partlist.carimg.get(0).img);
                }
                // The space is returned only when the screen was opened with type 0. For any other
                // type, a click builds the intent and stays on the screen.
                if(type==0){
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 请求数据
     */

    private void getdata() {
        Map<String,String> params =new HashMap<>();
        // The request body is a JSON string built by concatenation. nowPage is sent quoted as a
        // string and uid is inherited from BaseActivity.
        String  json ="{" +
                "\"cmd\":\"getmycarpart\"," +
                "\"uid\":\""+uid+"\"," +
                "\"nowPage\":"+"\""+nowPage+"\"" +
                "}";
        params.put("json",json);
        // The progress dialog shown here is dismissed in both onError and onResponse.
        dialog.show();
        Log.i("TAG","json="+json);
        OkHttpUtils
                .post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        prt_list_parking.onRefreshComplete();
                        // A failed pull up gives its page back, so the next pull asks for it again.
                        if (nowPage > 1) {
                            nowPage--;
                        }
                        ToastUtil.showToast(context,e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("TAG","response="+response);
                        dialog.dismiss();
                        prt_list_parking.onRefreshComplete();
                        carportBean= new Gson().fromJson(response, CarportBean.class);
                      // A result of "1" means the server refused the request, and its resultNote
                      // is shown unchanged.
                      if (carportBean.result.equals("1")){
                          ToastUtil.showToast(context,carportBean.resultNote);
                      }else if (Integer.valueOf(carportBean.totalPage)<nowPage){
                          if (nowPage > 1) nowPage--;
                          ToastUtil.showToast(context,"没有更多了");
                      }else {
                          // A normal page is appended to part, so later pages follow earlier ones.
                          partlist =carportBean.partlist;
                          part.addAll(partlist);
                          parkinglist_adapter.notifyDataSetChanged();
                      }
                    }
                });
    }
}
