/*
 * Reads the channel label from the manifest's meta-data and falls back to "default".
 */
package com.fw.basemodules.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {
    /**
     * The "channel" meta-data of the app's manifest, or "default".
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and a non-string value also reads
            // as null from getString, so both cases fall back.
            if (info.metaData != null && info.metaData.getString("channel") != null) {
                return info.metaData.getString("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package should not fail; if it does, the result is still
            // "default".
            e.printStackTrace();
        }
        return "default";
    }
}
