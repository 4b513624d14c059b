// Stand-in for Play Billing Library 4.x's BillingClient (served only as an AAR), with the members the
// code calls. It answers unpaid: there is no store behind it, so setup finishes with
// BILLING_UNAVAILABLE and nothing can be bought. Only a test's own call to setTestStore gives it a
// store that sells and owns what the test hands it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private static List<SkuDetails> testSkuDetails;
    private static List<Purchase> testPurchases;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * For tests only: from now on every client connects to a store that sells skuDetails and owns
     * purchases until they are consumed. Null for both puts back the default, no store.
     */
    public static synchronized void setTestStore(List<SkuDetails> skuDetails, List<Purchase> purchases) {
        testSkuDetails = skuDetails == null ? null : new ArrayList<>(skuDetails);
        testPurchases = purchases == null ? null : new ArrayList<>(purchases);
    }

    private static synchronized boolean hasStore() {
        return testSkuDetails != null && testPurchases != null;
    }

    /**
     * The context is ignored and no billing service is bound.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The listener runs at once on the calling thread, before startConnection returns, and
     * onBillingServiceDisconnected is never called. The library answers later, on the main thread.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = hasStore();
        listener.onBillingSetupFinished(new BillingResult(ready ? OK : BILLING_UNAVAILABLE));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(new BillingResult(SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : testSkuDetails) {
                if (params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(OK), found);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(new BillingResult(SERVICE_DISCONNECTED), new ArrayList<>());
            return;
        }
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<>(testPurchases);
        }
        listener.onQueryPurchasesResponse(new BillingResult(OK), owned);
    }

    /**
     * The activity is ignored and no purchase screen appears. A matching owned purchase goes to
     * the listener synchronously before OK is returned, while the library reports it only after
     * the user's purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(SERVICE_DISCONNECTED);
        }
        Purchase bought = null;
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                if (params.getSkuDetails() != null && purchase.getSkus().contains(params.getSkuDetails().getSku())) {
                    bought = purchase;
                    break;
                }
            }
        }
        if (bought == null) {
            return new BillingResult(ITEM_UNAVAILABLE);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(bought);
        purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), purchases);
        return new BillingResult(OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (!ready) {
            listener.onConsumeResponse(new BillingResult(SERVICE_DISCONNECTED), params.getPurchaseToken());
            return;
        }
        boolean consumed = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < testPurchases.size(); i++) {
                if (testPurchases.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    testPurchases.remove(i);
                    consumed = true;
                    break;
                }
            }
        }
        listener.onConsumeResponse(new BillingResult(consumed ? OK : ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing, and build doesn't require it. The library's build throws
         * IllegalArgumentException unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
