/*
 * Boots the app from its launcher intent, follows each activity it starts once its timers have
 * run, and prints the visible texts of the last screen it reaches.
 */
package com.nordaza;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaza.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launcher against the server replacement and shows the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // The backend replacement is brought up before the first activity, which may call it while
        // starting.
        TestSupport.server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.nordaza");
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        while (true) {
            // Four seconds of main-looper time let delayed posts, such as a splash timer, fire
            // before the check for a started activity.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Only intents started by the current activity are followed. When it starts none, that
            // activity is the screen reached.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
        System.out.println("Reached: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Walks the view tree depth first and prints only TextViews that are shown and have text.
        // Buttons and edit fields are TextViews too, so their labels appear as well.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
