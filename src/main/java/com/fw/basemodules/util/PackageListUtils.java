/*
 * Lists the installed packages flagged as system apps when excludeSystem is true. When it is
 * false, an empty list comes back without any query.
 */
package com.fw.basemodules.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageListUtils {
    /**
     * The installed packages that are not to be told: with excludeSystem, the system apps.
     */
    public static List<String> getExcludedPackages(Context context, boolean excludeSystem) {
        List<String> excluded = new ArrayList<>();
        if (excludeSystem) {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                // Packages without application info are skipped, and the FLAG_SYSTEM bit picks out
                // the system ones.
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    excluded.add(info.packageName);
                }
            }
        }
        return excluded;
    }
}
