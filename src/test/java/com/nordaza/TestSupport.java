/*
 * Holds helpers the tests share. server() brings up the backend replacement, and call() posts one
 * command to the URL the app uses. newUser() registers and logs in through call(), then writes the
 * preferences the app reads for a logged-in user, so the server must already be running. waitFor()
 * pumps the main looper until a condition holds.
 */
package com.nordaza;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nordaza.bean.UserLoginBean;
import com.nordaza.utils.Md5Util;
import com.nordaza.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server replacement, a logged-in user, a location, waiting. */
public class TestSupport {

    static void server() {
        // The server is started before reset, so reset acts on a running server.
        BackendServer.start();
        BackendServer.reset();
    }

    /** POSTs form field json=... to the app's URL and returns the body. */
    static String call(String json) {
        Context app = RuntimeEnvironment.getApplication();
        Request request = new Request.Builder().url(app.getString(R.string.url))
                .post(new FormBody.Builder().add("json", json).build()).build();
        try {
            // execute() blocks the calling thread until the reply is in. Any network or I/O
            // failure is wrapped in an unchecked exception, so callers need no throws clause.
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers and logs in through the server, stores the login as LoginActivity does; returns the uid. */
    static String newUser(String phone, String password) {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("cmd", "userRegister");
            json.addProperty("phoneNum", phone);
            // The server receives the MD5 digest, never the plain password.
            json.addProperty("password", Md5Util.md5Encode(password));
            json.addProperty("invitation", "");
            call(json.toString());
            // The same object is reused: addProperty replaces cmd and invitation is removed, so
            // login sends the phone and the same digest.
            json.addProperty("cmd", "userLogin");
            json.remove("invitation");
            UserLoginBean bean = new Gson().fromJson(call(json.toString()), UserLoginBean.class);
            Context app = RuntimeEnvironment.getApplication();
            SharedPreferencesUtil.putSharePre(app, "uid", bean.uid);
            // The phone and the name are each stored under two keys.
            SharedPreferencesUtil.putSharePre(app, "phoneNum", bean.phoneNum);
            SharedPreferencesUtil.putSharePre(app, "phone", bean.phoneNum);
            SharedPreferencesUtil.putSharePre(app, "nickName", bean.userName);
            SharedPreferencesUtil.putSharePre(app, "username", bean.userName);
            SharedPreferencesUtil.putSharePre(app, "usericon", bean.userIcon);
            SharedPreferencesUtil.putSharePre(app, "isLogin", true);
            return bean.uid;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores the location as Find_fragment does after a fix in Zhengzhou. */
    static void setLocation() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putSharePre(app, "lat", "34.7466");
        SharedPreferencesUtil.putSharePre(app, "lon", "113.6254");
        SharedPreferencesUtil.putSharePre(app, "cityname", "郑州");
    }

    /** Runs the main looper until c holds; fails after 10 s. */
    static void waitFor(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // The deadline counts wall-clock time, not looper time.
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Each round runs the pending main-looper tasks, then sleeps 20 ms so background
            // threads such as HTTP calls can post their results.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
