/*
 * Static helpers that each read one fact when called. The identity helpers go through ClientInfo's
 * stored values, and the others ask Android services directly, so nothing is cached here.
 */
package com.fw.basemodules.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;

/**
 * Device and install facts sent with reports.
 */
public class BatteryInfo {
    public static String getUuid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserId(Context context) {
        // Before login the stored id is 0, which is sent as the text "0".
        return String.valueOf(ClientInfo.getInstance(context).getLoginId());
    }

    public static String getUdid(Context context) {
        return ClientInfo.getInstance(context).getDeviceId();
    }

    public static String getDeviceToken(Context context) {
        // The token and the tag are both the same generated device id that getUdid returns.
        return getUdid(context);
    }

    public static String getDeviceTag(Context context) {
        return getUdid(context);
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package gives an empty string; a manifest without a versionName gives
            // null.
            return "";
        }
    }

    /**
     * Empty: the advertising id needs Play services.
     */
    public static String getGaid(Context context) {
        return "";
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getTypeName gives the network's type label, such as WIFI or MOBILE; with no active
        // network the result is "none".
        return info == null ? "none" : info.getTypeName();
    }

    /**
     * Percent, or -1 when the battery state is unknown.
     */
    public static int getBatteryLevel(Context context) {
        // Registering with a null receiver only reads the sticky battery broadcast, so nothing
        // needs to be unregistered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 on scale 50 gives 90. Integer division rounds down, so level 1 on
        // scale 3 gives 33.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
