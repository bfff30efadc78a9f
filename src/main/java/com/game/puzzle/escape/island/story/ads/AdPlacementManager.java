/*
 * Manages one rewarded ad, loaded under id 15, that the listed preload placements share, and
 * routes its callbacks back to the game. preloadRewarded runs one load at a time, guarded by the
 * loading flag, and a successful load tells every listed placement that it is loaded. AdController
 * calls setCurrentPlacement after showing a cached ad, so later reward and close callbacks report
 * under that placement.
 */
package com.game.puzzle.escape.island.story.ads;

import android.content.Context;

import com.fw.basemodules.ad.core.AdManager;
import com.fw.basemodules.ad.core.AdRequest;
import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.AdResult;
import com.fw.basemodules.ad.core.response.AdResponse;
import com.game.puzzle.escape.island.story.adbridge.UnityAdBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdPlacementManager {

    private static AdPlacementManager instance;

    private Context context;
    private static final Object lock = new Object();
    /**
     * Set just before load() and cleared by onLoaded, onResult or onFailed.
     */
    private boolean loading;
    private int currentPlacement;
    private List<Integer> placements;

    /**
     * Lazily creates one shared manager under the class lock. The context from the first call is
     * kept, and contexts passed later are ignored.
     */
    public static AdPlacementManager getInstance(Context context) {
        synchronized (lock) {
            if (instance != null) {
                return instance;
            }
            instance = new AdPlacementManager(context);
            return instance;
        }
    }

    private AdPlacementManager(Context context) {
        this.context = context;

        // Preload placements; their order sets only the order of the onAdLoaded notices after a
        // rewarded load.
        placements = new ArrayList<>();
        placements.add(1);
        placements.add(4);
        placements.add(3);
        placements.add(5);
        placements.add(6);
        placements.add(7);
        placements.add(101);
        placements.add(100);
    }

    public void setCurrentPlacement(int placement) {
        currentPlacement = placement;
    }

    /**
     * Skips while its load runs or when placement 15 already holds an ad. Reward and close go to
     * currentPlacement, which is the last placement whose cached ad was shown, not the placement
     * that started this load.
     */
    public void preloadRewarded(final int placement) {
        if (loading) return;
        if (AdManager.getInstance().getAd(15) != null) {
            return;
        }
        AdRequest adRequest = new AdRequest(context, 15);
        adRequest.setTimeout(30000L);
        adRequest.setListener(new AdListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(currentPlacement);
            }

            @Override
            public void onClosed() {
                UnityAdBridge.onAdClosed(currentPlacement);
            }

            @Override
            public void onClicked(AdResponse response) {

            }

            @Override
            public void onLoaded(AdResponse response) {
                loading = false;
                // One load announces readiness to every listed placement; for example it makes
                // eight onAdLoaded calls, for 1, 4, 3, 5, 6, 7, 101 and 100.
                if (isPreloadPlacement(placement)) {
                    for (Integer preloadPlacement : placements) {
                        UnityAdBridge.onAdLoaded(preloadPlacement);
                    }
                }
            }

            @Override
            public void onShown(AdResponse response) {

            }

            @Override
            public void onEvent(AdResponse response, int type, JSONObject data) {

            }

            @Override
            public void onResult(AdResult result) {
                loading = false;
            }

            @Override
            public void onFailed(int error) {
                loading = false;
            }

            @Override
            public void onError(int error, String type, String msg) {

            }
        });
        loading = true;
        adRequest.load();
    }

    public boolean isPreloadPlacement(int placement) {
        return placements != null && placements.contains(placement);
    }
}
