/*
 * Drives the app's notification logic by posting a NotificationConfigEvent on the default EventBus
 * and reading back whatever notification the NotificationManager ends up holding. Game state is
 * fed through UserNotificationManager, either directly or through driver calls, before each post.
 * The display chance is kept in player prefs under notif_probability. Dismissals lower that
 * chance, and a start from a notification tap resets it.
 */
package com.game.puzzle.escape.island.story;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.fw.basemodules.ad.notification.config.NotificationConfig;
import com.fw.basemodules.ad.notification.event.NotificationConfigEvent;
import com.game.puzzle.escape.island.story.notification.NotificationBroadcastReceiver;
import com.game.puzzle.escape.island.story.notification.UserNotificationManager;

import java.util.Calendar;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTestBase {
    /**
     * Cancels every notification first, so the one returned can only have come from this event.
     * Returns null when nothing was posted.
     */
    private Notification post(String config) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        EventBus.getDefault().post(new NotificationConfigEvent(new NotificationConfig(new JSONObject(config))));
        driver.settle();
        return shadowOf(manager).size() == 0 ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private void assertIcon(Notification n, int res) {
        assertTrue(n.getLargeIcon().getBitmap().sameAs(BitmapFactory.decodeResource(app.getResources(), res)));
    }

    /**
     * Reads 1 when the key has never been written, which is the starting chance.
     */
    private float chance() {
        return MyApplication.instance.getPlayerPrefs().getFloat("notif_probability", 1f);
    }

    @Test
    public void configEventPostsTheTypedNotificationAndDismissalLowersTheChance() throws Exception {
        // The arguments follow the same order as the direct recordCurrentStatus calls further
        // down, given as one space-separated line.
        driver.call("UserNotificationManager.recordCurrentStatus 0 0 0 0 3 ans let 5 HAMMER");
        Notification n = post("{}");
        assertEquals("2", n.getChannelId());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("2 "));
        assertIcon(n, R.drawable.nt_hammer);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra(UnityPlayerActivity.EXTRA_NOTIFICATION_CATEGORY, 0));
        n.deleteIntent.send();
        driver.settle();
        // One dismissal multiplies the chance by 0.7, so 1 becomes 0.7.
        assertEquals(0.7f, chance(), 1e-5);
    }

    @Test
    public void tapIntentMarksTheStartFromNotificationAndResetsTheChance() throws Exception {
        MyApplication.instance.getPlayerPrefs().edit().putFloat("notif_probability", 0.1f).apply();
        driver.call("UserNotificationManager.recordFirstOperationFromNtf");
        // This call leaves the lowered chance alone while the app was not started from a
        // notification.
        assertEquals(0.1f, chance(), 0);
        ActivityController<UnityPlayerActivity> c = launch(UnityPlayerActivity.createIntentFromNtf(app, 3, -1));
        assertTrue(UnityPlayerActivity.mIsFromNtf && UserNotificationManager.isFromNotification());
        assertFalse(UserNotificationManager.shouldOpenWordPage());
        // Delivering a category-1 intent to the running activity makes shouldOpenWordPage true
        // once. The second call returns false, so the flag is used up when it is read.
        c.newIntent(UnityPlayerActivity.createIntentFromNtf(app, 1, -1));
        assertTrue(UserNotificationManager.shouldOpenWordPage());
        assertFalse(UserNotificationManager.shouldOpenWordPage());
        for (String type : new String[]{"3", "1"}) {
            assertTrue(messages("Analytics").stream().anyMatch(m -> m.contains("ws_ntf action=" + type + " label=click")));
        }
        driver.call("UserNotificationManager.recordFirstOperationFromNtf");
        // Now that the start came from a notification, the same call restores the chance to 1.
        assertEquals(1f, chance(), 0);
    }

    @Test
    public void typePriorityPicksChannelAndIcon() throws Exception {
        // The icons are indexed by the expected channel number, and index 0 is never used.
        int[] icons = {0, R.drawable.nt_horn, R.mipmap.ic_launcher, R.drawable.nt_stickman};
        // Each row gives the first three status values, the eighth int argument, the last string
        // argument, and the expected channel. Channel 3 is chosen whenever the eighth value is 0
        // or the string is empty.
        Object[][] cases = {{2, 0, 0, 5, "wine", 1}, {0, 5, 0, 5, "wine", 1}, {0, 0, 1, 5, "wine", 1},
                {1, 4, 0, 5, "wine", 2}, {0, 0, 0, 0, "wine", 3}, {0, 0, 0, 5, "", 3}};
        for (Object[] c : cases) {
            UserNotificationManager.recordCurrentStatus((int) c[0], (int) c[1], (int) c[2], 0, 1, "a", "b", (int) c[3], (String) c[4]);
            Notification n = post("{}");
            assertEquals(String.valueOf(c[5]), n.getChannelId());
            assertIcon(n, icons[(int) c[5]]);
        }
    }

    @Test
    public void quietHoursSwitchAndWaitByLevelHoldItBack() throws Exception {
        ((MyApplication) app).onEventMainThread(new NotificationConfigEvent(null));
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A window from the current hour to the next one covers now, so nothing is posted. A
        // window ending at the current hour does not cover now, which shows the end hour is
        // exclusive.
        assertNull(post("{startHour:" + h + ",endHour:" + (h + 1) + "}"));
        assertNotNull(post("{startHour:" + (h - 1) + ",endHour:" + h + "}"));
        // Sets the last play time to 7 hours ago, which is more than the showInterval of 6 used
        // below.
        MyApplication.instance.getPlayerPrefs().edit().putLong("last_play_time", System.currentTimeMillis() - 7 * 3600000L).apply();
        String wait = "{showLimit:10,showInterval:6,showDelay:8}";
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 9, "a", "b", 0, "");
        assertNotNull(post(wait));
        // At level 9, the config that includes showDelay 8 posts a notification, but the same
        // config without showDelay does not.
        assertNull(post("{showLimit:10,showInterval:6}"));
        UnityPlayerActivity.mIsRunning = true;
        assertNull(post(wait));
        UnityPlayerActivity.mIsRunning = false;
        driver.call("UserNotificationManager.setIsNotificationOn 0");
        assertNull(post(wait));
        driver.call("UserNotificationManager.setIsNotificationOn 1");
        UserNotificationManager.recordCurrentStatus(0, 0, 0, 0, 10, "a", "b", 0, "");
        // Level 10 is held back even with the same wait config, after it was allowed at level 9.
        assertNull(post(wait));
    }

    @Test
    public void dismissalsLowerTheChanceToItsFloor() throws Exception {
        Intent cancel = new Intent(app, NotificationBroadcastReceiver.class)
                .setAction(NotificationBroadcastReceiver.ACTION_NOTIFICATION_CANCELLED);
        // A cancel broadcast without a notification_id extra leaves the chance unchanged.
        app.sendBroadcast(cancel);
        driver.settle();
        assertEquals(1f, chance(), 0);
        cancel.putExtra("notification_id", 3);
        // Each dismissal multiplies the chance by 0.7 (1, 0.7, 0.49, 0.343, and so on). When
        // 0.117649 × 0.7 gives about 0.082, the value is raised to the floor of 0.1, and it stays
        // there.
        float[] expected = {0.7f, 0.49f, 0.343f, 0.2401f, 0.16807f, 0.117649f, 0.1f, 0.1f};
        for (float e : expected) {
            app.sendBroadcast(cancel);
            driver.settle();
            assertEquals(e, chance(), 1e-5);
        }
    }
}
