/*
 * Owns one billing client bound to an activity, starts its connection as soon as it is built, and
 * passes setup, purchase and consume results on to a single callback. onBillingReady fires only
 * after a successful setup, which marks when queries and purchases can start. release ends the
 * connection.
 */
package com.game.puzzle.escape.island.story.billing.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Drives the billing client for one activity and hands its answers to the PurchaseCallback.
 */
public class BillingCallbacks implements BillingClient.PurchasesUpdatedListener {
    public interface PurchaseCallback {
        void onBillingReady();

        void onConsumeFinished(String token, int responseCode);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private final Activity activity;
    private final PurchaseCallback callback;
    private final BillingClient billingClient;

    public BillingCallbacks(Activity activity, final PurchaseCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Passing this object as the listener sends purchase changes back to onPurchasesUpdated
        // below.
        billingClient = new BillingClient(activity, this);
        billingClient.startConnection(new BillingClient.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // Any other setup code is not passed on, so a failed setup sends the callback
                // nothing.
                if (responseCode == BillingClient.OK) {
                    callback.onBillingReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 0 when connected, -1 otherwise.
     */
    public int getConnectionState() {
        return billingClient.isReady() ? 0 : -1;
    }

    /**
     * Owned purchases not yet consumed are handed on as if just bought; none, nothing is said.
     */
    public void queryPurchases() {
        // Only in-app purchases are queried.
        List<Purchase> purchases = billingClient.queryPurchases("inapp");
        // An empty list triggers no call at all, unlike a failed purchase update, which passes
        // null.
        if (!purchases.isEmpty()) {
            callback.onPurchasesUpdated(purchases);
        }
    }

    public void querySkuDetails(String type, List<String> skus, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(type, skus, listener);
    }

    public void launchPurchase(String sku, String type) {
        // The outcome comes later through onPurchasesUpdated, not from this call.
        billingClient.launchBillingFlow(activity, sku, type);
    }

    public void consumePurchase(String purchaseToken) {
        billingClient.consumeAsync(purchaseToken, new BillingClient.ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                // Every outcome is passed on, success or not, together with the token so the
                // caller can match it to its purchase.
                callback.onConsumeFinished(token, responseCode);
            }
        });
    }

    public void release() {
        billingClient.endConnection();
    }

    /**
     * A cancelled or failed purchase is handed on as no purchases.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // The callback therefore gets a list only on OK and null for every other code,
        // cancellation included, so it must handle null as well as a list.
        callback.onPurchasesUpdated(responseCode == BillingClient.OK ? purchases : null);
    }
}
