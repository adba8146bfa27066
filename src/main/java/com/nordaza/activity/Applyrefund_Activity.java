/*
 * Refund request screen for one order whose summary arrives as intent string extras. onCreate
 * shows that summary with a computed total, then fetches the refund reasons into a spinner whose
 * current choice is kept in classfy. Photos added through onActivityResult are kept in urls for
 * display and compressed in the background into files, and setDelPhoto keeps files aligned with
 * the tiles. Sending posts the reason text, classfy and files. On result "0" a second request
 * sends a text message to the phone number in the reply, and only its success closes the screen.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.ImageAdapter;
import com.nordaza.bean.Reson_Bean;
import com.nordaza.interfaces.DeletePhoto;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.IsUrl;
import com.nordaza.utils.MyAsyncHttpResponseHandler;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 申请退款
 */
public class Applyrefund_Activity extends BaseActivity implements View.OnClickListener, DeletePhoto {


    private TextView tv_apply_nub;
    private ImageView iv_parking_icon;
    private TextView tv_parking_title;
    private TextView tv_parking_address;
    private Spinner sp_apply_parking;
    private EditText tv_apply_message;
    /**
     * Order details copied from the intent in onCreate. type and money decide the total in
     * initView, and each is null if its extra is missing.
     */
    private String orderId;
    private String carImg;
    private String partLotName;
    private String partName;
    private String partNum;
    private String money;
    private String type;
    private String month;
    private TextView tv_parking_type;
    private TextView tv_parking_station;
    /**
     * Every photo entry shown in the grid, in order. Local paths and remote URLs are told apart
     * with IsUrl.isTopURL. This list is handed to imageAdapter as its list.
     */
    private List<String> urls = new ArrayList<> ();
    private MyGridView mg_addphotos;
    private ImageAdapter imageAdapter;
    /**
     * Compressed local photos, one slot per local entry of urls. It is null until the first pick,
     * and each slot stays null until its compression finishes.
     */
    private File[] files;
    /**
     * Text of the current refund reason, null until the reason list loads.
     */
    private String classfy;
    private TextView tv_apply_totalmoney;
    private TextView base_title;
    private ImageView iv_back;
    private LinearLayout activity_applyrefund_;
    private TextView tv_apply_send;
    /**
     * Reason texts in server order; the spinner position indexes this list.
     */
    private List<String> resons = new ArrayList<> ();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_applyrefund_);
        orderId = getIntent ().getStringExtra ("orderId");
        carImg = getIntent ().getStringExtra ("carImg");
        partLotName = getIntent ().getStringExtra ("partLotName");
        partName = getIntent ().getStringExtra ("partName");
        partNum = getIntent ().getStringExtra ("partNum");
        money = getIntent ().getStringExtra ("money");
        type = getIntent ().getStringExtra ("type");
        month = getIntent ().getStringExtra ("month");
        initView ();
        // The reasons load after initView because their callback fills sp_apply_parking.
        getreson ();
    }

    private void initView () {
        base_title = (TextView) findViewById (R.id.base_title);
        base_title.setText ("我要退款");
        iv_back = (ImageView) findViewById (R.id.iv_back);
        iv_back.setOnClickListener (this);
        tv_apply_nub = (TextView) findViewById (R.id.tv_apply_nub);
        iv_parking_icon = (ImageView) findViewById (R.id.iv_parking_icon);
        tv_parking_title = (TextView) findViewById (R.id.tv_parking_title);
        tv_parking_address = (TextView) findViewById (R.id.tv_parking_address);
        tv_parking_station = (TextView) findViewById (R.id.tv_parking_station);
        sp_apply_parking = (Spinner) findViewById (R.id.sp_apply_parking);
        tv_apply_totalmoney = (TextView) findViewById (R.id.tv_apply_totalmoney);
        tv_apply_message = (EditText) findViewById (R.id.tv_apply_message);
        tv_apply_send = (TextView) findViewById (R.id.tv_apply_send);
        tv_apply_send.setOnClickListener (this);
        tv_parking_type = (TextView) findViewById (R.id.tv_parking_type);
        activity_applyrefund_ = (LinearLayout) findViewById (R.id.activity_applyrefund_);
        tv_apply_nub.setText ("订单号：" + orderId);
        ImageLoader.getInstance ().displayImage (carImg, iv_parking_icon, ImageLoaderUtil.DIO ());
        tv_parking_title.setText (partLotName);
        tv_parking_address.setText ("" + partName);
        tv_parking_station.setText ("车位号：" + partNum);
        // type must be non-null. A value other than 0 to 3 leaves the type and total texts at
        // their layout defaults.
        if (type.equals ("0")) {
            tv_parking_type.setText ("免费");
            tv_apply_totalmoney.setText ("￥" + 200);
        } else if (type.equals ("1")) {
            // The suffix is stripped and then added back, so one unit is shown whether or not
            // money already had it.
            tv_parking_type.setText (money.replace ("元/次", "") + "元/次");
            // With the suffix removed, Double.valueOf can parse the price. The total is 200 plus
            // three uses: "5元/次" gives 200 + 15 = 215.0, printed with a decimal because the sum is
            // a double. Any other text left in money makes Double.valueOf throw.
            tv_apply_totalmoney.setText ("￥" + (200 + (Double.valueOf (money.replace ("元/次", "")) * 3)));
        } else if (type.equals ("2")) {
            tv_parking_type.setText (money.replace ("元/时", "") + "元/时");
            // Hourly rate: 200 plus 3 × 24 hours at the price, so "2元/时" gives 200 + 144 = 344.0.
            tv_apply_totalmoney.setText ("￥" + (200 + ((Double.valueOf (money.replace ("元/时", "")) * 3) * 24)));
        } else if (type.equals ("3")) {
            tv_parking_type.setText (money.replace ("元/月", "") + "元/月");
            // A missing or empty month counts as one month.
            if (month == null || month.equals ("")) {
                month = "1";
            }
            // Monthly rate: 200 plus price times months, so "300元/月" with month "2" gives 800.0.
            tv_apply_totalmoney.setText ("￥" + (200 + (Double.valueOf (money.replace ("元/月", "")) * Double.valueOf (month))));
        }
        mg_addphotos = (MyGridView) findViewById (R.id.mg_addphotos);
        imageAdapter = new ImageAdapter ();
        // The cast holds because urls is created as an ArrayList.
        imageAdapter.setUrls ((ArrayList<String>) urls);
        imageAdapter.setOnDelPhoto (this);
        mg_addphotos.setAdapter (imageAdapter);
    }

    /**
     * A blank or whitespace-only reason stops here with a toast; otherwise the trimmed text is
     * sent.
     */
    private void submit () {
        String trim = tv_apply_message.getText ().toString ().trim ();
        if (TextUtils.isEmpty (trim)) {
            Toast.makeText (this, "请详细说明你的退款理由", Toast.LENGTH_SHORT).show ();
        } else {
            setdata (trim);
        }
    }

    @Override
    public void onClick (View view) {
        switch (view.getId ()) {
            case R.id.tv_apply_send:
                submit ();
            break;
            case R.id.iv_back:
                finish ();
            break;
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Only a successful result for request 0 that carries data adds photos. The new "result"
        // paths are appended after the existing ones.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                urls.addAll (data.getStringArrayListExtra ("result"));
                imageAdapter.setUrls ((ArrayList<String>) urls);
                // Setting the adapter again makes the grid redraw with the longer list.
                mg_addphotos.setAdapter (imageAdapter);
                List<String> images = new ArrayList<> ();
                for (int i = 0; i < imageAdapter.urls.size (); i++) {
                    // Remote URLs are skipped, so only local files are compressed and uploaded.
                    if (!IsUrl.isTopURL (imageAdapter.urls.get (i))) {
                        images.add (imageAdapter.urls.get (i));
                    }
                }
                // files becomes a fresh array sized to every local photo, so all of them, earlier
                // picks included, are compressed again. For example, two earlier photos plus one
                // new one give three slots.
                files = new File[images.size ()];
                // slots pins this array, so a late callback from an earlier pick writes into that
                // pick's replaced array and not the current one.
                final File[] slots = files;
                for (int i = 0; i < images.size (); i++) {
                    // Compression is asynchronous. The captured index puts each result in its own
                    // slot of this pick's array whatever order callbacks arrive in. A failed
                    // compression leaves its slot null.
                    final int finalI = i;
                    Luban.with (this)
                        .load (images.get (i))                                   //传入要压缩的图片
                        .ignoreBy (10)                                  //忽略不压缩图片的大小
                        .setCompressListener (new OnCompressListener () { //设置回调
                            @Override
                            public void onStart () {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess (File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                slots[finalI] = file;
                            }

                            @Override
                            public void onError (Throwable e) {
                                // 当压缩过程出现问题时调用

                            }
                        }).launch ();    //启动压缩
                }
            }
        }
    }

    /**
     * Posts the refund as form fields under the "refund." prefix with cmd "getyudingloadtui". With
     * no photos, files becomes an empty array so the images field is still sent. A photo still
     * being compressed, or whose compression failed, stops the request with a toast. classfy is
     * the spinner's reason, the first one by default.
     */
    private void setdata (String msg) {
        if (files == null) {
            files = new File[0];
        }
        AsyncHttpClient httpClient = new AsyncHttpClient ();
        RequestParams params = new RequestParams ();
        try {
            // These go out as form fields, with the whole files array attached under the single
            // key "refund.images".
            params.put ("cmd", "getyudingloadtui");
            params.put ("refund.uid", uid);
            params.put ("refund.orderId", orderId);
            params.put ("refund.classfystate", classfy);
            params.put ("refund.reason", msg);
            params.put ("refund.images", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace ();
            ToastUtil.showToast (context, "图片处理中或处理失败，请稍后再试");
            return;
        }
        httpClient.post (context, getString (R.string.url), params, new MyAsyncHttpResponseHandler (context) {
            @Override
            public void onFailure (int statusCode, Header[] headers, String response, Throwable throwable) {
                // A failed post shows the exception message, and the screen stays open.
                ToastUtil.showToast (context, throwable.getMessage ());
            }

            @Override
            public void success (int statusCode, Header[] headers, String response) {
                try {
                    JSONObject object = new JSONObject (response);
                    String result = object.getString ("result");
                    String resultNote = object.getString ("resultNote");
                    // Default number, used when the reply has no non-null phoneNum.
                    String phoneNum = "111111";
                    if (object.has ("phoneNum") && !object.isNull ("phoneNum")) {
                        phoneNum = object.getString ("phoneNum");
                    }
                    // This command reports success as "0". Any other result shows resultNote and
                    // keeps the screen open.
                    if ("0".equals (result)) {
                        AsyncHttpClient httpClient = new AsyncHttpClient ();
                        RequestParams params = new RequestParams ();
                        try {
                            // Second request, to R.string.juhe_url: a one-off text message to
                            // phoneNum with a fixed notice about the refund request.
                            params.put ("action", "sendOnce");
                            params.put ("ac", "YOUR_SMS_ACCOUNT");
                            params.put ("authkey", "YOUR_SMS_AUTHKEY");
                            params.put ("cgid", "184");
                            params.put ("m", phoneNum);
                            params.put ("c", "您的车位有退款申请，请尽快处理.");
                        } catch (Exception e) {
                            e.printStackTrace ();
                        }
                        httpClient.post (context, context.getString (R.string.juhe_url), params, new MyAsyncHttpResponseHandler (context) {
                            @Override
                            public void onFailure (int statusCode, Header[] headers, String response, Throwable throwable) {
                                // If only the message fails, the refund is already recorded, but a
                                // failure toast shows and the screen stays open.
                                ToastUtil.showToast (context, "失败" + response);
                            }

                            @Override
                            public void success (int statusCode, Header[] headers, String response) {
                                ToastUtil.showToast (context, "退款申请已提交");
                                // The screen closes only after the message request succeeds.
                                finish ();
                            }
                        });
                    } else {
                        ToastUtil.showToast (context, resultNote);
                    }

                } catch (JSONException e) {
                    // A reply that fails to parse is only logged, and no toast is shown.
                    e.printStackTrace ();
                }

            }
        });
    }

    /**
     * Fetches the refund reasons with the fixed command getcaidan, type "1", sent as the "json"
     * form field. The progress dialog is dismissed in both callbacks.
     */
    private void getreson () {
        Map<String, String> params = new HashMap<> ();
        String json = "{\"cmd\":\"getcaidan\",\"type\":\"1\"}";
        params.put ("json", json);
        dialog.show ();
        OkHttpUtils.post ()
            .url (getString (R.string.url))
            .params (params)
            .build ()
            .execute (new StringCallback () {
                @Override
                public void onError (Call call, Exception e, int id) {
                    dialog.dismiss ();
                    ToastUtil.showToast (context, e.getMessage ());
                }

                @Override
                public void onResponse (String response, int id) {
                    dialog.dismiss ();
                    Reson_Bean reson_bean;
                    try {
                        reson_bean = new Gson ().fromJson (response, Reson_Bean.class);
                    } catch (JsonSyntaxException e) {
                        reson_bean = null;
                    }
                    // A body that is not JSON or has no result is a failure, and so is result "1",
                    // with resultNote as the message.
                    if (reson_bean == null || reson_bean.result == null) {
                        ToastUtil.showToast (context, "获取数据失败");
                    } else if (reson_bean.result.equals ("1")) {
                        ToastUtil.showToast (context, reson_bean.resultNote);
                    } else {
                        // On success the list must hold at least one entry, because resons.get(0)
                        // below throws on an empty list. Entries are appended, so each call adds
                        // to resons.
                        List<Reson_Bean.Bean> list = reson_bean.list;
                        for (int i = 0; i < list.size (); i++) {
                            resons.add (list.get (i).content);
                        }
                        //退款类型默认
                        classfy = resons.get (0);

                        // simple_list_item_1 is a single TextView, which the cast in
                        // onItemSelected relies on.
                        ArrayAdapter<String> adapter = new ArrayAdapter<> (context, android.R.layout.simple_list_item_1, resons);
                        adapter.setDropDownViewResource (android.R.layout.simple_dropdown_item_1line);
                        sp_apply_parking.setAdapter (adapter);
                        sp_apply_parking.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
                            @Override
                            public void onItemSelected (AdapterView<?> adapterView, View view, int position, long id) {
                                // Spinner also calls this for the first selection once it is laid
                                // out, so the first reason is recolored and classfy is set to it
                                // again.
                                TextView selectedView = (TextView) sp_apply_parking.getSelectedView ();
                                //设置被选中后的字体
                                selectedView.setTextColor (getResources ().getColor (R.color.theme));
                                //退款类型
                                classfy = resons.get (position);
                            }

                            @Override
                            public void onNothingSelected (AdapterView<?> adapterView) {

                            }
                        });
                    }

                }
            });

    }

    @Override
    public void setDelPhoto (int position) {
        // Every photo here is local, so files lines up with urls: the removed tile's slot goes
        // too, and the photos left on the screen are the ones sent.
        if (files.length > position) {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList before the removal.
            // position is an int, so remove drops by index. files must be non-null here, and a
            // position past its end leaves it unchanged.
            List<File> left = new ArrayList<> (Arrays.asList (files));
            left.remove (position);
            files = left.toArray (new File[0]);
        }
    }

}
