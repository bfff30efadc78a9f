/*
 * Turns the dismissal of a game notification into a lower chance of future ones:
 * createCancelIntent builds the delete intent that each notification carries, and onReceive, fired
 * when the user swipes it away, calls UserNotificationManager.ignoreNotification.
 */
package com.game.puzzle.escape.island.story.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{
    public static final String ACTION_NOTIFICATION_CANCELLED = "notification_cancelled";
    private static final String EXTRA_NOTIFICATION_ID = "notification_id";

    public static PendingIntent createCancelIntent(Context context, int notifyType)
    {
        //Create a pending intent that will broadcast an intent whenever this notification is canceled.
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.setAction(ACTION_NOTIFICATION_CANCELLED);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notifyType);

        // Request code 0 with FLAG_CANCEL_CURRENT means each call cancels the previous pending
        // broadcast and replaces it, so only the latest notify type is delivered.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals(ACTION_NOTIFICATION_CANCELLED)) {
            int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
            // -1 is the fallback when the extra is missing; the value read here is the notify
            // type, not a system notification ID.
            if (notificationId == -1) {
                return;
            }

            UserNotificationManager.ignoreNotification();
        }
    }
}
