/*
 * Checks the small static calls the game makes on UnityPlayerActivity: device and app values, the
 * screens it opens, toasts, event logging, recording the first win and haptic feedback. Started
 * activities are read from the Robolectric shadow one by one, and logged events are read from
 * ShadowLog. Two checks are observed on this test object itself: the StartEvent, seen through
 * onEvent after it is registered on EventBus, and the haptic pulses, counted by a View put in
 * place through reflection.
 */
package com.game.puzzle.escape.island.story;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.fw.basemodules.event.StartEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnityCallsTest extends AppTestBase {
    /**
     * Set by onEvent once this object is registered on EventBus and a StartEvent is posted.
     */
    private boolean started;
    private int pulses;

    public void onEvent(StartEvent event) {
        started = true;
    }

    @Test
    public void smallCallsAnswerAndStartTheirScreens() throws Exception {
        UnityPlayerActivity activity = launch(null).get();
        ShadowActivity shadow = shadowOf(activity);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        // An empty ANDROID_ID is returned as the string "null".
        assertEquals("null", UnityPlayerActivity.getAndroidUuid());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "u1");
        assertEquals("u1", UnityPlayerActivity.getAndroidUuid());
        assertEquals("1.0.1", UnityPlayerActivity.getVersionName());
        assertEquals(activity.getFilesDir().getAbsolutePath(), UnityPlayerActivity.getDataFilesDir());

        UnityPlayerActivity.rateUs();
        assertEquals("market://details?id=" + app.getPackageName(), shadow.getNextStartedActivity().getDataString());
        UnityPlayerActivity.shareApp();
        // Share and feedback open a chooser, so the actual intent is read from its EXTRA_INTENT
        // extra.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
        UnityPlayerActivity.sendFeedback();
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback (user 0)("));

        UnityPlayerActivity.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        UnityPlayerActivity.logEvent("iap");
        UnityPlayerActivity.logEvent("level_win");
        // iap is logged as fb_mobile_purchase, while other names are logged unchanged.
        assertEquals(Arrays.asList("fb_mobile_purchase", "level_win"), messages("FacebookEvents"));

        EventBus.getDefault().register(this);
        UnityPlayerActivity.recordFirstWin();
        // Replaces the activity's hiddenView with a view that counts haptic calls. ++pulses > 0
        // always holds, so every call reports success.
        Field hidden = UnityPlayerActivity.class.getDeclaredField("hiddenView");
        hidden.setAccessible(true);
        hidden.set(activity, new View(activity) {
            @Override
            public boolean performHapticFeedback(int constant, int flags) {
                return ++pulses > 0;
            }
        });
        UnityPlayerActivity.performHapticFeedback();
        // Advancing the main looper by 200 ms runs the delayed work, so all six pulses and the
        // StartEvent from recordFirstWin have happened before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(started);
        assertEquals(6, pulses);
    }
}
