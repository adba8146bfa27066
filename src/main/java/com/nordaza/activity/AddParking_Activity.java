/*
 * Registers a parking space under a parking lot, or prefills the form from a serialized Partlist
 * when started with intent extra code 0. onCreate builds the views, then fetches the nearby lot
 * list for the right-hand drawer (getdata) and the option list for the spinner (getreson);
 * edit-mode prefill runs only inside getreson's response, once the spinner options exist. Picking
 * a drawer row, prefilling or a map result fills the shared fields partLotId, addressUpdata,
 * partlat and partlon, which submit and adddata later read; a lot not in the list can be created
 * through a dialog or map pick, after which the list is fetched again. Photos picked under request
 * 0 are compressed by Luban into files, whose indices setDelPhoto keeps aligned with the local
 * photo paths. submit validates the form, requiring the lock fields only when haveLock is "0", and
 * adddata posts everything, photos included, as one multipart request.
 */
package com.nordaza.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.ImageAdapter;
import com.nordaza.bean.CarportBean;
import com.nordaza.bean.Parking_Bean;
import com.nordaza.bean.Reson_Bean;
import com.nordaza.bluetooth.Constant;
import com.nordaza.interfaces.DeletePhoto;
import com.nordaza.lib.CaptureActivity;
import com.nordaza.utils.IsUrl;
import com.nordaza.utils.MyAsyncHttpResponseHandler;
import com.nordaza.utils.PhoneAndPwdUtil;
import com.nordaza.utils.SharedPreferencesUtil;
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
 * Serves as the click listener for every view it registers, and as the delete callback of its
 * ImageAdapter through setDelPhoto.
 */
public class AddParking_Activity extends BaseActivity implements View.OnClickListener, DeletePhoto {
    private RecyclerView rvNavigation;
    /**
     * Holds the header row's holder from the latest header bind in MyAdapter.
     */
    private MyAdapter.MyUpperViewHolder myViewHolder;
    private MyAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced wholesale by each getdata response; MyAdapter reads it for the lot rows and for the
     * item count.
     */
    private List<Parking_Bean.Partlist> lowerList = new ArrayList<>();
    private TextView tv_add_selector, tv_add_name, tv_add_address, tv_goods_title;
    private TextView base_title;
    private ImageView iv_back;
    private RelativeLayout rl_add_message;
    private LinearLayout activity_add_parking_;
    /**
     * Stays empty for a new space; setdata sets it in edit mode, and it is sent as addcar.partId.
     */
    private String partId = "";
    /**
     * partlat and partlon are the space coordinates sent by adddata; a drawer row, setdata or a
     * request 2 map result sets them, and the latest of these wins.
     */
    private String partlat;
    private String partlon;
    private String partLotId;
    private String cityname;
    private TextView tv_add_send;
    private DrawerLayout main_content;
    /**
     * Every photo shown in the grid, whether a server address or a local path; request 0 results
     * replace this reference with the adapter's own list.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * The entries of urls that IsUrl.isTopURL rejects, in grid order; entry i belongs to files[i].
     */
    private List<String> images = new ArrayList<>();
    private ImageAdapter imageAdapter;
    private MyGridView mg_addphotos;
    private RadioButton rb_nolock, rb_havelock;
    private LinearLayout rg_addlock;
    /**
     * "1" means no lock and "0" means a lock; this default matches rb_nolock being checked in
     * initView.
     */
    private String haveLock = "1";
    private EditText et_add_locknub, et_add_managepass, et_add_userpass;
    private ImageView iv_add_locknub;
    /**
     * locknub, managepass and userpass stay empty unless submit reads them in lock mode, so a
     * lock-free space sends empty strings.
     */
    private String locknub = "";
    private String managepass = "";
    private String userpass = "";
    private TextView tv_parking_address;
    private TextView tv_address;
    private TextView address;
    private TextView name;
    /**
     * Coordinates from the latest request 3 map pick, used when a new parking lot is created; null
     * until such a pick.
     */
    private String parkinglat;
    private String parkinglon;
    /**
     * Read from the intent with -1 as default; 0 selects edit mode, in which setdata prefills the
     * form.
     */
    private int code;
    private CarportBean.Partlist partlist;
    private EditText tv_parking_hight, tv_parking_name, tv_parking_number, tv_parking_phone, tv_parking_message;
    private Spinner tv_parking_xuhao;
    /**
     * The spinner option sent as addcar.house; null until getreson's response sets it to the first
     * option.
     */
    private String reson;
    private List<String> resons = new ArrayList<>();
    private TextView tv_pruchase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parking_);
        // A missing extra gives -1, so only an explicit 0 enters edit mode.
        code = getIntent().getIntExtra("code", -1);
        cityname = SharedPreferencesUtil.getSharePreStr(context, "cityname");
        if (code == 0) {
            // Edit mode needs the serializable extra "partlist"; setdata reads it later.
            partlist = (CarportBean.Partlist) getIntent().getExtras().getSerializable("partlist");
        }
        // initView has to run first because the network callbacks use rvNavigation, mAdapter and
        // the spinner; edit-mode prefill waits for getreson's response, since setdata matches
        // partlist.house against the options it loads.
        initView();
        getdata();
        getreson();
    }

    /**
     * Empty means no parking lot is chosen yet, and submit stops there; a drawer row or setdata
     * fills it with the chosen lot's address.
     */
    private String addressUpdata = "";

    /**
     * Binds views and listeners, builds the drawer adapter with a single header row and the photo
     * grid, and prefills contact name and phone from preferences.
     */
    private void initView() {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("添加车位");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_add_selector = (TextView) findViewById(R.id.tv_add_selector);
        tv_add_selector.setOnClickListener(this);
        tv_add_name = (TextView) findViewById(R.id.tv_add_name);
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        rl_add_message = (RelativeLayout) findViewById(R.id.rl_add_message);
        rl_add_message.setOnClickListener(this);
        tv_parking_number = (EditText) findViewById(R.id.tv_parking_number);
        tv_parking_hight = (EditText) findViewById(R.id.tv_parking_hight);
        tv_parking_name = (EditText) findViewById(R.id.tv_parking_name);
        tv_parking_phone = (EditText) findViewById(R.id.tv_parking_phone);
        tv_parking_xuhao = (Spinner) findViewById(R.id.tv_parking_xuhao);
        tv_parking_message = (EditText) findViewById(R.id.tv_parking_message);
        tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
        activity_add_parking_ = (LinearLayout) findViewById(R.id.activity_add_parking_);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        rvNavigation = (RecyclerView) findViewById(R.id.rvNavigation);
        main_content = (DrawerLayout) findViewById(R.id.main_content);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvNavigation.setLayoutManager(linearLayoutManager);
        List<String> upperList = new ArrayList<>();
        upperList.add("停车场/小区名称");
        // The adapter records this list's size (1) as its header count, so lot rows begin at
        // position 1 and are read at position - 1.
        mAdapter = new MyAdapter(upperList);
        tv_add_send = (TextView) findViewById(R.id.tv_add_send);
        tv_add_send.setOnClickListener(this);
        mg_addphotos = (MyGridView) findViewById(R.id.mg_addphotos);
        imageAdapter = new ImageAdapter();
        imageAdapter.setOnDelPhoto(AddParking_Activity.this);
        // The cast holds because urls is created as an ArrayList.
        imageAdapter.setUrls((ArrayList<String>) urls);
        mg_addphotos.setAdapter(imageAdapter);
        rb_nolock = (RadioButton) findViewById(R.id.rb_nolock);
        rb_nolock.setChecked(true);
        rb_havelock = (RadioButton) findViewById(R.id.rb_havelock);
        rb_nolock.setOnClickListener(this);
        rb_havelock.setOnClickListener(this);
        et_add_locknub = (EditText) findViewById(R.id.et_add_locknub);
        iv_add_locknub = (ImageView) findViewById(R.id.iv_add_locknub);
        et_add_managepass = (EditText) findViewById(R.id.et_add_managepass);
        et_add_userpass = (EditText) findViewById(R.id.et_add_userpass);
        rg_addlock = (LinearLayout) findViewById(R.id.rg_addlock);
        tv_pruchase= (TextView) findViewById(R.id.tv_purchase);
        tv_pruchase.setOnClickListener(this);

        // Contact fields start from the stored user name and phone; setdata overwrites them in
        // edit mode.
        String name = SharedPreferencesUtil.getSharePreStr(context, "username");
        if (name != null) {
            tv_parking_name.setText(name + "");
        }
        String phone = SharedPreferencesUtil.getSharePreStr(context, "phone");
        if (phone != null) {
            tv_parking_phone.setText(phone + "");
        }
    }

    /**
     * Copies partlist into the form and shared fields; getreson calls it only when code is 0,
     * after resons is filled.
     */
    private void setdata() {
        tv_add_selector.setVisibility(View.GONE);
        rl_add_message.setVisibility(View.VISIBLE);
        tv_add_name.setText(partlist.partLotName);
        tv_add_address.setText(partlist.partAddress);
        tv_address.setText(partlist.partName);
        tv_parking_number.setText(partlist.partNum);
        tv_parking_hight.setText(partlist.height);
        tv_parking_name.setText(partlist.user);
        tv_parking_phone.setText(partlist.phone);
        // Setting this lets submit pass its lot check without the user reopening the drawer.
        addressUpdata = partlist.partAddress;
        // Selects the option equal to partlist.house; with several equal options the last one
        // wins, and with none the spinner keeps the first option.
        for (int i = 0; i < resons.size(); i++) {
            if (partlist.house.equals(resons.get(i))) {
                tv_parking_xuhao.setSelection(i, true);
            }
        }
        tv_parking_message.setText(partlist.content);
        partlat = partlist.latitude;
        partlon = partlist.longitude;
        // partId and partLotId tie the request to the existing space and its lot, so adddata sends
        // them back unchanged.
        partId = partlist.partId;
        partLotId = partlist.partLotId;
        // Existing photo addresses are added to urls, the list handed to the image adapter in
        // initView, and the grid is told so that it shows them.
        for (int i = 0; i < partlist.carimg.size(); i++) {
            urls.add(partlist.carimg.get(i).img);
        }
        imageAdapter.notifyDataSetChanged();
        // Only "0" restores lock mode, filling the three lock fields and wiring the scan button;
        // any other value, or null, leaves the no-lock radio checked.
        if (partlist.haveLock != null && partlist.haveLock.equals("0")) {
            rb_havelock.setChecked(true);
            rb_nolock.setChecked(false);
            haveLock = partlist.haveLock;
            et_add_locknub.setText(partlist.locknub);
            et_add_managepass.setText(partlist.managepass);
            et_add_userpass.setText(partlist.userpass);
            iv_add_locknub.setOnClickListener(this);
        } else {
            rb_nolock.setChecked(true);
        }
    }

    /**
     * 获取停车场列表
     */
    private void getdata() {
        String longitude = SharedPreferencesUtil.getSharePreStr(context, "lon");
        String latitude = SharedPreferencesUtil.getSharePreStr(context, "lat");
        Map<String, String> params = new HashMap<>();
        String json = "{\"cmd\":\"getcarpartlist\",\"uid\":\"" + uid + "\",\"type\":\"" + "0"
                + "\",\"city\":\"" + cityname + "\",\"longitude\":\"" + longitude + "\",\"latitude\":\"" + latitude + "\",\"state\":\"" + "1" + "\"}";
        params.put("json", json);
        Log.i("TAG", "json=" + json);
        // The shared progress dialog is shown here and dismissed in both callbacks.
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String s, int i) {
                Log.i("TAG", "response=" + s);
                dialog.dismiss();
                // The whole reply is parsed with Gson; setting the adapter on each response
                // attaches it the first time, and the notify redraws it with the new lot rows.
                final Parking_Bean parking_bean = new Gson().fromJson(s, Parking_Bean.class);
                lowerList = parking_bean.partlist;
                rvNavigation.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns: lot chosen,
     * number, height, contact name, phone present and accepted by PhoneAndPwdUtil.isPhone, then
     * the three lock fields, but only in lock mode.
     */
    private void submit() {
        if (addressUpdata.equals("")) {
            Toast.makeText(this, "请选择停车场", Toast.LENGTH_SHORT).show();
            return;
        }
        String number = tv_parking_number.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请输入车位编号，10字以内", Toast.LENGTH_SHORT).show();
            return;
        }
        String hight = tv_parking_hight.getText().toString().trim();
        if (TextUtils.isEmpty(hight)) {
            Toast.makeText(this, "请输入限制高度，3个字以内", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = tv_parking_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入联系人姓名，8个字以内", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = tv_parking_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入联系人电话，11位阿拉伯数字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PhoneAndPwdUtil.isPhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }


        // Lock values go into fields rather than locals because adddata reads them from there.
        if (haveLock.equals("0")) {
            locknub = et_add_locknub.getText().toString().trim();
            if (TextUtils.isEmpty(locknub)) {
                Toast.makeText(this, "请输入车位锁链接码", Toast.LENGTH_SHORT).show();
                return;
            }
            managepass = et_add_managepass.getText().toString().trim();
            if (TextUtils.isEmpty(managepass)) {
                Toast.makeText(this, "请输入管理员密码", Toast.LENGTH_SHORT).show();
                return;
            }
            userpass = et_add_userpass.getText().toString().trim();
            if (TextUtils.isEmpty(userpass)) {
                Toast.makeText(this, "请输入使用密码", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The remark is optional; empty input is sent as an empty string.
        String message = tv_parking_message.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            message = "";
        }
        // The chosen lot's address, addressUpdata, is what goes out as addcar.partName.
        adddata(addressUpdata, number, hight, name, phone, message);
    }


    @Override
    public void onClick(View view) {
        // Request codes used here: 2 edits the space's own coordinates, 3 picks a location for a
        // new lot, and 11 scans a lock code.
        switch (view.getId()) {
            case R.id.tv_add_selector:
                //打开右侧侧滑面板
                main_content.openDrawer(Gravity.END);
                break;
            case R.id.rl_add_message:
                //点击车位信息调出右侧侧滑面板，重新关联停车场
                main_content.openDrawer(Gravity.END);
                break;
            case R.id.tv_address:
                //车位详细地址修改
                startActivityForResult(new Intent(context, SelectMapAddressActivity.class), 2);
                break;
            // Leaving lock mode disables the lock inputs and detaches the scan listener, so the
            // scanner cannot be started.
            case R.id.rb_nolock:
                haveLock = "1";
                rb_nolock.setChecked(true);
                rb_havelock.setChecked(false);
                et_add_locknub.setEnabled(false);
                et_add_managepass.setEnabled(false);
                et_add_userpass.setEnabled(false);
                iv_add_locknub.setOnClickListener(null);
                break;
            case R.id.tv_purchase:
                //点击购买
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://shop.example")));
                break;
            // Lock mode re-enables the inputs and reattaches the scan button, which reaches the
            // iv_add_locknub case below.
            case R.id.rb_havelock:
                haveLock = "0";
                rb_havelock.setChecked(true);
                rb_nolock.setChecked(false);
                et_add_locknub.setEnabled(true);
                et_add_managepass.setEnabled(true);
                et_add_userpass.setEnabled(true);
                iv_add_locknub.setOnClickListener((View.OnClickListener) context);
                break;
            case R.id.iv_add_locknub:
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.tv_add_send:
                //调用添加接口
                submit();
                break;
            // This view lives in the dialog built by setdialog, which registers this activity as
            // its listener.
            case R.id.tv_parking_address:
                startActivityForResult(new Intent(context, SelectMapAddressActivity.class), 3);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    private File[] files;

    /**
     * Each branch matches one request code and, apart from the scanner, needs RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new city name refetches the lot list for that city.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cityname = data.getStringExtra("cityname");
            getdata();
        }
        // A map pick for a new lot stores its coordinates and creates the lot at once with the
        // name and address the map screen returned.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            parkinglat = data.getStringExtra("lat");
            parkinglon = data.getStringExtra("lon");
            String name = data.getStringExtra("name");
            String address = data.getStringExtra("address");
            addparking(name, address, parkinglon, parkinglat);
        }
        // Only the space coordinates change here; the lot choice and addressUpdata stay as they
        // were.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            partlat = data.getStringExtra("lat");
            partlon = data.getStringExtra("lon");
        }
        // New photo paths are added after the existing ones, and every local photo is compressed
        // again; for example urls [server A, p1] plus picked [p2, p3] gives urls [A, p1, p2, p3],
        // images [p1, p2, p3] and a files array of length 3.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                // Taking the adapter's list keeps urls and the grid on one list, which setDelPhoto
                // and adddata rely on.
                urls = imageAdapter.urls;
                loads = data.getStringArrayListExtra("result");
                urls.addAll(loads);
                imageAdapter.setUrls((ArrayList<String>) urls);
                mg_addphotos.setAdapter(imageAdapter);
                images.clear();
                // images is rebuilt from scratch, so its order follows the grid's local entries.
                for (int i = 0; i < imageAdapter.urls.size(); i++) {
                    if (!IsUrl.isTopURL(imageAdapter.urls.get(i))) {
                        images.add(imageAdapter.urls.get(i));
                    }
                }
                // A new array per pick means compressions from an earlier pick, still running,
                // write into their own older array and not into files.
                files = new File[images.size()];
                final File[] slots = files;
                for (int i = 0; i < images.size(); i++) {
                    // Compression is asynchronous, so finalI captures the index that each callback
                    // writes back into this pick's array (slots), which a removed tile may replace.
                    final int finalI = i;
                    // ignoreBy(10) sets Luban's size threshold below which an image is left
                    // uncompressed; the result still arrives through onSuccess.
                    Luban.with(this)
                            .load(images.get(i))
                            .ignoreBy(10)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    slots[finalI] = file;
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                }
            }
        }
        // The scanner reports success with result code 10, not RESULT_OK. The scanned value is
        // read from the Constant.UNIQUE_KEY extra.
        if (requestCode == 11 && resultCode == 10) {
            et_add_locknub.setText(data.getStringExtra(Constant.UNIQUE_KEY) + "");
        }
    }

    /**
     * The paths returned by the latest photo pick.
     */
    private List<String> loads;

    @Override
    public void setDelPhoto(int position) {
        // Indices in files follow the images list, the local entries of urls in their order. The
        // removed tile was local when urls now holds fewer local entries than images; its slot is
        // the number of local entries before position, and it goes from both. Before any pick
        // (edit mode, server photos only) there are no files to clear.
        if (files == null) {
            return;
        }
        // Example: images [p1, p2, p3] and the tile at position 2 (p2) removed, so urls is now [A,
        // p1, p3]; local counts 2, less than 3, and slot counts the one local entry before index
        // 2, so p2 and files[1] are dropped.
        int local = 0, slot = 0;
        for (int i = 0; i < urls.size(); i++) {
            if (!IsUrl.isTopURL(urls.get(i))) {
                local++;
                if (i < position) {
                    slot++;
                }
            }
        }
        // Removing a server photo leaves the local count equal to images.size, so neither list
        // changes.
        if (local < images.size()) {
            images.remove(slot);
            // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList before
            // removing.
            List<File> left = new ArrayList<>(Arrays.asList(files));
            left.remove(slot);
            files = left.toArray(new File[0]);
        }
    }

    /**
     * At least one photo of any kind is required; with no pick made yet, as in edit mode with
     * server photos only, an empty files array is sent.
     */
    private void adddata(String partName, String partNum, String height, String user, String phone, String content) {
        if (urls == null || urls.size() == 0) {
            Toast.makeText(context, "至少一张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (files == null) {
            files = new File[0];
        }
        // All fields go in one multipart RequestParams, whose File[] put throws
        // FileNotFoundException when an entry is missing.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            params.put("cmd", "addmycarpart");
            params.put("addcar.uid", uid);
            params.put("addcar.partId", partId);
            params.put("addcar.partLotId", partLotId);
            params.put("addcar.partName", partName);          //车位名称
            params.put("addcar.longitude", partlon);
            params.put("addcar.latitude", partlat);
            params.put("addcar.partNum", partNum);            //车位编号
            params.put("addcar.height", height);              //限制高度
            params.put("addcar.user", user);                  //联系人名称
            params.put("addcar.phone", phone);                //手机号码
            params.put("addcar.house", reson);            //意向小区
            params.put("addcar.haveLock", haveLock);          //0，有车位锁 1，无车位锁
            params.put("addcar.locknub", locknub);            //车位锁
            params.put("addcar.managepass", managepass);
            params.put("addcar.userpass", userpass);
            params.put("addcar.content", content);            //备注
            params.put("addcar.carimg", files);               //车位图片
        } catch (FileNotFoundException e) {
            // A photo whose compression failed or is still running has no file yet; nothing is
            // sent without it.
            e.printStackTrace();
            ToastUtil.showToast(context, "图片未处理完成，请稍后再试");
            return;
        }
        // Posted to the same R.string.url endpoint as the JSON commands, but as form fields.
        httpClient.post(context, getString(R.string.url), params, new MyAsyncHttpResponseHandler(context) {

            @Override
            public void success(int i, Header[] headers, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    String resultNote = jsonObject.getString("resultNote");
                    // Only result "0" counts as success and closes the screen; any other value
                    // shows resultNote, and an unparsable reply is only logged.
                    if ("0".equals(result)) {
                        ToastUtil.showToast(context, "添加车位成功");
                        finish();
                    } else {
                        ToastUtil.showToast(context, resultNote);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtil.showToast(context, throwable.getMessage());
            }
        });
    }

    /**
     * 弹出框
     */
    private Dialog setdialog() {
        // A new dialog is built on each call from the add row; it rebinds the address and name
        // fields the positive button reads.
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        final View view = View.inflate(context, R.layout.addparking, null);
        address = (TextView) view.findViewById(R.id.tv_parking_address);
        name = (TextView) view.findViewById(R.id.et_parking_name);
        // Tapping the address opens the map picker under request 3, whose result creates the lot
        // by itself.
        address.setOnClickListener(this);
        b.setTitle("添加停车场");
        b.setView(view);
        b.setCancelable(false);
        b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String parkingname = name.getText().toString();
                String parkingaddress = address.getText().toString();
                if (parkingname.equals("")) {
                    ToastUtil.showToast(context, "停车场名称不能为空");
                } else if (parkingaddress.equals("")) {
                    ToastUtil.showToast(context, "停车场地址不能为空");
                } else {
                    // The new lot uses the coordinates of the latest request 3 pick, null if there
                    // was none.
                    addparking(parkingname, parkingaddress, parkinglon, parkinglat);
                    dialogInterface.dismiss();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        return b.create();
    }

    /**
     * 添加停车场
     */
    private void addparking(String partLotName, String address, String longitude, String latitude) {
        Map<String, String> params = new HashMap<>();
        // user-entered name and address are quoted so they cannot break the JSON
        String json = "{\"cmd\":\"addpartlot\",\"uid\":\"" + uid + "\",\"city\":\"" + cityname
                + "\",\"partLotName\":" + JSONObject.quote(partLotName) + ",\"address\":" + JSONObject.quote(address) + ",\"longitude\":\"" + longitude + "\",\"latitude\":\"" + latitude + "\"}";
        params.put("json", json);
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int i) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String s, int i) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.getString("result");
                    String resultNote = jsonObject.getString("resultNote");
                    if ("1".equals(result)) {
                        ToastUtil.showToast(context, resultNote);
                    } else {
                        ToastUtil.showToast(context, "停车场添加成功");
                        getdata();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 获取意向小区
     */
    private void getreson() {
        Map<String, String> params = new HashMap<>();
        String json = "{\"cmd\":\"getcaidan\",\"type\":\"" + "0" + "\"}";
        params.put("json", json);
        dialog.show();
        OkHttpUtils.post().url(getString(R.string.url)).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dialog.dismiss();
                ToastUtil.showToast(context, e.getMessage());
            }

            @Override
            public void onResponse(String s, int i) {
                dialog.dismiss();
                Reson_Bean reson_bean = new Gson().fromJson(s, Reson_Bean.class);
                // "1" signals failure; in that case the spinner stays empty, reson stays null, and
                // edit-mode prefill never runs.
                if (reson_bean.result.equals("1")) {
                    ToastUtil.showToast(context, reson_bean.resultNote);
                } else {
                    List<Reson_Bean.Bean> list = reson_bean.list;
                    for (int j = 0; j < list.size(); j++) {
                        resons.add(list.get(j).content);
                    }
                    // The first option is the default until the user picks another one.
                    reson = resons.get(0);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, resons);
                    //下拉框样式
                    adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    tv_parking_xuhao.setAdapter(adapter);
                    tv_parking_xuhao.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The view showing the current choice is recoloured to the theme
                            // colour on every selection.
                            TextView selectedView = (TextView) tv_parking_xuhao.getSelectedView();
                            selectedView.setTextColor(getResources().getColor(R.color.theme));
                            reson = resons.get(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    // Prefill runs here so setdata can match partlist.house against the options
                    // just loaded.
                    if (code == 0) {
                        setdata();
                    }
                }
            }
        });
    }

    /**
     * Rows run in order: upperSize header rows (1 from initView), one row per lowerList entry, and
     * a final add-lot row.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int upperSize = 0;
        List<String> upperlist;
        private final int VIEW_TYPE_UPPER = 0;
        private final int VIEW_TYPE_LOWER = 1;

        public MyAdapter(List<String> upperlist) {
            this.upperlist = upperlist;
            // The header count is fixed at construction; changing upperlist later does not change
            // the row layout.
            upperSize = upperlist.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            if (type == VIEW_TYPE_UPPER) {
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.custom_navigation_upper_item, viewGroup, false);
                return new MyUpperViewHolder(v);
            } else if (type == VIEW_TYPE_LOWER) {
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.nearparking_item, viewGroup, false);
                return new MyLowerViewHolder(v);
            } else if (type == 3) {
                View v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.text_item, viewGroup, false);
                return new MyAddViewHolder(v);
            }
            // getItemViewType only yields 0, 1 or 3, each handled above.
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            int viewtype;
            // Example with one header and three lots: position 0 is the header, 1 to 3 are lots,
            // and 4 (upperSize + 3) falls to type 3, the add row.
            if (position < upperSize) {
                viewtype = VIEW_TYPE_UPPER;
            } else if (position < (upperSize + lowerList.size())) {
                viewtype = VIEW_TYPE_LOWER;
            } else {
                viewtype = 3;
            }
            return viewtype;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyUpperViewHolder) {
                // Stores the header holder in the activity field, which each header bind replaces.
                myViewHolder = (MyUpperViewHolder) holder;
                myViewHolder.tvText.setText(upperlist.get(position));
                myViewHolder.cityname.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The header's city view also opens the map picker under request 3, so a
                        // new lot is created from the picked place.
                        startActivityForResult(new Intent(context, SelectMapAddressActivity.class), 3);
                    }
                });
            } else if (holder instanceof MyLowerViewHolder) {
                MyLowerViewHolder myViewHolder = (MyLowerViewHolder) holder;
                // position - 1 maps a row to its lot, which relies on exactly one header row.
                myViewHolder.tv_nearparking_title.setText(lowerList.get(position - 1).partLotName);
                myViewHolder.tv_nearparking_nub.setText(lowerList.get(position - 1).freePark + "/" + lowerList.get(position - 1).allPark);
                myViewHolder.tv_nearparking_juli.setText(lowerList.get(position - 1).distance);
                myViewHolder.lin_car.setVisibility(View.GONE);
                // Choosing a lot closes the drawer, shows its summary in place of the selector,
                // and sets the lot id, addressUpdata and default space coordinates that submit and
                // adddata send.
                myViewHolder.ll_near_result.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        main_content.closeDrawers();
                        tv_add_selector.setVisibility(View.GONE);
                        rl_add_message.setVisibility(View.VISIBLE);
                        tv_add_name.setText(lowerList.get(position - 1).partLotName);
                        tv_add_address.setText(lowerList.get(position - 1).partAddress);
                        partLotId = lowerList.get(position - 1).partLotId;
                        //地址updata
                        addressUpdata = lowerList.get(position - 1).partAddress;
                        partlat = lowerList.get(position - 1).latitude;
                        partlon = lowerList.get(position - 1).longitude;
                    }
                });

            } else if (holder instanceof MyAddViewHolder) {
                MyAddViewHolder addViewHolder = (MyAddViewHolder) holder;
                // The add row opens a newly built dialog on every tap.
                addViewHolder.tv_add_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setdialog().show();
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // The + 1 is the trailing add-lot row, which exists even when lowerList is empty.
            return upperSize + lowerList.size() + 1;
        }

        public class MyUpperViewHolder extends RecyclerView.ViewHolder {
            public TextView tvText;
            public RelativeLayout rlGroup;
            public TextView cityname;


            public MyUpperViewHolder(View itemView) {
                super(itemView);
                tvText = (TextView) itemView.findViewById(R.id.tvText);
                cityname = (TextView) itemView.findViewById(R.id.cityname);
                rlGroup = (RelativeLayout) itemView.findViewById(R.id.rlGroup);
            }
        }

        public class MyLowerViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView tv_nearparking_title;
            public TextView tv_nearparking_nub;
            public TextView tv_nearparking_juli;
            public LinearLayout ll_near_result;
            public LinearLayout lin_car;

            public MyLowerViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                tv_nearparking_title = (TextView) rootView.findViewById(R.id.tv_nearparking_title);
                tv_nearparking_nub = (TextView) rootView.findViewById(R.id.tv_nearparking_nub);
                tv_nearparking_juli = (TextView) rootView.findViewById(R.id.tv_nearparking_juli);
                ll_near_result = (LinearLayout) rootView.findViewById(R.id.ll_near_result);
                lin_car = (LinearLayout) rootView.findViewById(R.id.lin_car);
            }

        }
    }

    /**
     * Holder for the trailing add-lot row, created by MyAdapter for view type 3.
     */
    public class MyAddViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView tv_add_text;

        public MyAddViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tv_add_text = (TextView) rootView.findViewById(R.id.tv_add_text);
        }

    }
}
