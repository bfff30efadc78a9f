/*
 * Static bridge between Unity and AdController. Load and show requests are posted to the UI thread
 * of the current UnityPlayerActivity, while the status queries run directly on the calling thread.
 * Ad events go back to Unity's AdBridge object as messages carrying the placement tag as text.
 */
package com.game.puzzle.escape.island.story.adbridge;

import android.util.Log;

import com.game.puzzle.escape.island.story.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class UnityAdBridge {

    /**
     * Runs AdController.showAd on the UI thread; nothing happens while no activity is set.
     */
    public static void loadAd(final int placementTag) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.showAd(placementTag);
            }
        });
    }

    /**
     * Runs AdController.playAd on the UI thread.
     */
    public static void showAd(final int placementTag) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.playAd(placementTag);
            }
        });
    }

    public static boolean isAdLoaded(int placementTag) {
        return AdController.isAdReady(placementTag);
    }

    public static boolean isAdLoadedWhenShow(int placementTag) {
        return AdController.hasAd(placementTag);
    }

    /**
     * True for placements that AdController treats as standard.
     */
    public static boolean isLoadAdOnVideoClose(int placementTag) {
        return AdController.isStandardPlacement(placementTag);
    }
    /*
     * Unity callbacks
     */

    public static void onAdFailure(final int placementTag) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdFailure", String.valueOf(placementTag));
    }

    public static void onAdLoaded(final int placementTag) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdLoaded", String.valueOf(placementTag));
    }

    public static void onAdRewarded(final int placementTag) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdRewarded", String.valueOf(placementTag));
    }

    /**
     * As well as telling Unity, a click is logged as an ad_clicked event.
     */
    public static void onAdClicked(final int placementTag) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClicked", String.valueOf(placementTag));
        UnityPlayerActivity.logEvent("ad_clicked");
    }

    public static void onAdClosed(final int placementTag) {
        UnityPlayer.UnitySendMessage("AdBridge", "OnAdClosed", String.valueOf(placementTag));
    }

    /**
     * Logged at error level under the unity_log tag through the UI thread, so nothing is logged
     * while no activity is set.
     */
    public static void logMsg(final String message) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("unity_log", message);
            }
        });
    }

    // 安全调度
    private static void runSafelyOnUiThread(final Runnable runnable) {
        // Calls made while no activity is set are dropped silently. An exception thrown by the
        // task is printed instead of crashing the UI thread.
        if (UnityPlayerActivity.sPlayerActivity != null) {
            UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
