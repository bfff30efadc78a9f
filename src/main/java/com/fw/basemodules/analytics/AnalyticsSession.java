/*
 * Turns each stat event into a one-item report and posts it at once through the ad reporter, using
 * the context it was built with.
 */
package com.fw.basemodules.analytics;

import android.content.Context;

import com.fw.basemodules.ad.report.AdReporter;
import com.fw.basemodules.stats.event.AdStatEvent;

import lib.common.json.JsonArray;
import lib.common.json.JsonException;
import lib.common.json.JsonObject;

/**
 * Sends ad stat events to the server's log.
 */
public class AnalyticsSession {
    private final Context context;

    public AnalyticsSession(Context context) {
        this.context = context;
    }

    public void addStatEvent(AdStatEvent event) {
        try {
            // Only the event fields are copied; the slot fields of AdStatEvent are not sent from
            // here.
            JsonObject item = new JsonObject()
                    .put("eventType", event.eventType)
                    .put("placeId", event.placeId)
                    .put("levelId", event.levelId)
                    .put("state", event.state)
                    .put("viewId", event.viewId)
                    .put("platformType", event.platformType)
                    .put("adType", event.adType);
            // The item is wrapped as {"data": [item]}, the shape the report tasks post.
            AdReporter.postReportAsync(context, new JsonObject().put("data", new JsonArray().put(item)));
        } catch (JsonException e) {
            // A JSON failure only prints the trace, so that event is dropped.
            e.printStackTrace();
        }
    }
}
