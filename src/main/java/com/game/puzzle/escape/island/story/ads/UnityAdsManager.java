/*
 * Wraps the Unity Ads SDK for two kinds of game placement. Placement 2 uses the unit id from
 * remote config 25, and every preload placement uses the unit from config 26. canShowAd decides
 * whether Unity should serve an ad by comparing the configured eCPM with the local cached or
 * pooled ad. showAd displays the unit and records pendingPlacement. The listener from initUnityAds
 * reports impressions and clicks, and turns a completed view of the config-26 unit into reward and
 * close calls. Methods that need the stored Activity return false or do nothing until getInstance
 * has received one.
 */
package com.game.puzzle.escape.island.story.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.ad.core.AdManager;
import com.fw.basemodules.ad.core.model.AdItem;
import com.fw.basemodules.ad.pool.AdPoolCache;
import com.fw.basemodules.ad.pool.PooledAd;
import com.fw.basemodules.ad.report.AdReporter;
import com.fw.basemodules.settings.placement.PlacementConfig;
import com.game.puzzle.escape.island.story.adbridge.UnityAdBridge;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsManager {

    private Activity activity;
    private static UnityAdsManager instance;
    /**
     * Game placement of the last Unity show, read by the listener callbacks. While it is 0 (never
     * set), onUnityAdsFinish sends no reward.
     */
    private int pendingPlacement;
    /**
     * Filled on the first non-null lookup; a null result is retried on the next call. Once found,
     * the config is kept for the life of the singleton.
     */
    private PlacementConfig config25 = null;
    private PlacementConfig config26 = null;
    private static final Object lock = new Object();

    /**
     * Each call that passes an Activity replaces the stored one, so the last Activity wins; calls
     * that pass an application context leave it unchanged.
     */
    public static UnityAdsManager getInstance(Context context) {
        synchronized (lock) {
            if (instance != null) {
                if (context instanceof Activity) {
                    instance.activity = (Activity) context;
                }
                return instance;
            }
            instance = new UnityAdsManager(context);
            return instance;
        }
    }

    private UnityAdsManager(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void initUnityAds() {
        if (activity == null || !UnityAds.isSupported()) {
            return;
        }
        if (UnityAds.isInitialized()) {
            return;
        }
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                // Config-25 events report index 2, the one game placement that unit serves.
                // Config-26 events report pendingPlacement, because several placements share that
                // unit.
                if (TextUtils.equals(placementId, getPlacement25Id())) {
                    AdReporter.reportTrack(activity.getApplicationContext(), "unity", "imp", getPlacement25Id(), 2, "");
                } else if (TextUtils.equals(placementId, getPlacement26Id())) {
                    AdReporter.reportTrack(activity.getApplicationContext(), "unity", "imp", getPlacement26Id(), pendingPlacement, "");
                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
                // Only a completed view of the config-26 unit sends anything, first reward and
                // then close. Skipped views and the config-25 unit produce no game callbacks here.
                if (result == UnityAds.FinishState.COMPLETED) {
                    if (TextUtils.equals(placementId, getPlacement26Id())) {
                        if (pendingPlacement > 0) {
                            UnityAdBridge.onAdRewarded(pendingPlacement);
                            UnityAdBridge.onAdClosed(pendingPlacement);
                        }
                    }
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                if (TextUtils.equals(message, getPlacement25Id())) {
                } else if (TextUtils.equals(message, getPlacement26Id())) {
                }
            }

            @Override
            public void onUnityAdsClick(String placementId) {
                if (TextUtils.equals(placementId, getPlacement25Id())) {
                    AdReporter.reportTrack(activity.getApplicationContext(), "unity", "clk", getPlacement25Id(), 2, "");
                } else if (TextUtils.equals(placementId, getPlacement26Id())) {
                    AdReporter.reportTrack(activity.getApplicationContext(), "unity", "clk", getPlacement26Id(), pendingPlacement, "");
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

            }
        });
    }

    /**
     * Returns the first source's unit id, or an empty string when config 25 or its first source is
     * missing; hasAnyPlacement treats an empty string as not configured.
     */
    private String getPlacement25Id() {
        PlacementConfig config = getAdConfig(activity, 25);
        if (config == null || config.getSource(0) == null) {
            return "";
        }
        return config.getSource(0).getUnitId();
    }

    private String getPlacement26Id() {
        PlacementConfig config = getAdConfig(activity, 26);
        if (config == null || config.getSource(0) == null) {
            return "";
        }
        return config.getSource(0).getUnitId();
    }

    /**
     * For placement 2, Unity is chosen when its unit is ready and either there is no local ad at
     * all, or both the AdManager ad and an unused pooled ad exist and the configured eCPM beats
     * both. With only one local source present, the result stays false. Example: config 3.0,
     * cached 2.0 and pooled 2.5 gives true, while cached 2.0 with no pooled ad gives false. For
     * preload placements, Unity is chosen when its unit is ready and there is no cached ad, or the
     * config eCPM is strictly above the cached ad's. Any other placement gives false.
     */
    public boolean canShowAd(Context context, int placement) {
        boolean ret = false;
        if (activity == null) {
            return false;
        }
        if (placement == 2) {
            PlacementConfig config = getAdConfig(context, 25);
            AdItem adItem = AdManager.getInstance().getAd(2);
            PooledAd pooledAd = AdPoolCache.get(placement);
            if (config == null || config.getSource(0) == null || !UnityAds.isReady(getPlacement25Id())) {
                ret = false;
            } else if (adItem == null && pooledAd == null) {
                ret = true;
            } else {
                float configEcpm = config.getSource(0).getEcpm();
                if (adItem != null && pooledAd != null) {
                    if (pooledAd.isUsed() || pooledAd.ad == null) {
                        ret = false;
                    } else {
                        if (configEcpm > adItem.ecpm && configEcpm > pooledAd.ad.getEcpm()) {
                            ret = true;
                        } else {
                            ret = false;
                        }
                    }
                }
            }
        } else if (AdPlacementManager.getInstance(context.getApplicationContext()).isPreloadPlacement(placement)) {
            PlacementConfig config = getAdConfig(context, 26);
            AdItem adItem = AdManager.getInstance().getCachedAd(placement);

            if (config == null || config.getSource(0) == null || !UnityAds.isReady(getPlacement26Id())) {
                ret = false;
            } else if (adItem == null) {
                ret = true;
            } else {
                if (adItem != null && config.getSource(0).getEcpm() > adItem.ecpm) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Every placement except 2 goes to the config-26 unit. canShowAd approves only 2 and the
     * preload placements.
     */
    public void showAd(int placement) {
        if (placement == 2) {
            showPlacement25(placement);
        } else {
            showPlacement26(placement);
        }
    }

    public void showPlacement25(int placement) {
        if (activity == null) return;
        UnityAds.show(activity, getPlacement25Id());
        pendingPlacement = placement;
    }

    public void showPlacement26(int placement) {
        if (activity == null) return;
        UnityAds.show(activity, getPlacement26Id());
        pendingPlacement = placement;
    }

    /**
     * Checks the readiness of the Unity unit only, not of local ads; placements other than 2 and
     * the preload list give false.
     */
    public boolean isAdReady(int placement) {
        boolean ret = false;
        if (activity == null) {
            return false;
        }
        if (placement == 2) {
            ret = UnityAds.isReady(getPlacement25Id());
        } else if (AdPlacementManager.getInstance(activity.getApplicationContext()).isPreloadPlacement(placement))
            ret = UnityAds.isReady(getPlacement26Id());

        return ret;
    }

    /**
     * Serves only ids 25 and 26, each from its own cache field; any other id, or a null context,
     * returns null.
     */
    public PlacementConfig getAdConfig(Context context, int placement) {
        if (context != null) {
            if (placement == 25) {
                if (config25 == null) {
                    config25 = AdConfigFinder.findAdConfig(context.getApplicationContext(), placement);
                }
                return config25;
            } else if (placement == 26) {
                if (config26 == null) {
                    config26 = AdConfigFinder.findAdConfig(context.getApplicationContext(), placement);
                }
                return config26;
            }
        }
        return null;
    }

    /**
     * AdController uses this to decide whether to call initUnityAds; it is true when either unit
     * id is non-empty.
     */
    public boolean hasAnyPlacement() {
        return !TextUtils.isEmpty(getPlacement25Id()) || !TextUtils.isEmpty(getPlacement26Id());
    }
}
