// Stand-in for the ad SDK's pool entry: a loaded ad that can be shown once.
package com.fw.basemodules.ad.pool;

import com.fw.basemodules.ad.core.model.Ad;

public class PooledAd {
    public Ad ad;
    private volatile boolean used;

    public PooledAd(Ad ad) {
        this.ad = ad;
    }

    public boolean isUsed() {
        return used;
    }

    public void markUsed() {
        used = true;
    }
}
