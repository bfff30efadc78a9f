/*
 * Creates one shared instance on the first from() call and builds its analytics session from that
 * caller's application context. Later calls return the same instance whatever context they pass.
 * The Config object is mutable and shared, so a report listener set on it is seen by every caller,
 * the behavior tracker included.
 */
package com.fw.basemodules;

import android.content.Context;

import com.fw.basemodules.analytics.AnalyticsSession;
import com.fw.basemodules.analytics.ReportListener;

/**
 * Process-wide holder of the module settings the host app fills in at start.
 */
public class ModuleManager {
    private static ModuleManager instance;
    private final Config config = new Config();
    private AnalyticsSession analyticsSession;

    public static class Config {
        public ReportListener reportListener;
    }

    private ModuleManager(Context context) {
        analyticsSession = new AnalyticsSession(context.getApplicationContext());
    }

    public static synchronized ModuleManager from(Context context) {
        if (instance == null) {
            instance = new ModuleManager(context);
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public AnalyticsSession getAnalyticsSession() {
        return analyticsSession;
    }
}
