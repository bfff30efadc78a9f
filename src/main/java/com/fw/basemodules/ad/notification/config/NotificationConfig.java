/*
 * Reads each setting from the wrapped JSON on demand with optInt, so a missing or non-numeric key
 * reads as 0. The two counters are plain fields held only in memory.
 */
package com.fw.basemodules.ad.notification.config;

import org.json.JSONObject;

/**
 * The settings document's "notification" part: the level limit, the hours to wait below and from
 * that level, and the quiet hours [startHour, endHour).
 */
public class NotificationConfig {
    private final JSONObject json;
    /**
     * markShown and markSkipped raise these counters. Each new instance starts them at 0, and they
     * are never stored.
     */
    public int shownCount;
    public int skippedCount;

    public NotificationConfig(JSONObject json) {
        this.json = json;
    }

    public int getShowLimit() {
        return json.optInt("showLimit");
    }

    public int getShowInterval() {
        return json.optInt("showInterval");
    }

    public int getShowDelay() {
        return json.optInt("showDelay");
    }

    public int getStartHour() {
        return json.optInt("startHour");
    }

    public int getEndHour() {
        return json.optInt("endHour");
    }

    public void markShown() {
        shownCount++;
    }

    public void markSkipped() {
        skippedCount++;
    }
}
