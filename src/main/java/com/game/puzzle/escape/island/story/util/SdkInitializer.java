/*
 * init creates the Firebase helper, then routes every base-module report through it, then starts
 * AnalyticsHelper, in that order. Until init has run, base-module reports have no listener from
 * this class.
 */
package com.game.puzzle.escape.island.story.util;

import android.content.Context;
import android.os.Bundle;

import com.fw.basemodules.ModuleManager;
import com.fw.basemodules.analytics.ReportListener;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.analytics.FirebaseAnalyticsHelper;

/**
 * Joins the base modules to the app: their reports go to Firebase, and the analytics SDK starts.
 */
public class SdkInitializer {
    private final Context context;

    public SdkInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        // Sets up the Firebase helper for this context before any report is routed to it.
        FirebaseAnalyticsHelper.getInstance(context);
        // Replaces any listener set before. Each report's name and params go unchanged to
        // FirebaseAnalyticsHelper.sendEvent.
        ModuleManager.from(context).getConfig().reportListener = new ReportListener() {
            @Override
            public void onReport(String name, Bundle params) {
                FirebaseAnalyticsHelper.sendEvent(name, params);
            }
        };
        AnalyticsHelper.getInstance(context).init();
    }
}
