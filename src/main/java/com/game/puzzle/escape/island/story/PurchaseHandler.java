/*
 * Receives billing callbacks and turns them into Unity payment results. Non-consumable products
 * are granted at once. Other purchases are first sent for consumption, and their token is kept in
 * a map so the consume callback can find the product again. A granted product notifies the billing
 * listener and logs an iap event. While reporting is enabled, it also tells Unity's
 * PaymentController that the payment succeeded. Every success or failure report switches reporting
 * off, so enableReporting has to be called again before the next purchase the game waits on.
 */
package com.game.puzzle.escape.island.story;

import com.android.billingclient.api.Purchase;
import com.game.puzzle.escape.island.story.analytics.AnalyticsHelper;
import com.game.puzzle.escape.island.story.billing.BillingSkus;
import com.game.puzzle.escape.island.story.billing.manager.BillingCallbacks;
import com.game.puzzle.escape.island.story.billing.manager.BillingListener;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.List;

public class PurchaseHandler implements BillingCallbacks.PurchaseCallback {
    private BillingListener billingListener;

    /**
     * True while Unity is waiting for a payment result; set by enableReporting and cleared after
     * any report.
     */
    private boolean reportToUnity;

    // purchase token -> sku, for purchases waiting to be consumed
    private HashMap<String, String> pendingSkus;

    public PurchaseHandler(BillingListener billingListener) {
        this.billingListener = billingListener;
    }

    @Override
    public void onBillingReady() {
        this.billingListener.notifyBillingManagerReady();
    }

    @Override
    public void onConsumeFinished(String token, int responseCode) {
        // A nonzero response code counts as failure. So does a consume callback that arrives
        // before any consumable purchase has created the map.
        if (responseCode != 0 || pendingSkus == null) {
            sendFailure();
        } else {
            // An unknown token fails. Entries are never removed, so a repeated token maps to the
            // same product again.
            String sku = pendingSkus.get(token);
            if (sku != null) {
                handlePurchase(sku);
            } else {
                sendFailure();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchaseList) {
        // A null or empty update reports failure only while Unity is waiting, so background
        // updates stay silent.
        if (purchaseList == null || purchaseList.size() == 0) {
            if (reportToUnity) {
                sendFailure();
            }
        } else {
            String sku;
            for (Purchase purchase : purchaseList) {
                sku = purchase.getSku();
                if (BillingSkus.isNonConsumable(sku)) {
                    handlePurchase(sku);
                } else {
                    String purchaseToken = purchase.getPurchaseToken();
                    // The map is created lazily on the first consumable purchase.
                    if(pendingSkus == null) pendingSkus = new HashMap<>();
                    pendingSkus.put(purchaseToken, sku);
                    this.billingListener.getBillingManager()
                            .consumePurchase(purchaseToken);
                }
            }
        }
    }

    public void enableReporting() {
        reportToUnity = true;
    }

    public void disableReporting() {
        reportToUnity = false;
    }

    private void handlePurchase(String productId) {
        reportPurchase(productId);
        this.billingListener.onPurchaseSuccess(productId);

        UnityPlayerActivity.logEvent("iap");
    }

    /**
     * Reporting is cleared after every grant. If one update holds several purchases, only the
     * first one granted reaches Unity; the rest still reach the billing listener.
     */
    private void reportPurchase(String productId) {
        if (reportToUnity) {
            AnalyticsHelper.sendRealTimeEvents("pay", productId, "consume");
            UnityPlayer.UnitySendMessage("PaymentController", "PaymentSuccess", productId);
        }
        disableReporting();
    }

    /**
     * Always messages Unity, whatever reportToUnity holds, and then clears the flag.
     */
    public void sendFailure() {
        UnityPlayer.UnitySendMessage("PaymentController", "PaymentFailure", "");
        disableReporting();
    }
}
