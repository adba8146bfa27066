// Stand-in for the lanvetix vehicle-plate keyboard, written from this app's call: a dialog of keys,
// first the province characters, then letters and digits; each key (tagged with its text) calls
// onProcess with the plate so far, "删除" removes the last character and "完成" calls onFinish.
package com.github.lanvetix.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class VehiclePlateKeyboard {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String CODES = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    private static final int MAX_LENGTH = 8;
    private final Context context;
    private final OnKeyActionListener listener;
    private final StringBuilder input = new StringBuilder();
    private LinearLayout provinceKeys;
    private LinearLayout codeKeys;

    public VehiclePlateKeyboard(Context context, OnKeyActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show(View anchor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        provinceKeys = keys(PROVINCES, 8);
        codeKeys = keys(CODES, 10);
        root.addView(provinceKeys);
        root.addView(codeKeys);
        LinearLayout actions = new LinearLayout(context);
        actions.addView(key("删除", v -> {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
            }
            typed();
        }));
        actions.addView(key("完成", v -> {
            dialog.dismiss();
            listener.onFinish(input.toString());
        }));
        root.addView(actions);
        refresh();
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private LinearLayout keys(String chars, int perRow) {
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < chars.length(); i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final char c = chars.charAt(i);
            row.addView(key(String.valueOf(c), v -> {
                if (input.length() < MAX_LENGTH) {
                    input.append(c);
                }
                typed();
            }));
        }
        return grid;
    }

    private Button key(String text, View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(text);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(onClick);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void refresh() {
        provinceKeys.setVisibility(input.length() == 0 ? View.VISIBLE : View.GONE);
        codeKeys.setVisibility(input.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void typed() {
        refresh();
        listener.onProcess(input.toString());
    }
}
