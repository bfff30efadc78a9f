/*
 * Reports ad events in two ways. sendLog builds a one-entry log array from an AdStatEvent and
 * posts it through LogRequest on a new background thread for each call. sendImpressionLog writes a
 * debug line and hands the impression to AdReporter. onImpression fills only placement, index and
 * slot, so the other fields keep whatever a new AdStatEvent holds.
 */
package com.game.puzzle.escape.island.story.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fw.basemodules.ad.report.AdReporter;
import com.fw.basemodules.stats.event.AdStatEvent;
import com.fw.basemodules.util.ChannelInfo;
import com.game.puzzle.escape.island.story.MyApplication;

import lib.common.json.JsonArray;
import lib.common.json.JsonException;
import lib.common.json.JsonObject;

public class TrackAdUtils {

    public static void sendLog(final Context context, final AdStatEvent stat) {
        new Thread() {
            @Override
            public void run() {
                String source = ChannelInfo.getInstance(context).getSource();
                JsonArray array = new JsonArray();
                try {
                    JsonObject object = new JsonObject();
                    object.put("logType", 1);
                    object.put("placement", stat.placement);
                    object.put("source", source);
                    object.put("adType", stat.adType);
                    object.put("count", 1);
                    object.put("callToAction", stat.callToAction);
                    if (!TextUtils.isEmpty(stat.cacheUsage)) {
                        object.put("cache_usage", stat.cacheUsage);
                    }

                    // Joins index and slot, and appends subSlot only when it is zero or more.
                    // Example: index 2 and slot 5 give "2-5" with subSlot -1, and "2-5-0" with
                    // subSlot 0.
                    String slotId = stat.index + "-" + stat.slot;
                    if (stat.subSlot >= 0) {
                        slotId = slotId + "-" + stat.subSlot;
                    }
                    object.put("slotId", slotId);
                    array.put(object);
                } catch (JsonException e) {
                    e.printStackTrace();
                }
                // If any put fails, the entry is never added to the array, and the request is
                // still sent with an empty array.
                LogRequest request = new LogRequest(context, array);
                request.execute();
            }
        }.start();
    }

    public static void onImpression(String placement, int index, int slot) {
        AdStatEvent stat = new AdStatEvent();
        stat.placement = placement;
        stat.index = index;
        stat.slot = slot;
        sendLog(MyApplication.instance, stat);
    }

    public static void sendImpressionLog(String placement, String slotId, int index) {
        Log.d("imp", placement + "," + slotId + "," + index);
        AdReporter.reportTrack(MyApplication.instance, placement, "imp", slotId, index, "");
    }

}
