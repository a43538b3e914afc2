/* Stand-in for Play Billing's billing-ktx suspend extensions (see BillingClient). */
package com.android.billingclient.api

class PurchaseHistoryResult(val billingResult: BillingResult, val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?)

/**
 * skuType is ignored here: every recorded purchase comes back, whatever its type.
 */
suspend fun BillingClient.queryPurchaseHistory(skuType: String): PurchaseHistoryResult =
    PurchaseHistoryResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), purchaseHistory(skuType))

/** Acknowledges a purchase that the store's history holds. */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val known = purchaseHistory(BillingClient.SkuType.INAPP).any { it.purchaseToken == params.purchaseToken }
    return BillingResult(if (known) BillingClient.BillingResponseCode.OK else 8, if (known) "" else "Item not owned")
}

class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

/** The store here lists no product for sale, so the details of the asked SKUs are an empty list. */
suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    SkuDetailsResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), emptyList())
