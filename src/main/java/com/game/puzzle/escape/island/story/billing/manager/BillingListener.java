/*
 * Lets billing code reach its manager, signal readiness and report purchase tokens.
 */
package com.game.puzzle.escape.island.story.billing.manager;

public interface BillingListener {
    BillingCallbacks getBillingManager();

    void notifyBillingManagerReady();

    void onPurchaseSuccess(String purchaseToken);
}
