/* Stand-in for Play Billing's purchase history record (see BillingClient). */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {

    private final String sku;
    private final String purchaseToken;
    private final long purchaseTime;

    PurchaseHistoryRecord(String sku, String purchaseToken, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"purchaseTime\":" + purchaseTime + "}";
    }

    /**
     * Always empty in this stub, where Play Billing gives the purchase's signature.
     */
    public String getSignature() {
        return "";
    }
}
