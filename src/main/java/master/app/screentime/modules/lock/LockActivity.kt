/*
 * Shows the lock screen by reading the locked package from the intent and passing it to the lock
 * navigation graph, and offers a slide-up menu that showMenuOptions fills and opens. Whether the
 * menu is open is held only in the visibility of blackCover and layoutMenu: showMenu and hideMenu
 * animate both views and toggle their clickability, and onBackPressed reads the same state. A
 * tapped option hides the menu first, and the caller's handler runs only after the slide-down
 * ends.
 */
package master.app.screentime.modules.lock

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.Navigation.findNavController
import master.app.screentime.R
import master.app.screentime.app.BaseActivity
import master.app.screentime.app.BaseFragment
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.EventTracker

class LockActivity : BaseActivity() {
    private fun findCurrentFragment(): BaseFragment? {
        // Takes the first top-level fragment, then the first fragment in its child manager;
        // returns null when either is missing or the result is not a BaseFragment.
        return supportFragmentManager.fragments.getOrNull(0)?.childFragmentManager?.fragments?.getOrNull(0) as? BaseFragment
    }

    override fun onBackPressed() {
        // A visible cover or menu means the menu is open, so back only closes it.
        if (findViewById<View>(R.id.blackCover).visibility != View.VISIBLE && findViewById<LinearLayout>(R.id.layoutMenu).visibility != View.VISIBLE) {
            try {
                // On the lock fragment the home screen is started before the default back
                // handling; any failure to start it is ignored, and back still goes ahead.
                if (findCurrentFragment() is LockFragment) {
                    val startMain = Intent(Intent.ACTION_MAIN)
                    startMain.addCategory(Intent.CATEGORY_HOME)
                    startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    this.startActivity(startMain)
                }
            } catch (e: Exception) {

            }
            super.onBackPressed()
        } else {
            hideMenu()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock)

        // Without the package_name extra, the activity finishes before building the navigation
        // graph.
        val packageName = intent.getStringExtra("package_name")

        if (packageName == null) {
            finish()
            return
        }

        // The nav host can be found only after setContentView, and setGraph hands the package to
        // the start destination as param_package_name.
        val navController = findNavController(this, R.id.nav_host_fragment)
        val bundle = Bundle()
        bundle.putString("param_package_name", packageName)
        navController.setGraph(R.navigation.nav_lock, bundle)

        Analytics.logEvent("open_lock")
    }

    private fun hideMenu(onHideMenu: (() -> Unit)? = null) {
        // Disabling the cover and cancel button first stops a second tap from starting the hide
        // again while it animates.
        findViewById<View>(R.id.blackCover).isEnabled = false
        findViewById<View>(R.id.btnCancel).isEnabled = false

        val animation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.slide_down)
        animation.interpolator = AccelerateInterpolator()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            // The cover begins its 200 ms fade only after the slide-down ends, and onHideMenu runs
            // right then, without waiting for that fade.
            override fun onAnimationEnd(animation: Animation) {
                val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                alphaAnimation.duration = 200
                alphaAnimation.interpolator = LinearInterpolator()

                findViewById<View>(R.id.blackCover).setAnimation(alphaAnimation)
                findViewById<View>(R.id.blackCover).visibility = View.INVISIBLE

                onHideMenu?.let { it() }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })
        findViewById<LinearLayout>(R.id.layoutMenu).animation = animation
        // Visibility changes at once, so onBackPressed treats the menu as closed while the
        // slide-down is still playing.
        findViewById<LinearLayout>(R.id.layoutMenu).visibility = View.INVISIBLE
    }

    private fun showMenu() {
        findViewById<View>(R.id.blackCover).isEnabled = true
        findViewById<View>(R.id.btnCancel).isEnabled = true

        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 200
        alphaAnimation.interpolator = LinearInterpolator()
        findViewById<View>(R.id.blackCover).setAnimation(alphaAnimation)
        findViewById<View>(R.id.blackCover).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.layoutMenu).animation =
            AnimationUtils.loadAnimation(this.applicationContext, R.anim.slide_up).apply {
                interpolator = AccelerateDecelerateInterpolator()
            }
        findViewById<LinearLayout>(R.id.layoutMenu).visibility = View.VISIBLE

        // Tapping the dimmed cover or cancel closes the menu without calling any option handler.
        findViewById<View>(R.id.blackCover).setOnClickListener { hideMenu() }
        findViewById<View>(R.id.btnCancel).setOnClickListener { hideMenu() }
    }

    fun showMenuOptions(
        options: Array<String>,
        highlights: Array<Int>?,
        title: String?,
        menuEventHandler: (Int) -> Unit
    ) {
        findViewById<LinearLayout>(R.id.layoutMenuOptions).removeAllViews()

        // With a title, each option's position shifts by one, so the first option is never given
        // the top shape.
        var optionAddOffset = 0
        if (title != null) {
            optionAddOffset = 1

            val titleView = layoutInflater.inflate(
                R.layout.item_menu_title,
                findViewById<LinearLayout>(R.id.layoutMenuOptions),
                false
            ) as TextView
            titleView.text = title
            findViewById<LinearLayout>(R.id.layoutMenuOptions).addView(titleView)

            findViewById<LinearLayout>(R.id.layoutMenuOptions).addView(
                layoutInflater.inflate(
                    R.layout.item_menu_divider,
                    findViewById<LinearLayout>(R.id.layoutMenuOptions),
                    false
                )
            )
        }

        // highlights is read at each option's own index, not the shifted one, so a non-null array
        // needs at least options.size entries.
        options.forEachIndexed { index, option ->
            val offsetIndex = index + optionAddOffset
            // The row shape comes from the shifted position: three options without a title get up,
            // middle and down; with a title they get middle, middle and down; a single option gets
            // single, or down under a title.
            val layoutId: Int = if (offsetIndex == 0) {
                if (options.size == 1) {
                    R.layout.item_menu_single
                } else {
                    R.layout.item_menu_up
                }
            } else if (offsetIndex == options.size - 1 + optionAddOffset) {
                R.layout.item_menu_down
            } else {
                R.layout.item_menu_middle
            }
            val optionView = layoutInflater.inflate(
                layoutId,
                findViewById<LinearLayout>(R.id.layoutMenuOptions),
                false
            ) as TextView


            // A highlight value of 1 marks the option in red
            if (highlights != null && highlights[index] == 1) {
                optionView.setTextColor(Color.RED)
            }

            optionView.text = option

            findViewById<LinearLayout>(R.id.layoutMenuOptions).addView(optionView)

            // Each listener keeps the option's own index, so menuEventHandler receives 0 for the
            // first option whether or not a title is shown.
            class LocalClickListener constructor(private val index: Int) : View.OnClickListener {
                override fun onClick(v: View) {
                    // Every view in the options list is disabled so that no other option can be
                    // picked while the menu hides.
                    EventTracker.childViews(findViewById<LinearLayout>(R.id.layoutMenuOptions)).forEach { child -> child.isEnabled = false }

                    hideMenu {
                        menuEventHandler(index)
                    }
                }
            }

            optionView.setOnClickListener(LocalClickListener(index))


            // Dividers go only between options, never after the last one.
            if (index != options.size - 1) {
                findViewById<LinearLayout>(R.id.layoutMenuOptions).addView(
                    layoutInflater.inflate(
                        R.layout.item_menu_divider,
                        findViewById<LinearLayout>(R.id.layoutMenuOptions),
                        false
                    )
                )
            }
        }

        showMenu()
    }
}
