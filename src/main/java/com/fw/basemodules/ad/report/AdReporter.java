/*
 * Turns ad events into JSON reports and sends them, and also records ad stat events and forwards
 * some events to a listener. Every JSON report has the shape {"data":[item, ...]}. Each one is
 * handed to ReportPostTask, ReportTrackTask or ReportBatchTask, which is started on a new thread
 * so the caller never waits on it. Impression and click tracks are also passed to the
 * ReportListener in the module config, if one is set. Stat events go to the AnalyticsSession, if
 * one exists. The shared state is the charge and last-time stamps in ReportTimer: native-ad
 * reports read them, and place 105 writes the charge stamp.
 */
package com.fw.basemodules.ad.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import lib.common.json.JsonArray;
import lib.common.json.JsonException;
import lib.common.json.JsonObject;

import com.facebook.ads.NativeAd;
import com.fw.basemodules.ModuleManager;
import com.fw.basemodules.analytics.AnalyticsSession;
import com.fw.basemodules.analytics.ReportListener;
import com.fw.basemodules.ad.nativead.NativeAdHelper;
import com.fw.basemodules.ad.level.AdLevelHelper;
import com.fw.basemodules.ad.task.ReportBatchTask;
import com.fw.basemodules.ad.task.ReportPostTask;
import com.fw.basemodules.ad.task.ReportTrackTask;
import com.fw.basemodules.stats.event.AdStatEvent;
import com.fw.basemodules.util.BatteryInfo;
import com.fw.basemodules.util.ReportTimeUtils;
import com.fw.basemodules.util.ReportTimer;

import java.util.List;

public class AdReporter {

    public static int sourceType = -1;
    public static int sourceId = -1;
    public static int sourceIndex = -1;

    /**
     * Passes a null source, so the report has no "source" key.
     */
    public static void reportNativeAdEvent(final Context context, NativeAd nativeAd, int placeId, int showLevel, String viewId) {
        reportNativeAdDetail(context, nativeAd, placeId, showLevel, viewId, null);
    }

    /**
     * Sends nothing, and leaves the charge stamp alone, when nativeAd is null. Otherwise it posts
     * one logType 3 item. Its viewId joins place and level, so place 105 at level 2 gives "105-2".
     */
    public static void reportNativeAdDetail(final Context context, NativeAd nativeAd, int placeId, int showLevel, String viewId,
                                            String source) {
        if (nativeAd != null) {
            JsonArray array = new JsonArray();
            JsonObject itemObject = new JsonObject();
            JsonObject object = new JsonObject();

            int adType = 0;
            String packageName = "";
            String callToAction = "";
            if (nativeAd != null) {
                adType = NativeAdHelper.getAdType(context, nativeAd);
                packageName = NativeAdHelper.getPackageName(context, nativeAd);
                callToAction = nativeAd.getAdCallToAction();
            }
            try {
                itemObject.put("logType", 3);
                itemObject.put("type", adType);
                itemObject.put("viewId", placeId + "-" + showLevel);
                itemObject.put("key", viewId);
                itemObject.put("pkg", packageName);
                itemObject.put("callToAction", callToAction);
                if (source != null) {
                    itemObject.put("source", source);
                }
                // Battery level is read at the moment of reporting, not at the moment the ad was
                // shown.
                itemObject.put("bt_level", BatteryInfo.getBatteryLevel(context));
                long lastCharge = ReportTimer.getChargeTime(context);
                // Gives the seconds since the stored charge stamp, or -1 when the stamp is 0,
                // meaning none is stored. For example, a stamp 90000 ms old gives 90.
                itemObject.put("charge_delay", lastCharge == 0 ? -1 : (System.currentTimeMillis() - lastCharge) / 1000);
                long lastTs = ReportTimer.getLastTime(context);
                itemObject.put("last_time", lastTs == 0 ? -1 : (System.currentTimeMillis() - lastTs) / 1000); // 距离上次时间
                array.put(itemObject);
                object.put("data", array);
                postReportAsync(context, object);
            } catch (JsonException e) {
                e.printStackTrace();
            }

            // This runs after the post is started, even if building the JSON failed. The next
            // report's charge_delay for place 105 is then counted from this moment.
            if (105 == placeId) {
                ReportTimer.setChargeTime(context, System.currentTimeMillis());
            }

        }
    }

    /**
     * Posts one logType 101 item. The whirlType code is turned into a network name through
     * networkName.
     */
    public static void reportWhirlEvent(final Context context, int placeId, int showLevel, String viewId, int levelIndex, int whirlNum, int whirlType) {
        JsonArray array = new JsonArray();
        JsonObject itemObject = new JsonObject();
        JsonObject object = new JsonObject();

        try {
            itemObject.put("logType", 101);
            itemObject.put("viewId", placeId + "-" + showLevel);
            itemObject.put("platformType", networkName(whirlType));
            itemObject.put("key", viewId);
            itemObject.put("whirlNum", levelIndex);
            itemObject.put("level", whirlNum);
            array.put(itemObject);
            object.put("data", array);
            postReportAsync(context, object);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps codes 1 to 6 to short network names, and any other code to "unknown". For example, 6
     * gives "admob_express" and 0 gives "unknown".
     */
    public static String networkName(int networkType) {
        String platformType;
        switch (networkType) {
            case 1:
                platformType = "fb";
                break;
            case 2:
                platformType = "admob";
                break;
            case 3:
                platformType = "trsf";
                break;
            case 4:
                platformType = "mp";
                break;
            case 5:
                platformType = "mpm";
                break;
            case 6:
                platformType = "admob_express";
                break;
            default:
                platformType = "unknown";
                break;
        }
        return platformType;
    }

    /**
     * Sends the fill level as its decimal text as the code, so 3 becomes "3".
     */
    public static void reportWhirlEventLevel(final Context context, int placeId, int showLevel, String viewId, int levelIndex, int whirlFillLevel, int whirlNum, int whirlType) {
        reportWhirlCode(context, placeId, showLevel, viewId, levelIndex, whirlNum, whirlType, String.valueOf(whirlFillLevel));
    }

    /**
     * Uses the fixed code "s" where reportWhirlEventLevel would send a fill level.
     */
    public static void reportWhirlEventDefault(final Context context, int placeId, int showLevel, String viewId, int levelIndex, int whirlNum, int whirlType) {
        reportWhirlCode(context, placeId, showLevel, viewId, levelIndex, whirlNum, whirlType, "s");
    }

    /**
     * Builds the same item as reportWhirlEvent, but with logType 102 and one more "code" field.
     */
    public static void reportWhirlCode(final Context context, int placeId, int showLevel, String viewId, int levelIndex, int whirlNum, int whirlType, String code) {
        JsonArray array = new JsonArray();
        JsonObject itemObject = new JsonObject();
        JsonObject object = new JsonObject();

        try {
            itemObject.put("logType", 102);
            itemObject.put("viewId", placeId + "-" + showLevel);
            itemObject.put("platformType", networkName(whirlType));
            itemObject.put("key", viewId);
            itemObject.put("whirlNum", levelIndex);
            itemObject.put("level", whirlNum);
            itemObject.put("code", code);
            array.put(itemObject);
            object.put("data", array);
            postReportAsync(context, object);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the module has no analytics session, the event is dropped without any notice.
     */
    public static void recordAdEvent(Context context, int eventType, int placeId, int levelId, int state, String viewId, String platformType, String adType) {
        AnalyticsSession session = ModuleManager.from(context).getAnalyticsSession();
        if (session != null){
            AdStatEvent event = new AdStatEvent();
            event.eventType = eventType;
            event.placeId = placeId;
            event.levelId = levelId;
            event.state = state;
            event.viewId = viewId;
            event.platformType = platformType;
            event.adType = adType;
            session.addStatEvent(event);
        }
    }


    /**
     * Starts a new thread on every call, so two reports made one after another have no set order
     * between them. The task's execute runs on that thread.
     */
    public static void postReportAsync(final Context context, final JsonObject object) {
        new Thread() {
            @Override
            public void run() {
                new ReportPostTask(context, object).execute();
            }
        }.start();
    }

    public static void reportTrack(final Context context, String network, final String logType, final String key, final int showTimes, final String target) {
         reportTrackWithLevel(context, network, logType, key, showTimes, target, 0);
    }

    /**
     * Builds one tracking item under short keys. "at" is 2 for any target that starts with "http",
     * which covers https, and 1 for any other target. A null target throws at that check, and the
     * catch swallows it, so nothing is sent or forwarded.
     */
    public static void reportTrackWithLevel(final Context context, String network, final String logType, final String key, final int showTimes, final String target, int stayTime) {
        JsonArray jsonArray = new JsonArray();
        final JsonObject object = new JsonObject();
        try {
            JsonObject itemObject = new JsonObject();
            itemObject.put("nt", network);
            itemObject.put("lg", logType);
            itemObject.put("k", key);
            itemObject.put("st", showTimes);
            itemObject.put("at", target.startsWith("http") || target.startsWith("https") ? 2 : 1);
            itemObject.put("tk", target);
            itemObject.put("lt", ReportTimeUtils.getCurrentTimeString());
            itemObject.put("stl", stayTime);
            // "bd" is worked out from the show count by AdLevelHelper, not passed in by the
            // caller.
            itemObject.put("bd", AdLevelHelper.getLevel(showTimes));
            jsonArray.put(itemObject);
            object.put("data", jsonArray);
            // The object is final, so the thread reads the finished payload. Nothing puts into it
            // after this line.
            new Thread() {
                @Override
                public void run() {
                    new ReportTrackTask(context, object).execute();
                }
            }.start();

            // Only "imp" and "clk" reach the listener. Because this comes after the thread is
            // started, the HTTP send already runs before the listener check.
            if (TextUtils.equals(logType, "imp") || TextUtils.equals(logType, "clk")) {
                ReportListener reportListener = ModuleManager.from(context).getConfig().reportListener;
                if (reportListener != null) {
                    reportListener.onReport(analyticsEventName(logType), buildTrackBundle(network, logType, key, showTimes));
                }
            }

        } catch (JsonException ignore) {

        } catch (Exception ignore) {

        }
    }

    /**
     * Returns an empty string for any other log type, but the only caller checks for "imp" or
     * "clk" first.
     */
    private static String analyticsEventName(String logType) {
        if (TextUtils.equals(logType, "imp")) {
            return "m_ad_impression";
        } else if (TextUtils.equals(logType, "clk")) {
            return "m_ad_click";
        } else {
            return "";
        }
    }

    /**
     * The "place" entry holds the showTimes argument.
     */
    private static Bundle buildTrackBundle(String network, String logType, String key, int showTimes) {
        Bundle bundle = new Bundle();
        bundle.putString("network", network);
        bundle.putString("logType", logType);
        bundle.putString("key", key);
        bundle.putInt("place", showTimes);
        return bundle;
    }

    /**
     * A null or empty list sends nothing. Otherwise every record becomes one item, and all of them
     * go in a single batch on one thread.
     */
    public static void reportAdRecords(final Context context, List<AdRecord> records) {
        if (records == null || records.size() == 0) {
            return;
        }

        JsonArray jsonArray = new JsonArray();
        final JsonObject object = new JsonObject();

        try {
            for (AdRecord r :records) {
                JsonObject itemObject = new JsonObject();
                itemObject.put("nt", r.network);
                itemObject.put("lg", r.logType);
                itemObject.put("k", r.key);
                itemObject.put("st", r.state);
                // Batch items always have "at" set to 0 and "tk" set to empty, so they never carry
                // a target.
                itemObject.put("at", 0);
                itemObject.put("tk", "");
                itemObject.put("lt", r.lastTime);
                itemObject.put("stl", r.stayTimeLevel);
                // Unlike single tracks, batch items carry user group and user agent but no "bd".
                itemObject.put("ug", r.userGroup);
                itemObject.put("ua", r.userAgent);

                jsonArray.put(itemObject);
            }

            object.put("data", jsonArray);
            new Thread() {
                @Override
                public void run() {
                    new ReportBatchTask(context, object).execute();
                }
            }.start();
        } catch (JsonException ignore) {

        }
    }

    /**
     * Holds one stored track event for batching. Here state is text, not the int show count used
     * by reportTrackWithLevel. retryCount is not sent by reportAdRecords.
     */
    public static class AdRecord {
        public String network;
        public String logType;
        public String key;
        public String state;
        public String lastTime;
        public int retryCount = 0;
        public String userGroup;
        public String userAgent;
        public int stayTimeLevel;
    }
}
