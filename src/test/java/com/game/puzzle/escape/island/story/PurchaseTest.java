/*
 * Checks in-app purchases made through UnityPlayerActivity.buyCoins against the BillingClient test
 * double. The double's static state is set before each purchase: whether the next purchase is
 * paid, and which products and prices exist. Results are read from three places: the
 * PaymentController messages sent to Unity, the iap_pack_count player pref, and the list of
 * purchases still owned. Coins are consumed and counted, while remove_ads stays owned and survives
 * an activity restart.
 */
package com.game.puzzle.escape.island.story;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.game.puzzle.escape.island.story.billing.BillingSkus;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PurchaseTest extends AppTestBase {
    private static final String FAIL = "PaymentController.PaymentFailure()";

    private int packs() {
        return MyApplication.instance.getPlayerPrefs().getInt("iap_pack_count", 0);
    }

    private int owned() {
        // A new client is enough to see what is owned, because the purchases are held in
        // BillingClient's shared state, which is cleared by reset() after each test.
        return new BillingClient(app, null).queryPurchases("inapp").size();
    }

    private void buy(String sku, boolean paid) throws Exception {
        BillingClient.setNextPurchasePaid(paid);
        driver.call("UnityPlayerActivity.buyCoins " + sku);
        // Settling lets the purchase flow and its callbacks finish before the caller asserts.
        driver.settle();
    }

    @Test
    public void paidCoinsAreConsumedCountedAndReported() throws Exception {
        MyApplication.instance.getPlayerPrefs().edit().putInt("iap_pack_count", 2).apply();
        launch(null);
        driver.settle();
        buy("coins_medium", true);
        assertTrue(unity().contains("PaymentController.PaymentSuccess(coins_medium)"));
        // The stored count goes from 2 to 5, so coins_medium adds 3 packs.
        assertEquals(5, packs());
        // The coins purchase was consumed, so nothing is left owned.
        assertEquals(0, owned());
    }

    @Test
    public void failsBeforeReadyAndWhenUnpaidAndPricesComeWithTheQuery() throws Exception {
        BillingClient.addProduct("coins_small", "$0.99");
        // The activity is only created and not started, so billing is not ready yet. Prices are
        // unknown and a purchase fails at once.
        ActivityController<UnityPlayerActivity> c = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertNull(UnityPlayerActivity.getSkuPrice("coins_small"));
        BillingClient.setNextPurchasePaid(true);
        driver.call("UnityPlayerActivity.buyCoins coins_small");
        assertTrue(unity().contains(FAIL));
        // Starting and resuming the activity makes billing ready, and the product query that
        // follows fills in the prices. A SKU the client does not know still reads as null.
        c.start().resume();
        driver.settle();
        assertEquals("$0.99", UnityPlayerActivity.getSkuPrice("coins_small"));
        assertNull(UnityPlayerActivity.getSkuPrice("coins_large"));
        buy("coins_small", false);
        // Two failures in total: the one before billing was ready and the unpaid purchase.
        assertEquals(2, Collections.frequency(unity(), FAIL));
        assertEquals(0, packs());
    }

    @Test
    public void removeAdsIsKeptAndHoldsAfterRestart() throws Exception {
        ActivityController<UnityPlayerActivity> first = launch(null);
        driver.settle();
        assertFalse(UnityPlayerActivity.getRemoveAdsUnlocked());
        buy(BillingSkus.REMOVE_ADS, true);
        assertTrue(unity().contains("PaymentController.PaymentSuccess(remove_ads)"));
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
        // remove_ads is not consumed, so it stays owned.
        assertEquals(1, owned());
        assertTrue(UnityPlayerActivity.isNoAdsPriceSku(BillingSkus.REMOVE_ADS));
        assertFalse(UnityPlayerActivity.isNoAdsPriceSku("coins_small"));
        first.pause().stop().destroy();
        // A newly created activity finds the owned purchase again and reports the feature as
        // unlocked.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertTrue(UnityPlayerActivity.getRemoveAdsUnlocked());
    }

    @Test
    public void failedConsumeSendsFailure() throws Exception {
        launch(null);
        driver.settle();
        UnityPlayerActivity.sPlayerActivity.getBillingManager()
                .onPurchasesUpdated(BillingClient.OK, Collections.singletonList(new Purchase("coins_small", "gone")));
        driver.settle();
        assertTrue(unity().contains(FAIL));
        assertEquals(0, packs());
    }
}
