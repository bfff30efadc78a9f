/*
 * Classifies a native ad by the package its link URL names: a non-empty "id" query parameter means
 * app install, anything else means content.
 */
package com.fw.basemodules.ad.nativead;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;

public class NativeAdHelper {
    public static final int TYPE_APP_INSTALL = 1;
    public static final int TYPE_CONTENT = 2;

    /**
     * An app-install ad links to a store page that names a package.
     */
    public static int getAdType(Context context, NativeAd nativeAd) {
        return TextUtils.isEmpty(getPackageName(context, nativeAd)) ? TYPE_CONTENT : TYPE_APP_INSTALL;
    }

    /**
     * The "id" parameter of the ad's link, empty when it has none.
     */
    public static String getPackageName(Context context, NativeAd nativeAd) {
        String link = nativeAd.getAdLinkUrl();
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        // For example, a link ending in ?id=com.example.app gives com.example.app, while a link
        // without that parameter gives an empty string, so the ad counts as content.
        String id = Uri.parse(link).getQueryParameter("id");
        return id == null ? "" : id;
    }
}
