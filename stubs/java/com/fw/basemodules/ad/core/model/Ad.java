// Stand-in for the ad SDK's loaded ad: showing it reports shown, reward (rewarded ads only) and close.
package com.fw.basemodules.ad.core.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.response.AdResponse;
import com.fw.basemodules.settings.placement.PlacementConfig;
import com.game.puzzle.escape.island.story.ads.AdConfigFinder;

public class Ad {
    private final int placement;
    private final float ecpm;
    private final AdListener listener;

    public Ad(int placement, float ecpm, AdListener listener) {
        this.placement = placement;
        this.ecpm = ecpm;
        this.listener = listener;
    }

    /**
     * The ad the stored placement config fills, at its first source's eCPM (a RewardedAd for the
     * shared rewarded placement 15); null when no config or source is there.
     */
    public static Ad fill(Context context, int placement, AdListener listener) {
        PlacementConfig config = AdConfigFinder.findAdConfig(context, placement);
        if (config == null || config.getSource(0) == null) {
            return null;
        }
        float ecpm = config.getSource(0).getEcpm();
        return placement == 15 ? new RewardedAd(placement, ecpm, listener) : new Ad(placement, ecpm, listener);
    }

    public float getEcpm() {
        return ecpm;
    }

    /**
     * Plays the ad to its end on the main looper, after show has returned: onShown, onRewarded for
     * a RewardedAd, then onClosed.
     */
    public boolean show(ViewGroup container) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onShown(new AdResponse(placement));
                    if (Ad.this instanceof RewardedAd) {
                        listener.onRewarded();
                    }
                    listener.onClosed();
                }
            });
        }
        return true;
    }
}
