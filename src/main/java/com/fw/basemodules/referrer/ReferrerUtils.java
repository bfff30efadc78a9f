/*
 * Asks the package manager which app installed this one; when none is recorded, the null answer
 * becomes an empty string.
 */
package com.fw.basemodules.referrer;

import android.content.Context;

public class ReferrerUtils {
    /**
     * The installer's package name, empty when none.
     */
    public static String getReferrer(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
