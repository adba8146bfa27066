/*
 * Robolectric tests for the screens reached from SettingActivity, for the password change and for
 * a complaint about a parking space. Each test starts the server and creates a user first. Most
 * checks go through AccountSteps.toastOf, which clears earlier toasts, taps and waits for a new
 * one, so each assertion covers exactly one tap. Child screens are reached with open, which checks
 * the class of the intent the last tap started and builds the activity from it.
 */
package com.nordaza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;

import com.nordaza.activity.Changepassword;
import com.nordaza.activity.Complaint_Activity;
import com.nordaza.activity.Feedback_Activity;
import com.nordaza.activity.Kefu_Activity;
import com.nordaza.activity.SettingActivity;
import com.nordaza.photo.ImagePickerActivity;
import com.nordaza.utils.Md5Util;
import com.nordaza.view.MyWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.nordaza.AccountSteps.cmd;
import static com.nordaza.AccountSteps.open;
import static com.nordaza.AccountSteps.text;
import static com.nordaza.AccountSteps.toastOf;
import static com.nordaza.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (feedback, customer service, about, cache, version), password change, complaint. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void settingsFeedbackServiceAboutCacheAndVersion() throws Exception {
        TestSupport.server();
        TestSupport.newUser("13700000041", "secret1");
        // SettingActivity is built directly, and each child screen below is opened from one of its
        // taps.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_set_fankui).performClick();
        Feedback_Activity feedback = open(setting, Feedback_Activity.class);
        // Sending with no message is refused first. After a message is typed, the same button
        // succeeds and finishes the screen.
        assertEquals("请输入你要反馈的意见", toastOf(feedback.findViewById(R.id.et_feed_back_send)));
        type(feedback, R.id.et_feed_back_message, "地图上的车位太少");
        assertEquals("意见反馈成功", toastOf(feedback.findViewById(R.id.et_feed_back_send)));
        assertTrue(feedback.isFinishing());

        setting.findViewById(R.id.tv_set_kefu).performClick();
        Kefu_Activity kefu = open(setting, Kefu_Activity.class);
        // The phone label is filled in after the screen loads, so it is polled rather than read
        // once.
        TestSupport.waitFor(() -> "客服电话：400-000-0000".equals(text(kefu, R.id.tv_kefu_phone)));
        setting.findViewById(R.id.tv_set_about).performClick();
        MyWebViewActivity about = open(setting, MyWebViewActivity.class);
        assertEquals("关于我们", text(about, R.id.base_title));
        // The WebView shadow records the last URL loaded, which shows the about page comes from
        // the app's assets.
        assertEquals("file:///android_asset/about.html", shadowOf((WebView) about.findViewById(R.id.wv_web)).getLastLoadedUrl());

        // A 4096-byte file in the cache directory gives the clear button something to delete.
        File cached = new File(setting.getCacheDir(), "photo.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        // The first clear deletes the file and sets the size label to 0.0KB. A second tap then
        // reports that there is nothing to clear.
        assertEquals("缓存清理完成", toastOf(setting.findViewById(R.id.tv_set_clear)));
        assertFalse(cached.exists());
        assertEquals("0.0KB", text(setting, R.id.tv_set_huancun));
        assertEquals("你的缓存为0.0KB，无需清理", toastOf(setting.findViewById(R.id.tv_set_clear)));
        // The version check only toasts and leaves the settings screen open.
        assertEquals("当前已是最新版本，无需更新", toastOf(setting.findViewById(R.id.tv_set_gengxin)));
        assertFalse(setting.isFinishing());
        // Lowering the installed version code to 0 through the package manager shadow and tapping
        // again still gives the up-to-date toast.
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionCode = 0;
        assertEquals("当前已是最新版本，无需更新", toastOf(setting.findViewById(R.id.tv_set_gengxin))); // the server's "0"
    }

    @Test
    public void passwordChangeChecksFormAndRefusesWrongOldPassword() throws Exception {
        TestSupport.server();
        TestSupport.newUser("13700000042", "secret1");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_set_mima).performClick();
        Changepassword p = open(setting, Changepassword.class);
        // The checks come in this order: empty old password, a new password shorter than six
        // characters ("new12" has five), a mismatched confirmation, and then an old password that
        // the server refuses.
        assertEquals("原密码不能为空", change(p, "", "newpass1", "newpass1"));
        assertEquals("新密码不能少于6位", change(p, "secret1", "new12", "new12"));
        assertEquals("两次输入密码不一致", change(p, "secret1", "newpass1", "newpass2"));
        assertEquals("原密码错误", change(p, "secret2", "newpass1", "newpass1"));
        // None of the refused attempts closes the screen. Only the successful change below
        // finishes it.
        assertFalse(p.isFinishing());
        assertEquals("修改密码成功", change(p, "secret1", "newpass1", "newpass1"));
        assertTrue(p.isFinishing());
        // Logging in with the MD5 of the new password gives result "0", which shows the server now
        // holds the new password.
        assertEquals("0", cmd("{'cmd':'userLogin','phoneNum':'13700000042','password':'%s'}",
                Md5Util.md5Encode("newpass1")).get("result").getAsString());
    }

    @Test
    public void complaintAboutASpaceWithReasonContentAndPhoto() throws Exception {
        TestSupport.server();
        // space returns {partLotId, partId}, so index 1 is the space the complaint is about.
        String partId = AccountSteps.space(TestSupport.newUser("13700000043", "secret1"))[1];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Complaint_Activity.class)
                .putExtra("partId", partId).putExtra("partnub", "A12");
        Complaint_Activity complaint = Robolectric.buildActivity(Complaint_Activity.class, intent).setup().get();
        assertEquals("A12", text(complaint, R.id.tv_park_title));
        Spinner reasons = complaint.findViewById(R.id.sp_park_nub);
        // The reasons adapter arrives later, so the selection can only be set once the adapter
        // exists.
        TestSupport.waitFor(() -> reasons.getAdapter() != null);
        reasons.setSelection(1);
        // A short idle lets the spinner deliver its selection before the selected item is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("车位被占用", reasons.getSelectedItem());
        // With a reason chosen but no description, sending is refused.
        assertEquals("请输入投诉描述，200字以内", toastOf(complaint.findViewById(R.id.et_feed_back_send)));

        GridView photos = complaint.findViewById(R.id.mg_photos);
        // Cell 0 of the photo grid holds the add-image button. Tapping it starts
        // ImagePickerActivity.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_addimage).performClick();
        Intent pick = shadowOf(complaint).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(complaint.getCacheDir(), "occupied.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 8x8 PNG is written so that the path returned by the picker points to a
            // readable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's result carries a "result" list of file paths, here just one.
        shadowOf(complaint).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", new ArrayList<>(Collections.singletonList(png.getPath()))));
        // One picked photo brings the grid to two cells.
        assertEquals(2, photos.getAdapter().getCount());
        type(complaint, R.id.et_park_message, "车位被别的车占了");
        assertEquals("投诉举报已提交", toastOf(complaint.findViewById(R.id.et_feed_back_send)));
        assertTrue(complaint.isFinishing());
    }

    /**
     * Fills the old, new and confirm fields, taps save and returns the toast that follows.
     */
    private static String change(Changepassword p, String old, String password, String again) {
        type(p, R.id.et_old_password, old);
        type(p, R.id.et_new_password, password);
        type(p, R.id.et_confirm_password, again);
        return toastOf(p.findViewById(R.id.tv_password_save));
    }
}
