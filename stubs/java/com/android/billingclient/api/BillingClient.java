// Stand-in for Play Billing's client: answers every purchase unpaid (user cancelled) unless a test's own setNextPurchasePaid call sets it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Known products, owned purchases and the paid flag are shared by all clients in the process,
 * start empty, and change only through the calls below and through purchases and consumes.
 * Every listener is answered on the main looper.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ERROR = 6;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);

        void onBillingServiceDisconnected();
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(int responseCode, String purchaseToken);
    }

    private static final Object LOCK = new Object();
    /** sku -> price */
    private static final Map<String, String> products = new LinkedHashMap<>();
    /** purchase token -> owned, not yet consumed purchase */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean nextPurchasePaid;

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean connecting;
    private volatile boolean ready;

    /**
     * Public here, taking the listener directly and ignoring the context; the library's
     * BillingClient is abstract and is built through newBuilder.
     */
    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    /** Tests and the start's catalog (stubs/store.txt): makes the product known to querySkuDetailsAsync. */
    public static void addProduct(String sku, String price) {
        synchronized (LOCK) {
            products.put(sku, price);
        }
    }

    /** Test only: decides whether the next launched purchase is paid or cancelled. */
    public static void setNextPurchasePaid(boolean paid) {
        synchronized (LOCK) {
            nextPurchasePaid = paid;
        }
    }

    /** Test only: forgets products and owned purchases and clears the paid flag. */
    public static void reset() {
        synchronized (LOCK) {
            products.clear();
            owned.clear();
            nextPurchasePaid = false;
        }
    }

    /**
     * Becomes ready and answers OK on the main looper, unless endConnection comes first.
     */
    public void startConnection(final BillingClientStateListener listener) {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                ready = true;
                // Setup here always answers OK, and onBillingServiceDisconnected is never called;
                // the library reports other codes when Play billing is unavailable and calls it
                // when the service connection drops.
                listener.onBillingSetupFinished(OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers OK with the details of the known products among skus, in the order asked.
     */
    public void querySkuDetailsAsync(String type, final List<String> skus, final SkuDetailsResponseListener listener) {
        final List<String> asked = skus == null ? new ArrayList<String>() : new ArrayList<>(skus);
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                synchronized (LOCK) {
                    for (String sku : asked) {
                        String price = products.get(sku);
                        if (price != null) {
                            details.add(new SkuDetails(sku, price));
                        }
                    }
                }
                listener.onSkuDetailsResponse(OK, details);
            }
        });
    }

    /**
     * Returns OK, then reports the outcome: USER_CANCELED with null, or, when a test made the next
     * purchase paid, OK with one new owned purchase of the sku.
     */
    public int launchBillingFlow(Activity activity, final String sku, String type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = null;
                synchronized (LOCK) {
                    if (nextPurchasePaid) {
                        nextPurchasePaid = false;
                        purchase = new Purchase(sku, UUID.randomUUID().toString());
                        owned.put(purchase.getPurchaseToken(), purchase);
                    }
                }
                if (purchasesListener == null) {
                    return;
                }
                if (purchase != null) {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    purchasesListener.onPurchasesUpdated(OK, purchases);
                } else {
                    purchasesListener.onPurchasesUpdated(USER_CANCELED, null);
                }
            }
        });
        return OK;
    }

    /** The owned purchases not yet consumed. */
    public List<Purchase> queryPurchases(String type) {
        synchronized (LOCK) {
            // A plain list here; the library's queryPurchases returns a PurchasesResult that pairs
            // the list with a response code.
            return new ArrayList<>(owned.values());
        }
    }

    /**
     * Answers OK and drops the purchase when it is owned, ITEM_UNAVAILABLE when it is not.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean removed;
                synchronized (LOCK) {
                    removed = purchaseToken != null && owned.remove(purchaseToken) != null;
                }
                listener.onConsumeResponse(removed ? OK : ITEM_UNAVAILABLE, purchaseToken);
            }
        });
    }

    public void endConnection() {
        connecting = false;
        ready = false;
    }
}
