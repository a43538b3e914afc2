/*
 * Shows a screen-time report with a weekly pager and a daily pager, switched between week and day
 * mode by a radio group, and keeps the two pagers, the shared WeekSelection.selected day and the
 * bound header text in step. Data flows from the view model's LiveData into both adapters; once a
 * pager comes to rest on a page, its callback realigns the other pager and then fills the binding
 * from the visible week or day. Taps, drawer buttons and adapter day changes all go through the
 * same mode switch, navigation and update methods. Back navigation can also be held to show a
 * rating prompt, with counters kept in Prefs.
 */
package master.app.screentime.modules.screentime

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.RadioGroup
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.app.BindingViewModelProvider
import master.app.screentime.app.appContext
import master.app.screentime.databinding.FragmentScreenTimePlusBinding
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import master.app.screentime.utils.TimeFormatter
import master.app.screentime.modules.main.ScreenTimeMainActivity
import master.app.screentime.modules.screentime.data.DailyUsage
import master.app.screentime.modules.screentime.data.ScreenTimeData
import master.app.screentime.modules.screentime.data.TimeUtils
import master.app.screentime.modules.screentime.data.WeeklyReport
import master.app.screentime.modules.screentime.widget.WeekSelection
import master.app.screentime.usage.UsageTracker

/**
 * Views are built in onCreateView, and its observer and page callbacks need the loader and binding
 * component created earlier in onCreate.
 */
class ScreenTimePlusFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; every method that touches the UI reads it, so none may run before
     * the view exists.
     */
    private lateinit var binding: FragmentScreenTimePlusBinding
    private lateinit var appInfoLoader: AppInfoLoader
    /**
     * Handed to DataBindingUtil.inflate so bound views can reach appInfoLoader.
     */
    private lateinit var dataBindingComponent: BindingViewModelProvider

    private val viewModel by viewModels<ScreenTimeViewModel>()

    private val weeklyAdapter = WeeklyPagerAdapter()
    private val dailyAdapter = DailyPagerAdapter()

    /**
     * True in week mode; changed only through setWeekSelected so the adapter and binding.loaded
     * stay in step with it.
     */
    private var weekSelected = false
    /**
     * Holds the inverse of the last setReportVisible argument and is copied to binding.inEditMode
     * when the view is rebuilt.
     */
    private var reportVisible = false
    /**
     * True until the first non-empty data arrives; that first delivery jumps both pagers to their
     * last page instead of refreshing the text.
     */
    private var initialLoad = true
    /**
     * Set for this fragment instance only once the rating prompt has been shown; after that, back
     * navigation is not held again.
     */
    private var rateShown = false

    private var firstResume = true
    /**
     * The data object and pager index most recently drawn by updateWeeklyData or updateDailyData,
     * shared by both; with sameSelected they skip the redraw when neither has changed.
     */
    private var cachedUsage: ScreenTimeData? = null
    private var currentPosition = -1

    /**
     * Runs only on user checks; code that checks a radio button itself detaches this listener
     * first, so the mode switch is not run twice.
     */
    private val radioListener = RadioGroup.OnCheckedChangeListener { _, id ->
        when (id) {
            R.id.radio_week -> selectWeeklyMode()
            R.id.radio_today -> selectDailyMode(true)
        }

        // Moves the selection indicator to match the new mode, animated.
        binding.selectedGroup.selectItem(!weekSelected, true)
    }

    override fun onResume() {
        super.onResume()

        // The first resume skips reload, so only resumes after that one refresh the view model.
        if (!firstResume) {
            viewModel.reload()
        }

        firstResume = false

        (activity as ScreenTimeMainActivity).showTabs()
        // Runs on every resume, including the first.
        wakeUsageTracker()
    }

    /**
     * Returns true to hold back navigation while the rating prompt is shown. If the user has rated
     * or the prompt was shown in this instance, it never holds. The first two calls only raise the
     * stored counter (0 to 1, 1 to 2). From the third call on, the counter stays at 2, and the
     * prompt appears only if today's key is not set yet; showing it sets that key, so it appears
     * at most once per day.
     */
    override fun isNavigationLocked(): Boolean {
        if (Prefs.get(appContext, "user_rated", false) || rateShown) {
            return false
        }

        val count = Prefs.get(appContext, "screen_time_back_count", 0)

        if (count < 2) {
            Prefs.put(appContext, "screen_time_back_count" to count + 1)
            return false
        }

        if (Prefs.get(appContext, getShowRateKey(), false)) {
            return false
        }

        showRatingPrompt()
        return true
    }

    /**
     * Receives the actions registered in onCreate; any of the three reloads the view model, and a
     * null intent matches none.
     */
    override fun onActionReceived(intent: Intent?) {
        when (intent?.action) {
            "app_category_loaded",
            "app_display_label_loaded",
            "app_usage_data_updated" -> {
                viewModel.reload()
            }
        }
    }

    /**
     * Moves one page back in whichever pager the current mode shows; the called methods stop at
     * the first page.
     */
    fun navigateBack() {
        if (weekSelected) {
            showPreviousWeek()
        } else {
            showPreviousDay()
        }
    }

    fun navigateForward() {
        if (weekSelected) {
            showNextWeek()
        } else {
            showNextDay()
        }
    }

    /**
     * Asks the host activity to show its plus fragment.
     */
    fun openDrawer() {
        val drawer =  (requireActivity() as ScreenTimeMainActivity)

        drawer.showPlusFragment()
    }

    /**
     * Both the binding flag and the field receive the negation of the argument.
     */
    fun setReportVisible(visible: Boolean) {
        binding.inEditMode = !visible
        reportVisible = !visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives a 0..6
        // day index with Sunday as 0.
        WeekSelection.selected = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1

        appInfoLoader = AppInfoLoader(requireContext())
        dataBindingComponent = BindingViewModelProvider(appInfoLoader)

        registerActions(
            "app_category_loaded",
            "app_display_label_loaded",
            "app_usage_data_updated"
        )

        // Handles day changes reported by the weekly adapter. In week mode the change switches to
        // day mode without scrolling to the latest day and then moves the daily pager to the
        // chosen day. In day mode, the same day reported again switches back to week mode, and a
        // different day only realigns the daily pager.
        weeklyAdapter.setOnWeekChanged { day, previousDay ->
            if (weekSelected) { // Week mode selected
                // Without detaching, check() would fire radioListener, which calls
                // selectDailyMode(true) and scrolls to the latest day instead.
                binding.radioGroup.setOnCheckedChangeListener(null)

                // Update radio group check
                binding.radioGroup.check(R.id.radio_today)

                // Restore radio group listener
                binding.radioGroup.setOnCheckedChangeListener(radioListener)

                // With weekSelected still true here, this call clears it and redraws the current
                // daily page.
                selectDailyMode(false)

                binding.selectedGroup.selectItem(!weekSelected, true)

                alignDailyCover()
            } else if (day == previousDay) {
                val radioGroup = binding.radioGroup
                radioGroup.setOnCheckedChangeListener(null)
                radioGroup.check(R.id.radio_week)
                radioGroup.setOnCheckedChangeListener(radioListener)

                selectWeeklyMode()

                binding.selectedGroup.selectItem(!weekSelected, true)
            } else {
                alignDailyCover()
            }
        }
    }

    /**
     * In week mode this jumps to the newest week and selects its latest day. In day mode both
     * pagers are moved to their last page.
     */
    fun scrollToLatestDay() {
        if (weekSelected) {
            scrollToLatestWeek()
        } else {
            // Scroll to latest weekly item
            binding.reportView.weeklyVP.setCurrentItem(weeklyAdapter.itemCount - 1, true)

            val dailyPager = binding.reportView.dailyVP

            // When the daily pager is already on its last page, the text is refreshed directly
            // here, so this refresh does not depend on the page callback.
            if (dailyPager.currentItem == dailyAdapter.itemCount - 1) {
                updateScreenTime(false)
            }

            binding.reportView.dailyVP.setCurrentItem(dailyAdapter.itemCount - 1, true)
        }
    }

    fun requestRating() {
        showRatingPrompt()
    }

    /**
     * Steps to the previous day without a pager swipe: the pager is hidden and jumped at once, the
     * week view animates from the old day's totals to the new ones, and the completion block sets
     * the cover flag and shows the pager again. Nothing happens without data or at index 0.
     */
    private fun showPreviousDay() {
        val dailyCover = binding.reportView.dailyCover
        val dailyPager = binding.reportView.dailyVP
        val dailyWeekView = binding.reportView.dailyCover.usageWeekView

        val selectedDailyIndex = dailyPager.currentItem

        val data = dailyAdapter.currentData ?: return

        if (selectedDailyIndex == 0) { // reached first item
            return
        }

        val previousDailyIndex = selectedDailyIndex - 1
        val selectedDaily = data.dailyAt(selectedDailyIndex)
        val selectedDayInfo = selectedDaily?.dayTotals
        val previousDaily = data.dailyAt(previousDailyIndex)
        val previousDailyInfo = previousDaily?.dayTotals

        // Animate while changing position
        dailyCover.animating = false
        dailyPager.visibility = View.INVISIBLE
        dailyPager.setCurrentItem(previousDailyIndex, false)
        dailyWeekView.animateTo(selectedDayInfo, previousDailyInfo) {
            dailyCover.animating = true
            dailyPager.visibility = View.VISIBLE
        }
    }

    /**
     * Mirrors showPreviousDay one page forward, stopping at the last daily index.
     */
    private fun showNextDay() {
        val dailyCover = binding.reportView.dailyCover
        val dailyPager = binding.reportView.dailyVP
        val selectedDailyIndex = dailyPager.currentItem
        val data = dailyAdapter.currentData ?: return

        // The last index is the newest day, so there is no later page.
        if (selectedDailyIndex == data.dailyCount - 1) {
            return
        }

        dailyCover.animating = false
        dailyPager.visibility = View.INVISIBLE
        dailyPager.setCurrentItem(selectedDailyIndex + 1, false)
        dailyCover.usageWeekView.animateTo(data.dailyAt(selectedDailyIndex)?.dayTotals,
                data.dailyAt(selectedDailyIndex + 1)?.dayTotals) {
            dailyCover.animating = true
            dailyPager.visibility = View.VISIBLE
        }
    }

    /**
     * Smooth-scrolls one week forward; the weekly page callback then realigns the daily cover and
     * redraws the text.
     */
    private fun showNextWeek() {
        val weeklyPager = binding.reportView.weeklyVP
        val weeklyItemCount = weeklyAdapter.itemCount
        val selectedIndex = weeklyPager.currentItem

        if (selectedIndex == weeklyItemCount - 1) { // Last Item
            return
        }

        weeklyPager.setCurrentItem(selectedIndex + 1, true)
    }

    /**
     * Gives one Prefs key per calendar day, built from today's date in yyyy-MM-dd form, so the
     * "shown today" flag starts unset again the next day.
     */
    private fun getShowRateKey(): String {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        return "user_rate_shown_today_" + format
    }

    /**
     * Smooth-scrolls one week back, stopping at index 0.
     */
    private fun showPreviousWeek() {
        val weeklyPager = binding.reportView.weeklyVP
        val selectedIndex = weeklyPager.currentItem

        if (selectedIndex == 0) { // reached first item
            return
        }

        weeklyPager.setCurrentItem(selectedIndex - 1, true)
    }

    /**
     * Sets the mode in all three places that depend on it: this field, the weekly adapter and
     * binding.loaded.
     */
    private fun setWeekSelected(selected: Boolean) {
        weekSelected = selected
        weeklyAdapter.setWeekEnabled(selected)
        binding.loaded = selected
    }

    /**
     * Does nothing if already in week mode; otherwise redraws with sameSelected false so the cache
     * cannot skip it.
     */
    private fun selectWeeklyMode() {
        if (weekSelected) {
            return
        }

        setWeekSelected(true)
        updateScreenTime(false)
    }

    /**
     * Does nothing if already in day mode. With scroll it jumps to the newest day; without it, it
     * redraws the current daily page.
     */
    private fun selectDailyMode(scroll: Boolean) {
        if (!weekSelected) {
            return
        }

        setWeekSelected(false)

        if (scroll) {
            scrollToLatestDay()
        } else {
            updateScreenTime(false)
        }
    }

    /**
     * Sets both the in-memory flag and today's Prefs key before asking the activity to show its
     * rating layout.
     */
    private fun showRatingPrompt() {
        rateShown = true

        Prefs.put(appContext, getShowRateKey() to true)

        (requireActivity() as ScreenTimeMainActivity).showRatingLayout()
    }

    /**
     * Observes with viewLifecycleOwner, so deliveries stop when the view is destroyed, and one
     * observer is added for each view created.
     */
    private fun observeViewModel() {
        viewModel.screenTimeLiveData
            .observe(viewLifecycleOwner, Observer { screenTimeData ->
                weeklyAdapter.setData(screenTimeData)
                // Both adapters get every delivery, empty ones included, before the count check
                // below.
                dailyAdapter.setData(screenTimeData)

                if (screenTimeData.dailyCount == 0 ||
                    screenTimeData.weeklyCount == 0
                ) {
                    // With no daily or no weekly items there is no page to position or draw.
                    return@Observer
                }

                if (initialLoad) {
                    initialLoad = false
                    // Both jumps are made without animation so the report opens on the newest day
                    // and week.
                    binding.reportView.dailyVP.setCurrentItem(
                        screenTimeData.dailyCount - 1,
                        false
                    )
                    binding.reportView.weeklyVP.setCurrentItem(
                        screenTimeData.weeklyCount - 1,
                        false
                    )
                } else {
                    // Later deliveries redraw the visible page with sameSelected false, so the new
                    // data is always drawn.
                    updateScreenTime(false)
                }
            })
    }

    private fun getBinding(): FragmentScreenTimePlusBinding {
        return this.binding
    }

    private fun getWeeklyAdapter(): WeeklyPagerAdapter {
        return this.weeklyAdapter
    }

    private fun getDailyAdapter(): DailyPagerAdapter {
        return this.dailyAdapter
    }

    /**
     * Builds the day title from the day's index: indexToMillis(index) plus one hour, compared with
     * now by year and day of year. A difference of 0 gives "today", 1 gives "yesterday", and any
     * other value gives the weekday with the month and day.
     */
    private fun updateDailyDate(dailyUsage: DailyUsage) {
        val dailyDate = Calendar.getInstance()
        val dailyMillis = TimeUtils.indexToMillis(dailyUsage.index) + DateUtils.HOUR_IN_MILLIS
        dailyDate.timeInMillis = dailyMillis

        val now = Calendar.getInstance()

        // Across a year end the earlier year's length is used; for example, now on day 1 of a year
        // and a day 366 in the leap year before gives (1 * 366) + (1 - 366) = 1, which selects
        // "yesterday".
        val dayCountsDiff = (now.get(Calendar.YEAR) - dailyDate.get(Calendar.YEAR)) *
                daysInYear(dailyDate) + (now.get(Calendar.DAY_OF_YEAR) - dailyDate.get(Calendar.DAY_OF_YEAR))

        val dateTitle = when (dayCountsDiff) {
            0 -> getString(R.string.today) + ", " + SimpleDateFormat("MMMM d", Locale.getDefault()).format(dailyDate.time)
            1 -> getString(R.string.yesterday) + ", " + SimpleDateFormat("MMMM d", Locale.getDefault()).format(dailyDate.time)
            else -> SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(dailyDate.time)
        }

        Log.d("update", "updateDailyDateString: $dateTitle")

        // The same text goes to the report header and to the page title.
        getBinding().reportView.headerTitle = dateTitle
        getBinding().title = dateTitle
    }

    /**
     * Gregorian rule: 2024 gives 366 from the first branch, 2000 fails the first branch but gives
     * 366 from the second, and 1900 gives 365.
     */
    private fun daysInYear(dailyDate: Calendar): Int {
        val year = dailyDate.get(Calendar.YEAR)
        return if (year % 4 == 0 && year % 100 != 0) {
            // leap year
            366
        } else if (year % 400 == 0) {
            // leap year
            366
        } else {
            365
        }
    }

    /**
     * Type 0 and type 1 weeks use fixed strings; any other type gets a date range from the week's
     * start (index millis plus one hour) to six days later.
     */
    private fun updateWeeklyDateString(weeklyUsage: WeeklyReport) {
        Logger.log("update", "updateWeeklyDataString")

        // The header uses abbreviated month names: the month is written once when both ends fall
        // in the same month, and both ends carry their own month otherwise; the average label
        // follows.
        val header = when (weeklyUsage.type) {
            0 -> getString(R.string.daily_average)
            1 -> getString(R.string.last_week_average)
            else -> {
                val weeklyMillis = TimeUtils.indexToMillis(weeklyUsage.index) + DateUtils.HOUR_IN_MILLIS
                val start = Calendar.getInstance()
                start.timeInMillis = weeklyMillis

                // Last day of the week: six days after the start
                val end = Calendar.getInstance()
                end.timeInMillis = weeklyMillis + 6 * DateUtils.DAY_IN_MILLIS

                if (start.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
                    SimpleDateFormat("MMM", Locale.getDefault()).format(start.time) +
                            " ${start.get(Calendar.DAY_OF_MONTH)} - ${end.get(Calendar.DAY_OF_MONTH)}"
                } else {
                    SimpleDateFormat("MMM d", Locale.getDefault()).format(start.time) +
                            " - ${
                                SimpleDateFormat(
                                    "MMM d",
                                    Locale.getDefault()
                                ).format(end.time)
                            }"
                } + " " + getString(R.string.average)
            }
        }

        getBinding().reportView.headerTitle = header

        // The title uses full month names and adds the year of the end day, so a week that crosses
        // into a new year shows the later year.
        val title = when (weeklyUsage.type) {
            0 -> getString(R.string.this_week)
            1 -> getString(R.string.last_week)
            else -> {
                val weeklyMillis = TimeUtils.indexToMillis(weeklyUsage.index) + DateUtils.HOUR_IN_MILLIS
                val start = Calendar.getInstance()
                start.timeInMillis = weeklyMillis

                // Last day of the week: six days after the start
                val end = Calendar.getInstance()
                end.timeInMillis = weeklyMillis + 6 * DateUtils.DAY_IN_MILLIS

                if (start.get(Calendar.MONTH) == end.get(Calendar.MONTH)) {
                    SimpleDateFormat("MMMM", Locale.getDefault()).format(start.time) +
                            " ${start.get(Calendar.DAY_OF_MONTH)} - ${end.get(Calendar.DAY_OF_MONTH)}"
                } else {
                    SimpleDateFormat("MMMM d", Locale.getDefault()).format(start.time) +
                            " - ${
                                SimpleDateFormat(
                                    "MMMM d",
                                    Locale.getDefault()
                                ).format(end.time)
                            }"
                } + ", ${end.get(Calendar.YEAR)}"
            }
        }

        getBinding().title = title
    }

    /**
     * Moves the daily pager to the day given by the selected week and WeekSelection.selected,
     * animating the week view between the old and new day totals. It does nothing without data or
     * when the pager is already on that day.
     */
    private fun alignDailyCover() {
        val dailyCover = binding.reportView.dailyCover
        val dayInfoView = binding.reportView.dailyCover.usageWeekView

        val dailyPager = binding.reportView.dailyVP
        val currentDailyIndex = dailyPager.currentItem

        val currentData = getDailyAdapter().currentData ?: return
        val weeklyPager = binding.reportView.weeklyVP
        val selectedWeekIndex = weeklyPager.currentItem

        // If it's last week, force selectedDayIndex to not overflow daily items.
        if (selectedWeekIndex == currentData.weeklyCount - 1 &&
            WeekSelection.selected > currentData.latestWeekIndex
        ) {
            WeekSelection.selected = currentData.latestWeekIndex
            val weekChangedIntent = Intent("action_week_changed")
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(weekChangedIntent)
        }

        val dailyIndex = currentData.getDailyIndexFor(selectedWeekIndex, WeekSelection.selected)

        if (currentDailyIndex == dailyIndex) {
            return
        }

        dailyCover.animating = false

        // With no daily items there are no old totals to animate from, so the animation starts
        // from null.
        val currentSelected = if (currentData.dailyCount != 0) {
            currentData.dailyAt(currentDailyIndex)?.dayTotals
        } else {
            null
        }

        dailyPager.visibility = View.INVISIBLE

        val newItemInfo = currentData.dailyAt(dailyIndex)?.dayTotals

        binding.reportView.dailyVP.setCurrentItem(dailyIndex, false)

        if (currentDailyIndex == dailyIndex) {
            return
        }

        dayInfoView.animateTo(
            currentSelected,
            newItemInfo
        ) {
            dailyCover.animating = true
            binding.reportView.dailyVP.visibility = View.VISIBLE
        }
    }

    /**
     * Derives the week page and weekday from the daily pager index, assuming seven daily pages per
     * week: index 16 gives week 2 and day 2. A week one page away is smooth-scrolled, and a
     * farther one is jumped. The day selection is always rewritten and broadcast unless both
     * already match.
     */
    private fun syncWeekSelection() {
        val dailyIndex = binding.reportView.dailyVP.currentItem
        val weekIndex = binding.reportView.weeklyVP.currentItem

        // Get week index from daily pager index
        // and daily index from daily pager index
        val newWeekIndex = dailyIndex / 7
        val newDailyIndex = dailyIndex % 7

        if (newWeekIndex == weekIndex && newDailyIndex == WeekSelection.selected) {
            return // All equal
        }

        if (newWeekIndex != weekIndex) {
            // week index is different
            // Check if it is near a week
            val diff = Math.abs(newWeekIndex - weekIndex)

            binding.reportView.weeklyVP.setCurrentItem(newWeekIndex, diff == 1)
        }

        WeekSelection.selected = newDailyIndex
        val weekChangedIntent = Intent("action_week_changed")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(weekChangedIntent)
    }

    /**
     * Called from onResume to interrupt the shared tracker's thread.
     */
    private fun wakeUsageTracker() {
        UsageTracker.instance.interruptThread()
    }

    /**
     * Selects the newest week's latest day, broadcasts the change, then smooth-scrolls the weekly
     * pager to its last page.
     */
    private fun scrollToLatestWeek() {
        val data = dailyAdapter.currentData ?: return

        WeekSelection.selected = data.latestWeekIndex
        val weekChangedIntent = Intent("action_week_changed")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(weekChangedIntent)

        binding.reportView.weeklyVP.setCurrentItem(weeklyAdapter.itemCount - 1, true)
    }

    /**
     * Slides the picker up and hides it; it does nothing if already invisible, so repeated scroll
     * events do not restart the animation.
     */
    private fun hideDatePicker() {
        val datePicker = getBinding().datePicker
        val visibility = datePicker.visibility
        if (visibility == View.INVISIBLE) {
            return
        }

        val slideUp = AnimationUtils.loadAnimation(appContext, R.anim.date_indicator_slide_up)
        slideUp.interpolator = AccelerateInterpolator()
        datePicker.animation = slideUp
        datePicker.visibility = View.INVISIBLE
    }

    /**
     * Shows the picker, sliding it down only when animate is true; it does nothing if already
     * visible.
     */
    private fun showDatePicker(animate: Boolean) {
        val datePicker = getBinding().datePicker
        val visibility = datePicker.visibility
        if (visibility == View.VISIBLE) {
            return
        }

        if (animate) {
            val slideDown = AnimationUtils.loadAnimation(appContext, R.anim.date_indicator_slide_down)
            slideDown.interpolator = DecelerateInterpolator()
            datePicker.animation = slideDown
        }

        datePicker.visibility = View.VISIBLE
    }

    /**
     * With sameSelected true the chosen update may skip the redraw when the data and position
     * match the cache; false always redraws.
     */
    private fun updateScreenTime(sameSelected: Boolean) {
        if (weekSelected) {
            updateWeeklyData(sameSelected)
        } else {
            updateDailyData(sameSelected)
        }
    }

    /**
     * Fills the binding from the weekly item at the weekly pager's position and derives the
     * average per day.
     */
    private fun updateWeeklyData(sameSelected: Boolean) {
        Logger.log("update", "updateScreenTimeWeeklyData $sameSelected")

        val currentData = getDailyAdapter().currentData ?: return

        val weeklyPager = binding.reportView.weeklyVP
        val selectedWeeklyIndex = weeklyPager.currentItem

        if (sameSelected && currentData == cachedUsage && currentPosition == selectedWeeklyIndex) {
            return
        }

        cachedUsage = currentData
        currentPosition = selectedWeeklyIndex

        // The cache is updated before this lookup, so a missing week still counts as drawn.
        val weeklyUsage = currentData.weeklyAt(selectedWeeklyIndex) ?: return

        getBinding().selectedIndex = weeklyUsage.index
        getBinding().records = weeklyUsage.records
        getBinding().weeklyUsages = weeklyUsage.weeklyUsages
        getBinding().usages = weeklyUsage.usages

        val dayTotals = weeklyUsage.dayTotals
        getBinding().reportView.total = dayTotals?.total ?: 0

        // Integer division: a total of 7000 over 3 days gives 2333. Zero days gives 0, which
        // avoids dividing by zero.
        val average = if (weeklyUsage.days != 0) {
            (dayTotals?.total ?: 0) / weeklyUsage.days
        } else {
            0
        }

        getBinding().reportView.average = average

        updateWeeklyDateString(weeklyUsage)

        // Every week except the newest is shown expanded.
        getBinding().expanded = selectedWeeklyIndex != weeklyAdapter.itemCount - 1

        val recordsCount = weeklyUsage.records?.size ?: 0
        // The "most used" heading is shown only when the item has records.
        getBinding().titleMostUsed.visibility = if (recordsCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Fills the binding from the daily item at the daily pager's position; a missing item leaves
     * the previous values in place.
     */
    private fun updateDailyData(sameSelected: Boolean) {
        Logger.log("update", "updateScreenTimeDailyData $sameSelected")

        val currentData = getDailyAdapter().currentData ?: return

        val dailyPager = binding.reportView.dailyVP
        val position = dailyPager.currentItem

        if (sameSelected && currentData == cachedUsage && currentPosition == position) {
            return
        }

        cachedUsage = currentData
        currentPosition = position

        val today = currentData.dailyAt(position)

        if (today != null) {
            getBinding().selectedIndex = today.index
            getBinding().records = today.records
            getBinding().weeklyUsages = today.weeklyUsages
            getBinding().usages = today.usages

            val dayTotals = today.dayTotals
            getBinding().reportView.total = dayTotals?.total ?: 0

            updateDailyDate(today)

            val todayIndex = TimeUtils.millisToIndex(Calendar.getInstance().timeInMillis)
            // Every day other than the current day, by the tracker's index, is shown expanded.
            getBinding().expanded = today.index != todayIndex

            val recordsCount = today.records?.size ?: 0
            getBinding().titleMostUsed.visibility = if (recordsCount > 0) View.VISIBLE else View.GONE
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // dataBindingComponent from onCreate is passed in so the layout's binding adapters can use
        // the app info loader.
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_screen_time_plus, container, false, dataBindingComponent)
        binding.fragment = this
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        // The mode and edit flags are restored from fields that outlive the view.
        binding.loaded = weekSelected
        binding.inEditMode = reportVisible
        binding.radioGroup.setOnCheckedChangeListener(radioListener)
        binding.selectedGroup.selectItem(!weekSelected, false)

        // Scrolling down past the bottom of the radio group shows the date picker, and scrolling
        // up above it hides it; the first scroll away from the top shows it without animation.
        binding.scrollView.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                val sample = getBinding().layoutRadioGroup
                val sampleBottom = sample.bottom

                if (scrollY > oldScrollY && scrollY > sampleBottom) {
                    showDatePicker(oldScrollY != 0)
                } else if (scrollY < oldScrollY && scrollY < sampleBottom) {
                    hideDatePicker()
                }
            }
        )

        // Returning true consumes every touch on the picker, so the views under it do not receive
        // them.
        binding.datePicker.setOnTouchListener { _, _ -> true }

        getBinding().reportView.weeklyVP.adapter = getWeeklyAdapter()
        getBinding().reportView.dailyVP.adapter = getDailyAdapter()

        // Acts only when the weekly pager rests exactly on a page (offset 0) and has weeks: it
        // realigns the daily cover first, then redraws with the cache check.
        val weeklyCallback = object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                val currentData = getWeeklyAdapter().currentData

                if (currentData != null &&
                    positionOffset == 0f &&
                    currentData.weeklyCount > 0
                ) {
                    alignDailyCover()
                    updateScreenTime(true)
                }
            }
        }

        getBinding().reportView.weeklyVP.registerOnPageChangeCallback(weeklyCallback)

        // Acts only when the daily pager rests on a page with data: it syncs the week selection
        // from the day, then redraws with the cache check.
        val dailyCallback = object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

                val currentData = getDailyAdapter().currentData

                if (currentData != null &&
                    positionOffset == 0f &&
                    currentData.dailyCount > 0
                ) {
                    syncWeekSelection()
                    updateScreenTime(true)
                }
            }
        }

        getBinding().reportView.dailyVP.registerOnPageChangeCallback(dailyCallback)

        if (!TimeFormatter.isSystemDefault() && AppSettings.isFirstLaunch()) {
            getBinding().hasRecords = true
        }

        // Observing starts after both pagers have adapters and callbacks, so the first data can
        // position them.
        observeViewModel()

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loader was created in onCreate, so it is released in the matching onDestroy.
        appInfoLoader.release()
    }
}
