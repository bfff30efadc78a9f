/*
 * Small helpers: the app's version name, checks for two installed apps, a same-day test, and a
 * mail intent for feedback.
 */
package com.game.puzzle.escape.island.story.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fw.basemodules.util.BatteryInfo;
import com.game.puzzle.escape.island.story.R;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;

public class Utility {
    public static String getAppVersionName(Context context) {
        return BatteryInfo.getAppVersion(context);
    }

    public static boolean isFacebookExist(Context context) {
        // Checks that the Facebook app's package is installed, not that the user is logged in.
        return isInstalled(context, "com.facebook.katana");
    }

    public static boolean isGooglePlayExist(Context context) {
        // Checks that the Play Store app's package is installed.
        return isInstalled(context, "com.android.vending");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false; flags 0 ask for no extra info.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSameDay(long time, long otherDayTime) {
        // Delegates to AnalyticsHelper, so both agree on what counts as the same day.
        return AnalyticsHelper.isSameDay(time, otherDayTime);
    }

    /**
     * Opens the user's mail app on a new mail with the subject.
     */
    public static void sendEmailToOffical(Context context, String subject) {
        // SENDTO with a mailto: URI limits the choice to mail apps; the address comes from the
        // feedback_email string resource.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The chooser is titled with the subject.
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
