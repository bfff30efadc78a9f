// Stand-in for the ad SDK's loaded ad: showing it reports shown, reward (rewarded ads only) and close.
package com.fw.basemodules.ad.core.model;

import android.view.ViewGroup;

import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.response.AdResponse;

public class Ad {
    private final int placement;
    private final float ecpm;
    private final AdListener listener;

    public Ad(int placement, float ecpm, AdListener listener) {
        this.placement = placement;
        this.ecpm = ecpm;
        this.listener = listener;
    }

    public float getEcpm() {
        return ecpm;
    }

    /**
     * Plays the ad to its end at once: onShown, onRewarded for a RewardedAd, then onClosed.
     */
    public boolean show(ViewGroup container) {
        if (listener != null) {
            listener.onShown(new AdResponse(placement));
            if (this instanceof RewardedAd) {
                listener.onRewarded();
            }
            listener.onClosed();
        }
        return true;
    }
}
