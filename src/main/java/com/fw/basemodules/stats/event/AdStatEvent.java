/*
 * Mutable value holder that its creator fills field by field; every field is public and nothing is
 * checked.
 */
package com.fw.basemodules.stats.event;

/**
 * One ad stat: the slot fields are sent by the app's log, the event fields by the analytics
 * session.
 */
public class AdStatEvent {
    public String placement;
    public String adType;
    public String callToAction;
    public String cacheUsage;
    public int index;
    public int slot;
    // -1: no sub slot
    public int subSlot = -1;

    /**
     * eventType through platformType, with adType above, are the fields AnalyticsSession copies
     * into each report item.
     */
    public int eventType;
    public int placeId;
    public int levelId;
    public int state;
    public String viewId;
    public String platformType;
}
