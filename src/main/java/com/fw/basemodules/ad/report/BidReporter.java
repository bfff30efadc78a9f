/*
 * Forwards bid requests, bid responses and ad-load results as named events to the ReportListener
 * in the module config. Each call builds its own Bundle and does nothing when no listener is set.
 * Version strings always go under "key", and success flags become "success" or "fail".
 */
package com.fw.basemodules.ad.report;

import android.content.Context;
import android.os.Bundle;

import com.fw.basemodules.ModuleManager;
import com.fw.basemodules.analytics.ReportListener;

public class BidReporter {

    /**
     * Sends the "fbLoaded" event. The result code goes under "errorCode" whether the load worked
     * or not.
     */
    public static void reportFbLoaded(Context context, boolean success, int code, String msg, String ver, int place) {
        ReportListener reportListener = ModuleManager.from(context).getConfig().reportListener;
        if (reportListener != null) {
            reportListener.onReport("fbLoaded", buildFbLoadedBundle(success, msg, ver, place, code));
        }
    }

    /**
     * Sends "bid_resp". The price and HTTP code are included on failure as well as on success.
     */
    public static void reportBidResponse(Context context, boolean success, double price, String msg, String ver, int place, int httpCode) {
        ReportListener reportListener = ModuleManager.from(context).getConfig().reportListener;
        if (reportListener != null) {
            reportListener.onReport("bid_resp", buildBidResponseBundle(success, price, msg, ver, place, httpCode));
        }
    }

    /**
     * Sends "bid_req", which carries only the version and the place.
     */
    public static void reportBidRequest(Context context, String ver, int place) {
        ReportListener reportListener = ModuleManager.from(context).getConfig().reportListener;
        if (reportListener != null) {
            reportListener.onReport("bid_req", buildBidRequestBundle(ver, place));
        }
    }

    /**
     * Puts msg under "errorMsg" even when success is true.
     */
    private static Bundle buildBidResponseBundle(boolean success, double price, String msg, String key, int place, int httpCode) {
        Bundle bundle = new Bundle();
        bundle.putString("response", success ? "success" : "fail");
        bundle.putDouble("price", price);
        bundle.putString("key", key);
        bundle.putInt("place", place);
        bundle.putInt("httpCode", httpCode);
        bundle.putString("errorMsg", msg);
        return bundle;
    }

    private static Bundle buildBidRequestBundle(String key, int place) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putInt("place", place);
        return bundle;
    }

    private static Bundle buildFbLoadedBundle(boolean success, String msg, String key, int place, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("response", success ? "success" : "fail");
        bundle.putString("key", key);
        bundle.putInt("place", place);
        bundle.putInt("errorCode", code);
        bundle.putString("errorMsg", msg);
        return bundle;
    }
}
