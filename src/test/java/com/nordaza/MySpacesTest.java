/*
 * Drives the "my spaces" screens end to end against the local test server: the space list, the
 * add/edit form with its lot drawer, the map picker, the photo picker, and the lock scanner. Each
 * test starts the server and registers its own user first. Child activities are not launched by
 * Robolectric, so the test builds each one from the intent the parent started. It then hands the
 * child's result back with receiveResult. The server's getmycarpart answer, or the list rows,
 * confirm what was stored.
 */
package com.nordaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaza.activity.AddParking_Activity;
import com.nordaza.activity.Parkingmanage_Activity;
import com.nordaza.activity.SelectMapAddressActivity;
import com.nordaza.lib.CaptureActivity;
import com.nordaza.photo.ImagePickerActivity;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My spaces: a new lot from the map picker, a space with a photo and a scanned lock, edit with a picked photo removed, delete; the form's checks; the list after coming back. */
@RunWith(RobolectricTestRunner.class)
public class MySpacesTest {

    @Test
    public void addsLotAndSpaceWithPhotoAndScannedLock() throws Exception {
        // Each test starts its server and registers its own phone number, so data from other tests
        // never shows up in this user's lists.
        TestSupport.server();
        String uid = TestSupport.newUser("13900000001", "secret1");
        TestSupport.setLocation();
        Parkingmanage_Activity manage = Robolectric.buildActivity(Parkingmanage_Activity.class).setup().get();
        manage.findViewById(R.id.tv_detail_money).performClick();
        // The manage screen only records the intent it started, so the form is built from that
        // intent to receive the same extras.
        AddParking_Activity add = Robolectric.buildActivity(AddParking_Activity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        RecyclerView drawer = (RecyclerView) add.findViewById(R.id.rvNavigation);
        // Two drawer rows with no lot yet; once a lot is picked on the map, a third row appears.
        TestSupport.waitFor(() -> drawer.getChildCount() == 2);

        // The first drawer row opens the map picker. Its intent is kept because receiveResult
        // matches the result to the request that started it.
        drawer.getChildAt(0).findViewById(R.id.cityname).performClick();
        Intent map = shadowOf(add).getNextStartedActivity();
        SelectMapAddressActivity picker = Robolectric.buildActivity(SelectMapAddressActivity.class, map).setup().get();
        ((EditText) picker.findViewById(R.id.et_search)).setText("火车站");
        ListView places = (ListView) picker.findViewById(R.id.lv_address);
        // Typing the search text starts the lookup, and exactly one place must come back before
        // that item can be clicked.
        TestSupport.waitFor(() -> places.getCount() == 1);
        shadowOf(places).performItemClick(0);
        shadowOf(add).receiveResult(map, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitFor(() -> drawer.getChildCount() == 3);
        // The second drawer child is the new lot. Clicking it puts the lot's name into the form,
        // and the assertion then checks that name.
        drawer.getChildAt(1).findViewById(R.id.ll_near_result).performClick();
        assertEquals("郑州火车站", ((TextView) add.findViewById(R.id.tv_add_name)).getText().toString());

        // The image picker lists the public pictures folder, so the PNG written there is its item
        // 0.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ParkingData.qrPng(new File(dir, "space.png"), "photo");
        ((GridView) add.findViewById(R.id.mg_addphotos)).getChildAt(0).findViewById(R.id.iv_addimage).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        ImagePickerActivity photos = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        shadowOf((ListView) photos.findViewById(R.id.lv_images)).performItemClick(0);
        // Item 0 is only selected by the click; tapping tv_detail_money in the picker confirms the
        // choice and sets its result.
        photos.findViewById(R.id.tv_detail_money).performClick();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        // The picked photo is processed off the main thread; files[0] stays null until that
        // finishes, and a submit before then is refused (see the second test).
        TestSupport.waitFor(() -> ((File[]) ReflectionHelpers.getField(add, "files"))[0] != null);

        add.findViewById(R.id.rb_havelock).performClick();
        add.findViewById(R.id.iv_add_locknub).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        // CaptureActivity reads its frame from the file named in camera.frame. That file holds a
        // QR code of the lock number, so setting up the activity decodes it and finishes.
        System.setProperty("camera.frame", ParkingData.qrPng(new File(add.getCacheDir(), "lock.png"), "LOCK-0001").getPath());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // 10 is the scanner's result code, and the form accepts it in place of RESULT_OK.
        assertEquals(10, shadowOf(capture).getResultCode());
        // The property is cleared at once so that no later capture in the same JVM reads this
        // frame.
        System.clearProperty("camera.frame");
        shadowOf(add).receiveResult(scan, 10, shadowOf(capture).getResultIntent());

        fill(add, R.id.tv_parking_number, "A-01");
        fill(add, R.id.tv_parking_hight, "2.2");
        fill(add, R.id.et_add_managepass, "111111");
        fill(add, R.id.et_add_userpass, "222222");
        add.findViewById(R.id.tv_add_send).performClick();
        // A successful submit closes the form, so waiting for isFinishing waits for the server's
        // answer.
        TestSupport.waitFor(add::isFinishing);

        // The user has only this one space, so the first row of page 1 is the one just added.
        JsonObject space = JsonParser.parseString(TestSupport.call("{\"cmd\":\"getmycarpart\",\"uid\":\"" + uid + "\",\"nowPage\":\"1\"}"))
                .getAsJsonObject().getAsJsonArray("partlist").get(0).getAsJsonObject();
        assertEquals("郑州火车站", space.get("partLotName").getAsString());
        assertEquals("LOCK-0001", space.get("locknub").getAsString());
        assertEquals(1, space.getAsJsonArray("carimg").size());
    }

    /**
     * The expected texts come in the order the form checks them. Each field is filled only after
     * its check has fired, so every click stops at the next check in line.
     */
    @Test
    public void submitAsksForEachRequiredFieldInOrder() throws Exception {
        TestSupport.server();
        String uid = TestSupport.newUser("13900000002", "secret2");
        TestSupport.setLocation();
        // The lot is created on the server, so this test skips the map picker; the drawer opens
        // with it as its third row.
        ParkingData.lot(uid, "金水停车场");
        AddParking_Activity add = Robolectric.buildActivity(AddParking_Activity.class).setup().get();
        RecyclerView drawer = (RecyclerView) add.findViewById(R.id.rvNavigation);
        TestSupport.waitFor(() -> drawer.getChildCount() == 3);
        expect(add, "请选择停车场");
        drawer.getChildAt(1).findViewById(R.id.ll_near_result).performClick();
        expect(add, "请输入车位编号，10字以内");
        fill(add, R.id.tv_parking_number, "B-02");
        expect(add, "请输入限制高度，3个字以内");
        fill(add, R.id.tv_parking_hight, "2");
        // The first test submits without typing a name or phone. The name is therefore emptied
        // here to reach its check.
        fill(add, R.id.tv_parking_name, "");
        expect(add, "请输入联系人姓名，8个字以内");
        fill(add, R.id.tv_parking_name, "张三");
        // Five digits reach the phone check with a value that is filled in but not a valid mobile
        // number.
        fill(add, R.id.tv_parking_phone, "12345");
        expect(add, "请输入正确的手机号");
        fill(add, R.id.tv_parking_phone, "13900000002");
        // The lock number and the two passwords are checked only once the have-lock option is
        // selected.
        add.findViewById(R.id.rb_havelock).performClick();
        expect(add, "请输入车位锁链接码");
        fill(add, R.id.et_add_locknub, "LOCK-0002");
        expect(add, "请输入管理员密码");
        fill(add, R.id.et_add_managepass, "1");
        expect(add, "请输入使用密码");
        fill(add, R.id.et_add_userpass, "2");
        expect(add, "至少一张图片");
        assertTrue(!add.isFinishing());
        ((GridView) add.findViewById(R.id.mg_addphotos)).getChildAt(0).findViewById(R.id.iv_addimage).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        // The picker step is skipped: its "result" extra is handed back directly with the path of
        // a freshly written PNG.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Arrays.asList(ParkingData.qrPng(new File(add.getCacheDir(), "b02.png"), "b02").getPath()))));
        // Submitting right away finds the photo's slot still null, so the form answers with the
        // not-yet-processed text instead of finishing.
        expect(add, "图片未处理完成，请稍后再试"); // its compression has not reported back yet
        TestSupport.waitFor(() -> ((File[]) ReflectionHelpers.getField(add, "files"))[0] != null);
        add.findViewById(R.id.tv_add_send).performClick();
        TestSupport.waitFor(add::isFinishing);
    }

    @Test
    public void editsASpaceThenDropsItsPhotoAndDeletesIt() throws Exception {
        TestSupport.server();
        String uid = TestSupport.newUser("13900000003", "secret3");
        TestSupport.setLocation();
        // The space is stored with one server-side photo, so the edit form opens with one photo
        // cell plus the add cell.
        ParkingData.space(uid, ParkingData.lot(uid, "金水停车场"), "G-07",
                ParkingData.qrPng(new File(System.getProperty("java.io.tmpdir"), "g07.png"), "g07"));
        ActivityController<Parkingmanage_Activity> screen = Robolectric.buildActivity(Parkingmanage_Activity.class).setup();
        Parkingmanage_Activity manage = screen.get();
        ListView list = ((PullToRefreshListView) manage.findViewById(R.id.prt_list_parking)).getRefreshableView();
        // Two list children for the single space; the helpers address that space as child 1.
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        AddParking_Activity edit = edit(manage, list, 1);
        fill(edit, R.id.tv_parking_hight, "3");
        File dropped = ParkingData.qrPng(new File(edit.getCacheDir(), "dropped.png"), "dropped");
        File kept = ParkingData.qrPng(new File(edit.getCacheDir(), "kept.png"), "kept");
        GridView grid = edit.findViewById(R.id.mg_addphotos);
        // With one stored photo, cell 0 is that photo and cell 1 is the add cell, so the add icon
        // sits in cell 1.
        grid.getChildAt(1).findViewById(R.id.iv_addimage).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Arrays.asList(dropped.getPath(), kept.getPath()))));
        AddParking_Activity form = edit;
        // Both picked photos must be processed before one is removed, or the removal could race
        // the compression that fills the files array.
        TestSupport.waitFor(() -> !Arrays.asList((File[]) ReflectionHelpers.getField(form, "files")).contains(null));
        // The grid lists the server photo first and then the picks, so position 1 is the dropped
        // PNG and the kept one remains. The upload then has one stored and one new photo, which
        // the count of 2 below checks.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_delete).performClick(); // server photo first, then the picks
        edit.findViewById(R.id.tv_add_send).performClick();
        TestSupport.waitFor(edit::isFinishing);
        JsonObject space = JsonParser.parseString(TestSupport.call("{\"cmd\":\"getmycarpart\",\"uid\":\"" + uid + "\",\"nowPage\":\"1\"}"))
                .getAsJsonObject().getAsJsonArray("partlist").get(0).getAsJsonObject();
        assertEquals("3", space.get("height").getAsString());
        assertEquals(2, space.getAsJsonArray("carimg").size());
        String sent = space.getAsJsonArray("carimg").get(1).getAsJsonObject().get("img").getAsString();
        // The second stored image is downloaded again and compared byte for byte with the kept
        // PNG, to prove that the photo uploaded was the one not removed.
        assertArrayEquals(Files.readAllBytes(kept.toPath()), new OkHttpClient().newCall(new Request.Builder().url(sent).build()).execute().body().bytes());

        // Pausing and resuming the list screen makes it load again. Waiting until part holds one
        // entry ensures the edited space is reloaded before it is opened.
        screen.pause().resume(); // back on the list, which reloads
        TestSupport.waitFor(() -> ((List<?>) ReflectionHelpers.getField(manage, "part")).size() == 1);
        edit = edit(manage, list, 2);
        GridView stored = edit.findViewById(R.id.mg_addphotos);
        // Deleting position 0 twice clears both stored photos, because each removal shifts the
        // remaining one to position 0.
        for (int i = 0; i < 2; i++) {
            stored.getAdapter().getView(0, null, stored).findViewById(R.id.iv_delete).performClick();
        }
        expect(edit, "至少一张图片");

        // iv_delate is the row's delete icon. idle lets its confirm dialog appear so the positive
        // button can be pressed.
        list.getChildAt(1).findViewById(R.id.iv_delate).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the button's queued message is run, which sends the delete without finishing it.
        // The latest dialog is therefore the loading dialog shown while the request is out.
        shadowOf(getMainLooper()).runOneTask(); // the button's message: the delete starts
        Dialog loading = ShadowDialog.getLatestDialog();
        // Binding the row again while the delete is still pending must not break the removal or
        // leave the loading dialog up; the last assertion checks the dialog is gone.
        list.getAdapter().getView(1, null, list); // the row is bound again while the delete is pending
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        assertFalse(loading.isShowing());
    }

    @Test
    public void comingBackReloadsFromTheFirstPage() throws Exception {
        TestSupport.server();
        String uid = TestSupport.newUser("13900000004", "secret4");
        String lot = ParkingData.lot(uid, "金水停车场");
        // Eleven spaces make a first page of 10 and a second page of 1. Only LC-1 gets a photo, so
        // recycling its row for LC-2 must clear the icon.
        for (int i = 1; i <= 11; i++) {
            ParkingData.space(uid, lot, "LC-" + i, i == 1 ? ParkingData.qrPng(new File(System.getProperty("java.io.tmpdir"), "lc1.png"), "lc1") : null);
        }
        ActivityController<Parkingmanage_Activity> manage = Robolectric.buildActivity(Parkingmanage_Activity.class).setup();
        PullToRefreshListView list = manage.get().findViewById(R.id.prt_list_parking);
        TestSupport.waitFor(() -> AccountSteps.rows(list) == 10);
        // The first pull-up runs with the server down and ends in an error toast. The retry must
        // still fetch page 2 and not skip past it.
        OrderSteps.offline(() -> AccountSteps.pull(list, true)); // a failed pull up, then the next one still brings page 2
        AccountSteps.pull(list, true);
        TestSupport.waitFor(() -> AccountSteps.rows(list) == 11);
        // Coming back must load page 1 again: the 11 rows shrink to 10 even though the user
        // scrolls while the reload is in flight.
        manage.pause().resume();
        list.getRefreshableView().scrollListBy(list.getHeight()); // the user scrolls while the reload is out
        TestSupport.waitFor(() -> AccountSteps.rows(list) == 10);
        ListView rows = list.getRefreshableView();
        // Adapter position 1 holds the first data row, which is LC-1.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("LC-1号停车位", ((TextView) row.findViewById(R.id.tv_parking_station)).getText().toString());
        ImageView icon = row.findViewById(R.id.iv_parking_icon);
        TestSupport.waitFor(() -> icon.getDrawable() != null); // LC-1's photo
        // Passing LC-1's row back as convertView reuses its ImageView for LC-2, which has no
        // photo. The icon must then be cleared rather than keep LC-1's picture.
        rows.getAdapter().getView(2, row, rows); // the row recycled for LC-2, which has none
        assertNull(icon.getDrawable());
    }

    /** Opens the space's edit form from its row and waits for its photos. */
    private static AddParking_Activity edit(Parkingmanage_Activity manage, ListView list, int photos) {
        // The edit icon of the space at child 1 starts the form with that space's extras.
        list.getChildAt(1).findViewById(R.id.iv_parking_bianji).performClick();
        AddParking_Activity edit = Robolectric.buildActivity(AddParking_Activity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        // The grid shows one cell per photo plus the add cell, so photos + 1 children means every
        // stored photo is bound.
        TestSupport.waitFor(() -> ((GridView) edit.findViewById(R.id.mg_addphotos)).getChildCount() == photos + 1);
        return edit;
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is read, so a click that raises no new toast would leave the previous
     * text. Each expectation in a row therefore uses a different text from the one before.
     */
    private static void expect(Activity activity, String toast) {
        activity.findViewById(R.id.tv_add_send).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
