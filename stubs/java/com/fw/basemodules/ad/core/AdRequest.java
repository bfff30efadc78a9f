// Stand-in for the ad SDK's single ad request: loads from the stored placement config into AdManager.
package com.fw.basemodules.ad.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.Ad;
import com.fw.basemodules.ad.core.model.AdItem;
import com.fw.basemodules.ad.core.response.AdResponse;

public class AdRequest {
    /** Failure code for a placement with no usable config. */
    private static final int ERROR_NO_CONFIG = 3;

    private final Context context;
    private final int placement;
    private long timeout;
    private AdListener listener;

    public AdRequest(Context context, int placement) {
        this.context = context;
        this.placement = placement;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * On the main looper: with a config source for the placement, stores an ad at its eCPM in
     * AdManager and reports onLoaded; otherwise reports onFailed(3).
     */
    public void load() {
        final AdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Ad ad = Ad.fill(context, placement, target);
                if (ad != null) {
                    AdItem item = new AdItem();
                    item.ad = ad;
                    item.ecpm = ad.getEcpm();
                    AdManager.getInstance().put(placement, item);
                    if (target != null) {
                        target.onLoaded(new AdResponse(placement));
                    }
                } else if (target != null) {
                    target.onFailed(ERROR_NO_CONFIG);
                }
            }
        });
    }

    /**
     * Shows the item loaded under this placement and releases it; false when there is none.
     */
    public boolean show(ViewGroup container) {
        AdManager manager = AdManager.getInstance();
        AdItem item = manager.getAd(placement);
        if (item == null) {
            return false;
        }
        boolean shown = item.ad != null && item.ad.show(container);
        manager.release(placement, item);
        return shown;
    }
}
