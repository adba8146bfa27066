/*
 * Popup that shows one of three fixed rule texts, picked by type, at full width with height
 * wrapped to its content. Closing is left to the caller's listener on the close view.
 */
package com.nordaza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordaza.R;

/**
 * 规则说明弹出框. type: 0 发布车位规则, 1 预订规则, 2 支付规则. 关闭按钮交给传入的监听处理.
 */
public class PopSelectDan extends PopupWindow {

    /**
     * Indexed by type, so type must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] RULES = {
            "1. 发布的车位需为本人所有或有权出租的车位；\n2. 请如实填写价格与出租时间，发布后需审核通过才会展示；\n3. 出租期间车位被占用等纠纷由车位所有者负责处理。",
            "1. 请选择车位后再预订，价格按所选车位的收费方式计算；\n2. 预订成功后请在约定时间内停车；\n3. 超时停车按超时价格另行收费。",
            "1. 支付金额从钱包余额中扣除，余额不足请先充值；\n2. 按月出租的车位按所填月数计费；\n3. 如需退款，请在我的预订中申请，由车位所有者审核。"
    };

    public PopSelectDan(Context context, View.OnClickListener listener, int type) {
        // The last argument makes the popup focusable, so it takes key and touch focus.
        super(View.inflate(context, R.layout.pop_select_dan, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_rule_content)).setText(RULES[type]);
        view.findViewById(R.id.tv_rule_close).setOnClickListener(listener);
        // A background drawable is set so that outside touches can dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
