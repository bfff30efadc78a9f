/*
 * Always returns a new two-element array of empty strings; no lookup is made.
 */
package com.fw.basemodules.ads;

import android.content.Context;

public class AdIdProvider {
    /**
     * The advertising id and its limit flag; both empty when unknown, as without Play services.
     */
    public static String[] getAdIds(Context context) {
        return new String[]{"", ""};
    }
}
