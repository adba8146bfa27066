/*
 * Thin subclass of Android's PopupWindow that takes only a content view.
 */
package com.nordaza.view;

import android.view.View;

/**
 * 地图上停车场信息的弹出框
 */
public class PopupWindow extends android.widget.PopupWindow {

    public PopupWindow(View contentView) {
        super(contentView);
    }
}
