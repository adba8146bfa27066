package com.nordaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nordaza.fragment.Chuzu_fragment;
import com.nordaza.fragment.Yuding_fragment;
import com.nordaza.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the order tests: an owner who publishes spaces in his lot, a renter with a car, and the lists. */
class OrderSteps {
    static final String OWNER = "13700000001", RENTER = "13700000002";
    final String owner, renter, lot;
    String partId;

    /** Server, location, the owner with a lot, then the renter (logged in) with a car and money yuan recharged. */
    OrderSteps(int money) {
        TestSupport.server();
        TestSupport.setLocation();
        owner = TestSupport.newUser(OWNER, "secret1");
        cmd("{'cmd':'addpartlot','uid':'%s','city':'郑州','partLotName':'二七停车场','address':'二七路1号',"
                + "'latitude':'34.7470','longitude':'113.6260'}", owner);
        lot = first(cmd("{'cmd':'getcarpartlist','type':'0','city':'郑州'}"), "partlist", "partLotId");
        renter = TestSupport.newUser(RENTER, "secret2");
        cmd("{'cmd':'updatemycar','uid':'%s','carId':'','carNum':'豫A12345','carColor':'珍珠白','carType':'轿车'}", renter);
        if (money > 0) {
            cmd("{'cmd':'rechargemoney','uid':'%s','money':'%d'}", renter, money);
        }
    }

    /** Adds space partNum (with lock locknub, password 123456, unless "") and publishes it from now for a year; returns the fabuId. */
    String publish(String partNum, String type, String money, String locknub) {
        cmd("{'cmd':'addmycarpart','uid':'%s','partId':'','partLotId':'%s','partNum':'%s','partName':'二七路1号','height':'2',"
                + "'house':'B1','haveLock':'%s','locknub':'%s','userpass':'123456'}", owner, lot, partNum, locknub.isEmpty() ? "1" : "0", locknub);
        for (int p = 1; p <= 2; p++) {
            for (JsonElement e : cmd("{'cmd':'getmycarpart','uid':'%s','nowPage':'%d'}", owner, p).getAsJsonArray("partlist")) {
                if (e.getAsJsonObject().get("partNum").getAsString().equals(partNum)) {
                    partId = e.getAsJsonObject().get("partId").getAsString();
                }
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        cmd("{'cmd':'addcarpart','uid':'%s','partId':'%s','type':'%s','money':'%s','tingStartTime':'%s','tingEndTime':'%s','domney':'2'}",
                owner, partId, type, money, f.format(new Date()), f.format(new Date(System.currentTimeMillis() + 365L * 86400000)));
        return first(cmd("{'cmd':'getmylease','uid':'%s','type':'0','nowPage':'1'}", owner), "leaselist", "fabuId");
    }

    /** The renter books a listing at 10 yuan per use (pays 230 with the deposit); returns the orderId. */
    String book(String fabuId) {
        String car = first(cmd("{'cmd':'getmycar','uid':'%s'}", renter), "carlist", "carId");
        cmd("{'cmd':'paymoneyrent','uid':'%s','type':'1','fabuId':'%s','carId':'%s','money':'230','month':'1'}", renter, fabuId, car);
        return first(cmd("{'cmd':'getyudingload','uid':'%s','type':'0','nowPage':'1'}", renter), "leaselist", "orderId");
    }

    /** The renter asks a refund with one photo, posted as Applyrefund_Activity posts it. */
    void refund(String orderId) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("cmd", "getyudingloadtui")
                .addFormDataPart("refund.uid", renter).addFormDataPart("refund.orderId", orderId)
                .addFormDataPart("refund.classfystate", "车位被占").addFormDataPart("refund.reason", "车位被别人占了")
                .addFormDataPart("refund.images", "p.png", RequestBody.create(MediaType.parse("image/png"), png())).build();
        new OkHttpClient().newCall(new Request.Builder().url(app().getString(R.string.url)).post(body).build()).execute().close();
    }

    /** Sends a command written with ' for " and %s for args; returns the parsed answer. */
    static JsonObject cmd(String json, Object... args) {
        return new Gson().fromJson(TestSupport.call(String.format(json, args).replace('\'', '"')), JsonObject.class);
    }

    static String first(JsonObject o, String list, String key) {
        return o.getAsJsonArray(list).get(0).getAsJsonObject().get(key).getAsString();
    }

    /** Available money, and all texts of the money details and messages of uid. */
    static String wallet(String uid) {
        return cmd("{'cmd':'getmymoney','uid':'%s'}", uid).get("kymoney").getAsString();
    }

    static String texts(String uid) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : cmd("{'cmd':'getmymoneydetail','uid':'%s','nowPage':'1'}", uid).getAsJsonArray("detail")) {
            b.append(e.getAsJsonObject().get("content").getAsString()).append('\n');
        }
        for (JsonElement e : cmd("{'cmd':'getmymessage','uid':'%s','nowPage':'1'}", uid).getAsJsonArray("messageist")) {
            b.append(e.getAsJsonObject().get("content").getAsString()).append('\n');
        }
        return b.toString();
    }

    /** Acts as uid from now on (activities read it when created). */
    static void as(String uid) {
        SharedPreferencesUtil.putSharePre(app(), "uid", uid);
    }

    static File png() throws Exception {
        File f = new File(app().getCacheDir(), "photo.png");
        try (FileOutputStream os = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /** Shows tab code of a Chuzu/Myreserve pager (radio group rg) and waits until its list holds n rows. */
    static ListView page(FragmentActivity a, int rg, int code, int n) {
        ((RadioGroup) a.findViewById(rg)).getChildAt(code).performClick();
        ListView[] list = new ListView[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                int c = f instanceof Chuzu_fragment ? ((Chuzu_fragment) f).code : f instanceof Yuding_fragment ? ((Yuding_fragment) f).code : -1;
                if (c == code && f.getView() != null) {
                    list[0] = ((com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView) f.getView()
                            .findViewById(R.id.prt_list_chuzu)).getRefreshableView();
                }
            }
            return list[0] != null && rows(list[0]) == n;
        });
        return list[0];
    }

    static int rows(ListView l) {
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Data row i as the list binds it. */
    static View row(ListView l, int i) {
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Builds the activity that the last tap in from started, checking its class. */
    static <T extends Activity> T open(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    /** Presses 确定 on the latest two-button dialog and runs the app only until its request shows the loading dialog; returns that. */
    static Dialog confirmUntilLoading() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == alert; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        return ShadowDialog.getLatestDialog();
    }

    /** Presses 确定 on the latest two-button dialog. */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs step while the server is down (the network fails) and waits for the error it shows. */
    static void offline(Runnable step) {
        int shown = ShadowToast.shownToastCount();
        BackendServer.stop();
        try {
            step.run();
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        } finally {
            BackendServer.start();
        }
    }

    static void toast(String s) {
        TestSupport.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
