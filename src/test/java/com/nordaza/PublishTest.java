/*
 * Tests the publish tab of the main screen. A space is chosen through the space list started for a
 * result, a per-use price is entered, start and end times are picked in the date-time dialog, and
 * an overtime price is given. One test publishes a space and reads the listing back from the lot's
 * detail on the server. The other submits after each step and checks which toast the form shows.
 * sendTab sets up the server data and fills uid and lotId, which both tests use afterwards.
 */
package com.nordaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaza.activity.Parkingmanage_Activity;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publish: pick a space, a price, a start and a later end time within a year from today; the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Set by sendTab. The first test uses them to query the lot's detail after publishing.
     */
    private String uid, lotId;

    @Test
    public void publishesAPickedSpacePerUse() throws Exception {
        // The user owns one lot with one space, C-03, so the space list returns a single choice.
        MainActivity main = sendTab();
        pickSpace(main);
        // rb_money2 selects per-use pricing, which the server then stores as type 1.
        main.findViewById(R.id.rb_money2).performClick();
        fill(main, R.id.et_send_ci, "5");
        // Start this year and end one year later, so the end comes after the start.
        pickTime(R.id.ll_start_time, main, 0);
        pickTime(R.id.ll_end_time, main, 1);
        fill(main, R.id.et_send_time, "2");
        main.findViewById(R.id.tv_send_fabu).performClick();
        // The success is shown in an alert dialog rather than a toast, so the test waits for its
        // message.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "车位已经发布成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // The lot's detail lists its published spaces; with one publication, entry 0 is that
        // listing.
        JsonObject fabu = JsonParser.parseString(TestSupport.call("{\"cmd\":\"partlotdetail\",\"uid\":\"" + uid + "\",\"partLotId\":\""
                + lotId + "\"}")).getAsJsonObject().getAsJsonObject("partdetai").getAsJsonArray("partlist").get(0).getAsJsonObject();
        assertEquals("1", fabu.get("type").getAsString());
        assertEquals("5", fabu.get("money").getAsString());
    }

    @Test
    public void submitChecksSpacePriceTimesAndDecimalsInOrder() throws Exception {
        MainActivity main = sendTab();
        expect(main, "请选择车位");
        pickSpace(main);
        main.findViewById(R.id.rb_money2).performClick();
        // Per-use pricing makes the per-use price field the next one checked.
        expect(main, "请输按次收费单价");
        // A price of 0 passes this check because the field is not empty. The zero price is
        // rejected only later, after the overtime price is present.
        fill(main, R.id.et_send_ci, "0");
        expect(main, "请选择开始时间");
        pickTime(R.id.ll_start_time, main, 1);
        expect(main, "请选择结束时间");
        // Start one year on and end this year, so the end is earlier than the start.
        pickTime(R.id.ll_end_time, main, 0);
        expect(main, "结束时间需晚于开始时间");
        // Picking a new start time clears the chosen end, so the form again asks for an end time.
        pickTime(R.id.ll_start_time, main, 0); // a new start clears the end
        expect(main, "请选择结束时间");
        pickTime(R.id.ll_end_time, main, 1);
        expect(main, "请输入超时每小时金额");
        // The overtime price 1.25 is entered while the price is still 0, so the zero-price check
        // fires before any decimal check.
        fill(main, R.id.et_send_time, "1.25");
        expect(main, "价格不能为0");
        // A nonzero price with two decimals trips the check that allows one decimal place.
        fill(main, R.id.et_send_ci, "1.25");
        expect(main, "金额最多只能保留一位小数");
        // With the price at 1.5, the overtime price of 1.25 is now the value with too many
        // decimals.
        fill(main, R.id.et_send_ci, "1.5");
        expect(main, "超时金额最多只能保留一位小数");
    }

    private MainActivity sendTab() throws Exception {
        TestSupport.server();
        uid = TestSupport.newUser("13900000011", "secret1");
        TestSupport.setLocation();
        // The space is given a photo because the form refuses spaces without one.
        lotId = ParkingData.lot(uid, "二七停车场");
        ParkingData.space(uid, lotId, "C-03", ParkingData.qrPng(new File(System.getProperty("java.io.tmpdir"), "c03.png"), "c03"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_send).performClick();
        // idle runs the tab switch so the publish fragment's views exist before they are looked
        // up.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static void pickSpace(MainActivity main) {
        main.findViewById(R.id.tv_send_selector).performClick();
        // The selector starts the space list for a result. That intent is reused so receiveResult
        // can match the answer to its request.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Parkingmanage_Activity manage = Robolectric.buildActivity(Parkingmanage_Activity.class, intent).setup().get();
        ListView list = ((PullToRefreshListView) manage.findViewById(R.id.prt_list_parking)).getRefreshableView();
        // A count of 2 for the single space, so item 1 is C-03.
        TestSupport.waitFor(() -> list.getCount() == 2);
        shadowOf(list).performItemClick(1);
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
    }

    /** Opens the date-time picker, moves its year by years and confirms. */
    private static void pickTime(int id, MainActivity main, int years) {
        main.findViewById(id).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's year wheel is found by its "year" tag, and moving it by years shifts the
        // chosen date by whole years.
        NumberPicker year = (NumberPicker) dialog.getWindow().getDecorView().findViewWithTag("year");
        year.setValue(year.getValue() + years);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle runs what the positive button posted, so the picked time is in the form before the
        // next step.
        shadowOf(getMainLooper()).idle();
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each expectation differs from the one before, so a click that raised no new toast could not
     * pass by reading an old one.
     */
    private static void expect(Activity activity, String toast) {
        activity.findViewById(R.id.tv_send_fabu).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
