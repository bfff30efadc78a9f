/*
 * Same report post as its parent, but sent to the ad/batch path.
 */
package com.fw.basemodules.ad.task;

import android.content.Context;

import lib.common.json.JsonObject;

public class ReportBatchTask extends ReportPostTask {
    public ReportBatchTask(Context context, JsonObject report) {
        super(context, "ad/batch", report);
    }
}
