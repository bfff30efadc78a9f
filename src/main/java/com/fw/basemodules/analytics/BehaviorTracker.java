/*
 * Reads the listener from the shared module config on every call, so a listener set later still
 * takes effect. With no listener set, the action is dropped silently.
 */
package com.fw.basemodules.analytics;

import android.content.Context;
import android.os.Bundle;

import com.fw.basemodules.ModuleManager;

/**
 * Reports a user action under its category to the app's report listener.
 */
public class BehaviorTracker {
    public static void track(Context context, String category, String action) {
        ReportListener reportListener = ModuleManager.from(context).getConfig().reportListener;
        if (reportListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            reportListener.onReport(category, bundle);
        }
    }
}
