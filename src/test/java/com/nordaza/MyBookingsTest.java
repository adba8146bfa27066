/*
 * Covers the renter's booking list and the screens it opens: order detail and ending an order,
 * deleting a finished order, the refund form with photo compression, customer service after a
 * refusal, loads that fail, and the row states the list adapter draws. Most tests seed through
 * OrderSteps, then book published spaces and walk the screens with the page, row, open and text
 * helpers. The wallet checks show that its constructor number is the renter's starting funds: 500
 * less a fee of 10 leaves 490. Backend results are checked directly through OrderSteps.cmd and
 * BackendServer rather than through the screens. The last test builds Yuding_Adapter by hand from
 * a state for each row and a tab code, with no server at all.
 */
package com.nordaza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.nordaza.activity.Applyrefund_Activity;
import com.nordaza.activity.Kefu_Activity;
import com.nordaza.activity.Myreserve_Activity;
import com.nordaza.activity.Yudingdetails_Activity;
import com.nordaza.adapter.Yuding_Adapter;
import com.nordaza.bean.Yudingload_Bean;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import backend.BackendServer;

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

/** My bookings: end an order and delete it; ask a refund with the photos left after removing one, once they are ready (the owner gets the SMS); after a refusal, customer service; failed loads. */
@RunWith(RobolectricTestRunner.class)
public class MyBookingsTest {

    @Test
    public void renterEndsOrderThenDeletesIt() {
        OrderSteps s = new OrderSteps(500);
        String order = s.book(s.publish("E1", "1", "10", ""));
        Myreserve_Activity mine = Robolectric.buildActivity(Myreserve_Activity.class).setup().get();
        // The only row in the first tab opens the order detail through its message area.
        row(page(mine, R.id.rg_yuding, 0, 1), 0).findViewById(R.id.ll_order_message).performClick();
        Yudingdetails_Activity detail = open(mine, Yudingdetails_Activity.class);
        // The detail loads asynchronously; waiting for the order number also proves it is the
        // order just booked.
        TestSupport.waitFor(() -> text(detail, R.id.tv_order_number).equals(order));
        assertEquals("按次收费", text(detail, R.id.tv_parking_moneystate));

        detail.findViewById(R.id.tv_order_huansuo).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Ending the order asks for confirmation showing the amount due, the 10 given when
        // publishing.
        assertEquals("所需金额：10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        TestSupport.waitFor(detail::isFinishing);
        assertEquals("结束订单完成", ShadowToast.getTextOfLatestToast());
        // Ending moves the fee: the renter drops from 500 to 490, the owner gains 10 and gets a
        // text naming the order and amount.
        assertEquals("490", OrderSteps.wallet(s.renter));
        assertEquals("10", OrderSteps.wallet(s.owner));
        assertTrue(OrderSteps.texts(s.owner).contains("订单" + order + "已结束，您获得收益10元"));

        Myreserve_Activity again = Robolectric.buildActivity(Myreserve_Activity.class).setup().get();
        // The finished order is expected on the second tab.
        ListView done = page(again, R.id.rg_yuding, 1, 1);
        assertEquals("已完成", text(row(done, 0), R.id.tv_order_state));
        row(done, 0).findViewById(R.id.iv_delete).performClick();
        // Confirming the delete shows a loading dialog, which must be closed once the success
        // toast appears.
        Dialog loading = OrderSteps.confirmUntilLoading();
        row(done, 0); // the list binds a row again while the request is out
        OrderSteps.toast("删除订单成功");
        assertFalse(loading.isShowing());
        assertEquals(0, rows(done));
    }

    @Test
    public void renterAsksRefundWithPhotoOwnerGetsSmsAndRefusal() throws Exception {
        OrderSteps s = new OrderSteps(500);
        String order = s.book(s.publish("F1", "1", "10", ""));
        Myreserve_Activity mine = Robolectric.buildActivity(Myreserve_Activity.class).setup().get();
        row(page(mine, R.id.rg_yuding, 0, 1), 0).findViewById(R.id.tv_refund).performClick();
        Applyrefund_Activity apply = open(mine, Applyrefund_Activity.class);
        assertEquals("￥230.0", text(apply, R.id.tv_apply_totalmoney));
        Spinner menu = apply.findViewById(R.id.sp_apply_parking);
        // Refund categories load from the server, so the test waits for more than one entry before
        // picking position 1, and keeps its label to compare with what the server stores.
        TestSupport.waitFor(() -> menu.getCount() > 1);
        menu.setSelection(1);
        String category = (String) menu.getItemAtPosition(1);

        apply.findViewById(R.id.tv_apply_send).performClick();
        // Sending with no reason is stopped at once with this toast.
        assertEquals("请详细说明你的退款理由", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) apply.findViewById(R.id.tv_apply_message)).setText("车位被别人占了");
        GridView photos = apply.findViewById(R.id.mg_addphotos);
        // Cell 0 of the photo grid is the add button; the picker result lists the same PNG path
        // three times.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_addimage).performClick();
        Intent picker = shadowOf(apply).getNextStartedActivity();
        String png = OrderSteps.png().getPath();
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result",
                new ArrayList<>(Arrays.asList(png, png, png))));
        apply.findViewById(R.id.tv_apply_send).performClick(); // while the photos are still being compressed
        assertEquals("图片处理中或处理失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Reads the private files array by reflection; compression is done once no slot is null.
        TestSupport.waitFor(() -> !Arrays.asList((File[]) ReflectionHelpers.getField(apply, "files")).contains(null));
        // Removing cell 1 leaves two photos, the image count the server must end up with.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_delete).performClick();
        apply.findViewById(R.id.tv_apply_send).performClick();
        TestSupport.waitFor(apply::isFinishing);
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
        // Exactly one SMS must reach the owner.
        assertEquals(Collections.singletonList("您的车位有退款申请，请尽快处理."), BackendServer.smsTo(OrderSteps.OWNER));
        assertEquals(category, OrderSteps.cmd("{'cmd':'tuikuanreason','uid':'%s','orderId':'%s'}", s.owner, order)
                .get("classfystate").getAsString());
        assertEquals(2, OrderSteps.cmd("{'cmd':'tuikuanreason','uid':'%s','orderId':'%s'}", s.owner, order)
                .getAsJsonArray("images").size());

        // The owner refuses through a direct refundSize call with type 1, not through any screen.
        OrderSteps.cmd("{'cmd':'refundSize','uid':'%s','orderId':'%s','type':'1'}", s.owner, order);
        Myreserve_Activity again = Robolectric.buildActivity(Myreserve_Activity.class).setup().get();
        // A refused order stays on the first tab, and its refund control leads to customer
        // service.
        View refused = row(page(again, R.id.rg_yuding, 0, 1), 0);
        assertEquals("拒绝退款", text(refused, R.id.tv_order_state));
        refused.findViewById(R.id.tv_refund).performClick();
        Kefu_Activity kefu = open(again, Kefu_Activity.class);
        TestSupport.waitFor(() -> text(kefu, R.id.tv_kefu_phone).startsWith("客服电话："));
    }

    @Test
    public void failedLoadsLeaveListAndDetailUsable() {
        OrderSteps s = new OrderSteps(2600);
        // Eleven bookings are one more than the ten rows the first page shows.
        for (int i = 0; i < 11; i++) {
            s.book(s.publish("K" + i, "1", "10", ""));
        }
        Myreserve_Activity mine = Robolectric.buildActivity(Myreserve_Activity.class).setup().get();
        ListView booked = page(mine, R.id.rg_yuding, 0, 10);
        PullToRefreshListView ptr = (PullToRefreshListView) booked.getParent();
        // The first pull fails offline and must leave the list usable; the same pull online then
        // brings the list to all 11, and the other kind of pull must bring it back to the first 10
        // even while the user scrolls.
        OrderSteps.offline(() -> AccountSteps.pull(ptr, true));
        AccountSteps.pull(ptr, true);
        TestSupport.waitFor(() -> rows(booked) == 11);
        AccountSteps.pull(ptr, false);
        booked.scrollListBy(booked.getHeight()); // the user scrolls while the reload is out
        TestSupport.waitFor(() -> rows(booked) == 10);

        Yudingdetails_Activity[] detail = new Yudingdetails_Activity[1];
        // The detail opens with the backend unreachable, so its order never loads.
        OrderSteps.offline(() -> {
            row(booked, 0).findViewById(R.id.ll_order_message).performClick();
            detail[0] = open(mine, Yudingdetails_Activity.class);
        });
        // Navigate, refund and unlock are tapped on the unloaded detail; only the unlock refusal
        // is checked, as the last toast.
        for (int id : new int[]{R.id.tv_order_daohang, R.id.tv_order_tuikuan, R.id.tv_order_kaisuo}) {
            detail[0].findViewById(id).performClick();
        }
        assertEquals("不可开锁", ShadowToast.getTextOfLatestToast());
        detail[0].findViewById(R.id.tv_order_huansuo).performClick();
        assertEquals("暂时无法结束订单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingTabsShowRefundStates() {
        // A bare Activity gives the hand-built rows a context and a shadow to catch the activity
        // they start.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        Yuding_Adapter adapter = new Yuding_Adapter();
        // States 1 to 4 fill rows 0 to 3; with code 0 they read as booked, refund asked, refused,
        // and for row 3 no refund control at all.
        adapter.setLease(new Gson().fromJson("{'leaselist':[{'state':'1'},{'state':'2'},{'state':'3'},{'state':'4'}]}",
                Yudingload_Bean.class).leaselist);
        adapter.setCode(0);
        View booked = adapter.getView(0, null, parent), asked = adapter.getView(1, null, parent), refused = adapter.getView(2, null, parent);
        assertEquals("已预订", text(booked, R.id.tv_order_state));
        assertEquals("申请退款", text(booked, R.id.tv_refund));
        assertEquals("退款中", text(asked, R.id.tv_order_state));
        asked.findViewById(R.id.tv_refund).performClick();
        assertEquals("退款中", ShadowToast.getTextOfLatestToast());
        assertEquals("拒绝退款", text(refused, R.id.tv_order_state));
        assertEquals("客服中心", text(refused, R.id.tv_refund));
        refused.findViewById(R.id.tv_refund).performClick();
        assertEquals(Kefu_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Rebinding the refused row's view for state 1 must restore the refund label, so a reused
        // view keeps no text from the row before.
        assertEquals("申请退款", text(adapter.getView(0, refused, parent), R.id.tv_refund)); // the row reused for another order
        assertEquals(View.GONE, adapter.getView(3, refused, parent).findViewById(R.id.tv_refund).getVisibility());
        // Code 2 selects another tab's rendering, where state 4 reads 已退款, lin_state is hidden and
        // the delete icon shows.
        adapter.setCode(2);
        View refunded = adapter.getView(3, null, parent);
        assertEquals("已退款", text(refunded, R.id.tv_order_state));
        assertEquals(View.GONE, refunded.findViewById(R.id.lin_state).getVisibility());
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.iv_delete).getVisibility());
    }
}
