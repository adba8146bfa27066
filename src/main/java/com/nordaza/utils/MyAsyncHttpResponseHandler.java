/*
 * Adapts the loopj text response handler so that subclasses receive a successful body through
 * success, with the status, headers and text passed along unchanged from onSuccess. Subclasses
 * must still supply onFailure, which stays abstract in the loopj base class.
 */
package com.nordaza.utils;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * loopj 文本回调: 成功时交给 success, 失败由调用处处理.
 */
public abstract class MyAsyncHttpResponseHandler extends TextHttpResponseHandler {

    public MyAsyncHttpResponseHandler(Context context) {
    }

    public abstract void success(int statusCode, Header[] headers, String response);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        success(statusCode, headers, responseString);
    }
}
