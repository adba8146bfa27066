/*
 * Exercises the find tab of MainActivity: lot markers on the map, the popup a marker opens, the
 * nearby list, POI search, the city picker and the locate button. Each test seeds the backend
 * through TestSupport and ParkingData, builds MainActivity and polls the map view until the
 * expected markers appear. markers() indexes marker views by the "id" stored in each Marker's
 * extra info, so a given lot's marker is found whatever order the views were added in. icon() and
 * text() read back the drawable resource or text a view shows, and the second test checks that the
 * icon varies with how many spaces a lot has.
 */
package com.nordaza;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.nordaza.activity.Nearparkings_Activity;
import com.nordaza.activity.SendOrder_Activity;
import com.nordaza.Cityselector.Selector_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Find: markers of the lots near the fix, the lot popup, the nearby list, POI search, city choice, locate me. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

    @Test
    public void mapShowsLotPopupListSearchAndCity() throws Exception {
        TestSupport.server();
        String owner = TestSupport.newUser("13900000021", "secret1");
        String lotId = ParkingData.lot(owner, "二七停车场");
        ParkingData.publish(owner, ParkingData.space(owner, lotId, "D-04",
                ParkingData.qrPng(new File(System.getProperty("java.io.tmpdir"), "d04.png"), "d04")), "5");
        TestSupport.newUser("13900000022", "secret2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup map = (ViewGroup) main.findViewById(R.id.bmapView);
        // Markers appear after asynchronous loads; only one lot exists, so exactly one marker is
        // awaited.
        TestSupport.waitFor(() -> markers(map).size() == 1);

        markers(map).get(lotId).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("二七停车场", text(popup, R.id.tv_packing_name));
        // The count reads 1/1 for the single space published in this lot.
        assertEquals("1/1", text(popup, R.id.tv_packing_nub));
        // Tapping the popup's top area must open the lot detail with that lot's partLotId.
        popup.findViewById(R.id.rl_top).performClick();
        Intent lot = shadowOf(main).getNextStartedActivity();
        assertEquals(SendOrder_Activity.class.getName(), lot.getComponent().getClassName());
        assertEquals(lotId, lot.getStringExtra("partLotId"));

        // The list button opens the nearby screen, built here from the started intent; its first
        // row must be the same lot and open it with the same id.
        main.findViewById(R.id.iv_parking_list).performClick();
        Nearparkings_Activity near = Robolectric.buildActivity(Nearparkings_Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) near.findViewById(R.id.lv_nearparking);
        assertEquals("二七停车场", text(list.getChildAt(0), R.id.tv_nearparking_title));
        list.getChildAt(0).findViewById(R.id.ll_near_result).performClick();
        assertEquals(lotId, shadowOf(near).getNextStartedActivity().getStringExtra("partLotId"));

        ((EditText) main.findViewById(R.id.paisearch)).setText("博物院");
        ListView found = (ListView) main.findViewById(R.id.search_address_list_view);
        TestSupport.waitFor(() -> found.getChildCount() == 1);
        assertEquals("河南博物院", text(found.getChildAt(0), R.id.tv_search_name));
        assertEquals("金水区农业路8号", text(found.getChildAt(0), R.id.tv_search_address));

        main.findViewById(R.id.tv_city_secletor).performClick();
        // The city picker is started for a result; the same intent is handed back with the
        // picker's result intent a few lines below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Selector_Activity cities = Robolectric.buildActivity(Selector_Activity.class, pick).setup().get();
        // Row 5 of the city list must be 开封, as the next assertion checks.
        shadowOf((ListView) cities.findViewById(R.id.lv_city)).performItemClick(5);
        assertEquals("开封", shadowOf(cities).getResultIntent().getStringExtra("cityname"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        TestSupport.waitFor(() -> text(main.getWindow().getDecorView(), R.id.tv_city_secletor).equals("开封"));
        // After switching city the lot in the first city is no longer marked, and the locate
        // button must bring its marker back.
        assertEquals(0, markers(map).size());
        main.findViewById(R.id.iv_map_location).performClick();
        TestSupport.waitFor(() -> markers(map).size() == 1);
    }

    @Test
    public void markerIconFollowsFreeSpaces() throws Exception {
        TestSupport.server();
        String owner = TestSupport.newUser("13900000023", "secret3");
        // Three lots: one with no spaces, one with a single space and one with ten, each published
        // at price "5" with no photo.
        String empty = ParkingData.lot(owner, "空停车场"), few = ParkingData.lot(owner, "少停车场"), many = ParkingData.lot(owner, "多停车场");
        ParkingData.publish(owner, ParkingData.space(owner, few, "F-1", null), "5");
        for (int i = 0; i < 10; i++) {
            ParkingData.publish(owner, ParkingData.space(owner, many, "M-" + i, null), "5");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup map = (ViewGroup) main.findViewById(R.id.bmapView);
        TestSupport.waitFor(() -> markers(map).size() == 3);
        // The icon follows the space count: zero gives dingwei01, one gives dingwei04 and ten give
        // dingwei02.
        assertEquals(R.mipmap.dingwei01, icon(markers(map).get(empty)));
        assertEquals(R.mipmap.dingwei04, icon(markers(map).get(few)));
        assertEquals(R.mipmap.dingwei02, icon(markers(map).get(many)));
    }

    /** The map's lot markers by partLotId. */
    private static Map<String, View> markers(ViewGroup map) {
        // Children whose tag is not a Marker, or is a Marker without extra info, are skipped; if
        // two markers share an id, the later child replaces the earlier in the map.
        Map<String, View> m = new HashMap<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            Object tag = map.getChildAt(i).getTag();
            if (tag instanceof Marker && ((Marker) tag).getExtraInfo() != null) {
                m.put(((Marker) tag).getExtraInfo().getString("id"), map.getChildAt(i));
            }
        }
        return m;
    }

    private static int icon(View marker) {
        // Casts the marker view to ImageView and returns the resource id its drawable was created
        // from, the value the icon assertions compare.
        return shadowOf(((android.widget.ImageView) marker).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
