/*
 * Shows the usage detail for one category and picks a daily or weekly view model from the
 * navigation arguments. onCreate reads those arguments, builds the view model, registers for
 * broadcast actions and starts an ad load. onCreateView then inflates the data-bound layout and
 * passes it the view model and the fragment itself. Ad callbacks only store the ad in a field and
 * defer drawing to launchWhenStarted, so each refresh method runs after the view exists. A limit
 * update refreshes the view model, and onDestroy frees the stored native ads.
 */
package master.app.screentime.modules.categorydetail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import master.app.screentime.R
import master.app.screentime.app.BasePasscodeFragment
import master.app.screentime.app.getApplication
import master.app.screentime.databinding.FragmentCategoryDetailBinding
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.FeatureFlags
import master.app.screentime.modules.ad.AdManager
import master.app.screentime.modules.adfancy.AdItem
import master.app.screentime.modules.adfancy.AdLoadListener
import master.app.screentime.modules.adfancy.AdLoader
import master.app.screentime.modules.adfancy.FancyAdViewBinder
import master.app.screentime.modules.lock.LimitData
import master.app.screentime.modules.lock.OverlayPermissionHelper
import master.app.screentime.modules.main.ScreenTimeMainActivity

class CategoryDetailFragment : BasePasscodeFragment() {

    private lateinit var binding: FragmentCategoryDetailBinding

    /**
     * Each ad source has its own field, and each refresh method draws only its own ad.
     */
    private var unifiedAd: UnifiedNativeAd? = null
    private var adItem: AdItem? = null
    private var facebookAd: NativeAd? = null
    /**
     * This is set on the first AdMob draw, so the click blocker is passed to disableAfterDelay
     * only once per fragment instance.
     */
    private var adShown = false
    private fun refreshUnifiedAd() {
        if (unifiedAd == null) {
            return
        }

        val context = context ?: return
        val inflater = LayoutInflater.from(context)

        // The view is not attached on inflation because it is added below, after the container has
        // been cleared.
        val adView = inflater.inflate(
            R.layout.template_view,
            binding.layoutAd,
            false
        ) as UnifiedNativeAdView

        FancyAdViewBinder.bindAdmobAd(adView, unifiedAd!!)

        if (!adShown) {
            FancyAdViewBinder.disableAfterDelay(binding.invalidClickBlocker, 1000)
            adShown = true
        }

        // Clearing first means a repeated refresh replaces the ad view instead of stacking a
        // second one.
        binding.layoutAd.removeAllViews()
        binding.layoutAd.addView(adView)
        binding.layoutAd.visibility = View.VISIBLE
    }

    private fun refreshFacebookAd() {
        if (facebookAd == null) {
            return
        }

        // An invalidated ad is skipped, and its container is left as it was.
        if (facebookAd!!.isAdInvalidated) {
            return
        }

        // This ad goes into nativeAdContainer rather than layoutAd, so the visibility check in
        // onResume does not consider it.
        FancyAdViewBinder.bindFacebookAd(facebookAd!!,binding.nativeAdContainer)
    }

    private fun refreshAdItem() {
        if (adItem == null) {
            return
        }
        FancyAdViewBinder.showFancyAd(binding.layoutAd, adItem!!, object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The market scheme opens the store app. If startActivity throws, for example
                // because nothing handles that scheme, the catch opens the store's web page for
                // the same package.
                try {
                    val appPackageName: String = adItem!!.packageName
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
                    startActivity(intent)
                }  catch (anfe: Exception) {
                    val appPackageName: String = adItem!!.packageName
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
                    startActivity(intent)
                }
            }
        })
        binding.layoutAd.visibility = View.VISIBLE

    }

    private fun loadAd() {
        // Either gate returns before a loader is created, so every ad field stays null and
        // onResume hides layoutAd.
        if (!FeatureFlags.isAdsEnabled()) return
        if (!AdManager.getInstance().canLoadAd()) return

        val context = requireContext()
        val loader = AdLoader(context, "AD_PLACE_DETAIL")

        loader.setListener(object : AdLoadListener {
            override fun onFancyAdLoaded(adItem: AdItem?) {
                if (adItem == null) return

                this@CategoryDetailFragment.adItem = adItem
                // The chain can answer inside onCreate, before the view exists.
                lifecycleScope.launchWhenStarted { refreshAdItem() }

            }

            override fun onFacebookAdLoaded(nativeAd: NativeAd) {
                this@CategoryDetailFragment.facebookAd = nativeAd
                lifecycleScope.launchWhenStarted { refreshFacebookAd() }
            }

            override fun onAdLoaded(unifiedAd: UnifiedNativeAd) {
                this@CategoryDetailFragment.unifiedAd = unifiedAd
                lifecycleScope.launchWhenStarted { refreshUnifiedAd() }
            }

            // Failures are ignored, so the ad area stays hidden if onResume has already hidden it.
            override fun onAdFailed(errCode: Int) {
            }

        })


        loader.load()
    }

    private var category: String? = null

    fun getCategory(): String? {
        return category
    }

    private lateinit var categoryDisplayName: String

    override fun getNavActionId(): Int {
        return R.id.action_categoryDetailFragment_to_passcodeVerifyFragment3
    }

    private lateinit var viewModel: CategoryDetailViewModel

    private var isWeek = false

    fun openLimitEditor() {
        if (!AppSettings.isAppLockEnabled()) {
            (requireActivity() as ScreenTimeMainActivity).showAppLockDialog()
            return
        }

        // A true result stops here, so the editor opens only on a later call.
        if (OverlayPermissionHelper.requestOverlayPermissionIfNeeded(parentFragmentManager)) {
            return
        }

        // category!! throws if this is reached after onCreate found no category argument.
        val editorData = LimitData(
            category = category!!,
            displayName = categoryDisplayName
        )
        val direction = NavDirectionsFactory.actionToLimitEditor(editorData)
        findNavController().navigate(direction)
    }

    fun navigateUp() {
        findNavController().navigateUp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing category ends setup early, which leaves viewModel and categoryDisplayName
        // uninitialised; onResume and onCreateView check for this before touching them.
        category = arguments?.getString("param_category")

        if (category == null) {
            findNavController().navigateUp()
            return
        }

        // The weekly flag defaults to false when the argument is absent, which selects the daily
        // view model.
        isWeek = arguments?.getBoolean("param_is_week", false) ?: false
        // This throws if the display name is missing, even when a category was given.
        categoryDisplayName = arguments?.getString("param_category_name")!!

        // Both branches return a CategoryDetailViewModel subtype. The provider keys it by class
        // and scope, so the same instance is returned while this fragment's view model store
        // lives.
        viewModel = if (isWeek) {
            ViewModelProviders.of(
                this,
                WeeklyCategoryViewModelFactory(getApplication(), category!!)
            ).get(
                WeeklyCategoryViewModel::class.java
            )
        } else {
            ViewModelProviders.of(
                this,
                DailyCategoryViewModelFactory(getApplication(), category!!)
            ).get(
                DailyCategoryViewModel::class.java
            )
        }

        // onActionReceived handles only app_limit_updated itself; every action first goes to the
        // base implementation.
        registerActions("app_limit_updated", "passcode_unlock")

        Analytics.logEvent("open_category_detail")

        // The load starts before any view exists, which is why the callbacks defer drawing.
        loadAd()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The loaded native ads end with the screen.
        unifiedAd?.destroy()
        facebookAd?.destroy()
    }

    override fun onActionReceived(intent: Intent?) {
        super.onActionReceived(intent)

        when(intent?.action) {
            "app_limit_updated" -> {
                viewModel.refresh()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a category onCreate has navigated back and no view was made.
        if (category == null) return

        // A loaded ad from either source keeps the container visible. Otherwise it is hidden, for
        // example when ads are disabled, not yet loaded or have failed.
        if (unifiedAd == null && adItem == null) {
            binding.layoutAd.visibility = View.GONE
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without a category onCreate has navigated back, so there is nothing to show.
        if (category == null) return null
        binding = FragmentCategoryDetailBinding.inflate(inflater, container, false)
            .apply {
                viewModel = this@CategoryDetailFragment.viewModel
                lifecycleOwner = viewLifecycleOwner
                fragment = this@CategoryDetailFragment

                // The scroll view is given the usage diagram from the daily report layout.
                scrollView.setUsageDiagramView(layoutDailyReport.usageDiagram)

                categoryName = categoryDisplayName

                layoutDailyReport.let {
                    // Touching the diagram stores the touched index as the report's page index.
                    // That index starts at -1 until a touch is reported.
                    it.usageDiagram.setOnIndexTouchedListener { dialIndex ->
                        it.pageIndex = dialIndex
                    }
                    it.pageIndex = -1
                    // The report block is shown only in weekly mode and is hidden for daily data.
                    it.isVisible = isWeek
                }

            }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
