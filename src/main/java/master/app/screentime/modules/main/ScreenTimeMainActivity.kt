/*
 * Main screen of the app: it hosts three tab-backed navigation graphs through NavHostManager and
 * layers overlays above them, namely an options menu, a rating card, a Plus fragment frame, a
 * launch view and a promo dialog. onCreate sets the theme, inflates the layout, builds the
 * navigation hosts and wires the tab and rating listeners. It also starts remote-config fetching,
 * whose completion assigns a purchase SKU once, and decides whether to show the promo. View tags
 * serve as re-entry guards: ratingBar.tag makes rating one-shot and plusFrame.tag blocks a second
 * dismiss. tabsHidden survives recreation through onSaveInstanceState.
 */
package master.app.screentime.modules.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import master.app.screentime.R
import master.app.screentime.app.BaseActivity
import master.app.screentime.app.BaseFragment
import master.app.screentime.app.getAppContext
import master.app.screentime.app.requireRemoteConfig
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.EventTracker
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import master.app.screentime.modules.notification.cancelHeadsUp
import master.app.screentime.plus.BillingManager
import master.app.screentime.plus.PlusMainFragment
import master.app.screentime.modules.adfancy.FancyAdRepository
import master.app.screentime.service.ServiceLauncher

import java.util.Date

class ScreenTimeMainActivity : BaseActivity() {

    /**
     * Cleared in every onPause, so a true value never outlasts the activity leaving the
     * foreground.
     */
    var isPasscodeUnlocked = false
    /**
     * Kept in step with the tab bar's visibility by hideTabs and showTabs, saved under
     * "param_is_tab_hidden" and reapplied in onCreate.
     */
    private var tabsHidden = false
    /**
     * Read once when the activity is constructed and applied in onCreate, so a theme setting
     * change only takes effect in a new activity instance.
     */
    private val themeResId = if (AppSettings.isDarkTheme()) {
        R.style.DarkTheme
    } else {
        R.style.AppTheme
    }
    /**
     * Lets showLaunchView hide the launch view only once, however many times it is called.
     */
    private var launchViewShown = false

    /**
     * Assigned in onCreate before the tab listener is installed, so tab changes always find it
     * initialised.
     */
    private lateinit var navHostManager: NavHostManager

    /**
     * Holds the fragment while it is shown; dismissPlusFragment nulls it once the slide-down
     * finishes, so the next showPlusFragment builds a fresh one.
     */
    private var plusFragment: PlusMainFragment? = null


    // Picks a purchase SKU once, split by the remote SKU_RATIO.
    private object ConfigFetchListener : OnCompleteListener<Boolean> {
        /**
         * Runs whether the fetch succeeded or failed, because the task result is never checked;
         * SKU_RATIO is read from whatever values are active. A non-empty purchase_id makes the
         * choice sticky, so each install draws at most one successful assignment. Example: with
         * SKU_RATIO 0.3, a draw of 0.25 stores st_vip_1 and 0.7 stores st_vip_2. Math.random is in
         * [0,1), so a ratio of 0 always gives st_vip_2 and 1 or more always gives st_vip_1.
         */
        override fun onComplete(task: Task<Boolean>) {
            Logger.debug("plus_main", "fetchRemoteConfig finished.")

            if (Prefs.get(getAppContext(), "purchase_id", "").isNotEmpty()) {
                return
            }

            val v = Math.random()
            Logger.debug("plus_main", "random: $v  ${requireRemoteConfig().getDouble("SKU_RATIO")}")
            if (v < requireRemoteConfig().getDouble("SKU_RATIO")){
                Prefs.put(getAppContext(), "purchase_id" to "st_vip_1")
            } else {
                Prefs.put(getAppContext(), "purchase_id" to "st_vip_2")
            }
        }
    }


    /**
     * The listener is a stateless object that uses the application context, so the pending task
     * keeps no reference to this activity.
     */
    private fun fetchRemoteConfig() {
        requireRemoteConfig().fetchAndActivate().addOnCompleteListener(ConfigFetchListener)
    }

    /**
     * Takes the first child of the selected tab's nav host (the primary navigation fragment),
     * which is the page shown inside it.
     */
    private fun findActiveChildFragment(): BaseFragment? {
        // Any missing link yields null: no primary navigation fragment, an empty child list, or a
        // first child that is not a BaseFragment. onBackPressed treats null as "no lock".
        val fragment = supportFragmentManager.primaryNavigationFragment
        return (fragment?.childFragmentManager?.fragments?.firstOrNull()) as? BaseFragment
    }

    private fun setupTabListeners() {
        // Radio ids map to tab indices 0, 1 and 2, which must match the order of the graph arrays
        // given to NavHostManager in onCreate; other ids are ignored.
        tab.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.radioHome -> selectHomeTab()
                R.id.radioTheme -> selectThemeTab()
                R.id.radioSettings -> selectSettingsTab()
            }
        }
    }



    private fun selectHomeTab() {
        navHostManager.selectTab(0)
    }

    private fun selectThemeTab() {
        navHostManager.selectTab(1)
    }

    private fun selectSettingsTab() {
        navHostManager.selectTab(2)
    }

    /**
     * Re-enables the cover and cancel button that hideMenu disabled, then fades the cover in over
     * 200 ms while the menu slides up. Both controls route back to hideMenu.
     */
    private fun showMenu() {
        blackCover.isEnabled = true
        btnCancel.isEnabled = true

        val aniFadeIn = AlphaAnimation(0.0f, 1.0f)
        aniFadeIn.duration = 200
        aniFadeIn.interpolator = LinearInterpolator()
        blackCover.animation = aniFadeIn
        blackCover.visibility = View.VISIBLE


        val slideUp = AnimationUtils.loadAnimation(applicationContext,
                R.anim.slide_up)
        slideUp.interpolator = AccelerateDecelerateInterpolator()
        layoutMenu.animation = slideUp
        layoutMenu.visibility = View.VISIBLE

        blackCover.setOnClickListener { hideMenu() }
        btnCancel.setOnClickListener { hideMenu() }
    }

    /**
     * The market: URI needs an installed handler. If none exists, startActivity throws, the toast
     * is skipped and the rating card is simply hidden.
     */
    private fun openStoreRating() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            Toast.makeText(this, R.string.rate_google_play, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            hideRatingLayout()
        }
    }

    private fun setupRatingListeners() {
        // Before any rating is given, this button only closes the card; a high rating replaces
        // this listener below.
        btnRatingPlay.setOnClickListener {
            hideRatingLayout()
        }
        btnRatingPlayNotNow.setOnClickListener {
            hideRatingLayout()
        }
        // ratingBar.tag set to true makes this handler one-shot, so later star changes are
        // ignored. Nothing shown here resets the tag for the activity's lifetime.
        ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
            if (ratingBar.tag == true) {
                return@setOnRatingBarChangeListener
            }
            Prefs.put(getAppContext(), "user_rated" to true)
            EventTracker.track("user_rated")
            ratingBar.tag = true

            Logger.debug("rating", "rating===>$rating")
            // Only a full score passes: 4.5 stars goes to animateRatingOut, while 5.0 switches the
            // card to the thanks text with a review button and a visible "not now" button.
            if (rating < 4.8f) {
                animateRatingOut()
            } else {
                txtRatingTitle.setText(R.string.feedback_thanks_we_like_you)
                txtRatingDesc.setText(R.string.feedback_thanks_desc)
                btnRatingPlay.setText(R.string.to_reivew)
                btnRatingPlayNotNow.visibility = View.VISIBLE
                // Replaces the close-only listener set above, so the same button now opens the
                // store before closing the card.
                btnRatingPlay.setOnClickListener{
                    openStoreRating()
                    hideRatingLayout()
                }
            }
        }

        btnRatingCancel.setOnClickListener { hideRatingLayout() }
    }

    private fun animateRatingOut() {
                        // Slides the card down by 77 dp over 400 ms. When the slide starts,
                        // layoutFeedRating fades out and then layoutFeedbackDone fades in. Inside
                        // apply, duration reads the animator's 400 ms, so half is 200 ms and the
                        // two fades together last as long as the slide.
                        layoutRating.animate().translationYBy(EventTracker.dpToPx(getAppContext(), 77f)).apply {
                            duration = 400
                            interpolator = DecelerateInterpolator()
                            setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationStart(animation: Animator) {
                                    lifecycleScope.launch {
                                        layoutFeedRating.let {
                                            val half = duration / 2
                                            val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
                                                this.duration = half
                                                setAnimationListener(object : Animation.AnimationListener {
                                                    override fun onAnimationRepeat(animation: Animation?) {
                                                    }

                                                    override fun onAnimationEnd(animation: Animation?) {
                                                        layoutFeedbackDone.let { done ->
                                                            val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
                                                                this.duration = half
                                                            }
                                                            done.animation = fadeIn
                                                            done.visibility = View.VISIBLE
                                                        }
                                                    }

                                                    override fun onAnimationStart(animation: Animation?) {
                                                    }
                                                })
                                            }
                                            it.animation = fadeOut
                                            it.visibility = View.INVISIBLE
                                        }
                                    }
                                }
                            })
                        }.start()
    }

    /**
     * The left button gets a null listener; the OK button opens the Plus fragment.
     */
    fun showAppLockDialog() {
        val title = getString(R.string.app_lock_feature)
        val desc = getString(R.string.app_lock_feature_desc)
        val buttonLeftText = getString(R.string.not_now)
        val buttonOk = getString(R.string.ok)
        val buttonOkListener = View.OnClickListener { showPlusFragment() }
        val buttonLeftListener = null
        val dialog = ConfirmDialog(this,
                title,
                desc,
                buttonLeftText,
                buttonOk,
                buttonLeftListener, buttonOkListener )
        dialog.show()
    }

    private fun showPromoDialog() {
        // The buy button opens the store listing restricted to the Play Store package. If that app
        // is missing, startActivity throws and the exception is swallowed; the dialog is dismissed
        // either way.
        val dialog = Dialog(this, R.style.ThemeGemDialog)
        dialog.setContentView(R.layout.dialog_pro_promote)
        dialog.findViewById<View>(R.id.btn_buy)!!.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=master.app.screentime.pro")
                intent.setPackage("com.android.vending")
                startActivity(intent)
            } catch (e: Exception) {
            }

            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * An intent whose "from" extra is "promote" bypasses all gating and shows the dialog without
     * touching last_show_promo_timestamp. Otherwise three gates apply in order: time since first
     * run, a first-ever show, then the repeat interval.
     */
    private fun maybeShowPromo(intent: Intent?) {
        val fromHeadsUp = intent?.getStringExtra("from") == "promote"
        if (!fromHeadsUp) {
            val firstRun = Prefs.get(getAppContext(), "first_run_timestamp", 0L)
            // Hours from remote config are turned into milliseconds. For example, 24 gives
            // 86,400,000, so a first run 10 hours ago returns early. A missing first_run_timestamp
            // defaults to 0, which makes the elapsed time huge and passes this gate.
            val firstPromoInterval = requireRemoteConfig().getLong("FIRST_PROMO_INTERVAL_HOUR") * 3600 * 1000
            val currentTime = EventTracker.currentTimeMillis()
            if (currentTime - firstRun < firstPromoInterval) {
                Logger.debug("promo", "first run interval less.")
                return
            }
            val lastPromo = Prefs.get(getAppContext(), "last_show_promo_timestamp", 0L)
            // Zero means the promo has never been shown, so the dialog appears at once and the
            // time is recorded.
            if (lastPromo == 0L) {
                Prefs.put(getAppContext(), "last_show_promo_timestamp" to System.currentTimeMillis())
                showPromoDialog()
                Logger.debug("promo", "first show promo dialog.")
                return
            }
            val promoInterval = requireRemoteConfig().getLong("PROMO_INTERVAL_HOUR") * 3600 * 1000
            // Example: with PROMO_INTERVAL_HOUR 48 and the last show 30 hours ago, this returns
            // and logs 18; after 50 hours it records now and falls through to show. Integer
            // division truncates the logged hours.
            if (EventTracker.currentTimeMillis() - lastPromo <= promoInterval) {
                val delta = promoInterval - (System.currentTimeMillis() - lastPromo)
                Logger.debug("promo", "next promo: ${delta / 1000 / 60 / 60}, lastPromo:${Date(lastPromo).toGMTString()}")
                return
            }

            Prefs.put(getAppContext(), "last_show_promo_timestamp" to System.currentTimeMillis())
            Logger.debug("promo", "interval show promo")
        }

        showPromoDialog()

    }

    private fun logEntrySource() {
        // Reads the activity's own intent and is called only from onCreate, so intents delivered
        // through onNewIntent are not logged here.
        val reason = if (intent.getStringExtra("from") == "heads_up") {
            Analytics.logEvent("heads_up_enter_main_activity")
            "from heads up"
        } else {
            Analytics.logEvent("user_enter_main_activity")
            "user enter"
        }
        Logger.debug("trace", reason)
    }

    /**
     * The main fragment is prepared before the once-only guard, so every call still ensures it,
     * even after the launch view is gone. With showAnim true, the view fades out over 200 ms as it
     * becomes GONE.
     */
    fun showLaunchView(showAnim: Boolean = false) {
        if (!supportFragmentManager.isMainFragmentReady()) {
            supportFragmentManager.prepareMainFragment()
        }
        if (launchViewShown) {
            return
        }
        launchViewShown = true
        if(showAnim) {
            val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
                duration = 200
            }
            launchView.animation = fadeOut
        }
        launchView.visibility = View.GONE


    }

    /**
     * A tag of 1 marks a dismissal in progress, so calls during the 250 ms slide are ignored. The
     * fragment is removed, the reference cleared and the tag reset to 0 only when the slide ends.
     */
    public fun dismissPlusFragment() {
        if (plusFrame.tag == 1) {
            return
        }
        plusFrame.tag = 1
        plusFrame.let {
            val slideDown = AnimationUtils.loadAnimation(applicationContext,
                    R.anim.slide_down)
            slideDown.duration = 250
            slideDown.interpolator = AccelerateInterpolator()
            slideDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    plusFragment?.let {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.remove(it)
                        transaction.commit()
                    }
                    plusFragment = null;
                    plusFrame.tag = 0
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            it.animation = slideDown
            it.visibility = View.GONE
        }
    }

    /**
     * Reuses the held instance if there is one, adds it to plusFrame under the tag
     * "PLUS_FRAGMENT", and slides the frame up over 300 ms.
     */
    public fun showPlusFragment() {
        if (plusFragment == null) {
            plusFragment = PlusMainFragment()
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.plusFrame, plusFragment!!, "PLUS_FRAGMENT")
        transaction.commit()
        plusFrame.let {
            val slide = AnimationUtils.loadAnimation(applicationContext,
                    R.anim.slide_up)
            slide.duration = 300
            slide.interpolator = AccelerateDecelerateInterpolator()
            it.animation = slide
            it.visibility = View.VISIBLE
        }
    }


    /**
     * The card slides up while its cover fades in, both over 300 ms; tapping the cover closes the
     * card.
     */
    fun showRatingLayout(){
        layoutRating.animation = AnimationUtils.loadAnimation(getAppContext(),
                R.anim.slide_up).apply { duration = 300 }
        layoutRating.visibility = View.VISIBLE
        layoutRatingCover.animation = AlphaAnimation(0f, 1f).apply{ duration = 300 }
        layoutRatingCover.visibility = View.VISIBLE
        layoutRatingCover.setOnClickListener { hideRatingLayout() }
    }

    /**
     * Runs the reverse 300 ms animations with no guard, so it may run from several paths. The card
     * becomes INVISIBLE and keeps its layout space, while the cover becomes GONE.
     */
    private fun hideRatingLayout() {
        layoutRating.animation = AnimationUtils.loadAnimation(getAppContext(),
                R.anim.slide_down).apply { duration = 300 }
        layoutRating.visibility = View.INVISIBLE
        layoutRatingCover.animation = AlphaAnimation(1f, 0f).apply{ duration = 300 }
        layoutRatingCover.visibility = View.GONE
    }


    /**
     * hideTabs and showTabs update tabsHidden together with the visibility, so onSaveInstanceState
     * records the real state.
     */
    fun hideTabs() {
        tab.visibility = View.GONE
        tabsHidden = true
    }

    fun showTabs() {
        tab.visibility = View.VISIBLE
        tabsHidden = false
    }

    /**
     * Rebuilds the menu from scratch on each call. An optional title and divider come first, then
     * each option with dividers between options, and finally the menu is shown.
     */
    fun showOptionsMenu(options: Array<String>,
                        menuEventHandler: (index: Int) -> Unit,
                        highlights: Array<Int>?,
                        title: String?) {
        layoutMenuOptions.removeAllViews()
        val hasTitle = title != null
        val titleOffset = if (hasTitle) 1 else 0
        if(hasTitle) {
            layoutInflater.inflate(R.layout.item_menu_title, layoutMenuOptions, false).let {
                val text = it as TextView
                text.text = title
                layoutMenuOptions.addView(text)
            }
            layoutInflater.inflate(R.layout.item_menu_divider, layoutMenuOptions, false).let {
                layoutMenuOptions.addView(it)
            }
        }
        // The background layout depends on the option's position after the title offset. Without a
        // title and with three options, the layouts are up, middle and down; a lone option is
        // single. With a title and three options, the positions are 1, 2 and 3, so they use
        // middle, middle and down, because the title takes the top slot. A titled single option
        // gets down.
        options.forEachIndexed { index, option ->
            val layoutId = when (index + titleOffset) {
                0 -> if (options.size == 1) R.layout.item_menu_single else R.layout.item_menu_up
                (options.size) - 1 + titleOffset -> R.layout.item_menu_down
                else -> R.layout.item_menu_middle
            }
            val optionView = layoutInflater.inflate(layoutId, layoutMenuOptions, false)
            val optionText  = optionView as TextView
            // When highlights is given it is read at every option index, so it needs at least
            // options.size entries. A 1 marks that entry red.
            if (highlights != null && highlights[index] == 1) {
                val redColor = if (AppSettings.isDarkTheme()) {
                    ResourcesCompat.getColor(resources, R.color.colorRedDark, null)
                } else {
                    ResourcesCompat.getColor(resources, R.color.colorRedLight, null)
                }
                optionText.setTextColor(redColor)
            }
            optionText.text = option
            layoutMenuOptions.addView(optionText)
            // Disabling every child returned for the container stops a second tap from firing
            // another handler during the hide animation. The chosen handler runs only after the
            // menu has slid away. The disabled views are discarded by removeAllViews on the next
            // call.
            optionText.setOnClickListener {
                for (child in EventTracker.childViews(layoutMenuOptions)) {
                    child.isEnabled = false
                }
                hideMenu {
                    menuEventHandler(index)
                }
            }

            // Dividers go between options only, never after the last one.
            if (index != options.size - 1) {
                layoutInflater.inflate(R.layout.item_menu_divider, layoutMenuOptions, false).let{
                    layoutMenuOptions.addView(it)
                }
            }
        }
        showMenu()
    }

    /**
     * The cover and cancel button are disabled at once so repeat taps do nothing. When the
     * slide-down ends, the cover fades out over 200 ms and onEnd runs.
     */
    private fun hideMenu(onEnd: (() -> Unit)? = null) {
        blackCover.isEnabled = false
        btnCancel.isEnabled = false

        val slideDown = AnimationUtils.loadAnimation(applicationContext,
                R.anim.slide_down)
        slideDown.interpolator = AccelerateInterpolator()
        slideDown.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation) {
                val aniFadeOut = AlphaAnimation(1.0f, 0.0f)
                aniFadeOut.duration = 200
                aniFadeOut.interpolator = LinearInterpolator()
                blackCover.animation = aniFadeOut
                blackCover.visibility = View.INVISIBLE
                onEnd?.invoke()
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
        layoutMenu.animation = slideDown
        layoutMenu.visibility = View.INVISIBLE
    }


    /**
     * Precedence is: an open menu is closed first, then an active page may block navigation, and
     * only then does default back handling run.
     */
    override fun onBackPressed() {
        if (blackCover.visibility == View.VISIBLE ||
            layoutMenu.visibility == View.VISIBLE) {
            hideMenu()
            return
        }

        findActiveChildFragment()?.let {
            if (it.isNavigationLocked()) {
                return
            }
        }
        super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FancyAdRepository.fetchIfStale(applicationContext)

        // The theme must be set before setContentView so the inflated views pick it up.
        setTheme(themeResId)
        setContentView(R.layout.activity_main)

        ServiceLauncher.start(applicationContext)
        loadMainDefaults()
        loadMainSettings()


        // Only the first graph depends on the main page type. The array order must match the tab
        // indices used by the tab listener.
        navHostManager = if (AppSettings.mainPageType() == 0) {
            NavHostManager(supportFragmentManager,
                    arrayOf(R.navigation.navi_main_graph, R.navigation.nav_limit_graph, R.navigation.navi_settings_graph),
                    R.id.fragment_content)
        } else {
            NavHostManager(supportFragmentManager,
                    arrayOf(R.navigation.navi_main_plus_graph, R.navigation.nav_limit_graph, R.navigation.navi_settings_graph),
                    R.id.fragment_content)
        }

        setupTabListeners()

        if (savedInstanceState?.getBoolean("param_is_tab_hidden", false) == true) {
            hideTabs()
        }

        Analytics.logEvent("open_screen_time")

        fetchRemoteConfig()
        cancelHeadsUp()
        logEntrySource()
        // A recreated activity keeps its intent; its promo was already shown.
        if (savedInstanceState == null) maybeShowPromo(intent)

        BillingManager.doPurchaseQuery()

        setupRatingListeners()

        // The launch view's full show is throttled to once an hour. A show 30 minutes ago gives
        // 1,800,000 < 3,600,000, so the view is hidden at once without animation. Otherwise it
        // stays for 2 s and then fades, and the timestamp is written at launch rather than after
        // the delay. lifecycleScope cancels the delay if the activity is destroyed.
        val lastTimestamp = Prefs.get(getAppContext(), "last_show_launch_view", 0L)
        if (System.currentTimeMillis() - lastTimestamp < 60 * 60 * 1000) {
            showLaunchView()
        } else {
            lifecycleScope.launch {
                delay(2_000)
                showLaunchView(true)
            }
            Prefs.put(getAppContext(), "last_show_launch_view" to System.currentTimeMillis())
        }
    }

    /**
     * Runs the promo check for intents sent to the running activity, so a "promote" intent shows
     * the dialog here as well. setIntent is not called, so the activity's intent property still
     * holds the launching intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        maybeShowPromo(intent)
    }




    override fun onPause() {
        super.onPause()
        isPasscodeUnlocked = false
    }

    /**
     * Pairs with the restore in onCreate, so hidden tabs stay hidden across recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("param_is_tab_hidden", tabsHidden)
    }

}
