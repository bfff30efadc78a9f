/*
 * Sends an explicit broadcast with action "com.wuu.ae" to other installed apps that declare a
 * receiver for that action. broadcastToOthers finds those apps through the PackageManager and
 * skips this app and those on the excluded list. sendToPackage targets one named package and adds
 * a debug extra. Both paths resolve the target with createPackageContext and send only when that
 * succeeds, so a package that is not installed is just logged and skipped.
 */
package com.fw.basemodules.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.fw.basemodules.util.BatteryInfo;
import com.fw.basemodules.util.PackageListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CrossAppBroadcaster {
    /**
     * Lazily created under the class lock in getInstance; the first caller's context decides the
     * instance and later contexts are ignored.
     */
    private static CrossAppBroadcaster instance;
    private Context appContext;

    private CrossAppBroadcaster(Context context) {
        // Keeps only the application context, so an Activity passed in is not held by the
        // singleton.
        appContext = context.getApplicationContext();
    }

    public static CrossAppBroadcaster getInstance(Context context) {
        synchronized (CrossAppBroadcaster.class) {
            if (instance == null) {
                instance = new CrossAppBroadcaster(context);
            }
        }
        return instance;
    }

    /**
     * Each entry in the receiver query sends one broadcast, so a package with several matching
     * receivers gets several broadcasts. Example: device tag "abc" and flag 2 give the extra "sdu"
     * = "abc_2".
     */
    public void broadcastToOthers(int flag) {
        if (appContext != null) {
            // The excluded packages are copied into a List so the per-receiver check below can use
            // contains.
            Iterator<String> itr = PackageListUtils.getExcludedPackages(appContext, true).iterator();
            List<String> excludedPackages = new ArrayList<>();

            while (itr.hasNext()) {
                excludedPackages.add(itr.next());
            }

            Intent intent = new Intent("com.wuu.ae", null);
            List<ResolveInfo> receiveList = appContext.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (receiveList != null && receiveList.size() > 0) {
                for (ResolveInfo resolveInfo : receiveList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // Comparing without case stops this app from broadcasting to itself.
                    if (!appContext.getPackageName().equalsIgnoreCase(packageName)) {
                        if (!excludedPackages.contains(packageName)) {
                            Intent intentOther = new Intent();
                            Context context = null;
                            try {
                                context = appContext.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (context != null) {
                                // setClassName(Context, String) takes the package name from the
                                // created package context, which makes the intent explicit to that
                                // app's receiver class.
                                intentOther.setClassName(context, "com.fw.basemodules.wuu.BeAER");
                                intentOther.setAction("com.wuu.ae");
                                String tagAndFlag = BatteryInfo.getDeviceTag(appContext) + "_" + flag;
                                intentOther.putExtra("sdu", tagAndFlag);
                                // setFlags replaces any earlier flags, and this flag lets the
                                // broadcast also reach apps that are in the stopped state.
                                intentOther.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                appContext.sendBroadcast(intentOther);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips the self and exclusion checks, fixes the flag in "sdu" at 3 and adds "debug" = true.
     */
    public void sendToPackage(String packageName) {
        if (appContext != null) {
            Intent intentOther = new Intent();
            Context context = null;
            try {
                context = appContext.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (context != null) {
                intentOther.setClassName(context, "com.fw.basemodules.wuu.BeAER");
                intentOther.setAction("com.wuu.ae");
                String tagAndFlag = BatteryInfo.getDeviceTag(appContext) + "_" + 3;
                intentOther.putExtra("sdu", tagAndFlag);
                intentOther.putExtra("debug", true);
                intentOther.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                appContext.sendBroadcast(intentOther);
            }
        }
    }
}
