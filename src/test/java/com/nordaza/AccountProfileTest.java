/*
 * Robolectric tests for the profile screens, run against the backend that TestSupport.server()
 * starts. The first test opens the Me tab and follows the avatar into
 * Personalinformation_Activity. It edits the name and the phone through Modifyusername with the
 * edit helper, reads the stored user back with a getuserinfo command, and checks that MainActivity
 * shows the new name after a restart cycle. The share test picks one item in the share dialog. The
 * name-rule test builds Modifyusername on its own and reads each refusal from its toast and each
 * acceptance from the result intent.
 */
package com.nordaza;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.nordaza.activity.Modifyusername;
import com.nordaza.activity.Personalinformation_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.nordaza.AccountSteps.open;
import static com.nordaza.AccountSteps.text;
import static com.nordaza.AccountSteps.type;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Profile (Me tab, name and phone saved on the server), share panel, and the name rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    @Test
    public void meShowsUserAndProfileSavesNameAndPhone() {
        // The server must be running before newUser. The returned uid is used later to read the
        // user back from the server.
        TestSupport.server();
        String uid = TestSupport.newUser("13700000031", "secret1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rb_main_me).performClick();
        // Idling the main looper runs the work the tab switch posted before the label is polled.
        shadowOf(getMainLooper()).idle();
        // The expected name equals the phone number, so a fresh user's name label shows its phone.
        TestSupport.waitFor(() -> "13700000031".equals(text(main, R.id.tv_me_name)));
        main.findViewById(R.id.civ_me_icon).performClick();
        Personalinformation_Activity info = open(main, Personalinformation_Activity.class);
        TestSupport.waitFor(() -> "13700000031".equals(text(info, R.id.tv_information_phone)));

        edit(info, R.id.rl_information_name, "停车达人");
        TestSupport.waitFor(() -> "停车达人".equals(text(info, R.id.tv_information_name)));
        // "1370000003" has only ten digits, so this edit is refused with a toast. The next edit,
        // with eleven digits, is accepted.
        edit(info, R.id.rl_information_phone, "1370000003");
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        edit(info, R.id.rl_information_phone, "13700000039");
        TestSupport.waitFor(() -> "13700000039".equals(text(info, R.id.tv_information_phone)));
        // Reading the user back from the server shows that both edits were stored, not only that
        // the labels changed.
        JsonObject user = AccountSteps.cmd("{'cmd':'getuserinfo','uid':'%s'}", uid);
        assertEquals("停车达人 13700000039", user.get("userName").getAsString() + " " + user.get("phoneNum").getAsString());

        // Cycling the controller through pause, stop, restart, start and resume makes MainActivity
        // refresh. The new name then has to come from the saved profile.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> "停车达人".equals(text(main, R.id.tv_me_name)));
    }

    @Test
    public void sharePanelReportsThePickedPlatform() {
        TestSupport.server();
        TestSupport.newUser("13700000032", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_me).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.tv_me_share).performClick();
        // Item index 2 is the third entry of the share dialog, and the toast names the platform
        // that was picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameMustBe4To16BytesAndNotStartWithADigit() {
        // Built straight from an intent with these extras; this test never starts the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Modifyusername.class)
                .putExtra("code", "0").putExtra("usertext", "");
        Modifyusername m = Robolectric.buildActivity(Modifyusername.class, intent).setup().get();
        // Each pair is an input and its toast. The blank input counts as empty. "abc" is 3 bytes,
        // under 4. Nine Chinese characters count 18, over 16. "1abc" starts with a digit.
        String[][] refused = {{"  ", "昵称不能为空"}, {"abc", "不符合规则"}, {"停车达人停车达人停", "不符合规则"}, {"1abc", "不能数字开头"}};
        for (String[] c : refused) {
            type(m, R.id.et_modify_name, c[0]);
            assertEquals(c[1], AccountSteps.toastOf(m.findViewById(R.id.et_modify_send)));
            // A refused name leaves the screen open, so the same activity is reused for the next
            // case.
            assertFalse(m.isFinishing());
        }
        type(m, R.id.et_modify_name, "停车达人停车"); // 12 by the rule: a Chinese character counts two
        m.findViewById(R.id.et_modify_send).performClick();
        assertEquals("停车达人停车", shadowOf(m).getResultIntent().getStringExtra("username"));
        // "a停车达人" counts 1 + 8 = 9, which is within 4 to 16 and does not start with a digit.
        type(m, R.id.et_modify_name, "a停车达人");
        m.findViewById(R.id.et_modify_send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        assertEquals("a停车达人", shadowOf(m).getResultIntent().getStringExtra("username"));
    }

    /** Taps the profile row, types value in Modifyusername, saves, and hands the result back. */
    private static void edit(Personalinformation_Activity info, int row, String value) {
        // Tapping the row starts Modifyusername, and open checks that class. After the result is
        // handed back, the info screen saves the value, which is why callers poll the label
        // afterwards.
        info.findViewById(row).performClick();
        Modifyusername m = open(info, Modifyusername.class);
        type(m, R.id.et_modify_name, value);
        m.findViewById(R.id.et_modify_send).performClick();
        AccountSteps.back(info, m);
    }
}
