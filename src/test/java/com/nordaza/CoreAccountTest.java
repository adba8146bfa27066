/*
 * Robolectric tests for registering with an SMS code and for logging in, each against a fresh
 * server. Codes are read from the messages that BackendServer keeps for each phone, found with a
 * six-digit pattern. A registration that succeeds starts LoginActivity with the phone filled in. A
 * login that succeeds starts MainActivity and stores the user's phone and uid in shared
 * preferences. The error paths check for the expected toast and that no screen starts.
 */
package com.nordaza;

import android.content.Intent;
import android.widget.EditText;

import com.nordaza.activity.LoginActivity;
import com.nordaza.activity.RegisterActivity;
import com.nordaza.utils.Md5Util;
import com.nordaza.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with the SMS code, log in, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class CoreAccountTest {

    @Test
    public void registerWithSmsCodeThenLogIn() {
        TestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register screen is built from the intent that the login tap started.
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        String code = requestCode(register, "13900000001");
        fillRegister(register, "pass123", code);
        // peek leaves the intent in place, so getNextStartedActivity can still take it below.
        TestSupport.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        Intent next = shadowOf(register).getNextStartedActivity();
        LoginActivity prefilled = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("13900000001", text(prefilled, R.id.et_login_phone));
        // No password is typed on the prefilled screen, yet the login succeeds.
        prefilled.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> shadowOf(prefilled).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(prefilled).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13900000001", SharedPreferencesUtil.getSharePreStr(prefilled, "phoneNum"));
    }

    @Test
    public void logInRefusesWrongPasswordThenStoresTheUser() throws Exception {
        TestSupport.server();
        // The user is registered directly with the MD5 of the password. Logging in with "right12"
        // below succeeds, so the screen sends the same hash.
        TestSupport.call("{\"cmd\":\"userRegister\",\"phoneNum\":\"13900000002\",\"password\":\""
                + Md5Util.md5Encode("right12") + "\",\"invitation\":\"\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13900000002");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("wrong12");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("right12");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPreferencesUtil.getSharePreStr(login, "uid").length() > 0);
    }

    @Test
    public void registerRefusesEmptyPhoneWrongCodeAndChangedPhone() {
        TestSupport.server();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with no phone gives the toast straight away.
        register.findViewById(R.id.tv_verification_code).performClick();
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());

        String code = requestCode(register, "13900000003");
        // The sixth digit is moved up by one, with 9 wrapping to 0, so the code always differs:
        // 123456 becomes 123457 and 123459 becomes 123450.
        String wrong = code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1));
        fillRegister(register, "pass123", wrong);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());

        ShadowToast.reset(); // the right code, but the phone changed after it was sent
        ((EditText) register.findViewById(R.id.et_userphone)).setText("13900000004");
        // The correct code sent to a different phone is still refused.
        fillRegister(register, "pass123", code);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
    }

    /** Types the phone, taps "get code" and returns the code from the SMS the gateway kept. */
    private static String requestCode(RegisterActivity register, String phone) {
        ((EditText) register.findViewById(R.id.et_userphone)).setText(phone);
        register.findViewById(R.id.tv_verification_code).performClick();
        // Waits until the gateway holds a message for this phone. The code is the first run of six
        // digits in the first message.
        TestSupport.waitFor(() -> !BackendServer.smsTo(phone).isEmpty());
        Matcher m = Pattern.compile("\\d{6}").matcher(BackendServer.smsTo(phone).get(0));
        assertTrue(m.find());
        return m.group();
    }

    /**
     * Fills both password fields and the code, then taps register.
     */
    private static void fillRegister(RegisterActivity register, String password, String code) {
        ((EditText) register.findViewById(R.id.et_password)).setText(password);
        ((EditText) register.findViewById(R.id.et_confirmpassword)).setText(password);
        ((EditText) register.findViewById(R.id.et_passPin)).setText(code);
        register.findViewById(R.id.btn_register).performClick();
    }

    /**
     * Reads an EditText on a LoginActivity.
     */
    private static String text(LoginActivity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }
}
