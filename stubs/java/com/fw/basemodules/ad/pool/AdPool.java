// Stand-in for the ad SDK's pool front: eCPM and one-time show of the pooled ad per placement.
package com.fw.basemodules.ad.pool;

public class AdPool {

    private AdPool() {
    }

    /**
     * The eCPM of the unused pooled ad, or 0 when there is none.
     */
    public static double getEcpm(int placement) {
        PooledAd pooled = AdPoolCache.get(placement);
        if (pooled == null || pooled.ad == null) {
            return 0;
        }
        return pooled.ad.getEcpm();
    }

    /**
     * Shows the pooled ad once and marks it used; false when there is none.
     */
    public static boolean show(int placement) {
        PooledAd pooled;
        synchronized (AdPool.class) {
            pooled = AdPoolCache.get(placement);
            if (pooled == null || pooled.ad == null) {
                return false;
            }
            pooled.markUsed();
        }
        return pooled.ad.show(null);
    }
}
