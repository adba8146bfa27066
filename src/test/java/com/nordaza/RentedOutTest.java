/*
 * Drives the owner's rented-out screen (Chuzu_Activity) against the backend replacement. Each
 * server-backed test first builds listings and orders through OrderSteps, makes the owner the
 * logged-in user with OrderSteps.as, and then builds the screen. It then picks a tab page and
 * follows rows into Parkingdetails_Activity. Outcomes are read from toasts, row texts, the users'
 * wallets and their message texts. The adapter test binds rows directly with no server, and the
 * last test checks that pulls and a detail made offline leave both screens usable.
 */
package com.nordaza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nordaza.activity.Chuzu_Activity;
import com.nordaza.activity.Parkingdetails_Activity;
import com.nordaza.activity.RefundReason_Activity;
import com.nordaza.adapter.Order_Adapter;
import com.nordaza.bean.Mylease_Bean;
import com.nordaza.photo.ImagePagerActivity;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.nordaza.OrderSteps.confirm;
import static com.nordaza.OrderSteps.open;
import static com.nordaza.OrderSteps.page;
import static com.nordaza.OrderSteps.row;
import static com.nordaza.OrderSteps.rows;
import static com.nordaza.OrderSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rented out: the owner's tabs, a refund request with its reason and photo, agree or refuse, cancel and delete; failed loads. */
@RunWith(RobolectricTestRunner.class)
public class RentedOutTest {

    @Test
    public void ownerReadsRefundReasonWithPhotoAndAgrees() throws Exception {
        // The renter's wallet starts at 500. The booking and the refund request come first, so the
        // rented tab already holds the order when the owner's screen is built.
        OrderSteps s = new OrderSteps(500);
        String order = s.book(s.publish("C1", "1", "10", ""));
        s.refund(order);
        OrderSteps.as(s.owner);
        Chuzu_Activity out = Robolectric.buildActivity(Chuzu_Activity.class).setup().get();
        // Index 1 of the rg_chuzu group is the rented tab, and its first row is the order with the
        // pending refund.
        View row = row(page(out, R.id.rg_chuzu, 1, 1), 0);
        assertEquals("退款中", text(row, R.id.tv_order_state));
        Parkingdetails_Activity detail = details(out, row);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_order_chuli).getVisibility());
        // Navigation must start an ACTION_VIEW intent. getNextStartedActivity also takes that
        // intent off the queue, so it is not in front of the refund-reason screen opened next.
        detail.findViewById(R.id.tv_order_daohang).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

        detail.findViewById(R.id.tv_order_yuanyin).performClick();
        RefundReason_Activity reason = open(detail, RefundReason_Activity.class);
        // The reason arrives from the server, so this wait must come before the other fields are
        // read.
        TestSupport.waitFor(() -> text(reason, R.id.tv_apply_message).equals("车位被别人占了"));
        assertEquals("车位被占", text(reason, R.id.tv_apply_parking));
        // 230 is what the renter paid for this booking, and the wallet and message checks after
        // agreeing rely on the same sum.
        assertEquals("￥230.0元", text(reason, R.id.tv_apply_totalmoney));
        GridView photos = reason.findViewById(R.id.my_grid_images);
        assertEquals(1, photos.getAdapter().getCount());
        // The adapter builds a fresh cell for position 0, and clicking its image opens the
        // full-screen pager holding the single photo.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_addimage).performClick();
        ImagePagerActivity big = open(reason, ImagePagerActivity.class);
        assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_images)).getAdapter().getCount());

        // Agreeing asks for confirmation first. The detail closes only after the server accepts,
        // so waiting on isFinishing also waits for the reply.
        detail.findViewById(R.id.tv_order_tongyi).performClick();
        confirm();
        TestSupport.waitFor(detail::isFinishing);
        assertEquals("已同意退款", ShadowToast.getTextOfLatestToast());
        // The whole 230 comes back, so the renter's wallet returns to its starting 500.
        assertEquals("500", OrderSteps.wallet(s.renter));
        assertTrue(OrderSteps.texts(s.renter).contains("订单" + order + "退款，收入230元"));
        assertTrue(OrderSteps.texts(s.owner).contains("您已同意订单" + order + "的退款申请"));
    }

    @Test
    public void ownerCancelsListingDeletesItAndRefusesRefund() throws Exception {
        // D1 becomes an order under refund and D2 stays a free listing. D2 is cancelled and then
        // deleted from the withdrawn tab, and D1's refund is refused.
        OrderSteps s = new OrderSteps(500);
        String order = s.book(s.publish("D1", "1", "10", ""));
        s.refund(order);
        s.publish("D2", "0", "0", "");
        OrderSteps.as(s.owner);
        Chuzu_Activity out = Robolectric.buildActivity(Chuzu_Activity.class).setup().get();
        // Tab 0 holds only listings that are not rented, so its single row is D2.
        ListView free = page(out, R.id.rg_chuzu, 0, 1);
        View row = row(free, 0);
        assertEquals("未出租", text(row, R.id.tv_order_state));
        row.findViewById(R.id.tv_parking_cancle).performClick();
        // Confirming brings up a loading dialog, which must be gone once the success toast shows.
        Dialog loading = OrderSteps.confirmUntilLoading();
        row(free, 0); // the list binds a row again while the request is out
        OrderSteps.toast("取消发布成功");
        assertFalse(loading.isShowing());
        assertEquals(0, rows(free));

        // Tab 3 lists withdrawn listings. There the state bar is hidden and the same cancel button
        // deletes the row.
        ListView gone = page(out, R.id.rg_chuzu, 3, 1);
        assertEquals(View.GONE, row(gone, 0).findViewById(R.id.rl_order_state).getVisibility());
        row(gone, 0).findViewById(R.id.tv_parking_cancle).performClick();
        confirm();
        OrderSteps.toast("删除车位成功");
        assertEquals(0, rows(gone));

        // Refusing must also close the detail, and the renter's messages then record the refusal.
        Parkingdetails_Activity detail = details(out, row(page(out, R.id.rg_chuzu, 1, 1), 0));
        detail.findViewById(R.id.tv_order_jujue).performClick();
        confirm();
        TestSupport.waitFor(detail::isFinishing);
        assertEquals("已拒绝退款", ShadowToast.getTextOfLatestToast());
        assertTrue(OrderSteps.texts(s.renter).contains("车主拒绝了订单" + order + "的退款申请"));
    }

    @Test
    public void rentedTabsShowRefundStates() {
        // Only a context is needed, so a bare Activity stands in for the screen and no server is
        // involved.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        Order_Adapter adapter = new Order_Adapter();
        // Gson reads this single-quoted JSON because fromJson parses leniently. Each lease carries
        // nothing but its state.
        adapter.setLease(new Gson().fromJson("{'leaselist':[{'state':'1'},{'state':'2'},{'state':'3'},{'state':'4'}]}",
                Mylease_Bean.class).leaselist);
        String[] labels = {"出租中", "退款中", "退款拒绝", "退款成功"};
        // Under code 1, states 1 to 3 show their label and hide the button bar. The refunded lease
        // (state 4) is checked under code 2, where the bar shows 删除订单.
        adapter.setCode(1);
        for (int i = 0; i < 3; i++) {
            View v = adapter.getView(i, null, parent);
            assertEquals(labels[i], text(v, R.id.tv_order_state));
            assertEquals(View.GONE, v.findViewById(R.id.rl_order_button).getVisibility());
        }
        adapter.setCode(2);
        View refunded = adapter.getView(3, null, parent);
        assertEquals(labels[3], text(refunded, R.id.tv_order_state));
        assertEquals("删除订单", text(refunded, R.id.tv_parking_cancle));
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.rl_order_button).getVisibility());
    }

    @Test
    public void failedLoadsLeaveListAndDetailUsable() {
        // Eleven free listings make one full page of ten plus a single row on page two.
        OrderSteps s = new OrderSteps(0);
        for (int i = 0; i < 11; i++) {
            s.publish("H" + i, "0", "0", "");
        }
        OrderSteps.as(s.owner);
        Chuzu_Activity out = Robolectric.buildActivity(Chuzu_Activity.class).setup().get();
        ListView free = page(out, R.id.rg_chuzu, 0, 10);
        // The pulls act on the pull-to-refresh view that wraps the ListView, which is the
        // ListView's parent.
        PullToRefreshListView ptr = (PullToRefreshListView) free.getParent();
        // The offline pull must fail without harm. The same pull made online then adds the
        // eleventh row from page two.
        OrderSteps.offline(() -> AccountSteps.pull(ptr, true));
        AccountSteps.pull(ptr, true);
        TestSupport.waitFor(() -> rows(free) == 11);
        // Pulling the other way reloads from the first page, so the count drops back to 10 even
        // though the list is scrolled meanwhile.
        AccountSteps.pull(ptr, false);
        free.scrollListBy(free.getHeight()); // the user scrolls while the reload is out
        TestSupport.waitFor(() -> rows(free) == 10);

        // A one-slot array is used because a lambda can assign to an element of a captured array
        // but not to a local variable.
        Parkingdetails_Activity[] detail = new Parkingdetails_Activity[1];
        // The detail is opened offline, so its data never loads. Its navigation and cancel buttons
        // must then neither crash nor close it.
        OrderSteps.offline(() -> {
            row(free, 0).findViewById(R.id.ll_message).performClick();
            detail[0] = open(out, Parkingdetails_Activity.class);
        });
        detail[0].findViewById(R.id.tv_order_daohang).performClick();
        detail[0].findViewById(R.id.tv_order_cancle).performClick();
        assertFalse(detail[0].isFinishing());
    }

    /** Opens the row's detail and waits for it to load. */
    private static Parkingdetails_Activity details(Chuzu_Activity out, View row) {
        row.findViewById(R.id.ll_message).performClick();
        Parkingdetails_Activity detail = open(out, Parkingdetails_Activity.class);
        // The car text comes only from the loaded order, so a match shows that the detail has
        // finished loading.
        TestSupport.waitFor(() -> text(detail, R.id.tv_car_message).equals("轿车-珍珠白-豫A12345"));
        return detail;
    }
}
