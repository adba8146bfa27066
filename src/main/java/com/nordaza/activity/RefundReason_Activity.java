/*
 * Shows the refund details of one of the user's leased-out parking spaces. onCreate reads the
 * "orderId" and "type" extras before calling initView and then getdata, because initView branches
 * on type and getdata sends orderId. initView fills the parking-space section straight away from
 * the serialized Leaselist under "content" and works out a displayed total. getdata posts a
 * "tuikuanreason" command and fills the order number, refund category, reason text and photo grid
 * once the reply arrives. The dialog, uid and context used here are inherited from BaseActivity.
 */
package com.nordaza.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.Base.BaseActivity;
import com.nordaza.R;
import com.nordaza.adapter.PhotoAdapter;
import com.nordaza.bean.Mylease_Bean;
import com.nordaza.bean.Reason_Bean;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的出租退款详情
 */

public class RefundReason_Activity extends BaseActivity implements View.OnClickListener
{
    private TextView base_title;
    private ImageView iv_back;
    private TextView tv_apply_nub;
    private ImageView iv_parking_icon;
    private TextView tv_parking_title;
    private TextView tv_parking_address;
    private TextView tv_parking_station;
    private TextView tv_apply_parking;
    private TextView tv_apply_totalmoney;
    private TextView tv_apply_message;
    private MyGridView my_grid_images;
    private PhotoAdapter photoAdapter;
    /**
     * Leaselist deserialized from the "content" extra; initView needs it to be present and may
     * overwrite its month field.
     */
    private Mylease_Bean.Leaselist leaselist;
    private TextView tv_parking_type;
    /**
     * Pricing mode as a string. Each of "0" to "3" selects a branch in initView, and other values
     * leave the price and total fields unset; it must not be null, since initView calls equals on
     * it.
     */
    private String type;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_reason_);

        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        initView();
        getdata();
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initView()
    {
        base_title = (TextView) findViewById(R.id.base_title);
        base_title.setText("退款原因");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_apply_nub = (TextView) findViewById(R.id.tv_apply_nub);
        iv_parking_icon = (ImageView) findViewById(R.id.iv_parking_icon);
        tv_parking_title = (TextView) findViewById(R.id.tv_parking_title);
        tv_parking_address = (TextView) findViewById(R.id.tv_parking_address);
        tv_parking_station = (TextView) findViewById(R.id.tv_parking_station);
        tv_apply_parking = (TextView) findViewById(R.id.tv_apply_parking);
        tv_apply_totalmoney = (TextView) findViewById(R.id.tv_apply_totalmoney);
        tv_apply_message = (TextView) findViewById(R.id.tv_apply_message);
        my_grid_images = (MyGridView) findViewById(R.id.my_grid_images);
        photoAdapter = new PhotoAdapter();
        tv_parking_type = (TextView) findViewById(R.id.tv_parking_type);
        leaselist = (Mylease_Bean.Leaselist) getIntent().getSerializableExtra("content");
        tv_parking_title.setText(leaselist.partLotName + "");
        tv_parking_address.setText(leaselist.partName + "");
        tv_parking_station.setText("车位号：" + leaselist.partNum);
        // Type "0" shows a fixed ￥200 total and the free label without reading the lease price.
        if (type.equals("0"))
        {
            tv_apply_totalmoney.setText("￥200");
            tv_parking_type.setText("免费");
        } else if (type.equals("1"))
        {
            tv_parking_type.setText(leaselist.moneyy + "");
            // Per-use pricing: the "元/次" suffix is stripped and the rest must parse as a number.
            // The total is price times 3 plus 200, so "5元/次" gives 5.0*3+200 and shows "￥215.0元".
            tv_apply_totalmoney.setText("￥" + (Double.valueOf(leaselist.moneyy.replace("元/次", "")) * 3 + 200) + "元");
        } else if (type.equals("2"))
        {
            tv_parking_type.setText(leaselist.moneyy + "");
            // Hourly pricing: price times 24 times 3 plus 200, so "2元/时" gives 2.0*72+200 and
            // shows "￥344.0元".
            tv_apply_totalmoney.setText("￥" + (Double.valueOf(leaselist.moneyy.replace("元/时", "")) * 24 * 3 + 200) + "元");
        } else if (type.equals("3"))
        {
            tv_parking_type.setText(leaselist.moneyy + "");
            // A missing or empty month count is treated as one month, so "300元/月" shows "￥500.0元";
            // the default is written back into leaselist.
            if (leaselist.month == null || leaselist.month.equals(""))
            {
                leaselist.month = "1";
            }
            tv_apply_totalmoney.setText("￥" + (Double.valueOf(leaselist.moneyy.replace("元/月", "")) * Double.valueOf(leaselist.month) + 200) + "元");
        }
        // Loads the space photo asynchronously, using the display options from
        // ImageLoaderUtil.DIO().
        ImageLoader.getInstance().displayImage(leaselist.partImg, iv_parking_icon, ImageLoaderUtil.DIO());

    }

    private void getdata()
    {
        Map<String, String> params = new HashMap<>();
        // The request body is one JSON string sent under the form key "json", built by
        // concatenating uid and orderId.
        String json = "{\"cmd\":\"tuikuanreason\",\"uid\":\"" + uid + "\",\"orderId\":\"" + orderId + "\"}";
        params.put("json", json);
        // The dialog is shown before posting and is dismissed first in both callbacks, so it
        // closes whether the call fails or succeeds.
        dialog.show();
        OkHttpUtils.post()
                .url(getString(R.string.url))
                .params(params)
                .build()
                .execute(new StringCallback()
                {

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        dialog.dismiss();
                        ToastUtil.showToast(context, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        dialog.dismiss();
                        Reason_Bean reason_bean = new Gson().fromJson(response, Reason_Bean.class);
                        // A result of "1" means the server refused, and only its resultNote is
                        // toasted; any other result fills the views from the reply.
                        if (reason_bean.result.equals("1"))
                        {
                            ToastUtil.showToast(context, reason_bean.resultNote);
                        } else
                        {
                            tv_apply_nub.setText("订单号：" + orderId);
                            tv_apply_parking.setText(reason_bean.classfystate);
                            tv_apply_message.setText(reason_bean.reason);
                            List<Reason_Bean.Images> images = reason_bean.images;
                            // The adapter gets the reply's image list before it is attached to the
                            // grid, so the grid's first render already shows those images.
                            photoAdapter.setImages(images);
                            my_grid_images.setAdapter(photoAdapter);
                        }
                    }
                });
    }
}
