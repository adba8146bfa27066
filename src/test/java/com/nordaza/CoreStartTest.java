/*
 * Drives the start-up screens under Robolectric, calling TestSupport.server() before any screen is
 * built. Each test builds activities directly and follows each step by reading the next started
 * intent from the shadow, so no real transition runs. The first test takes the path with no stored
 * user and advances the main looper through the welcome delay. The other two first register a user
 * through TestSupport.newUser, so the welcome screen goes straight on and the setting screen has
 * someone to log out. shown() reads the fragment that a tab click placed.
 */
package com.nordaza;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.nordaza.activity.LoginActivity;
import com.nordaza.activity.SettingActivity;
import com.nordaza.activity.WelcomeActivity;
import com.nordaza.activity.WelcomeGuideActivity;
import com.nordaza.fragment.Find_fragment;
import com.nordaza.fragment.Me_fragment;
import com.nordaza.fragment.Send_fragment;
import com.nordaza.utils.SharedPreferencesUtil;
import com.nordaza.utils.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: splash, guide, login; a stored uid goes straight to the tabs; log out returns to login. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {

    @Test
    public void firstStartLeadsThroughGuideToLogin() {
        TestSupport.server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The welcome screen hands over only after a delay, so the main looper is advanced three
        // seconds before the next intent is read; the assertion relies on that delay being no
        // longer than this.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WelcomeGuideActivity.class.getName(), next.getComponent().getClassName());

        WelcomeGuideActivity guide = Robolectric.buildActivity(WelcomeGuideActivity.class, next).setup().get();
        guide.findViewById(R.id.btn_guide_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Pressing start must also store first_open as false; reading it with a default of true
        // means a key that was never written fails the check.
        assertFalse(SharedUtil.getBoolean(guide, "first_open", true));
    }

    @Test
    public void storedUidOpensMainAndTabsSwitch() {
        TestSupport.server();
        TestSupport.newUser("13800000001", "secret1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // There is no looper advance here: with a stored uid the next activity is already started
        // during setup, and the welcome screen must finish itself.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(shown(main) instanceof Find_fragment);
        main.findViewById(R.id.rb_main_send).performClick();
        assertTrue(shown(main) instanceof Send_fragment);
        main.findViewById(R.id.rb_main_me).performClick();
        assertTrue(shown(main) instanceof Me_fragment);
        TextView name = main.findViewById(R.id.tv_me_name);
        // The name fills in asynchronously, so the test polls; the phone number used at
        // registration is the text expected as the name.
        TestSupport.waitFor(() -> "13800000001".equals(name.getText().toString()));
        main.findViewById(R.id.rb_main_find).performClick();
        assertTrue(shown(main) instanceof Find_fragment);
    }

    @Test
    public void logoutReturnsToLogin() {
        TestSupport.server();
        TestSupport.newUser("13800000002", "secret2");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_set_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        // After logging out, the stored uid must read back as an empty string.
        assertEquals("", SharedPreferencesUtil.getSharePreStr(setting, "uid"));
    }

    /**
     * Idles the main looper first so the fragment transaction from the last tab click is
     * committed, then returns whatever fragment sits in fl_main.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }
}
