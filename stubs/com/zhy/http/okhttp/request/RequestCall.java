// Stand-in for okhttputils' RequestCall: sends the form through okhttp3 off the main thread and
// reports on the main thread; an HTTP status outside 2xx is reported as an error.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        request = new Request.Builder().url(url).post(body.build()).build();
    }

    /**
     * The real execute also calls the callback's onBefore and onAfter around the answer. This stub
     * reports only onResponse or onError.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    final String body = response.body().string();
                    if (response.isSuccessful()) {
                        main.post(() -> callback.onResponse(body, 0));
                    } else {
                        onFailure(call, new IOException("服务器错误: HTTP " + response.code()));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
