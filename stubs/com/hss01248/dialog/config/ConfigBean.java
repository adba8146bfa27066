// Stand-in for DialogUtil's ConfigBean: a two-button alert; the first button (negative) calls
// onFirst, the second (positive) calls onSecond.
package com.hss01248.dialog.config;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.hss01248.dialog.interfaces.MyDialogListener;

public class ConfigBean {
    private final Context context;
    private final CharSequence title;
    private final CharSequence msg;
    private final MyDialogListener listener;
    private CharSequence first = "取消";
    private CharSequence second = "确定";

    public ConfigBean(Context context, CharSequence title, CharSequence msg, MyDialogListener listener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.listener = listener;
    }

    public ConfigBean setBtnText(CharSequence first, CharSequence second) {
        this.first = first;
        this.second = second;
        return this;
    }

    /**
     * Shows a plain platform AlertDialog in this stub, unlike DialogUtil, which draws its own
     * iOS-styled alert for buildIosAlert.
     */
    public Dialog show() {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(first, (d, which) -> listener.onFirst())
                .setPositiveButton(second, (d, which) -> listener.onSecond())
                .show();
    }
}
