/*
 * Shows the user's profile tab. On every start it posts a getuserinfo command for the inherited
 * uid and, on success, fills the avatar and name and saves the name to shared preferences. Taps on
 * the avatar and the menu entries go through one click handler that opens other activities, and
 * the share entry opens a share panel whose outcome a listener reports. initView must run in
 * onCreateView before any request returns, because the response writes into the views it looks up.
 */
package com.nordaza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordaza.Base.BaseFragment;
import com.nordaza.R;
import com.nordaza.activity.Chuzu_Activity;
import com.nordaza.activity.MessageActivity;
import com.nordaza.activity.Mycars_Activity;
import com.nordaza.activity.Mycollection_Activity;
import com.nordaza.activity.Mymoney_Activity;
import com.nordaza.activity.Myreserve_Activity;
import com.nordaza.activity.Parkingmanage_Activity;
import com.nordaza.activity.Personalinformation_Activity;
import com.nordaza.activity.SettingActivity;
import com.nordaza.bean.Message_Bean;
import com.nordaza.utils.ImageLoaderUtil;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.ToastUtil;
import com.nordaza.view.CircleImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Me_fragment extends BaseFragment implements View.OnClickListener {
    /**
     * View references are looked up once in initView, and each one except tv_me_name gets this
     * fragment as its click listener.
     */
    private ImageView iv_me_message;
    private CircleImageView civ_me_icon;
    private TextView tv_me_name;
    private TextView tv_me_chewei;
    private TextView tv_me_cheliang;
    private TextView tv_me_chuzu;
    private TextView tv_me_yuding;
    private TextView tv_me_qianbao;
    private TextView tv_me_shoucang;
    private TextView tv_me_share;

    //分享平台的回调数据
    private UMShareListener umShareListener = new UMShareListener() {
        // Each callback shows a toast with the platform's name and a fixed result text, so the
        // user sees which target succeeded, failed or was cancelled.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(context, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(context, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(context, platform + " 分享取消了");
        }
    };

    /**
     * These hold the profile values copied from the last successful getuserinfo reply. Each start
     * overwrites them, and they keep their old values when a request fails.
     */
    private TextView tv_me_setting;
    private String bitmapurl;
    private String sex;
    private String phoneNum;
    private String userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_me_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // This runs on every return to the fragment, not only the first, so profile changes made
        // elsewhere show up when the user comes back.
        super.onStart();
        getmymessage();
    }

    private void getmymessage() {
        // The request sends a single form field named json, which holds the command and uid as a
        // hand-built JSON string. The shared progress dialog stays up until either callback
        // dismisses it.
        Map<String, String> params = new HashMap<>();
        String json = "{\"cmd\":\"getuserinfo\",\"uid\":\"" + uid + "\"}";
        params.put("json", json);
        dialog.show();
        OkHttpUtils.post()
                .url(getString(R.string.url))
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only closes the dialog: no message is shown, and the previous
                // name and avatar stay on screen.
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                // The reply is parsed straight into Message_Bean. A result of "1" is a server
                // failure whose resultNote is shown, and any other value is handled as success.
                Message_Bean message_bean = new Gson().fromJson(response, Message_Bean.class);
                if (message_bean.result.equals("1")) {
                    ToastUtil.showToast(context, message_bean.resultNote);
                } else {
                    bitmapurl = message_bean.userIcon;
                    phoneNum = message_bean.phoneNum;
                    sex = message_bean.sex;
                    userName = message_bean.userName;
                    // The name is saved in shared preferences under the key "username" before the
                    // views are updated.
                    SharedPreferencesUtil.putSharePre(getActivity(), "username", message_bean.userName);
                    // The image loader loads the avatar from the returned URL into the circular
                    // icon, using the display options from ImageLoaderUtil.DIO().
                    ImageLoader.getInstance().displayImage(bitmapurl, civ_me_icon, ImageLoaderUtil.DIO());
                    tv_me_name.setText(userName);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The handler dispatches on the clicked view's id. Each menu entry starts its activity
        // with a plain intent, and an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.iv_me_message:
                startActivity(new Intent(context, MessageActivity.class));
                break;
            case R.id.civ_me_icon:
                startActivity(new Intent(context, Personalinformation_Activity.class));
                break;
            case R.id.tv_me_chewei:
                startActivity(new Intent(context, Parkingmanage_Activity.class));
                break;
            case R.id.tv_me_cheliang:
                startActivity(new Intent(context, Mycars_Activity.class));
                break;
            case R.id.tv_me_chuzu:
                startActivity(new Intent(context, Chuzu_Activity.class));
                break;
            case R.id.tv_me_yuding:
                startActivity(new Intent(context, Myreserve_Activity.class));
                break;
            case R.id.tv_me_qianbao:
                startActivity(new Intent(context, Mymoney_Activity.class));
                break;
            case R.id.tv_me_shoucang:
                startActivity(new Intent(context, Mycollection_Activity.class));
                break;
            case R.id.tv_me_share:
                // Casting context to Activity requires the fragment to be attached to an activity.
                // The panel offers four platforms, shares a fixed title, text, logo image and
                // target page, and reports back through umShareListener.
                new ShareAction((Activity) context).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle("车位多")
                        .withMedia(new UMImage(context, R.mipmap.logo))
                        .withTargetUrl("https://www.baidu.com/")
                        .withText("车位多")
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.tv_me_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

    /**
     * This must run before the reply from getmymessage arrives, because the response handler
     * writes to civ_me_icon and tv_me_name.
     */
    private void initView(View view) {
        iv_me_message = (ImageView) view.findViewById(R.id.iv_me_message);
        iv_me_message.setOnClickListener(this);
        civ_me_icon = (CircleImageView) view.findViewById(R.id.civ_me_icon);
        civ_me_icon.setOnClickListener(this);
        tv_me_name = (TextView) view.findViewById(R.id.tv_me_name);
        tv_me_chewei = (TextView) view.findViewById(R.id.tv_me_chewei);
        tv_me_chewei.setOnClickListener(this);
        tv_me_cheliang = (TextView) view.findViewById(R.id.tv_me_cheliang);
        tv_me_cheliang.setOnClickListener(this);
        tv_me_chuzu = (TextView) view.findViewById(R.id.tv_me_chuzu);
        tv_me_chuzu.setOnClickListener(this);
        tv_me_yuding = (TextView) view.findViewById(R.id.tv_me_yuding);
        tv_me_yuding.setOnClickListener(this);
        tv_me_qianbao = (TextView) view.findViewById(R.id.tv_me_qianbao);
        tv_me_qianbao.setOnClickListener(this);
        tv_me_shoucang = (TextView) view.findViewById(R.id.tv_me_shoucang);
        tv_me_shoucang.setOnClickListener(this);
        tv_me_share = (TextView) view.findViewById(R.id.tv_me_share);
        tv_me_share.setOnClickListener(this);
        tv_me_setting = (TextView) view.findViewById(R.id.tv_me_setting);
        tv_me_setting.setOnClickListener(this);
    }
}
