/*
 * Bridges the game's ad calls, keyed by integer placement, to the ad libraries and reports
 * outcomes back through UnityAdBridge. showAd starts a load through AdLoader for placements that
 * isSupportedPlacement accepts and through AdRequest for all others. It keeps the placement in
 * loadingAds until a listener callback clears it, so a repeat showAd during that load does
 * nothing. playAd then picks one source to display: Unity Ads when UnityAdsManager says it wins,
 * else the pool, a cached ad or a fresh show. showAd, playAd, isAdReady and hasAd do nothing or
 * return false when DeviceUtils reports no network.
 */
package com.game.puzzle.escape.island.story.adbridge;

import android.content.Context;
import android.view.ViewGroup;

import com.fw.basemodules.ad.core.AdManager;
import com.fw.basemodules.ad.core.AdRequest;
import com.fw.basemodules.ad.core.listener.AdListener;
import com.fw.basemodules.ad.core.model.AdItem;
import com.fw.basemodules.ad.core.model.AdResult;
import com.fw.basemodules.ad.core.model.RewardedAd;
import com.fw.basemodules.ad.core.response.AdResponse;
import com.fw.basemodules.ad.loader.AdLoader;
import com.fw.basemodules.ad.mopub.base.common.util.DeviceUtils;
import com.fw.basemodules.ad.pool.AdPool;
import com.fw.basemodules.ad.pool.AdPoolCache;
import com.game.puzzle.escape.island.story.MyApplication;
import com.game.puzzle.escape.island.story.UnityPlayerActivity;
import com.game.puzzle.escape.island.story.ads.AdPlacementManager;
import com.game.puzzle.escape.island.story.ads.UnityAdsManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class AdController {

    /**
     * Placements with a load in flight. Each is added right after load() is called and removed by
     * onLoaded, onResult or onFailed; until one of those runs, showAd skips that placement.
     */
    private static Set<Integer> loadingAds = new CopyOnWriteArraySet<>();

    public static void showAd(final int placement) {
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // Locking the set makes the contains check and the later add a single step for concurrent
        // showAd callers. Listener removals run without this lock and rely on the set's own thread
        // safety.
        synchronized (loadingAds) {
            if (!loadingAds.contains(placement)) {
                // Supported placements load through AdLoader in requestAd. Any other id is loaded
                // here through AdRequest with a 30000 ms (30 second) timeout.
                if (isSupportedPlacement(placement)) {
                    requestAd(placement);
                } else {
                    AdRequest adRequest = new AdRequest(getContext(), placement);
                    adRequest.setTimeout(30000L);
                    adRequest.setListener(new AdListener() {
                        @Override
                        public void onRequest() {

                        }

                        @Override
                        public void onRewarded() {
                            UnityAdBridge.onAdRewarded(placement);
                        }

                        @Override
                        public void onClosed() {
                            UnityAdBridge.onAdClosed(placement);
                        }

                        @Override
                        public void onClicked(AdResponse response) {
                            UnityAdBridge.onAdClicked(placement);
                        }

                        @Override
                        public void onLoaded(AdResponse response) {
                            // Unlike the AdLoader path, a plain onLoaded here already tells the
                            // game the placement is loaded.
                            UnityAdBridge.onAdLoaded(placement);
                            loadingAds.remove(placement);
                        }

                        @Override
                        public void onShown(AdResponse response) {

                        }

                        @Override
                        public void onEvent(AdResponse response, int type, JSONObject data) {

                        }

                        @Override
                        public void onResult(AdResult result) {
                            UnityAdBridge.onAdLoaded(placement);
                            loadingAds.remove(placement);
                        }

                        @Override
                        public void onFailed(int error) {
                            if (AdPlacementManager.getInstance(getContext()).isPreloadPlacement(placement)) {
                                if (AdManager.getInstance().getCachedAd(placement) != null) {
                                    UnityAdBridge.onAdLoaded(placement);
                                } else {
                                    UnityAdBridge.onAdFailure(placement);
                                }
                            } else {
                                UnityAdBridge.onAdFailure(placement);
                            }
                            loadingAds.remove(placement);
                        }

                        @Override
                        public void onError(int error, String type, String msg) {

                        }
                    });
                    adRequest.load();
                    loadingAds.add(placement);
                }

                // Whichever loader ran, a preload placement also starts the shared rewarded
                // preload, which AdPlacementManager skips while one is running or already held.
                if (AdPlacementManager.getInstance(getContext()).isPreloadPlacement(placement)) {
                    AdPlacementManager.getInstance(getContext()).preloadRewarded(placement);
                }

                // Unity Ads is initialised only once the Unity activity exists and at least one
                // Unity unit id is configured; initUnityAds returns early if the SDK is already
                // initialised, so repeat calls do not re-initialise it.
                if (UnityPlayerActivity.sPlayerActivity != null && UnityAdsManager.getInstance(UnityPlayerActivity.sPlayerActivity).hasAnyPlacement()) {
                    UnityAdsManager.getInstance(UnityPlayerActivity.sPlayerActivity).initUnityAds();
                }
            }
        }
    }

    /**
     * AdLoader path for supported placements. It sets no timeout, and its onLoaded only clears the
     * in-flight mark, which leaves the game's loaded notice to onResult.
     */
    private static void requestAd(final int placement) {
        AdLoader adLoader = new AdLoader(getContext(), placement);
        adLoader.setListener(new AdListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onRewarded() {
                UnityAdBridge.onAdRewarded(placement);
            }

            @Override
            public void onClosed() {
                UnityAdBridge.onAdClosed(placement);
            }

            @Override
            public void onClicked(AdResponse response) {
                UnityAdBridge.onAdClicked(placement);
            }

            @Override
            public void onLoaded(AdResponse response) {
                loadingAds.remove(placement);
            }

            @Override
            public void onShown(AdResponse response) {

            }

            @Override
            public void onEvent(AdResponse response, int type, JSONObject data) {

            }

            @Override
            public void onResult(AdResult result) {
                UnityAdBridge.onAdLoaded(placement);
                loadingAds.remove(placement);
            }

            @Override
            public void onFailed(int error) {
                UnityAdBridge.onAdFailure(placement);
                loadingAds.remove(placement);
            }

            @Override
            public void onError(int error, String type, String msg) {

            }
        });
        adLoader.load();
        // Runs while showAd still holds the loadingAds lock, so this add belongs to the same
        // check-then-add step.
        loadingAds.add(placement);
    }

    /**
     * Tries the sources in a fixed order and returns whether one showed. Example: placement 2 with
     * its Unity unit ready and neither a cached nor a pooled ad goes to Unity; if Unity is not
     * ready, it falls to AdLoader.show, because 2 is supported but not a preload placement. The
     * Unity branch counts as shown as soon as the show call is made, and the other branches log
     * ad_impression only on success.
     */
    public static boolean playAd(int placement) {
        boolean ret = false;
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ret = false;
        } else if (UnityAdsManager.getInstance(getContext()).canShowAd(getContext(), placement)) {
            UnityAdsManager.getInstance(getContext()).showAd(placement);
            UnityPlayerActivity.logEvent("ad_impression");
            ret = true;
        } else if (isSupportedPlacement(placement)) {
            if (AdPlacementManager.getInstance(getContext()).isPreloadPlacement(placement)) {
                ret = showPreloadedAd(placement);
            } else {
                ret = new AdLoader(getContext(), placement).show();
                if (ret) {
                    UnityPlayerActivity.logEvent("ad_impression");
                }
            }
        } else if (AdPlacementManager.getInstance(getContext()).isPreloadPlacement(placement)) {
            ret = showCachedAd(placement);
        } else {
            ret = new AdRequest(getContext(), placement).show((ViewGroup) null);
            if (ret) {
                UnityPlayerActivity.logEvent("ad_impression");
            }
        }
        return ret;
    }

    /**
     * Shows the ad that AdManager cached for the placement. On success it records the placement as
     * current, so rewarded-preload callbacks report under it.
     */
    private static boolean showCachedAd(final int placement) {
        boolean ret = false;
        AdItem adItem = AdManager.getInstance().getCachedAd(placement);
        if (adItem != null) {
            if (adItem.ad != null) {
                ret = adItem.ad.show((ViewGroup) null);
                if (ret) {
                    AdPlacementManager.getInstance(getContext()).setCurrentPlacement(placement);
                    UnityPlayerActivity.logEvent("ad_impression");
                }
                if (adItem.ad instanceof RewardedAd) {
                    AdManager.getInstance().release(15, adItem);
                } else {
                    AdManager.getInstance().release(placement, adItem);
                }
            }
        }
        return ret;
    }

    /**
     * Chooses between the pool and AdManager's cached ad by eCPM, and a tie goes to the pool.
     * Example: pool 1.5 against cached 1.2 shows from the pool, while pool 1.0 against cached 1.2
     * shows the cached ad. A cached item with no ad object returns false without trying the pool.
     */
    private static boolean showPreloadedAd(final int placement) {
        boolean ret = false;

        double poolEcpm = AdPool.getEcpm(placement);
        AdItem adItem = AdManager.getInstance().getCachedAd(placement);
        if (adItem == null || poolEcpm >= adItem.ecpm) {
            ret = AdPool.show(placement);
            if (ret) {
                UnityPlayerActivity.logEvent("ad_impression");
            }
        } else if (adItem.ad != null) {
            ret = adItem.ad.show((ViewGroup) null);
            if (ret) {
                // Lets reward and close callbacks from AdPlacementManager's shared rewarded
                // preload report under this placement.
                AdPlacementManager.getInstance(getContext()).setCurrentPlacement(placement);
                UnityPlayerActivity.logEvent("ad_impression");
            }
            // The item is released after every show attempt, whether it succeeded or not. Rewarded
            // items go under id 15, the id that preloadRewarded loads into; all others go under
            // their own placement.
            if (adItem.ad instanceof RewardedAd) {
                AdManager.getInstance().release(15, adItem);
            } else {
                AdManager.getInstance().release(placement, adItem);
            }
        }
        return ret;
    }

    /**
     * Starts at true and clears it based on one source. A pooled ad for a supported placement
     * keeps it true, placement 4 checks AdManager's cached ad, and every other placement checks
     * AdManager.getAd. Unity Ads is not consulted. Example: placement 4 with nothing pooled and
     * nothing cached returns false.
     */
    public static boolean isAdReady(int placement) {
        boolean ret = true;

        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ret = false;
        } else if (isSupportedPlacement(placement) && (AdPoolCache.get(placement) != null)) {
            // a pooled ad is ready
        } else if (placement == 4) {
            if (AdManager.getInstance().getCachedAd(placement) == null) {
                ret = false;
            }
        } else {
            if (AdManager.getInstance().getAd(placement) == null) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * True if any of these exists: a pooled ad for a supported placement, a ready Unity Ads unit,
     * or an AdManager ad (the cached ad for preload placements, getAd for the rest).
     */
    public static boolean hasAd(int placement) {
        boolean ret = false;

        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            ret = false;
        } else if ((isSupportedPlacement(placement) && AdPoolCache.get(placement) != null) || UnityAdsManager.getInstance(getContext()).isAdReady(placement)) {
            ret = true;
        } else if (AdPlacementManager.getInstance(getContext()).isPreloadPlacement(placement)) {
            ret = AdManager.getInstance().getCachedAd(placement) != null || UnityAdsManager.getInstance(getContext()).isAdReady(placement);
        } else {
            ret = AdManager.getInstance().getAd(placement) != null || UnityAdsManager.getInstance(getContext()).isAdReady(placement);
        }

        return ret;
    }

    /**
     * False only for placements 1 and 3; every other id counts as standard, including ids that
     * isSupportedPlacement rejects.
     */
    public static boolean isStandardPlacement(int placement) {
        return placement != 1
                && placement != 3;
    }

    /**
     * Nine fixed ids: every id in AdPlacementManager's preload list plus 2, so 2 is the only
     * supported id that is not preloaded.
     */
    public static boolean isSupportedPlacement(int placement) {
        return (placement == 2
                || placement == 1
                || placement == 4
                || placement == 3
                || placement == 5
                || placement == 6
                || placement == 100
                || placement == 7
                || placement == 101);
    }

    /**
     * Needs MyApplication.instance to be set. Because this is never an Activity,
     * UnityAdsManager.getInstance calls made with it leave that manager's stored activity
     * unchanged.
     */
    private static Context getContext() {
        return MyApplication.instance.getApplicationContext();
    }
}
