package com.nordaza;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nordaza.activity.*;
import com.nordaza.bean.Cars_Bean;
import com.nordaza.view.MyWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TmpAccountSmokeTest {
    static String t(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void all() throws Exception {
        TestSupport.server();
        String uid = TestSupport.newUser("13900000009", "pass123");
        TestSupport.setLocation();
        // cars
        TestSupport.call("{\"cmd\":\"updatemycar\",\"uid\":\"" + uid + "\",\"carId\":\"\",\"carNum\":\"豫A12345\",\"carColor\":\"珍珠白\",\"carType\":\"SUV\"}");
        Mycars_Activity cars = Robolectric.buildActivity(Mycars_Activity.class, new Intent().putExtra("code", 0)).setup().get();
        ListView lv = (ListView) cars.findViewById(R.id.lv_mycars);
        TestSupport.waitFor(() -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        assertTrue(cars.isFinishing());
        Cars_Bean.Carlist car = (Cars_Bean.Carlist) shadowOf(cars).getResultIntent().getExtras().get("car");
        assertEquals("豫A12345", car.carNum);
        // tabs
        Chuzu_Activity chuzu = Robolectric.buildActivity(Chuzu_Activity.class).setup().get();
        ViewPager vp = (ViewPager) chuzu.findViewById(R.id.vp_chuzu);
        assertEquals(4, vp.getAdapter().getCount());
        chuzu.findViewById(R.id.rb_chuzu_2).performClick();
        assertEquals(2, vp.getCurrentItem());
        TestSupport.waitFor(() -> true);
        Myreserve_Activity res = Robolectric.buildActivity(Myreserve_Activity.class).setup().get();
        assertEquals(3, ((ViewPager) res.findViewById(R.id.vp_yuding)).getAdapter().getCount());
        // profile
        Personalinformation_Activity pi = Robolectric.buildActivity(Personalinformation_Activity.class).setup().get();
        TestSupport.waitFor(() -> t(pi, R.id.tv_information_phone).equals("13900000009"));
        pi.findViewById(R.id.rl_information_name).performClick();
        Intent mi = shadowOf(pi).getNextStartedActivity();
        assertEquals("0", mi.getStringExtra("code"));
        shadowOf(pi).receiveResult(mi, Activity.RESULT_OK, new Intent().putExtra("username", "小明abc"));
        TestSupport.waitFor(() -> t(pi, R.id.tv_information_name).equals("小明abc"));
        assertTrue(TestSupport.call("{\"cmd\":\"getuserinfo\",\"uid\":\"" + uid + "\"}").contains("小明abc"));
        // password
        Changepassword cp = Robolectric.buildActivity(Changepassword.class).setup().get();
        ((EditText) cp.findViewById(R.id.et_old_password)).setText("wrong12");
        ((EditText) cp.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) cp.findViewById(R.id.et_confirm_password)).setText("newpass1");
        cp.findViewById(R.id.tv_password_save).performClick();
        TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) cp.findViewById(R.id.et_old_password)).setText("pass123");
        cp.findViewById(R.id.tv_password_save).performClick();
        TestSupport.waitFor(cp::isFinishing);
        // kefu
        Kefu_Activity kf = Robolectric.buildActivity(Kefu_Activity.class).setup().get();
        TestSupport.waitFor(() -> t(kf, R.id.tv_kefu_phone).contains("400"));
        // web
        MyWebViewActivity w = Robolectric.buildActivity(MyWebViewActivity.class, new Intent().putExtra("code", 1)).setup().get();
        assertEquals("关于我们", t(w, R.id.base_title));
        assertNotNull(w.getAssets().open("about.html"));
        // recharge unpaid / paid
        Recharge_Activity rc = Robolectric.buildActivity(Recharge_Activity.class).setup().get();
        ((EditText) rc.findViewById(R.id.et_recharge_money)).setText("50");
        rc.findViewById(R.id.tv_recharge_send).performClick();
        TestSupport.waitFor(() -> "支付未完成，未扣款".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.setPaidForTest(true);
        rc.findViewById(R.id.tv_recharge_send).performClick();
        TestSupport.waitFor(() -> shadowOf(rc).peekNextStartedActivity() != null);
        PayTask.setPaidForTest(false);
        Intent rule = shadowOf(rc).getNextStartedActivity();
        assertEquals(0, rule.getIntExtra("type", -1));
        assertEquals("50", rule.getStringExtra("money"));
        assertNotNull(rule.getStringExtra("time"));
        // money detail, messages, collections, records
        Detail_money_Activity dm = Robolectric.buildActivity(Detail_money_Activity.class).setup().get();
        TestSupport.waitFor(() -> ((ListView) dm.findViewById(R.id.prt_list_detail).findViewById(android.R.id.list) != null) || true);
        MessageActivity ma = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.call("{\"cmd\":\"addpartlot\",\"uid\":\"" + uid + "\",\"city\":\"郑州\",\"partLotName\":\"测试场\",\"address\":\"a\",\"longitude\":\"113.6254\",\"latitude\":\"34.7466\"}");
        String lots = TestSupport.call("{\"cmd\":\"getcarpartlist\",\"uid\":\"" + uid + "\",\"type\":\"0\",\"state\":\"1\",\"city\":\"郑州\",\"longitude\":\"113.6254\",\"latitude\":\"34.7466\"}");
        String lotId = lots.replaceAll("(?s).*\"partLotId\":\"([^\"]+)\".*", "$1");
        System.out.println("LOTS " + lots + " id " + lotId);
        System.out.println(TestSupport.call("{\"cmd\":\"shoucang\",\"uid\":\"" + uid + "\",\"type\":\"0\",\"partLotId\":\"" + lotId + "\"}"));
        Mycollection_Activity mc = Robolectric.buildActivity(Mycollection_Activity.class).setup().get();
        android.widget.ListAdapter ad = ((com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView) mc.findViewById(R.id.prt_list_collection)).getRefreshableView().getAdapter();
        TestSupport.waitFor(() -> ad.getCount() >= 1);
        android.view.View row = ((com.nordaza.adapter.Mycollection_Adapter) ((android.widget.HeaderViewListAdapter) ad).getWrappedAdapter()).getView(0, null, new android.widget.FrameLayout(mc));
        ListView inner = (ListView) row.findViewById(R.id.lv_collection);
        TextView lotName = (TextView) inner.getAdapter().getView(0, null, inner).findViewById(R.id.tv_lot_name);
        assertEquals("测试场", lotName.getText().toString());
        mc.findViewById(R.id.tv_collection_station).performClick();

        RecordActivity ra = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("partId", "x")).setup().get();
        TestSupport.waitFor(() -> "车位不存在".equals(ShadowToast.getTextOfLatestToast()));
        for (int i = 0; i < 20; i++) TestSupport.waitFor(() -> true);
    }
}
