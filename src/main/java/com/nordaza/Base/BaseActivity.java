/*
 * Base screen that every page extends. On creation it keeps itself as context, reads the stored
 * login uid, builds a shared loading dialog and registers with AppManager, and it unregisters
 * again on destroy.
 */
package com.nordaza.Base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.view.AppManager;
import com.nordaza.view.ProgressDialog;

/**
 * 所有页面的基类: context 为页面本身, uid 为已登录用户("" 表示未登录), dialog 为加载框.
 */
public class BaseActivity extends FragmentActivity {

    protected Context context;
    protected String uid;
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        uid = SharedPreferencesUtil.getSharePreStr(this, "uid");
        // A missing uid becomes "", so requests that splice uid into JSON send "uid":"" instead of
        // "uid":"null".
        if (uid == null) {
            uid = "";
        }
        dialog = ProgressDialog.createLoadingDialog(this, "加载中.....");
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
