/*
 * Shows usage details for one package taken from the fragment arguments, using a daily or a weekly
 * view model depending on the week flag. onCreate reads the arguments, builds the view model,
 * registers broadcast actions and starts loading ads, and onCreateView then binds the layout to
 * the view model and the fragment. Each ad source reports through listener callbacks that store
 * the ad in a field and draw it once the lifecycle reaches STARTED. onDestroy destroys the stored
 * AdMob and Facebook ads. Category changes go through a popup built from the category table, which
 * writes the chosen category to the package's app-info row and refreshes the view model.
 */
package master.app.screentime.modules.appdetail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import kotlinx.coroutines.launch
import master.app.screentime.R
import master.app.screentime.app.BasePasscodeFragment
import master.app.screentime.app.getAppContext
import master.app.screentime.app.getApplication
import master.app.screentime.database.AppCategory
import master.app.screentime.database.AppDatabase
import master.app.screentime.databinding.AppDetailFragmentBinding
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.FeatureFlags
import master.app.screentime.utils.Logger
import master.app.screentime.modules.ad.AdManager
import master.app.screentime.modules.adfancy.AdItem
import master.app.screentime.modules.adfancy.AdLoadListener
import master.app.screentime.modules.adfancy.AdLoader
import master.app.screentime.modules.adfancy.FancyAdViewBinder
import master.app.screentime.modules.lock.LimitData
import master.app.screentime.modules.lock.OverlayPermissionHelper
import master.app.screentime.modules.main.ScreenTimeMainActivity

class AppDetailFragment : BasePasscodeFragment() {

    /**
     * Stays null when the argument is missing, and onResume and onCreateView check it before
     * touching the binding or the view model.
     */
    private var packageName: String? = null
    /**
     * Set in onCreate only when a package is present; its concrete type depends on isWeek.
     */
    private lateinit var viewModel: BaseAppDetailViewModel
    /**
     * True picks the weekly view model and makes the report content block visible; a missing
     * argument counts as false.
     */
    private var isWeek: Boolean = false
    /**
     * Each ad field holds the last ad from its source, so the delayed draw step reads the newest
     * one and onResume can tell whether any ad has arrived.
     */
    private var unifiedNativeAd: UnifiedNativeAd? = null
    private var fancyAd: AdItem? = null
    private var fbNativeAd: NativeAd? = null
    /**
     * Keeps the divider delay to the first AdMob ad drawn in this fragment instance.
     */
    private var hasAnimatedAd: Boolean = false

    /**
     * Only assigned in onCreateView, after the package check has passed.
     */
    private lateinit var binding: AppDetailFragmentBinding


    /**
     * Returns early unless the feature flag and the ad manager both allow an ad; otherwise the
     * loader works asynchronously and answers through the listener below.
     */
    private fun loadAds() {
        if (!FeatureFlags.isAdsEnabled()) {
            return
        }
        if (!AdManager.getInstance()
                .canLoadAd()
        ) {
            return
        }
        val adLoader = AdLoader(requireContext(), "AD_PLACE_DETAIL")
        adLoader.setListener(object : AdLoadListener {
            override fun onFacebookAdLoaded(ad: NativeAd) {
                fbNativeAd = ad
                // Drawing waits until the lifecycle is at least STARTED, so a callback that
                // arrives early doesn't run before the fragment has its view.
                lifecycleScope.launchWhenStarted {
                    showFbNativeAd()
                }
            }

            override fun onFancyAdLoaded(ad: AdItem?) {
                if (ad == null) {
                    return
                }
                fancyAd = ad
                lifecycleScope.launchWhenStarted {
                    showFancyAd()
                }
            }

            override fun onAdLoaded(ad: UnifiedNativeAd) {
                unifiedNativeAd = ad
                lifecycleScope.launchWhenStarted {
                    inflateUnifiedAd()
                }
            }

            // Failures are ignored, so the ad slot stays as onResume left it.
            override fun onFancyAdFailed() {
            }

            override fun onAdFailed(error: Int) {
            }
        })
        adLoader.load()
    }

    /**
     * Returns early when there is no ad or the fragment has no context. removeAllViews comes
     * first, so a later ad replaces the earlier one instead of stacking under it.
     */
    private fun inflateUnifiedAd() {
        val ad = unifiedNativeAd ?: return
        val context: Context = context ?: return
        val inflater = LayoutInflater.from(context)
        val adView = inflater.inflate(R.layout.template_view, binding.layoutAd, false) as UnifiedNativeAdView
        FancyAdViewBinder.bindAdmobAd(adView, ad)
        if (!hasAnimatedAd) {
            // The divider is disabled after a 1000 ms delay, and only the first time.
            FancyAdViewBinder.disableAfterDelay(binding.divider, 1000)
            hasAnimatedAd = true
        }
        binding.layoutAd.removeAllViews()
        binding.layoutAd.addView(adView)
        binding.layoutAd.visibility = View.VISIBLE
    }

    private fun showFbNativeAd() {
        val ad = fbNativeAd ?: return
        // An invalidated Facebook ad is not bound to the container.
        if (ad.isAdInvalidated) {
            return
        }
        FancyAdViewBinder.bindFacebookAd(ad, binding.nativeAdContainer)
    }

    /**
     * Shows the house ad in the same slot as the AdMob ad, and a tap opens the ad's package in the
     * store.
     */
    private fun showFancyAd() {
        val ad = fancyAd ?: return
        FancyAdViewBinder.showFancyAd(binding.layoutAd, ad, object : View.OnClickListener {
            override fun onClick(v: View) {
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${fancyAd!!.packageName}"))
                    )
                } catch (e: Exception) {
                    // No store app to handle the market link, open the web store page instead
                    startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${fancyAd!!.packageName}"))
                    )
                }

            }
        })
        binding.layoutAd.visibility = View.VISIBLE
    }


    /**
     * Moves this package into the chosen category, where the reports look it up. Nothing changes
     * when the package has no app-info row. The view model is refreshed only after the update is stored.
     */
    internal fun updateAppCategory(category: AppCategory) {
        viewModel.viewModelScope.launch {
            val appLimitDao = AppDatabase.appLimitDao()
            // Relies on onCreate having set the package name; a missing app-info row ends the
            // coroutine without a write.
            val info = appLimitDao.getAppInfo(packageName!!) ?: return@launch
            info.category = category.key
            AppDatabase.appLimitDao().updateAppInfo(info)
            // The refresh comes after the write, so the reports reread the new category.
            viewModel.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a package onCreate has navigated back and no view was made.
        if (packageName == null) return

        // Hide the ad slot while no ad has been loaded
        if (unifiedNativeAd == null && fancyAd == null) {
            binding.layoutAd.visibility = View.GONE
        }
    }

    override fun onActionReceived(action: Intent?) {
        super.onActionReceived(action)
        // Only "app_limit_updated" is handled here; the other registered action,
        // "passcode_unlock", is only passed to super.
        when (action?.action) {
            "app_limit_updated" -> {
                viewModel.refresh()
            }
        }
    }

    override fun getNavActionId(): Int {
        return R.id.action_appDailyDetailFragment_to_passcodeVerifyFragment3
    }

    /**
     * Without the app-lock feature, the app-lock dialog is shown instead of the limit editor. Navigation
     * also stops when an overlay permission request was started.
     */
    fun openLimitDialog() {
        if (!AppSettings.isAppLockEnabled()) {
            (requireActivity() as ScreenTimeMainActivity).showAppLockDialog()
            return
        }

        if (OverlayPermissionHelper.requestOverlayPermissionIfNeeded(
                parentFragmentManager
            )
        ) {
            return
        }

        val limitData = LimitData(packageName!!, displayName = packageName!!)
        val action = LimitNavigation.actionToLimit(limitData)
        findNavController().navigate(action)
    }

    fun navigateUp() {
        findNavController().navigateUp()
    }

    /**
     * Loads the categories, then fills the popup so that each item's id and order equal its index
     * in the list; the click listener uses that id to find the category again.
     */
    fun onHeaderClicked(view: TextView) {
        viewModel.viewModelScope.launch {
            val list = AppDatabase.categoryDao().getAllCategories()
            val menuPopup = PopupMenu(requireContext(), view)
            list.forEachIndexed { index, category ->
                menuPopup.menu.add(0, index, index, category.displayLabel)
            }
            menuPopup.setOnMenuItemClickListener(CategoryMenuItemClickListener(this@AppDetailFragment, list))
            menuPopup.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are read before anything else, because the view model choice depends on
        // them.
        packageName = arguments?.getString("param_package_name")
        isWeek = arguments?.getBoolean("param_is_week") ?: false

        if (packageName == null) {
            // Returns without a view model, which is why the later lifecycle methods check
            // packageName first.
            findNavController().navigateUp()
            return
        }

        // Either branch stores its view model in the same BaseAppDetailViewModel field, so the
        // rest of the fragment doesn't depend on which one was chosen.
        if (!isWeek) {
            viewModel = ViewModelProviders.of(
                this,
                AppDetailViewModelFactory(
                    getApplication(),
                    packageName!!
                )
            ).get(AppDetailViewModel::class.java)
        } else {
            viewModel = ViewModelProviders.of(
                this,
                WeekDetailViewModelFactory(
                    getApplication(),
                    packageName!!
                )
            ).get(WeekDetailViewModel::class.java)
        }

        // Registers the action names this screen reacts to in onActionReceived.
        registerActions(
            "app_limit_updated",
            "passcode_unlock"
        )

        Analytics.logEvent("open_app_detail")

        // Ads start loading before the view exists, and their callbacks wait for STARTED before
        // drawing.
        loadAds()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a package onCreate has navigated back, so there is nothing to show.
        if (packageName == null) return null
        binding = AppDetailFragmentBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // Uses the view's lifecycle, so bound data stops updating the layout once the view is
        // destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        // Gives the layout a reference to this fragment as well as the view model.
        binding.fragment = this

        // When the detail is for this app itself, the limit title and apps sections are hidden.
        if (packageName == getAppContext().packageName) {
            binding.layoutAddLimitTitle.visibility = View.GONE
            binding.appsLayout.visibility = View.GONE
        }

        // Gives the scroll view the usage diagram from the nested report binding.
        binding.scrollView.setUsageDiagramView(
            binding.contentBinding.usageDiagram
        )
        val contentBinding = binding.contentBinding
        // Each touch on the diagram writes its index into the report binding's pageIndex.
        contentBinding.usageDiagram.setOnIndexTouchedListener(UsageIndexListener(contentBinding))
        // The page index starts at -1, before any bar is touched.
        contentBinding.pageIndex = -1
        // The report content block is shown only in the weekly view.
        contentBinding.isVisible = isWeek
        Logger.log("lock", "app detail onCreateView done.")
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loaded native ads end with the screen.
        unifiedNativeAd?.destroy()
        fbNativeAd?.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
