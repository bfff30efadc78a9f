/*
 * Builds and posts the game's single re-engagement notification. The pick methods each choose a
 * random string resource for a title or body, some formatted with the player's answer, a level
 * count or a tool name. showNotification then posts it through a per-type channel on Android 8.0
 * and later, or through the pre-channel builder before that. Both paths post under the same fixed
 * ID, attach a tap intent that opens the Unity activity and a delete intent that reports
 * dismissal, set a type-specific large icon, and log a show event.
 */
package com.game.puzzle.escape.island.story.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.game.puzzle.escape.island.story.R;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Random;

public class NotificationHelper
{
    public static String pickAnswerTitle(Context context, String lastAnswer, String balance)
    {
        Random rd = new Random();
        // nextInt(6) returns 0 to 5, one index per title in the list below; the bound and the list
        // size must change together.
        int next = rd.nextInt(6);
        ArrayList<Integer> titleKeys = new ArrayList<>();
        titleKeys.add(R.string.answer_notify_title1);
        titleKeys.add(R.string.answer_notify_title2);
        titleKeys.add(R.string.answer_notify_title3);
        titleKeys.add(R.string.answer_notify_title4);
        titleKeys.add(R.string.answer_notify_title5);
        titleKeys.add(R.string.answer_notify_title6);

        return context.getString(titleKeys.get(next));
    }

    public static String pickAnswerContent(Context context, String lastAnswer, String balance)
    {
        String content = "";
        Random rd = new Random();
        // nextInt(4) yields 0 to 3, each mapped to one case; a null answer is formatted as an
        // empty string so the placeholder never prints null.
        int type = rd.nextInt(4);
        switch (type) {
            case 0:
                content = context.getString(R.string.answer_notify_content_1, lastAnswer == null ? "" : lastAnswer);
                break;
            case 1:
                content = context.getString(R.string.answer_notify_content_2, lastAnswer == null ? "" : lastAnswer);
                break;
            case 2:
                content = context.getString(R.string.answer_notify_content_3, lastAnswer == null ? "" : lastAnswer);
                break;
            case 3:
                content = context.getString(R.string.answer_notify_content_4, lastAnswer == null ? "" : lastAnswer);
                break;
            default:
                content = context.getString(R.string.answer_notify_content_4, lastAnswer == null ? "" : lastAnswer);
        }

        return content;
    }

    public static String pickUnlockToolTitle(Context context)
    {
        Random rd = new Random();
        // Bound 3 matches the three titles added below; a larger bound would make get throw
        // IndexOutOfBoundsException.
        int next = rd.nextInt(3);
        ArrayList<Integer> titleKeys = new ArrayList<>();
        titleKeys.add(R.string.unlock_tool_notify_title1);
        titleKeys.add(R.string.unlock_tool_notify_title2);
        titleKeys.add(R.string.unlock_tool_notify_title3);

        return context.getString(titleKeys.get(next));
    }

    /**
     * Only content_1 uses the tool name; the other three format just the level count.
     */
    public static String pickUnlockToolContent(Context context, int levels, String foreignObjSceneTitle)
    {
        String content = "";
        Random rd = new Random();
        int type = rd.nextInt(4);
        switch (type) {
            case 0:
                // Called with levels equal to the unlock level minus the current level, e.g. 30 -
                // 25 = 5, and with the stored tool name as the second argument.
                content = context.getString(R.string.unlock_tool_notify_content_1, levels, foreignObjSceneTitle);
                break;
            case 1:
                content = context.getString(R.string.unlock_tool_notify_content_2, levels);
                break;
            case 2:
                content = context.getString(R.string.unlock_tool_notify_content_3, levels);
                break;
            case 3:
                content = context.getString(R.string.unlock_tool_notify_content_4, levels);
                break;
            default:
                content = context.getString(R.string.unlock_tool_notify_content_1, levels, foreignObjSceneTitle);
        }

        return content;
    }

    public static String pickWakeupTitle(Context context)
    {
        Random rd = new Random();
        // Bound 7 covers the seven wakeup titles; the content picker rolls separately, so title
        // and body are chosen independently.
        int next = rd.nextInt(7);
        ArrayList<Integer> titleKeys = new ArrayList<>();
        titleKeys.add(R.string.notify_wakeup_title1);
        titleKeys.add(R.string.notify_wakeup_title2);
        titleKeys.add(R.string.notify_wakeup_title3);
        titleKeys.add(R.string.notify_wakeup_title4);
        titleKeys.add(R.string.notify_wakeup_title5);
        titleKeys.add(R.string.notify_wakeup_title6);
        titleKeys.add(R.string.notify_wakeup_title7);

        return context.getString(titleKeys.get(next));
    }

    public static String pickWakeupContent(Context context)
    {
        Random rd = new Random();
        int next = rd.nextInt(7);
        ArrayList<Integer> contentKeys = new ArrayList<>();
        contentKeys.add(R.string.notify_wakeup_content1);
        contentKeys.add(R.string.notify_wakeup_content2);
        contentKeys.add(R.string.notify_wakeup_content3);
        contentKeys.add(R.string.notify_wakeup_content4);
        contentKeys.add(R.string.notify_wakeup_content5);
        contentKeys.add(R.string.notify_wakeup_content6);
        contentKeys.add(R.string.notify_wakeup_content7);

        return context.getString(contentKeys.get(next));
    }

    public static void showNotification(Context context, int notifyType, String title, String message)
    {
        // Channels are required from API 26 (O); older devices take the legacy path, which sets a
        // priority instead of a channel importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showChannelNotification(context, notifyType, title, message);
        } else {
            showLegacyNotification(context, notifyType, title, message);
        }
    }

    private static void showLegacyNotification(Context context, int notifyType, String title, String message)
    {
        // The fixed ID 211 means each new notification replaces whichever one the game posted
        // last, so at most one is shown at a time.
        int notifyId = 211;
        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        applyLargeIcon(context, notifyType, builder);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras, so a tap carries the most recent notify type.
        PendingIntent pintent = PendingIntent.getActivity(context, 0,
                UnityPlayerActivity.createIntentFromNtf(context, notifyType, -1), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pintent);
        // Swiping the notification away fires NotificationBroadcastReceiver, which lowers the
        // chance of the next one.
        builder.setDeleteIntent(NotificationBroadcastReceiver.createCancelIntent(context, notifyType));
        // DEFAULT_ALL asks for the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification noti = builder.build();
        // Set on the built object rather than through the builder; before Android 8.0 this field
        // ranks the notification.
        noti.priority = Notification.PRIORITY_MAX;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, noti);

        // Logs the show as a realtime analytics event keyed by notify type, e.g. "2" for a tool
        // unlock.
        AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(notifyType), "show");
    }

    private static void showChannelNotification(Context context, int notifyType, String title, String message)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int notifyId = 211;
            Notification.Builder builder = new Notification.Builder(context);
            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(message);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel ID is the notify type as text, so each type gets its own channel, e.g.
            // type 3 uses channel "3", and the current title becomes the channel name. Creating a
            // channel whose ID already exists only updates its name and description, so repeating
            // this on every post is harmless.
            NotificationChannel channel = new NotificationChannel(String.valueOf(notifyType), title,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(message);
            manager.createNotificationChannel(channel);
            builder.setChannelId(String.valueOf(notifyType));
            builder.setAutoCancel(true);
            // The status bar icon here is a dedicated drawable, unlike the launcher mipmap used on
            // older devices.
            builder.setSmallIcon(R.drawable.ic_sbar_notification);

            applyLargeIcon(context, notifyType, builder);
            PendingIntent pintent = PendingIntent.getActivity(context, 0,
                    UnityPlayerActivity.createIntentFromNtf(context, notifyType, -1), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pintent);
            builder.setDeleteIntent(NotificationBroadcastReceiver.createCancelIntent(context, notifyType));

            builder.setDefaults(Notification.DEFAULT_ALL);
            Notification noti = builder.build();
            // On Android 8.0 and later the channel importance, not this priority field, decides
            // how intrusively the notification appears.
            noti.priority = Notification.PRIORITY_MAX;
            manager.notify(notifyId, noti);

            AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(notifyType), "show");
        }
    }

    private static void applyLargeIcon(Context context, int notifyType, Notification.Builder builder)
    {
        // Tool unlock notifications show an image matching the stored tool name; names other than
        // the four listed fall back to the launcher icon, as do notify types other than the three
        // categories.
        if (notifyType == UserNotificationManager.NTF_CATEGORY_TOOL_UNLOCK) {
            String toolName = UserNotificationManager.getsUnlockToolName();
            switch (toolName) {
                case "POSTER":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_poster));
                    break;
                case "SPOON":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_spoon));
                    break;
                case "HAMMER":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_hammer));
                    break;
                case "WINE":
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_wine));
                    break;
                default:
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    break;
            }
        } else if (notifyType == UserNotificationManager.NTF_CATEGORY_WAKEUP) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_stickman));
        } else if (notifyType == UserNotificationManager.NTF_CATEGORY_ANSWER) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.nt_horn));
        } else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        }
    }
}
