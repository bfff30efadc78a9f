// Stand-in for the ad SDK's ad cache: one loaded item per placement.
package com.fw.basemodules.ad.core;

import com.fw.basemodules.ad.core.model.AdItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
    /** The placement the shared rewarded ad is loaded under. */
    static final int REWARDED_PLACEMENT = 15;

    private static final AdManager INSTANCE = new AdManager();

    private final Map<Integer, AdItem> items = new ConcurrentHashMap<>();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdItem getAd(int placement) {
        return items.get(placement);
    }

    /**
     * The item under the placement, else the shared rewarded item, else null.
     */
    public AdItem getCachedAd(int placement) {
        AdItem item = items.get(placement);
        if (item == null) {
            item = items.get(REWARDED_PLACEMENT);
        }
        return item;
    }

    /**
     * Removes the item only when it is the one held under the placement.
     */
    public void release(int placement, AdItem item) {
        if (item != null) {
            items.remove(placement, item);
        }
    }

    public void put(int placement, AdItem item) {
        if (item == null) {
            items.remove(placement);
        } else {
            items.put(placement, item);
        }
    }
}
