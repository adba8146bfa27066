/*
 * Robolectric tests for booking and paying a listed space through Pay_Activity. Listings are
 * created with OrderSteps.publish, which returns the listing's fabuId. The listing is then fetched
 * from the server and handed to Pay_Activity in the extras that its calling screens use. The first
 * test goes from no car to a low-balance recharge and payment, then checks the bookings list, the
 * wallet, the messages and the owner's lease list. The second test checks the total shown for
 * several listings and pays a monthly one.
 */
package com.nordaza;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.nordaza.activity.Chuzu_Activity;
import com.nordaza.activity.Mycars_Activity;
import com.nordaza.activity.Myreserve_Activity;
import com.nordaza.activity.Pay_Activity;
import com.nordaza.activity.Recharge_Activity;
import com.nordaza.activity.Succeed_Activity;
import com.nordaza.bean.Part_Bean;
import com.nordaza.bean.Partdetai_Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.nordaza.OrderSteps.open;
import static com.nordaza.OrderSteps.page;
import static com.nordaza.OrderSteps.row;
import static com.nordaza.OrderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book and pay: pick a car, low balance leads to a paid recharge, pay, then "my bookings"; totals by price type. */
@RunWith(RobolectricTestRunner.class)
public class BookPayTest {

    @Test
    public void renterRechargesPicksCarBooksAndBothListsShowIt() {
        OrderSteps s = new OrderSteps(0);
        String fabuId = s.publish("A1", "1", "10", "");
        // The listing detail is fetched as the renter, and its partdetai is passed with code 1.
        Part_Bean part = new Gson().fromJson(TestSupport.call("{\"cmd\":\"partdetail\",\"uid\":\"" + s.renter
                + "\",\"fabuId\":\"" + fabuId + "\"}"), Part_Bean.class);
        Pay_Activity pay = Robolectric.buildActivity(Pay_Activity.class,
                new Intent().putExtra("code", 1).putExtra("partdetai", part.partdetai)).setup().get();
        // With no car bound, sending stops at a toast.
        pay.findViewById(R.id.tv_sendorder_send).performClick();
        assertEquals("请先绑定车辆", ShadowToast.getTextOfLatestToast());
        pickCar(pay);
        assertEquals("豫A12345", text(pay, R.id.tv_car_number));

        pay.findViewById(R.id.tv_sendorder_send).performClick();
        // A low balance gives a toast and a dialog, and confirming the dialog opens
        // Recharge_Activity.
        OrderSteps.toast("您的余额不足");
        OrderSteps.confirm();
        Recharge_Activity recharge = open(pay, Recharge_Activity.class);
        // The static paid flag is turned off again in finally so it cannot reach other tests.
        PayTask.setPaidForTest(true);
        try {
            ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("300");
            recharge.findViewById(R.id.tv_recharge_send).performClick();
            TestSupport.waitFor(recharge::isFinishing);
        } finally {
            PayTask.setPaidForTest(false);
        }

        // After the 300 recharge, sending again pays and finishes the screen with a success toast.
        pay.findViewById(R.id.tv_sendorder_send).performClick();
        TestSupport.waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Succeed_Activity done = open(pay, Succeed_Activity.class);
        done.findViewById(R.id.tv_succeed_message).performClick();
        Myreserve_Activity mine = open(done, Myreserve_Activity.class);
        assertEquals("已预订", text(row(page(mine, R.id.rg_yuding, 0, 1), 0), R.id.tv_order_state));
        // After the 300 recharge and this booking, the renter's wallet stands at 70. Both sides
        // have messages: the renter's recharge and the owner's booked space.
        assertEquals("70", OrderSteps.wallet(s.renter));
        assertTrue(OrderSteps.texts(s.renter).contains("充值，收入300元"));
        assertTrue(OrderSteps.texts(s.owner).contains("您的车位A1已被预订"));

        // The lease screen built next must belong to the owner, so the current user is switched
        // first.
        OrderSteps.as(s.owner);
        Chuzu_Activity out = Robolectric.buildActivity(Chuzu_Activity.class).setup().get();
        assertEquals("出租中", text(row(page(out, R.id.rg_chuzu, 1, 1), 0), R.id.tv_order_state));
    }

    @Test
    public void totalFollowsPriceTypeAndMonths() {
        OrderSteps s = new OrderSteps(1000);
        // Each listing is published with a different second and third argument. The first case
        // shows no decimal part, while the others are formatted with ".0".
        assertEquals("￥200", text(pay(s, s.publish("B1", "0", "0", "")), R.id.tv_sendorder_totalprice));
        assertEquals("￥230.0", text(pay(s, s.publish("B2", "1", "10", "")), R.id.tv_sendorder_totalprice));
        assertEquals("￥560.0", text(pay(s, s.publish("B3", "2", "5", "")), R.id.tv_sendorder_totalprice));
        Pay_Activity month = pay(s, s.publish("B4", "3", "300", ""));
        assertEquals("￥500.0", text(month, R.id.tv_sendorder_totalprice));

        pickCar(month);
        ((EditText) month.findViewById(R.id.et_month)).setText("2");
        month.findViewById(R.id.tv_sendorder_send).performClick();
        assertEquals("800.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        OrderSteps.confirm();
        TestSupport.waitFor(month::isFinishing);
        assertEquals("200", OrderSteps.wallet(s.renter));
    }

    /** Pay_Activity as the lot screen opens it for the listing. */
    private static Pay_Activity pay(OrderSteps s, String fabuId) {
        // The lot detail is fetched as the renter. The entry whose fabuId matches is passed with
        // code 0 and the lot name and address. An id that is not found fails the test with an
        // AssertionError carrying that id.
        Partdetai_Bean lot = new Gson().fromJson(TestSupport.call("{\"cmd\":\"partlotdetail\",\"uid\":\"" + s.renter
                + "\",\"partLotId\":\"" + s.lot + "\"}"), Partdetai_Bean.class);
        for (Partdetai_Bean.Partdetai.Partlist p : lot.partdetai.partlist) {
            if (p.fabuId.equals(fabuId)) {
                return Robolectric.buildActivity(Pay_Activity.class, new Intent().putExtra("code", 0).putExtra("partlist", p)
                        .putExtra("partLotName", lot.partdetai.partLotName).putExtra("address", lot.partdetai.address)).setup().get();
            }
        }
        throw new AssertionError(fabuId);
    }

    /**
     * Waits until the renter's single car is listed and taps it. The car screen's result is then
     * handed back to Pay_Activity.
     */
    private static void pickCar(Pay_Activity pay) {
        pay.findViewById(R.id.tv_selector_car).performClick();
        Mycars_Activity cars = open(pay, Mycars_Activity.class);
        ListView list = cars.findViewById(R.id.lv_mycars);
        TestSupport.waitFor(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        shadowOf(pay).receiveResult(cars.getIntent(), shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
    }
}
