// Stand-in for DialogUtil's StyledDialog (com.hss01248.dialog), written from this app's calls:
// init keeps the context that the next alert is shown in.
package com.hss01248.dialog;

import android.content.Context;

import com.hss01248.dialog.config.ConfigBean;
import com.hss01248.dialog.interfaces.MyDialogListener;

public class StyledDialog {
    private static Context context;

    public static void init(Context context) {
        StyledDialog.context = context;
    }

    public static ConfigBean buildIosAlert(CharSequence title, CharSequence msg, MyDialogListener listener) {
        return new ConfigBean(context, title, msg, listener);
    }
}
