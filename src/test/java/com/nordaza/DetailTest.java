/*
 * Checks the parking-lot detail and space detail screens as seen by a user who did not publish the
 * space. listing() builds the shared fixture: an owner, one lot whose id goes into lotId, one
 * published space E-05 with a generated QR PNG as its photo and price "5", then a second user and
 * a stored location. fabuId() asks the backend directly for the lot detail and takes the first
 * space's fabuId, so the tests compare what the screens pass on with what the server returns. Each
 * screen is started with the partLotId or fabuId and cityname extras, and toggle() runs the
 * collect button on both detail screens.
 */
package com.nordaza;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.nordaza.activity.EnlargeActivity;
import com.nordaza.activity.Pay_Activity;
import com.nordaza.activity.SendOrder_Activity;
import com.nordaza.activity.parkingmessage_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Lot detail and space detail, seen by a second user: spaces by price type, photos, collect and uncollect. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * JUnit makes a new instance for each test, and each test sets this through listing() before
     * anything reads it.
     */
    private String lotId;

    @Test
    public void lotDetailFiltersSpacesCollectsAndOpensASpace() throws Exception {
        listing();
        SendOrder_Activity lot = Robolectric.buildActivity(SendOrder_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                SendOrder_Activity.class).putExtra("partLotId", lotId).putExtra("cityname", "郑州")).setup().get();
        ListView spaces = (ListView) lot.findViewById(R.id.list_sendorder_position);
        // The space list fills after an asynchronous load; one space was published, so one row is
        // awaited.
        TestSupport.waitFor(() -> spaces.getChildCount() == 1);
        assertEquals("二七停车场", ((TextView) lot.findViewById(R.id.tv_sendorder_title)).getText().toString());
        // The tabs filter spaces by price type: the only space is priced per use (5元/次 in the next
        // test), so the tv_time tab leaves zero rows and tv_number shows it again.
        lot.findViewById(R.id.tv_time).performClick();
        assertEquals(0, spaces.getAdapter().getCount());
        lot.findViewById(R.id.tv_number).performClick();
        assertEquals(1, spaces.getAdapter().getCount());
        toggle((TextView) lot.findViewById(R.id.tv_sendorder_shoucang));

        // Tapping the row must open the space detail carrying the same fabuId the server lists
        // first for this lot.
        shadowOf(spaces).performItemClick(0);
        Intent space = shadowOf(lot).getNextStartedActivity();
        assertEquals(parkingmessage_Activity.class.getName(), space.getComponent().getClassName());
        assertEquals(fabuId(), space.getStringExtra("fabuId"));
    }

    @Test
    public void spaceDetailShowsPhotosCollectsAndBooks() throws Exception {
        listing();
        parkingmessage_Activity space = Robolectric.buildActivity(parkingmessage_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                parkingmessage_Activity.class).putExtra("fabuId", fabuId()).putExtra("cityname", "郑州")).setup().get();
        // The banner's first child holds the photo views; one photo was published, so one child is
        // awaited.
        ViewGroup photos = (ViewGroup) ((ViewGroup) space.findViewById(R.id.banner)).getChildAt(0);
        TestSupport.waitFor(() -> photos.getChildCount() == 1);
        assertEquals("车位号：E-05", ((TextView) space.findViewById(R.id.tv_parking_nub)).getText().toString());
        assertEquals("5元/次", ((TextView) space.findViewById(R.id.tv_parking_zujin)).getText().toString());
        // Tapping the photo starts the enlarge screen; building it from that very intent checks
        // that its pager got exactly one image.
        photos.getChildAt(0).performClick();
        EnlargeActivity big = Robolectric.buildActivity(EnlargeActivity.class, shadowOf(space).getNextStartedActivity()).setup().get();
        assertEquals(1, ((ViewPager) big.findViewById(R.id.vp_images)).getAdapter().getCount());
        toggle((TextView) space.findViewById(R.id.tv_parking_shoucang));

        // Booking from the space detail must lead to the payment screen.
        space.findViewById(R.id.tv_sendorder_send).performClick();
        assertEquals(Pay_Activity.class.getName(), shadowOf(space).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spaceDetailThatFailedToLoadIgnoresTaps() throws Exception {
        listing();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), parkingmessage_Activity.class).putExtra("fabuId", fabuId());
        ActivityController<parkingmessage_Activity> screen = Robolectric.buildActivity(parkingmessage_Activity.class, intent.putExtra("cityname", "郑州"));
        OrderSteps.offline(screen::setup); // the detail request fails
        parkingmessage_Activity space = screen.get();
        // Collect, navigate, book and the money field are each tapped on the screen that has no
        // loaded space; the null check below proves none of them started another activity.
        for (int id : new int[] {R.id.tv_parking_shoucang, R.id.tv_parking_daohang, R.id.tv_sendorder_send, R.id.tv_detail_money}) {
            space.findViewById(id).performClick();
        }
        assertNull(shadowOf(space).getNextStartedActivity());
    }

    /** An owner has published space E-05 of 二七停车场 with a photo; a second user is logged in at the stored fix. */
    private void listing() throws Exception {
        TestSupport.server();
        String owner = TestSupport.newUser("13900000031", "secret1");
        lotId = ParkingData.lot(owner, "二七停车场");
        ParkingData.publish(owner, ParkingData.space(owner, lotId, "E-05",
                ParkingData.qrPng(new File(System.getProperty("java.io.tmpdir"), "e05.png"), "e05")), "5");
        TestSupport.newUser("13900000032", "secret2");
        TestSupport.setLocation();
    }

    private String fabuId() {
        // Builds the partlotdetail request by concatenation with an empty uid, then walks
        // partdetai.partlist[0].fabuId; this needs at least one space in the lot, which listing()
        // publishes.
        return JsonParser.parseString(TestSupport.call("{\"cmd\":\"partlotdetail\",\"uid\":\"\",\"partLotId\":\"" + lotId + "\"}"))
                .getAsJsonObject().getAsJsonObject("partdetai").getAsJsonArray("partlist").get(0).getAsJsonObject().get("fabuId").getAsString();
    }

    /** Collects, then uncollects. */
    private static void toggle(TextView collect) {
        // Each click waits for the label to change before the next one, so the second click acts
        // on the collected state and returns it to 收藏.
        collect.performClick();
        TestSupport.waitFor(() -> collect.getText().toString().equals("取消收藏"));
        collect.performClick();
        TestSupport.waitFor(() -> collect.getText().toString().equals("收藏"));
    }
}
