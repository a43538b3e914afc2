/*
 * Decides whether a past purchase of the premium items can be confirmed, and stores the outcome in
 * Prefs. checkPurchase reads the stored flags and may call connect, which builds the client and
 * starts connecting. On a successful setup, ConnectionListener calls doPurchaseQuery, which
 * fetches matching history records through queryPurchase and acknowledges each one. The single
 * billingClient field is the shared state: it is replaced on each connect and cleared on
 * disconnect, and every query or acknowledge reached through `?.` does nothing while it is null.
 */
package master.app.screentime.plus

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchaseHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import master.app.screentime.app.getAppContext
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs

object BillingManager : PurchasesUpdatedListener {

    /**
     * Replaced by every connect and set to null on disconnect; nothing here reconnects on its own.
     */
    private var billingClient: BillingClient? = null

    /**
     * Each call builds a fresh client without ending the previous one, and readiness is reported
     * asynchronously to ConnectionListener.
     */
    private fun connect() {
        billingClient = BillingClient.newBuilder(getAppContext())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient?.startConnection(ConnectionListener())
    }

    /**
     * Only an OK setup result leads to the history query; any other code ends silently, with no
     * log or retry.
     */
    class ConnectionListener : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Logger.log("billing", "client is ready. ")
                doPurchaseQuery()
            }
        }

        override fun onBillingServiceDisconnected() {
            Logger.log("billing", "onBillingServiceDisconnected.")
            // Clearing the field makes queryPurchase return an empty list until checkPurchase
            // connects again.
            billingClient = null
        }

    }

    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
    }

    /**
     * Once purchase_confirmed is true nothing runs. A non-empty user_buy_token always connects; an
     * empty one connects only while token_checked is false. Example: confirmed=false, token="",
     * token_checked=true logs and returns without connecting.
     */
    fun checkPurchase(){
        var confirmed = Prefs.get(getAppContext(),"purchase_confirmed",false)
        if (!confirmed){
            var token = Prefs.get(getAppContext(),"user_buy_token","")
            if (token.isNotEmpty()){
                connect()
            }else{
                Logger.log("billing","token is null, check once.")
                var tokenChecked = Prefs.get(getAppContext(),"token_checked",false)
                if (!tokenChecked ){
                    connect()
                }else{
                    Logger.log("billing","purchase token is null, ignore")
                }
            }
        }else{
            Logger.log("billing","purchase is confirmed. so ignore.")
        }

    }
    fun doPurchaseQuery(){
        // Runs outside any screen lifecycle; each acknowledge is awaited before the next record is
        // handled.
        GlobalScope.launch {
            var list = queryPurchase()
            for (purchaseHistoryRecord in list) {
                Logger.log("billing", "${purchaseHistoryRecord.originalJson} ${purchaseHistoryRecord.signature} ${purchaseHistoryRecord.purchaseToken} ${purchaseHistoryRecord.purchaseTime} ${purchaseHistoryRecord.sku}")

                var params = AcknowledgePurchaseParams.newBuilder().apply {
                    setPurchaseToken(purchaseHistoryRecord.purchaseToken)
                }
                // The result is null when the client is null, so the OK check fails and only nulls
                // are logged.
                var resulto = withContext(Dispatchers.IO){
                    billingClient?.acknowledgePurchase(params.build())
                }
                // A single OK sets purchase_confirmed, which makes checkPurchase skip every later
                // check; failures leave it unset, so the next check retries.
                if (resulto?.responseCode == BillingClient.BillingResponseCode.OK ){
                    Prefs.put(getAppContext(),"purchase_confirmed" to true)
                    Logger.log("billing", "purchase confirmed to true")
                }
                Logger.log("billing", "${resulto?.responseCode} -- ${resulto?.debugMessage}")

            }

        }
    }

    /**
     * Returns an empty list when the client is null or not ready, or when the query response is
     * not OK. token_checked is written only after a successful query with no matching record, so a
     * skipped or failed query leaves the one-time check open.
     */
    suspend fun queryPurchase() : ArrayList<PurchaseHistoryRecord>{

        var list =  ArrayList<PurchaseHistoryRecord>()
        billingClient?.let {
            it.let { client->
                if (!client.isReady){
                    // The 0 is the discarded value of let; this branch just leaves the list empty.
                    return@let 0
                }else{
                    // Queries one-time in-app products only, not subscriptions.
                    var products = "inapp"
                    var  result =  client.queryPurchaseHistory(products)
                    if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK ){
                        Logger.log("billing","billing result count: ${result.purchaseHistoryRecordList?.size}")
                        // Only records whose sku is "st_vip_1" or "st_vip_2" are kept; any other
                        // item in the history is dropped.
                        result.purchaseHistoryRecordList?.forEach { product ->
                            when(product.sku){
                                "st_vip_1","st_vip_2"->{
                                    list.add(product)
                                }
                            }

                        }

                        if (list.size == 0){ //没有支付过
                            Prefs.put(getAppContext(),"token_checked" to true)
                        }
                    }

                }
            }

        }
        return list

    }

}
