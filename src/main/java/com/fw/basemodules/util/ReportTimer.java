/*
 * Static accessors over one private preferences file; each call fetches the preferences object
 * again.
 */
package com.fw.basemodules.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times the ad reports measure from; 0 when none is stored.
 */
public class ReportTimer {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("report_timer", Context.MODE_PRIVATE);
    }

    public static long getChargeTime(Context context) {
        return prefs(context).getLong("charge_time", 0);
    }

    public static void setChargeTime(Context context, long time) {
        // The time is stored exactly as given, with no check, and apply writes it in the
        // background.
        prefs(context).edit().putLong("charge_time", time).apply();
    }

    public static long getLastTime(Context context) {
        return prefs(context).getLong("last_time", 0);
    }
}
