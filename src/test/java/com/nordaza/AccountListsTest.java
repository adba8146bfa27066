/*
 * Robolectric tests for two account lists; each seeds a new user through raw cmd requests before
 * opening the screen. The first test favourites one parking lot and one space and checks the lot
 * tab. It then switches to the space tab, deletes the space, and asks the server to confirm that
 * only the lot remains. The second test creates twelve messages through three book-and-end cycles
 * and checks paging: ten rows, a failed load that succeeds on the next pull, twelve rows, a
 * no-more toast, and a refresh back to ten.
 */
package com.nordaza;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaza.activity.MessageActivity;
import com.nordaza.activity.Mycollection_Activity;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.nordaza.AccountSteps.cmd;
import static com.nordaza.AccountSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Collections (lots and spaces tabs, remove a space) and paged messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountListsTest {

    @Test
    public void collectionsShowLotsAndSpacesAndRemoveASpace() {
        TestSupport.server();
        String uid = TestSupport.newUser("13700000021", "secret1");
        // A fixed location keeps the lot distance stable, giving the 71m in the assertion below.
        TestSupport.setLocation();
        String[] ids = AccountSteps.space(uid);
        // type 0 favourites the lot and type 1 the space, as the getmycollect checks by type at
        // the end show.
        cmd("{'cmd':'shoucang','uid':'%s','type':'0','partLotId':'%s'}", uid, ids[0]);
        cmd("{'cmd':'shoucang','uid':'%s','type':'1','partLotId':'%s'}", uid, ids[1]);
        Mycollection_Activity collection = Robolectric.buildActivity(Mycollection_Activity.class).setup().get();
        PullToRefreshListView days = collection.findViewById(R.id.prt_list_collection);
        TestSupport.waitFor(() -> rows(days) == 1);
        View lot = item(days);
        assertEquals("金水停车场 空闲0/1 距离：71m", text(lot, R.id.tv_lot_name) + " " + text(lot, R.id.tv_lot_park)
                + " " + text(lot, R.id.tv_lot_distance));

        collection.findViewById(R.id.tv_collection_station).performClick();
        TestSupport.waitFor(() -> rows(days) == 1);
        // Adapter position 1 holds the first data row, because position 0 is not a data row here.
        ListView spaces = row(days, 1).findViewById(R.id.lv_collection);
        View space = spaces.getAdapter().getView(0, null, spaces);
        assertEquals("金水停车场 A12", text(space, R.id.tv_parking_title) + " " + text(space, R.id.tv_parking_station));
        space.findViewById(R.id.iv_parking_delate).performClick();
        // Taken right after the tap, so the test can check that the delete closes its own loading
        // dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        spaces.getAdapter().getView(0, space, spaces); // the row is bound again while the delete runs
        TestSupport.waitFor(() -> "删除车位成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
        // Server-side check: the space favourites (type 1) are empty while the lot favourite (type
        // 0) remains.
        assertEquals(0, cmd("{'cmd':'getmycollect','uid':'%s','type':'1','nowPage':'1'}", uid).getAsJsonArray("timelist").size());
        assertEquals(1, cmd("{'cmd':'getmycollect','uid':'%s','type':'0','nowPage':'1'}", uid).getAsJsonArray("timelist").size());
    }

    @Test
    public void messagesArePagedNewestFirst() {
        TestSupport.server();
        String uid = TestSupport.newUser("13700000022", "secret1");
        String fabuId = AccountSteps.listFree(uid, AccountSteps.space(uid)[1]);
        cmd("{'cmd':'updatemycar','uid':'%s','carId':'','carNum':'豫A11111','carColor':'其他','carType':'轿车'}", uid);
        String carId = cmd("{'cmd':'getmycar','uid':'%s'}", uid).getAsJsonArray("carlist").get(0).getAsJsonObject()
                .get("carId").getAsString();
        cmd("{'cmd':'rechargemoney','uid':'%s','money':'200'}", uid);
        for (int i = 0; i < 3; i++) { // own space booked and ended: 2 messages each way, 12 in all
            // Books the user's own listed space for one month, paid from the 200 just recharged.
            cmd("{'cmd':'paymoneyrent','uid':'%s','fabuId':'%s','type':'0','carId':'%s','month':'1','money':'200'}", uid, fabuId, carId);
            String orderId = cmd("{'cmd':'getyudingload','uid':'%s','type':'0','nowPage':'1'}", uid).getAsJsonArray("leaselist")
                    .get(0).getAsJsonObject().get("orderId").getAsString();
            cmd("{'cmd':'endorder','uid':'%s','orderId':'%s'}", uid, orderId);
        }
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        PullToRefreshListView list = messages.findViewById(R.id.ptr_message);
        // The first page holds ten of the twelve messages.
        TestSupport.waitFor(() -> rows(list) == 10);
        // Newest first, so the top row is the most recent end notice.
        assertTrue(text(row(list, 1), R.id.tv_message_content).endsWith("已结束，您获得收益0元"));
        OrderSteps.offline(() -> AccountSteps.pull(list, true)); // page 2 fails once, then comes on the next pull
        AccountSteps.pull(list, true);
        TestSupport.waitFor(() -> rows(list) == 12);
        // The last row, position 12, is the oldest message: the first booking notice.
        assertTrue(text(row(list, 12), R.id.tv_message_content).startsWith("您已成功预订金水停车场A12号车位"));
        AccountSteps.pull(list, true);
        // A third page request finds nothing more and shows the no-more toast.
        TestSupport.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        // pull(list, false) loads from the first page again, as the count falling back to ten
        // shows.
        AccountSteps.pull(list, false);
        TestSupport.waitFor(() -> rows(list) == 10);
    }

    /** The first entry inside the first day row of the collection list. */
    private static View item(PullToRefreshListView days) {
        // Reads the nested list inside the first day row and builds its first entry without a
        // recycled view.
        ListView inner = row(days, 1).findViewById(R.id.lv_collection);
        return inner.getAdapter().getView(0, null, inner);
    }

    private static View row(PullToRefreshListView ptr, int position) {
        ListView list = ptr.getRefreshableView();
        // Builds the row view from the adapter with no recycled view; data rows start at position
        // 1, so with twelve rows the last is at 12.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
