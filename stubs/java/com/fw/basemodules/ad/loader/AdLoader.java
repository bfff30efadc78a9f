// Stand-in for the ad SDK's pooled loader: loads from the stored placement config into the ad pool.
package com.fw.basemodules.ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.Ad;
import com.fw.basemodules.ad.core.model.AdResult;
import com.fw.basemodules.ad.core.response.AdResponse;
import com.fw.basemodules.ad.pool.AdPool;
import com.fw.basemodules.ad.pool.AdPoolCache;
import com.fw.basemodules.ad.pool.PooledAd;

public class AdLoader {
    /** Failure code for a placement with no usable config. */
    private static final int ERROR_NO_CONFIG = 3;

    private final Context context;
    private final int placement;
    private AdListener listener;

    public AdLoader(Context context, int placement) {
        this.context = context;
        this.placement = placement;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * On the main looper: with a config source for the placement, pools an ad at its eCPM and
     * reports onLoaded then onResult; otherwise reports onFailed(3).
     */
    public void load() {
        final AdListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Ad ad = Ad.fill(context, placement, target);
                if (ad != null) {
                    AdPoolCache.put(placement, new PooledAd(ad));
                    if (target != null) {
                        target.onLoaded(new AdResponse(placement));
                        target.onResult(new AdResult(placement));
                    }
                } else if (target != null) {
                    target.onFailed(ERROR_NO_CONFIG);
                }
            }
        });
    }

    public boolean show() {
        return AdPool.show(placement);
    }
}
