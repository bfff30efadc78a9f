// Stand-in for the ad SDK's pool storage: one pooled ad per placement.
package com.fw.basemodules.ad.pool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPoolCache {
    private static final Map<Integer, PooledAd> ADS = new ConcurrentHashMap<>();

    private AdPoolCache() {
    }

    /**
     * The pooled ad for the placement, or null when there is none or it was already shown.
     */
    public static PooledAd get(int placement) {
        PooledAd pooled = ADS.get(placement);
        if (pooled == null || pooled.isUsed()) {
            return null;
        }
        return pooled;
    }

    public static void put(int placement, PooledAd pooled) {
        if (pooled == null) {
            ADS.remove(placement);
        } else {
            ADS.put(placement, pooled);
        }
    }

    public static void remove(int placement) {
        ADS.remove(placement);
    }
}
