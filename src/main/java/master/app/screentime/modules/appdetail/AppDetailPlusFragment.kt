/*
 * Shows one app's usage detail, switching between two view models by the week flag, and lets the
 * user add a limit or change the app's category. Arguments read in onCreate drive everything; with
 * no package name the fragment navigates up and later callbacks return early. Native ads arrive
 * through AdLoader callbacks, are kept in fields and shown only once the lifecycle reaches
 * STARTED. Category changes wait for a passcode check and then refresh the view model, and limit
 * updates received as actions also refresh it.
 */
package master.app.screentime.modules.appdetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import kotlinx.coroutines.launch
import master.app.screentime.R
import master.app.screentime.app.BasePasscodeFragment
import master.app.screentime.app.appContext
import master.app.screentime.app.application
import master.app.screentime.databinding.FragmentAppDetailPlusBinding
import master.app.screentime.database.AppCategory
import master.app.screentime.database.AppDatabase
import master.app.screentime.modules.ad.AdManager
import master.app.screentime.modules.adfancy.AdItem
import master.app.screentime.modules.adfancy.AdLoadListener
import master.app.screentime.modules.adfancy.AdLoader
import master.app.screentime.modules.adfancy.FancyAdViewBinder
import master.app.screentime.modules.lock.LimitData
import master.app.screentime.modules.lock.OverlayPermissionHelper
import master.app.screentime.modules.main.ScreenTimeMainActivity
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.FeatureFlags

/**
 * Uses the registerActions, onActionReceived, requestPasscode and getNavActionId hooks of
 * BasePasscodeFragment.
 */
class AppDetailPlusFragment : BasePasscodeFragment() {
    private var packageName: String? = null
    /**
     * Stays false when the argument is absent, which selects the simple view model.
     */
    private var isWeek = false
    private var dateInNumber = 0
    private lateinit var viewModel: BaseAppDetailViewModel
    private lateinit var binding: FragmentAppDetailPlusBinding

    private var admobAd: UnifiedNativeAd? = null
    private var fancyAd: AdItem? = null
    private var fbNativeAd: NativeAd? = null
    /**
     * Makes the divider's delayed disabling run only once, even if showAdmobAd runs again.
     */
    private var adSectionShown = false
    private fun loadAds() {
        // When ads are off or AdManager refuses, no ad fields get set, so onResume later hides the
        // ad area.
        if (!FeatureFlags.isAdsEnabled() || !AdManager.getInstance().canLoadAd()) {
            return
        }
        val adLoader = AdLoader(requireContext(), "AD_PLACE_DETAIL")
        adLoader.setListener(object : AdLoadListener {
                override fun onAdLoaded(ad: UnifiedNativeAd?) {
                    admobAd = ad
                    // The chain can answer inside onCreate, before the view exists.
                    lifecycleScope.launchWhenStarted { showAdmobAd() }
                }

                // A failure leaves the ad fields as they were, and onResume hides the area when
                // both are still null.
                override fun onAdFailed(errorCode: Int) {
                }

                override fun onFancyAdLoaded(ad: AdItem?) {
                    // A null fancy ad is ignored, so any earlier fancyAd stays in place.
                    if (ad == null) {
                        return
                    }
                    fancyAd = ad
                    lifecycleScope.launchWhenStarted { showFancyAd() }
                }

                override fun onAdClicked() {
                }

                override fun onFacebookAdLoaded(nativeAd: NativeAd) {
                    fbNativeAd = nativeAd
                    // Showing is deferred until the lifecycle reaches STARTED, since the callback
                    // can arrive before the fragment has its view.
                    lifecycleScope.launchWhenStarted { showFbAd() }
                }
            })
        adLoader.load()
    }

    private fun showAdmobAd() {
        val ad = admobAd ?: return
        // The fragment can be detached by the time this runs, and then nothing is inflated.
        val context = context ?: return
        val adView = LayoutInflater.from(context).inflate(
            R.layout.template_view,
            binding.layoutAd, false
        ) as UnifiedNativeAdView
        FancyAdViewBinder.bindAdmobAd(adView, ad)
        if (!adSectionShown) {
            FancyAdViewBinder.disableAfterDelay(binding.dividerView, 1000)
            adSectionShown = true
        }
        // Clears layoutAd first so the new ad replaces whatever it already holds rather than
        // stacking with it.
        binding.layoutAd.removeAllViews()
        binding.layoutAd.addView(adView)
        binding.layoutAd.visibility = View.VISIBLE
    }

    private fun showFbAd() {
        val nativeAd = fbNativeAd ?: return
        // An invalidated Facebook ad is not bound to the container.
        if (nativeAd.isAdInvalidated) {
            return
        }
        FancyAdViewBinder.bindFacebookAd(nativeAd, binding.nativeAdContainer)
    }

    private fun showFancyAd() {
        val ad = fancyAd ?: return
        // On click, the handler tries the market URI first and falls back to the web store URL if
        // starting that activity throws. Both read the fancyAd field at click time, not the ad
        // captured here.
        FancyAdViewBinder.showFancyAd(binding.layoutAd, ad, View.OnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + fancyAd!!.packageName)
                    )
                )
            } catch (e: Exception) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + fancyAd!!.packageName)
                    )
                )
            }
        })
        binding.layoutAd.visibility = View.VISIBLE
    }

    private fun updateAppCategory(categoryItem: AppCategory) {
        viewModel.viewModelScope.launch {
            // Safe to unwrap because onCreate navigates away when packageName is null. If no
            // stored info row exists, nothing is updated or refreshed.
            val info = AppDatabase.appLimitDao().getAppInfo(packageName!!)
            if (info == null) {
                return@launch
            }
            info.category = categoryItem.key
            AppDatabase.appLimitDao().updateAppInfo(info)
            viewModel.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments are missing, packageName ends up null and isWeek false.
        packageName = arguments?.getString("param_package_name")
        isWeek = arguments?.getBoolean("param_is_week") ?: false
        // Unlike the reads above, requireArguments needs a bundle to be present; a missing key
        // gives 0.
        dateInNumber =
            requireArguments().getInt("param_date_in_number", 0)
        if (packageName == null) {
            findNavController().navigateUp()
            return
        }
        val viewModelProvider: ViewModelProvider
        val viewModelClass: Class<out BaseAppDetailViewModel>
        // Day view gets the AppLimitViewModel factory with AppDetailSimpleViewModel, and week view
        // gets AppLimitDetailViewModel with AppDetailPlusViewModel.
        if (!isWeek) {
            viewModelProvider = ViewModelProvider(
                this,
                AppLimitViewModel(application, packageName!!, dateInNumber)
            )
            viewModelClass = AppDetailSimpleViewModel::class.java
        } else {
            viewModelProvider = ViewModelProvider(
                this,
                AppLimitDetailViewModel(application, packageName!!, dateInNumber)
            )
            viewModelClass = AppDetailPlusViewModel::class.java
        }
        // The provider is scoped to this fragment, so the same view model is returned while the
        // fragment lives.
        viewModel = viewModelProvider[viewModelClass]
        // Only app_limit_updated is acted on in onActionReceived; any other action goes only to
        // super.
        registerActions("app_limit_updated", "passcode_unlock")
        Analytics.logEvent("open_app_detail")

        // Loading starts before any view exists, which is why each show call waits for STARTED.
        loadAds()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a package onCreate has navigated back, so there is nothing to show.
        if (packageName == null) return null
        // Inflate the layout for this fragment
        binding =
            FragmentAppDetailPlusBinding.inflate(inflater, container, false)
        // The layout reads data from the view model and calls back into this fragment through
        // these bindings.
        binding.viewModel = viewModel
        // Tying the binding to the view's lifecycle stops LiveData updates once the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.fragment = this
        if (packageName == appContext.packageName) {
            // Limits are not offered for this app itself
            binding.addLimitLayout.visibility = View.GONE
            binding.bottomLayout.visibility = View.GONE
        }
        // The daily report part is enabled only in week mode.
        binding.dailyReportBinding.setEnabled(isWeek)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Without a package onCreate has navigated back and no view was made.
        if (packageName == null) return
        // The Facebook ad uses its own container and is not checked here, so layoutAd is hidden
        // when neither an AdMob nor a fancy ad has loaded.
        if (admobAd == null && fancyAd == null) {
            binding.layoutAd.visibility = View.GONE
        }
    }

    override fun onActionReceived(intent: Intent?) {
        super.onActionReceived(intent)
        // An intent with no action is ignored.
        if (intent?.action == null) {
            return
        }
        when (intent.action) {
            "app_limit_updated" -> viewModel.refresh()
        }
    }

    override fun getNavActionId(): Int {
        // This is the navigation action to the passcode verify screen that the base class uses.
        return R.id.action_appDetailPlusFragment_to_passcodeVerifyFragment5
    }

    fun onAddLimitClicked() {
        // Adding a limit needs app lock enabled first, then overlay permission. When the helper
        // returns true, navigation to the add-limit screen is skipped.
        if (!AppSettings.isAppLockEnabled()) {
            (requireActivity() as ScreenTimeMainActivity).showAppLockDialog()
            return
        }
        if (OverlayPermissionHelper.requestOverlayPermissionIfNeeded(parentFragmentManager)) {
            return
        }
        val appPackage = packageName!!
        val limitData = LimitData(
            appPackage, null, null, appPackage, false
        )
        findNavController().navigate(
            AppDetailPlusFragmentDirections.actionAddLimit(limitData)
        )
    }

    fun navigateBack() {
        findNavController().navigateUp()
    }

    fun onCategoryClicked(view: TextView) {
        viewModel.viewModelScope.launch {
            val categoryItems =
                AppDatabase.categoryDao().getAllCategories()
            val menu = PopupMenu(requireContext(), view)
            // Each item's id and order are the same list index, so itemId maps back into
            // categoryItems.
            var index = 0
            for (item in categoryItems) {
                menu.menu.add(0, index, index++, item.displayLabel)
            }
            menu.setOnMenuItemClickListener {
                requestPasscode {
                    // Item ids are list indexes assigned in the loop, so itemId maps straight back
                    // into categoryItems. The category change waits for requestPasscode to pass.
                    updateAppCategory(categoryItems[it.itemId])
                }
                true
            }
            menu.show()
        }
    }

    /**
     * AdMob and Facebook ads are released with the fragment, not with its view, matching where
     * they were loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The loaded native ads end with the screen.
        admobAd?.destroy()
        fbNativeAd?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
