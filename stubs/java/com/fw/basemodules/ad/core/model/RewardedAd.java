// Stand-in for the ad SDK's rewarded ad: an ad whose show also grants the reward.
package com.fw.basemodules.ad.core.model;

import com.fw.basemodules.ad.core.listener.AdListener;

public class RewardedAd extends Ad {

    public RewardedAd(int placement, float ecpm, AdListener listener) {
        super(placement, ecpm, listener);
    }
}
