/*
 * Hosts the screen-time view: it builds the view model, app-info loader and data-binding component
 * in onCreate, binds them to the layout in onCreateView, and keeps the data current by refreshing
 * on later resumes and on the broadcast actions it registers. Native ads are requested once in
 * onCreate; each loader callback stores its ad in a field and binds it once the fragment is
 * started, and onCreateView binds any ad already held. Each path that ends ad loading calls
 * notifyActivityReady. Back presses may trigger a once-a-day rating prompt and onCreate may open
 * the Plus screen, both throttled by values kept in Prefs.
 */
package master.app.screentime.modules.screentime

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import kotlinx.coroutines.delay
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.app.BindingViewModelProvider
import master.app.screentime.app.appContext
import master.app.screentime.app.requireRemoteConfig
import master.app.screentime.usage.UsageTracker
import master.app.screentime.databinding.ScreenTimeFragmentBinding
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.FeatureFlags
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import master.app.screentime.modules.ad.AdManager
import master.app.screentime.modules.adfancy.AdItem
import master.app.screentime.modules.adfancy.AdLoadListener
import master.app.screentime.modules.adfancy.AdLoader
import master.app.screentime.modules.adfancy.FancyAdViewBinder
import master.app.screentime.modules.main.ScreenTimeMainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScreenTimeFragment : BaseFragment() {
    private lateinit var stViewModel: ScreenTimeViewModel
    private lateinit var appInfoLoader: AppInfoLoader
    private lateinit var binding: ScreenTimeFragmentBinding
    private lateinit var dataBindingComponent: BindingViewModelProvider

    private var admobAd: UnifiedNativeAd? = null
    private var fancyAd: AdItem? = null
    private var fbNativeAd: NativeAd? = null

    /**
     * Set by the first AdMob inflation, so the divider delay in inflateAdmobView is started one
     * time per fragment instance.
     */
    private var fancyAdBound = false
    /**
     * Lets the first onResume skip refresh(), while every later resume reloads the data.
     */
    private var firstResume = true
    /**
     * In-memory copy of the per-day Prefs flag, set by showRateDialog, so isNavigationLocked stops
     * prompting without reading the date key again.
     */
    private var rateShownToday = false

    fun showPlusDialog() {
        (activity as ScreenTimeMainActivity).showPlusFragment()
    }

    fun setTodayOnly(value: Boolean) {
        // Inverts the flag: today-only true means weekly mode false.
        stViewModel.setWeeklyMode(!value)
    }

    fun showRateDialogNow() {
        showRateDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        stViewModel = ViewModelProviders.of(this)[ScreenTimeViewModel::class.java]
        appInfoLoader = AppInfoLoader(stViewModel.appContext)
        dataBindingComponent = BindingViewModelProvider(appInfoLoader)

        // onActionReceived handles these four actions: three trigger refresh() and user_rated
        // reloads the rated state.
        registerActions("app_category_loaded",
                "app_display_label_loaded",
                "app_usage_data_updated",
                "user_rated")

        // Ad callbacks can arrive before the view exists, so they bind through launchWhenStarted,
        // which waits until binding has been inflated.
        loadAdmob()
        checkPlusAutoShow()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_screen_time, container, false,
                dataBindingComponent)

        binding.fragment = this
        binding.viewModel = stViewModel
        binding.lifecycleOwner = viewLifecycleOwner
        binding.scrollView.setUsageDiagramView(binding.headerBinding.usageDiagram)

        binding.tabGroup.setOnCheckedChangeListener { _, checkedId ->
            val week = when (checkedId) {
                R.id.radio_today -> false
                R.id.radio_week -> true
                else -> return@setOnCheckedChangeListener
            }

            stViewModel.setWeeklyMode(week)
        }

        val header = binding.headerBinding
        header.usageDiagram.setOnIndexTouchedListener {
            header.pageIndex = it
        }
        // Starts with no diagram index selected until the diagram reports a touch.
        header.pageIndex = -1

        // Binds ads that loaded before this view was created, for example when the view is
        // recreated.
        inflateAdmobView()
        bindFancyAd()
        bindFbNativeAd()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the loader created in onCreate.
        appInfoLoader.release()
    }

    override fun onResume() {
        super.onResume()
        stViewModel.loadUserRated()

        if (!firstResume) {
            stViewModel.refresh()
        }

        firstResume = false

        (activity as ScreenTimeMainActivity).showTabs()

        wakeUsageTracker()

        // Only the AdMob and fancy ads share layoutAd; the Facebook ad goes to nativeAdContainer,
        // so it does not affect this check.
        if (admobAd == null && fancyAd == null) {
            binding.layoutAd.visibility = View.GONE
        }
    }

    /**
     * Returns true only on the path that opens the rating layout; every other path returns false.
     */
    override fun isNavigationLocked(): Boolean {
        val userRated = Prefs.get(appContext, "user_rated", false)
        if (userRated || rateShownToday) {
            return false
        }

        // Ask for a rating only from the third back press on, at most once a day
        val backCount = Prefs.get(appContext, "screen_time_back_count", 0)
        // Stored counts go 0 to 1 and 1 to 2 on the first two presses; after that the count stays
        // at 2 because it is no longer incremented.
        if (backCount < 2) {
            Prefs.put(appContext, "screen_time_back_count" to backCount + 1)
            return false
        }

        val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = df.format(Date())
        // The key carries the default-locale yyyy-MM-dd date, so a new day uses a new key and the
        // prompt can show again.
        val shownToday = Prefs.get(appContext, "user_rate_shown_today_$date", false)
        if (shownToday) {
            return false
        }

        showRateDialog()
        return true
    }

    override fun onActionReceived(intent: Intent?) {
        when(intent?.action) {
            "app_category_loaded" -> stViewModel.refresh()
            "app_usage_data_updated" -> stViewModel.refresh()
            "app_display_label_loaded" -> stViewModel.refresh()
            "user_rated" -> stViewModel.loadUserRated()
        }
    }

    private fun loadAdmob() {
        // Every early exit still calls notifyActivityReady so the launch view is not left waiting
        // for an ad.
        if (!FeatureFlags.isAdsEnabled()) {
            notifyActivityReady()
            return
        }

        val adManager = AdManager.getInstance()

        if (!adManager.canLoadAd()) {
            notifyActivityReady()
            return
        }

        val loader = AdLoader(requireContext(), "AD_PLACE_MAIN")
        loader.setListener(object : AdLoadListener {
            override fun onAdLoaded(ad: UnifiedNativeAd) {
                Logger.log(TAG, "on ad loaded.")
                admobAd = ad
                // Each success callback binds its ad and waits 50 ms before notifyActivityReady.
                lifecycleScope.launchWhenStarted {
                    inflateAdmobView()
                    delay(50L)
                    notifyActivityReady()
                }
            }

            // A failed load does not release the launch view here; onFancyAdFailed, the end of the
            // chain with no ad, is the call that does.
            override fun onAdFailed(errorCode: Int) {
            }

            override fun onFancyAdLoaded(ad: AdItem?) {
                // A null fancy ad returns without notifying the activity.
                if (ad == null) {
                    return
                }

                fancyAd = ad
                lifecycleScope.launchWhenStarted {
                    bindFancyAd()
                    delay(50L)
                    notifyActivityReady()
                }
            }

            override fun onFancyAdFailed() {
                notifyActivityReady()
            }

            override fun onFacebookAdLoaded(ad: NativeAd) {
                Logger.log(TAG, "onFbNativeAdLoaded")

                fbNativeAd = ad
                lifecycleScope.launchWhenStarted {
                    bindFbNativeAd()
                    delay(50L)
                    notifyActivityReady()
                }
            }
        })

        loader.load()
    }

    private fun wakeUsageTracker() {
        UsageTracker.instance.interruptThread()
    }

    private fun inflateAdmobView() {
        // Needs both a loaded ad and an attached context; otherwise nothing is inflated.
        val ad = admobAd ?: return

        val context = context ?: return
        val inflater = LayoutInflater.from(context)
        val adView = inflater.inflate(R.layout.template_view,
                binding.layoutAd, false) as UnifiedNativeAdView

        FancyAdViewBinder.bindAdmobAd(adView, ad)

        if (!fancyAdBound) {
            FancyAdViewBinder.disableAfterDelay(binding.divider, 1300L)
            fancyAdBound = true
        }

        // Replaces whatever layoutAd held, including a fancy ad view, so only one ad view is shown
        // there.
        binding.layoutAd.removeAllViews()
        binding.layoutAd.addView(adView)
        binding.layoutAd.visibility = View.VISIBLE
    }

    private fun bindFbNativeAd() {
        val ad = fbNativeAd ?: return

        // An ad the Facebook SDK has invalidated is not bound.
        if (ad.isAdInvalidated) {
            return
        }

        FancyAdViewBinder.bindFacebookAd(ad, binding.nativeAdContainer)
    }

    private fun bindFancyAd() {
        // The click listener reads the fancyAd field at click time, not this local.
        val ad = fancyAd ?: return

        Logger.log(TAG, "onFancyAdLoaded " + ad.packageName)

        FancyAdViewBinder.showFancyAd(binding.layoutAd, ad, object : View.OnClickListener {
            override fun onClick(view: View?) {
                try {
                    val uri = Uri.parse("market://details?id=${fancyAd!!.packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } catch (e: Exception) {
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=${fancyAd!!.packageName}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
        })

        binding.layoutAd.visibility = View.VISIBLE
    }

    private fun checkPlusAutoShow() {
        val lastShow = Prefs.get(appContext, "last_auto_show_plus_timestamp", -1L)
        val now = System.currentTimeMillis()

        // A stored time later than now means the clock went back; the time is reset to now and
        // nothing is shown.
        if (lastShow > now) {
            Prefs.put(appContext, "last_auto_show_plus_timestamp" to now)
            return
        }

        // -1 is the default for a missing key, so this branch covers the first automatic showing.
        if (lastShow < 0) {
            // Remote days become milliseconds: a value of 2 gives 2 × 86,400,000 = 172,800,000 ms.
            val interval = requireRemoteConfig().getLong("FIRST_SHOW_PLUS_DAY") * DateUtils.DAY_IN_MILLIS
            // If no first-run time is stored, it defaults to now, the difference is 0, and the
            // screen opens only when the interval is 0 or less.
            val firstStartTimestamp = Prefs.get(appContext, "first_run_timestamp", now)
            if (now - firstStartTimestamp >= interval) {
                (activity as ScreenTimeMainActivity).showPlusFragment()
                Prefs.put(appContext, "last_auto_show_plus_timestamp" to now)
            }

            return
        }

        // After the first showing, the gap between showings uses this separate remote interval.
        val interval = requireRemoteConfig().getLong("SHOW_PLUS_INTERVAL_DAY") * DateUtils.DAY_IN_MILLIS
        if (now - lastShow >= interval) {
            (activity as ScreenTimeMainActivity).showPlusFragment()
            Prefs.put(appContext, "last_auto_show_plus_timestamp" to now)
        }
    }

    private fun notifyActivityReady() {
        // A detached fragment has no activity to notify, so the call is ignored.
        val activity = activity ?: return
        (activity as ScreenTimeMainActivity).showLaunchView(true)
    }

    private fun showRateDialog() {
        // Both the in-memory flag and the per-day Prefs key are set before the layout opens, so
        // later back presses return false.
        rateShownToday = true
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = df.format(Date())
        Prefs.put(appContext, "user_rate_shown_today_$date" to true)
        (requireActivity() as ScreenTimeMainActivity).showRatingLayout()
    }

    companion object {
        private const val TAG = "ScreenTimeFragment"
    }
}
