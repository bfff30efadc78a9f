/*
 * Same report post as its parent, but sent to the ad/track path.
 */
package com.fw.basemodules.ad.task;

import android.content.Context;

import lib.common.json.JsonObject;

public class ReportTrackTask extends ReportPostTask {
    public ReportTrackTask(Context context, JsonObject report) {
        super(context, "ad/track", report);
    }
}
