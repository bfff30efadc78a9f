// Stand-in for the Unity Ads SDK entry point: every ready unit plays through to completion.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INTERNAL_ERROR, SHOW_ERROR
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL
    }

    private static volatile IUnityAdsExtendedListener listener;
    private static volatile boolean initialized;

    private UnityAds() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener adsListener) {
        listener = adsListener;
        // Ready at once with the game id ignored and no onUnityAdsReady callback, while Unity Ads
        // initializes asynchronously.
        initialized = true;
    }

    public static boolean isReady(String placementId) {
        return initialized && placementId != null && !placementId.isEmpty();
    }

    /**
     * Reports start and then a completed finish on the main looper, after show has returned.
     */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsExtendedListener target = listener;
        if (target == null) {
            return;
        }
        // Plays even when isReady is false and never finishes SKIPPED or ERROR, unlike Unity Ads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUnityAdsStart(placementId);
                target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
