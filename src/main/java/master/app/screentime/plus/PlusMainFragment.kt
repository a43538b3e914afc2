/*
 * Shows a two-page upgrade screen, with a free-trial page and a paid plus page, and runs an in-app
 * purchase through the billing library. onCreate connects the billing client. Once setup succeeds,
 * a coroutine on the fragment's lifecycle scope checks purchase history for the two known SKUs. It
 * either records the user as purchased, or loads details of the SKU id stored in Prefs into
 * selectedSku and hands them to any listener set with setSkuSelectedListener. startPurchase opens
 * the purchase flow with that SKU, and results return to onPurchasesUpdated, which writes flags to
 * Prefs and switches mode; the trial and purchase paths both end by starting
 * ScreenTimeModeSwitchActivity and finishing the host activity.
 */
package master.app.screentime.plus

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.querySkuDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.databinding.PlusMainFragmentBinding
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.EventTracker
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import master.app.screentime.modules.main.ScreenTimeMainActivity
import master.app.screentime.modules.main.ScreenTimeModeSwitchActivity

class PlusMainFragment : BaseFragment(), PurchasesUpdatedListener {

    companion object {
        private const val TAG = "plus_main"
    }

    /**
     * Assigned in onCreateView; selectFreeTab, selectPlusTab and the page callback read it, so
     * they must only run after the view exists.
     */
    private lateinit var binding: PlusMainFragmentBinding
    // 计费处理库
    private var billingClient: BillingClient? = null
    /**
     * Set by querySkuDetails to the first returned entry; stays null while setup is pending, when
     * the query fails, or when history already shows a purchase.
     */
    private var selectedSku: SkuDetails? = null
    /**
     * Receives the loaded SKU. setSkuSelectedListener replays an already-loaded value, so a
     * listener gets it whether it is registered before or after the query finishes.
     */
    private var onSkuSelected: ((SkuDetails)->Unit)? = null

    /**
     * Chooses fill or outline icons from the current page and AppSettings.mode(). The back button
     * uses check-style icons only in mode 0, and the forward button only in modes 1 and 2; each
     * icon is filled when its own page (0 for back, 1 for forward) is current. Example: mode 1 at
     * position 0 gives back ic_circle_fill and forward ic_circle_check_outline.
     */
    private fun updateTabIcons(binding: PlusMainFragmentBinding, position: Int) {
        val theme = AppSettings.mode()
        binding.backButton.setImageResource(when(theme) {
            0 ->
                if (position == 0) R.mipmap.ic_circle_check_fill
                else R.mipmap.ic_circle_check_outline
            else ->
                if (position == 0)  R.mipmap.ic_circle_fill
                else R.mipmap.ic_circle_outline
        })
        binding.forwardButton.setImageResource(when(theme) {
            2, 1 ->
                if (position == 1) R.mipmap.ic_circle_check_fill
                else R.mipmap.ic_circle_check_outline
            else ->
                if (position == 1)  R.mipmap.ic_circle_fill
                else R.mipmap.ic_circle_outline
        })
    }

    /**
     * Animates to page 0 and sets icons at once; the page callback sets them again when the
     * selection lands.
     */
    fun selectFreeTab() {
        binding.viewPager.setCurrentItem(0, true)
        updateTabIcons(binding, 0)
    }

    /**
     * The cast throws ClassCastException unless the host activity is a ScreenTimeMainActivity.
     */
    fun returnToMain() {
        val activity = activity as ScreenTimeMainActivity
        activity.dismissPlusFragment()
    }

    private fun connectBilling(){
        // Start time used only to log how long setup took.
        val st = SystemClock.elapsedRealtime()
        billingClient = BillingClient.newBuilder(getAppContext())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // The connection is asynchronous and the listener fires when setup ends; non-OK setup
        // results are ignored, which leaves selectedSku null.
        billingClient!!.startConnection(object: BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Logger.log(TAG, "client is ready. " + (SystemClock.elapsedRealtime() - st))
                    // 计费已经设置好
                    this@PlusMainFragment.lifecycleScope.launch {
                        // 查询购买的商品
                        // 如果已经购买，避免重复购买
                        val isPurchased = queryPurchased()
                        // On this branch details are never queried, so selectedSku stays null and
                        // startPurchase relies on the is_usr_purchased flag to go straight to
                        // gotoDarkMode.
                        if (isPurchased) {
                            Prefs.put(getAppContext(), "is_usr_purchased" to true)
                           EventTracker.track("user_purchased_status_changed")
                        } else {
                            // 查询商品详情
                            querySkuDetails()
                        }
                    }
                }
            }

            // A disconnect is only logged; no reconnection is attempted here.
            override fun onBillingServiceDisconnected() {
                Logger.log(TAG, "onBillingServiceDisconnected.")
            }

        })
    }

    fun selectPlusTab() {
        binding.viewPager.setCurrentItem(1, true)
        updateTabIcons(binding, 1)
    }

    /**
     * The returned result is only logged; the real outcome of the purchase arrives later in
     * onPurchasesUpdated.
     */
    private fun launchPurchaseFlow(skuDetails: SkuDetails) {
        billingClient?.let {
            val purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
            val responseCode = it.launchBillingFlow(requireActivity(), purchaseParams)
            Logger.log(TAG, "response code ${responseCode.responseCode} ${responseCode.debugMessage}")
        }
    }

    /**
     * Returns true only when the history holds st_vip_1 or st_vip_2 and acknowledging that
     * record's token returns OK, stopping at the first such success. A non-OK query, a null list,
     * no match, or a failed acknowledgement all give false.
     */
    private suspend fun queryPurchased():Boolean {
        val client = billingClient ?: return false
        val purchaseRet = client.queryPurchaseHistory(BillingClient.SkuType.INAPP)
        if (purchaseRet.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return false
        }
        val purchases = purchaseRet.purchaseHistoryRecordList ?: return false
        for (purchase in purchases) {
            if (purchase.sku == "st_vip_1" || purchase.sku == "st_vip_2") {
                val consumeParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                val consumeRet = withContext(Dispatchers.IO) {
                    client.acknowledgePurchase(consumeParams)
                }
                if (consumeRet.responseCode == BillingClient.BillingResponseCode.OK)
                    return true
            }
        }
        return false
    }

    private suspend fun querySkuDetails() {
        val client = billingClient ?: return
        // Reads the product id from the purchase_id key, falling back to st_vip_1 when unset.
        val id = Prefs.get(getAppContext(), "purchase_id", "st_vip_1")
        val skuList = ArrayList<String>()
        skuList.add(id)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList)
        params.setType(BillingClient.SkuType.INAPP)
        // The query runs on Dispatchers.IO, and the coroutine resumes on the lifecycle scope's
        // dispatcher, where selectedSku and the listener are updated.
        val  skuDetailsResult = withContext(Dispatchers.IO) {
            client.querySkuDetails(params.build())
        }
        Logger.log(TAG, "querySkuDetails query result: " + skuDetailsResult.billingResult.debugMessage
                + " - " + skuDetailsResult.billingResult.responseCode)
        val result = skuDetailsResult.billingResult
        val skuDetailsList = skuDetailsResult.skuDetailsList
        // An error code or a null or empty list leaves selectedSku and the listener untouched;
        // otherwise only the first entry is kept.
        if (result.responseCode == BillingClient.BillingResponseCode.OK &&
                !skuDetailsList.isNullOrEmpty()) {
            selectedSku = skuDetailsList[0]
            Logger.log(TAG, "query sdk details: "
                    + selectedSku?.price + " "
                    + selectedSku?.sku)
            onSkuSelected?.invoke(skuDetailsList[0])
        }
    }

    /**
     * Passing null clears the listener and skips the replay.
     */
    fun setSkuSelectedListener(listener:((SkuDetails)->Unit)?) {
        onSkuSelected = listener
        if (selectedSku!= null && listener != null) {
            listener(selectedSku!!)
        }
    }

    /**
     * A stored is_usr_purchased flag skips billing entirely; otherwise a null SKU (setup pending,
     * failed, or skipped after a found purchase) shows purchase_failed instead of opening the
     * flow.
     */
    fun startPurchase() {
        if (Prefs.get(getAppContext(), "is_usr_purchased", false)) {
            gotoDarkMode()
        } else {
            if (selectedSku == null) {
                Logger.log(TAG, "default sku is NULL")
                Toast.makeText(getAppContext(), R.string.purchase_failed, Toast.LENGTH_SHORT).show()
            }
            else launchPurchaseFlow(selectedSku!!)
        }
    }

    /**
     * Stores vip_level 1 and the current wall-clock time as free_plus_time before replacing the
     * host activity with the mode switch screen.
     */
    fun startFreeTrial() {
        Prefs.put(getAppContext(), "vip_level" to 1,
        "free_plus_time" to System.currentTimeMillis())
        val intent = Intent(requireContext(), ScreenTimeModeSwitchActivity::class.java)
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Writes vip_level 2 and dark_mode true before starting the switch activity and finishing the
     * host.
     */
    private fun gotoDarkMode() {
        Logger.log(TAG, "goto dark mode.")
        Prefs.put(getAppContext(), "vip_level" to 2,
            "dark_mode" to true)
        val intent = Intent(requireContext(), ScreenTimeModeSwitchActivity::class.java)
        startActivity(intent)
        activity?.finish()
    }

    /**
     * Called by the billing client after a purchase flow. On OK, every purchase sets
     * is_usr_purchased. A known SKU in PURCHASED state also saves its token as user_buy_token and,
     * if unacknowledged, is acknowledged before switching mode, while pending or
     * already-acknowledged purchases change only the flags. ITEM_ALREADY_OWNED marks the user
     * purchased and switches at once, a cancel does nothing, and any other code shows
     * purchase_failed.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {
        Logger.log(TAG, "onPurchasesUpdated: ${billingResult?.responseCode}")
        when(billingResult?.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.apply {
                    for (purchase in this) {
                        Logger.log(TAG, "${purchase.orderId} ${purchase.sku} ${purchase.purchaseState} ${purchase.isAcknowledged}")
                        Prefs.put(getAppContext(), "is_usr_purchased" to true)
                        if (purchase.sku == "st_vip_1" || purchase.sku == "st_vip_2") {
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                Prefs.put(getAppContext(), "user_buy_token" to purchase.purchaseToken)
                                // 完成售卖
                                Logger.log(TAG, "try to ack... " + purchase.isAcknowledged)
                                if (!purchase.isAcknowledged) {
                                    // GlobalScope is not tied to the fragment's lifecycle, so this
                                    // coroutine keeps running after the fragment is destroyed.
                                    GlobalScope.launch {
                                        val acknowledgePurchaseParams =
                                            AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.purchaseToken)
                                        Logger.log(TAG, "go go go ")
                                        val ackPurchaseResult = withContext(Dispatchers.IO) {
                                            billingClient?.acknowledgePurchase(acknowledgePurchaseParams.build())
                                        }
                                        // Runs after the acknowledgement whatever its result; the
                                        // result is only logged.
                                        gotoDarkMode()
                                        Logger.log(TAG, "ack result: ${ackPurchaseResult?.responseCode} ${ackPurchaseResult?.debugMessage}")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Prefs.put(getAppContext(), "is_usr_purchased" to true)
                gotoDarkMode()
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // nothing
            }
            else -> {
                // Handle any other error codes.
                Toast.makeText(getAppContext(), R.string.purchase_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back press asks the host to dismiss this fragment; passing this as owner removes the
        // callback when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            val activity = activity as ScreenTimeMainActivity
            activity.dismissPlusFragment()
        }
        // Billing connects before the view exists, so the SKU can load before any listener is set;
        // the replay in setSkuSelectedListener covers that case.
        connectBilling()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PlusMainFragmentBinding.inflate(inflater, container, false)
        binding.setData(this)

        binding.viewPager.adapter = PlusPagerAdapter(this)

        // Opens on the plus page without animation. The page callback is registered afterwards and
        // so misses this first selection, which is why the icons are set by hand here.
        binding.viewPager.setCurrentItem(1, false)
        updateTabIcons(binding, 1)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Handle page selection
                updateTabIcons(binding, position)
            }
        })
        // The overlay reports every touch as handled, so views beneath it receive none.
        binding.overlayView.setOnTouchListener(ConsumeTouchListener)
        return binding.root
    }

    /**
     * Exceptions from endConnection are swallowed so that destroy always completes.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            billingClient?.endConnection()
        } catch (ex: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stateless singleton returning true for every event, which marks each touch as consumed.
     */
    internal object ConsumeTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }
}
