/*
 * Stand-in for Google Play Billing (the store can't run here). The client connects at once to a
 * store that knows of no purchase; only a test's own call to recordPurchase puts one in its history.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /**
     * Static, so every client and test shares one history.
     */
    static final List<PurchaseHistoryRecord> history = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** The store's record of a purchase by this account; only tests call it. */
    public static synchronized void recordPurchase(String sku, String purchaseToken) {
        history.add(new PurchaseHistoryRecord(sku, purchaseToken, System.currentTimeMillis()));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** This store lists no product (see querySkuDetails), so no purchase flow opens: it answers unavailable. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, null));
        }
        return result;
    }

    public void endConnection() {
        ready = false;
    }

    synchronized List<PurchaseHistoryRecord> purchaseHistory(String skuType) {
        return new ArrayList<>(history);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Play Billing throws here when no listener is set; this stub builds a client with a null
         * listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
