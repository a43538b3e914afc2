/*
 * Screen time figures come from the app usage database in two forms, a daily or weekly view and a
 * full history. For the daily and weekly views, both modes are loaded up front and each result is
 * cached in its own daily or weekly field. Only the active mode's values go out through one shared
 * set of LiveData, and setWeeklyMode swaps the cached set in. The full history is built on first
 * access to screenTimeLiveData, through loadHistory and chart, as one report per day and one per
 * Sunday-started week. A coroutine also publishes the clock as an hhmm integer.
 */
package master.app.screentime.modules.screentime

import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import master.app.screentime.app.ScopedViewModel
import master.app.screentime.app.getAppContext
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppUsageEntity
import master.app.screentime.database.AppUsageResult
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Prefs
import master.app.screentime.modules.screentime.data.DailyUsage
import master.app.screentime.modules.screentime.data.ScreenTimeData
import master.app.screentime.modules.screentime.data.TimeUtils
import master.app.screentime.modules.screentime.data.WeeklyReport
import master.app.screentime.modules.screentime.widget.DayTotals

/**
 * ViewModel for the screen time data, kept for both daily and weekly mode.
 */
class ScreenTimeViewModel : ScopedViewModel() {
    
    /**
     * These four LiveData are shared by both modes; the setters below write them only when the
     * result belongs to the active mode.
     */
    private val appUsageLiveData = MutableLiveData<ArrayList<AppUsageResult>>()
    private val diagramLiveData = MutableLiveData<DayTotals>()
    private val categoriesLiveData = MutableLiveData<List<AppUsageEntity>>()
    private val mostUsedCategoriesLiveData = MutableLiveData<List<AppUsageEntity>>()
    /**
     * Starts false, so the view is in daily mode until setWeeklyMode(true); isWeekly reads this
     * value.
     */
    private val weeklyModeState = MutableLiveData(false)
    private val weeklyModeLiveData: LiveData<Boolean> = weeklyModeState
    private val toggleState = MutableLiveData(false)
    private val toggleLiveData: LiveData<Boolean> = toggleState
    private val currentTimeLiveData = MutableLiveData<Int>()
    private val userRatedState = MutableLiveData<Boolean>()
    private val userRatedLiveData: LiveData<Boolean> = userRatedState

    /**
     * Each cache stays null until its first load finishes, so switching mode before then publishes
     * null to observers.
     */
    private var dailyAppUsage: ArrayList<AppUsageResult>? = null
    private var dailyDiagram: DayTotals? = null
    private var dailyCategories: List<AppUsageEntity>? = null
    private var dailyMostUsedCategories: List<AppUsageEntity>? = null

    private var weeklyAppUsage: ArrayList<AppUsageResult>? = null
    private var weeklyDiagram: DayTotals? = null
    private var weeklyCategories: List<AppUsageEntity>? = null
    private var weeklyMostUsedCategories: List<AppUsageEntity>? = null

    /** Each mode's loads run under one job; the mode's next load cancels it, so an older load cannot finish last. */
    private var dailyLoads = Job()
    private var weeklyLoads = Job()
    
    /**
     * Both modes load here, so the inactive mode already has cached results when the user switches
     * to it.
     */
    init {
        startUpdateCurrentTime()
        loadDailyData()
        loadWeeklyData()
    }

    /**
     * Gets app usage list
     */
    fun getAppUsage(): LiveData<ArrayList<AppUsageResult>> = appUsageLiveData
    
    /**
     * Gets current time
     */
    fun getCurrentTime(): LiveData<Int> = currentTimeLiveData

    /**
     * Gets category usage for the current mode
     */
    fun getCategories(): LiveData<List<AppUsageEntity>> = categoriesLiveData

    /**
     * Gets most used categories
     */
    fun getMostUsedCategories(): LiveData<List<AppUsageEntity>> = mostUsedCategoriesLiveData

    /**
     * Gets diagram data
     */
    fun getDiagram(): LiveData<DayTotals> = diagramLiveData

    /**
     * Gets user rated state
     */
    fun getUserRated(): LiveData<Boolean> = userRatedLiveData

    /**
     * Gets weekly mode state
     */
    fun getWeeklyMode(): LiveData<Boolean> = weeklyModeLiveData

    /**
     * Gets toggle state
     */
    fun getToggle(): LiveData<Boolean> = toggleLiveData
    
    /**
     * Example: 13:05 becomes 1305. The loop checks every 500 ms but writes only when the value
     * changes, so observers get about one update per minute. delay is cancellable, so the loop
     * ends when the scope is cancelled.
     */
    private fun startUpdateCurrentTime() {
        scope.launch {
            while (true) {
                val now = Calendar.getInstance()
                // Convert time to hhmm integer format
                val currentTime = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE)
                
                if (currentTimeLiveData.value != currentTime) {
                    currentTimeLiveData.value = currentTime
                }
                delay(500)
            }
        }
    }

    private fun loadDailyData() {
        dailyLoads.cancel()
        // The new job is a child of the scope's job, so cancelling the scope also stops any load
        // still running.
        dailyLoads = Job(scope.coroutineContext[Job])
        // The three loads are launched without waiting for each other, so they can finish in any
        // order.
        loadDailyDiagramData()

        loadDailyAppUsageReport()

        loadDailyMostUsedCategory()
    }

    private fun loadWeeklyData() {
        weeklyLoads.cancel()
        weeklyLoads = Job(scope.coroutineContext[Job])
        loadWeeklyDiagramData()

        loadWeeklyAppUsageReport()

        loadWeeklyMostUsedCategory()
    }

    /**
     * Loads the most used category for the selected day
     */
    private fun loadDailyMostUsedCategory() {
        scope.launch(dailyLoads) {
            val start = AppSettings.getCalendar().timeInMillis

            // The range is [start, start + 24 h): one fixed day from the calendar value
            // AppSettings returns.
            val end = start + DateUtils.DAY_IN_MILLIS * 1

            val mostUsedCategories = AppDatabase.appUsageDao()
                .getTopCategoryTotals(start, end)

            setDailyMostUsedCategories(mostUsedCategories)
        }
    }

    /**
     * Loads the weekly app usage report
     */
    private fun loadWeeklyAppUsageReport() {
        scope.launch(weeklyLoads) {
            // The week ends with the selected day: if the calendar gives Wednesday 00:00, the
            // range runs from the previous Thursday 00:00 up to the Thursday 00:00 after that
            // Wednesday.
            val start = AppSettings.getCalendar().timeInMillis -
                    6 * DateUtils.DAY_IN_MILLIS
            val end = start + DateUtils.DAY_IN_MILLIS * 7

            val packageTotals = AppDatabase.appUsageDao()
                .getPackageTotalsInRange(start, end)

            // The DAO result is copied into an ArrayList because the shared LiveData is typed to
            // ArrayList.
            val appUsage = ArrayList(packageTotals)

            setWeeklyAppUsage(appUsage)
        }
    }

    /**
     * Loads the weekly diagram data
     */
    private fun loadWeeklyDiagramData() {
        scope.launch(weeklyLoads) {
            val start = AppSettings.getCalendar().timeInMillis -
                    6 * DateUtils.DAY_IN_MILLIS
            val end = start + DateUtils.DAY_IN_MILLIS * 7

            val categories = AppDatabase.appUsageDao()
                .getCategoryTotals(start, end)

            // The categories are published before the chart is built, so observers can briefly see
            // the new categories next to the previous diagram.
            setWeeklyCategories(categories)

            val usages = AppDatabase.appUsageDao()
                .getUsagesInRange(start, end)

            // The bucketing runs on Dispatchers.Default; await suspends this load until the chart
            // is ready and does not block the caller.
            val data = async(Dispatchers.Default) {

                val chartData = DayTotals(7)

                val categoryNames = categories.map {
                    it.category
                }

                for (day in 0 until 7) {

                    // Each day is a fixed 24-hour step from start: an entry at start + 30 h falls
                    // into bucket 1.
                    val cStart = start + day * DateUtils.DAY_IN_MILLIS
                    val cEnd = start + (day + 1) * DateUtils.DAY_IN_MILLIS

                    val dayData = usages.filter {
                        it.startTime >= cStart && it.startTime < cEnd
                    }

                    val dayTotals = IntArray(categories.size + 1)
                    // Every bucket is a row of categories.size + 1 durations: one slot per
                    // category in the order returned by getCategoryTotals, then a last slot for
                    // usage whose category is not in that list. The last slot also covers entries
                    // the category query did not return, so a day's row still adds up to its
                    // total.
                    categories.forEachIndexed { index, category ->
                        val categoryData = dayData.filter {
                            it.category == category.category
                        }

                        dayTotals[index] = categoryData.sumOf {
                            it.duration
                        }
                    }

                    val categoryData = dayData.filter {
                        !categoryNames.contains(it.category)
                    }

                    dayTotals[categories.size] = categoryData.sumOf {
                        it.duration
                    }

                    chartData.categoryTotals[day] = dayTotals
                    chartData.totals[day] = dayData.sumOf {
                        it.duration
                    }
                }

                chartData.maxTotal = chartData.totals.maxOrNull() ?: 0
                // This total sums every usage the range query returned, not the bucket totals.
                chartData.total = usages.sumOf {
                    it.duration
                }

                chartData
            }

            setWeeklyDiagram(data.await())
        }
    }

    /**
     * Loads the daily app usage report
     */
    private fun loadDailyAppUsageReport() {
        scope.launch(dailyLoads) {
            val start = AppSettings.getCalendar().timeInMillis
            val end = start + DateUtils.DAY_IN_MILLIS * 1

            val packageTotals = AppDatabase.appUsageDao()
                .getPackageTotalsInRange(start, end)

            val appUsage = ArrayList(packageTotals)

            setDailyAppUsage(appUsage)
        }
    }

    /**
     * Loads the daily diagram data
     */
    private fun loadDailyDiagramData() {
        scope.launch(dailyLoads) {
            val start = AppSettings.getCalendar().timeInMillis
            val end = start + DateUtils.DAY_IN_MILLIS * 1

            val categories = AppDatabase.appUsageDao()
                .getCategoryTotals(start, end)

            setDailyCategories(categories)

            val usages = AppDatabase.appUsageDao()
                .getUsagesInRange(start, end)

            val data = async(Dispatchers.Default) {

                // 24 buckets, one for each fixed hour after start, filled in the same way as the
                // weekly rows.
                val chartData = DayTotals(24)

                val categoryNames = categories.map {
                    it.category
                }

                // There are 24 buckets of one hour from the start of the selected day, so an entry
                // at 13:20 goes into bucket 13.
                for (hour in 0 until 24) {

                    val cStart = start + hour * DateUtils.HOUR_IN_MILLIS
                    val cEnd = start + (hour + 1) * DateUtils.HOUR_IN_MILLIS

                    val dayData = usages.filter {
                        it.startTime >= cStart && it.startTime < cEnd
                    }

                    val dayTotals = IntArray(categories.size + 1)
                    categories.forEachIndexed { index, category ->
                        val categoryData = dayData.filter {
                            it.category == category.category
                        }

                        dayTotals[index] = categoryData.sumOf {
                            it.duration
                        }
                    }

                    val categoryData = dayData.filter {
                        !categoryNames.contains(it.category)
                    }

                    dayTotals[categories.size] = categoryData.sumOf {
                        it.duration
                    }

                    chartData.categoryTotals[hour] = dayTotals
                    chartData.totals[hour] = dayData.sumOf {
                        it.duration
                    }
                }

                chartData.maxTotal = chartData.totals.maxOrNull() ?: 0
                chartData.total = usages.sumOf {
                    it.duration
                }

                chartData
            }

            setDailyDiagram(data.await())
        }
    }

    private fun loadWeeklyMostUsedCategory() {
        scope.launch(weeklyLoads) {
            val start = AppSettings.getCalendar().timeInMillis -
                    6 * DateUtils.DAY_IN_MILLIS
            val end = start + DateUtils.DAY_IN_MILLIS * 7

            val mostUsedCategories = AppDatabase.appUsageDao()
                .getTopCategoryTotals(start, end)

            setWeeklyMostUsedCategories(mostUsedCategories)
        }
    }

    /**
     * Each setter below always updates its cache, so a result for the inactive mode is kept and
     * shown after a later mode switch.
     */
    private fun setDailyAppUsage(appUsage: ArrayList<AppUsageResult>) {
        dailyAppUsage = appUsage
        if (!isWeekly()) {
            appUsageLiveData.value = appUsage
        }
    }

    private fun setDailyCategories(categories: List<AppUsageEntity>) {
        dailyCategories = categories
        if (!isWeekly()) {
            categoriesLiveData.value = categories
        }
    }

    private fun setDailyMostUsedCategories(categories: List<AppUsageEntity>) {
        dailyMostUsedCategories = categories
        if (!isWeekly()) {
            mostUsedCategoriesLiveData.value = categories
        }
    }

    private fun setDailyDiagram(diagram: DayTotals) {
        dailyDiagram = diagram
        if (!isWeekly()) {
            diagramLiveData.value = diagram
        }
    }

    private fun setWeeklyAppUsage(appUsage: ArrayList<AppUsageResult>) {
        weeklyAppUsage = appUsage
        if (isWeekly()) {
            appUsageLiveData.value = appUsage
        }
    }

    private fun setWeeklyCategories(categories: List<AppUsageEntity>) {
        weeklyCategories = categories
        if (isWeekly()) {
            categoriesLiveData.value = categories
        }
    }

    private fun setWeeklyMostUsedCategories(categories: List<AppUsageEntity>) {
        weeklyMostUsedCategories = categories
        if (isWeekly()) {
            mostUsedCategoriesLiveData.value = categories
        }
    }

    private fun setWeeklyDiagram(diagram: DayTotals) {
        weeklyDiagram = diagram
        if (isWeekly()) {
            diagramLiveData.value = diagram
        }
    }

    private fun isWeekly(): Boolean {
        // A null mode value counts as daily.
        return weeklyModeState.value ?: false
    }

    /**
     * Both modes reload, and each mode's loads that are still running are cancelled first.
     */
    fun refresh() {
        loadDailyData()
        loadWeeklyData()
    }

    fun setToggle(toggle: Boolean) {
        toggleState.value = toggle
    }

    fun setWeeklyMode(isWeekly: Boolean) {
        // Setting the current mode again returns here and sends no new values to observers.
        if (weeklyModeState.value == isWeekly) return

        weeklyModeState.value = isWeekly

        // All four shared LiveData are swapped together, so observers do not mix one mode's list
        // with the other mode's chart.
        if (isWeekly) {
            appUsageLiveData.value = weeklyAppUsage
            diagramLiveData.value = weeklyDiagram
            categoriesLiveData.value = weeklyCategories
            mostUsedCategoriesLiveData.value = weeklyMostUsedCategories
        } else {
            appUsageLiveData.value = dailyAppUsage
            diagramLiveData.value = dailyDiagram
            categoriesLiveData.value = dailyCategories
            mostUsedCategoriesLiveData.value = dailyMostUsedCategories
        }
    }

    fun loadUserRated() {
        // Read user rated state from preferences
        userRatedState.value = Prefs.get(getAppContext(), "user_rated", false)
    }

    /**
     * These LiveData serve the full history report and are not touched by the daily and weekly
     * mode logic above.
     */
    private val screenTimeState = MutableLiveData<ScreenTimeData>()
    private val loadingState = MutableLiveData(false)
    private val totalTimeState = MutableLiveData(0)

    /** The plus report's whole history by day and by week, loaded when first asked for and again by reload(). */
    val screenTimeLiveData: LiveData<ScreenTimeData> by lazy {
        // Only the first read triggers reload(); later reads return the same LiveData and do not
        // reload.
        reload()
        screenTimeState
    }

    fun getLoading(): LiveData<Boolean> = loadingState

    /** Today's total usage. */
    fun getTotalTime(): LiveData<Int> = totalTimeState

    /**
     * Reloads are not cancelled by later ones; the loading flag goes true before the IO work and
     * back to false after the results are published.
     */
    fun reload() {
        scope.launch {
            loadingState.value = true
            val data = withContext(Dispatchers.IO) { loadHistory() }
            screenTimeState.value = data
            // The last day in the history is today, so its chart total is today's usage; this
            // falls back to 0 when dailyAt returns null.
            totalTimeState.value = data.dailyAt(data.dailyCount - 1)?.dayTotals?.total ?: 0
            loadingState.value = false
        }
    }

    private suspend fun loadHistory(): ScreenTimeData {
        val dao = AppDatabase.appUsageDao()
        val todayIndex = TimeUtils.millisToIndex(System.currentTimeMillis())
        // With no records, the current time is used, so the history covers only the current week.
        val firstRecord = dao.getUsagesSince(0L).firstOrNull()?.startTime ?: System.currentTimeMillis()
        // Back to the Sunday of the first recorded week: day index 0, 1970-01-01, was a Thursday (weekday 4).
        val firstIndex = minOf(TimeUtils.millisToIndex(firstRecord), todayIndex).let { it - (it + 4) % 7 }
        val days = (firstIndex..todayIndex).map { index ->
            val start = TimeUtils.indexToMillis(index)
            val end = TimeUtils.indexToMillis(index + 1)
            val categories = dao.getCategoryTotals(start, end)
            // The 25 bounds make 24 hourly buckets. Each bound is clamped to the next day's start,
            // so on a day shorter than 24 hours the last buckets have zero width and stay empty.
            val hours = (0..24).map { minOf(start + it * DateUtils.HOUR_IN_MILLIS, end) }
            DailyUsage(index, chart(hours, categories, dao.getUsagesInRange(start, end)),
                    dao.getPackageTotalsInRange(start, end), categories, dao.getTopCategoryTotals(start, end))
        }
        // This rounds up to whole weeks: 10 days from the first Sunday give 2 weeks. The last week
        // can reach past today.
        val weekCount = (days.size + 6) / 7
        val weeks = (0 until weekCount).map { week ->
            val index = firstIndex + week * 7
            // Eight day boundaries make seven daily buckets, from the week's Sunday to the next
            // Sunday.
            val bounds = (0..7).map { TimeUtils.indexToMillis(index + it) }
            val categories = dao.getCategoryTotals(bounds[0], bounds[7])
            val chart = chart(bounds, categories, dao.getUsagesInRange(bounds[0], bounds[7]))
            // The first value is the week's distance from the latest week, capped at 2, so the
            // latest week gets 0, the week before gets 1, and all older weeks get 2. The third
            // value counts the days that have any usage.
            WeeklyReport(minOf(weekCount - 1 - week, 2), index, chart.totals.count { it > 0 }, chart,
                    dao.getPackageTotalsInRange(bounds[0], bounds[7]), categories,
                    dao.getTopCategoryTotals(bounds[0], bounds[7]))
        }
        return ScreenTimeData(days, weeks)
    }

    /** A chart with a bucket between each two bounds, each bucket's row by category as in the free report. */
    private fun chart(bounds: List<Long>, categories: List<AppUsageEntity>, usages: List<AppUsageResult>): DayTotals {
        // n bounds give n − 1 buckets. Each usage is counted once, in the bucket that holds its
        // startTime.
        val chart = DayTotals(bounds.size - 1)
        for (bucket in 0 until bounds.size - 1) {
            val row = IntArray(categories.size + 1)
            usages.filter { it.startTime >= bounds[bucket] && it.startTime < bounds[bucket + 1] }.forEach { usage ->
                val category = categories.indexOfFirst { it.category == usage.category }
                // A usage goes to the first category with the same name. If no category matches,
                // indexOfFirst gives −1 and the usage goes to the last slot.
                row[if (category < 0) categories.size else category] += usage.duration
            }
            chart.categoryTotals[bucket] = row
            chart.totals[bucket] = row.sum()
        }
        chart.maxTotal = chart.totals.maxOrNull() ?: 0
        // Unlike the free report, this total is the sum of the buckets, so usages outside the
        // bounds are not counted.
        chart.total = chart.totals.sum()
        return chart
    }
}
