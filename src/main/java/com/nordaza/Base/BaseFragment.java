/*
 * Fragment counterpart of BaseActivity: when attached it takes the host activity as context, reads
 * the stored uid and builds the loading dialog.
 */
package com.nordaza.Base;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.view.ProgressDialog;

/**
 * Fragment 基类: context 为宿主页面, uid 为已登录用户("" 表示未登录), dialog 为加载框.
 */
public class BaseFragment extends Fragment {

    protected Context context;
    protected String uid;
    protected Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getActivity();
        // Here context is the onAttach parameter, which shadows the field. A null uid is mapped to
        // "" as in BaseActivity.
        uid = SharedPreferencesUtil.getSharePreStr(context, "uid");
        if (uid == null) {
            uid = "";
        }
        dialog = ProgressDialog.createLoadingDialog(this.context, "加载中.....");
    }
}
