package com.nordaza;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the account tests (cars, wallet, collections, messages, profile, settings). */
class AccountSteps {

    /** Sends a command written with ' for " and %s for args; returns the parsed answer. */
    static JsonObject cmd(String json, Object... args) {
        return new Gson().fromJson(TestSupport.call(String.format(json, args).replace('\'', '"')), JsonObject.class);
    }

    /** Creates a lot and a space in it for uid (Zhengzhou); returns {partLotId, partId}. */
    static String[] space(String uid) {
        cmd("{'cmd':'addpartlot','uid':'%s','city':'郑州','partLotName':'金水停车场','address':'金水路1号',"
                + "'latitude':'34.7470','longitude':'113.6260'}", uid);
        String lot = cmd("{'cmd':'getcarpartlist','type':'0','city':'郑州'}").getAsJsonArray("partlist")
                .get(0).getAsJsonObject().get("partLotId").getAsString();
        cmd("{'cmd':'addmycarpart','uid':'%s','partId':'','partLotId':'%s','partNum':'A12','partName':'金水路1号'}", uid, lot);
        String part = cmd("{'cmd':'getmycarpart','uid':'%s','nowPage':'1'}", uid).getAsJsonArray("partlist")
                .get(0).getAsJsonObject().get("partId").getAsString();
        return new String[]{lot, part};
    }

    /** Lists the space free of charge from now for a day; returns the listing's fabuId. */
    static String listFree(String uid, String partId) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        cmd("{'cmd':'addcarpart','uid':'%s','partId':'%s','type':'0','tingStartTime':'%s','tingEndTime':'%s'}",
                uid, partId, f.format(new Date(now)), f.format(new Date(now + 86400000L)));
        return cmd("{'cmd':'getmylease','uid':'%s','type':'0','nowPage':'1'}", uid).getAsJsonArray("leaselist")
                .get(0).getAsJsonObject().get("fabuId").getAsString();
    }

    /** Builds the activity that the last tap in from started, checking its class. */
    static <T extends Activity> T open(Activity from, Class<T> c) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    /** Hands the result that child set back to from, which started it for a result. */
    static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the view and returns the toast that follows (waiting for a server answer if need be). */
    static String toastOf(View button) {
        ShadowToast.reset();
        button.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Scrolls the list to its start and pulls down (reload), or to its end and pulls up (next page). */
    static void pull(PullToRefreshListView ptr, boolean up) {
        ListView list = ptr.getRefreshableView();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame, so the list is laid out
        list.smoothScrollToPosition(up ? list.getCount() - 1 : 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, up ? 300 : 10, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, up ? 10 : 300, 0));
    }

    /** Data rows of a pull list (its header row not counted). */
    static int rows(PullToRefreshListView ptr) {
        return ptr.getRefreshableView().getAdapter().getCount() - 1;
    }
}
