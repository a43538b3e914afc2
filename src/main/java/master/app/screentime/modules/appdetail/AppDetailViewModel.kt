/*
 * Loads one app's usage for a single day or for the 7 days ending on it, and exposes the results
 * as LiveData for detail screens. detailRange turns a day start into a millisecond range, and
 * bucketize spreads usage rows over hour or day buckets. rangeText and limitsFor build the header
 * date and the matching limits. BaseAppDetailViewModel calls refresh from init, which queries the
 * database in viewModelScope and fills its LiveData in one coroutine. Icon and title are resolved
 * at construction.
 */
package master.app.screentime.modules.appdetail

import android.app.Application
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppLimit
import master.app.screentime.database.AppUsageResult
import master.app.screentime.database.AppUsageSummary
import master.app.screentime.modules.screentime.widget.DiagramData
import master.app.screentime.utils.AppInfoLoader
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.TimeFormatter
import java.text.SimpleDateFormat
import java.util.Locale

/** Start of the day a detail screen shows (the report's day, or a plus page's day index) and its bucketing. */
internal fun detailRange(weekly: Boolean, dayStart: Long): LongRange {
    // A week starts six days before dayStart, so it covers day D-6 through the end of day D.
    val start = if (weekly) dayStart - 6 * DateUtils.DAY_IN_MILLIS else dayStart
    // until excludes the end, so range.last is one millisecond before the next day or week begins.
    return start until start + (if (weekly) 7 else 1) * DateUtils.DAY_IN_MILLIS
}

/** Sums usage rows into 24 hour buckets of the day or 7 day buckets of the week that starts at range.first. */
internal fun bucketize(rows: List<AppUsageResult>, weekly: Boolean, range: LongRange): DiagramData {
    val size = if (weekly) DateUtils.DAY_IN_MILLIS else DateUtils.HOUR_IN_MILLIS
    val values = IntArray(if (weekly) 7 else 24)
    // A row is counted whole in the bucket of its start time; rows starting outside the range are
    // clamped into the first or last bucket. For example, in daily mode a row starting 2.5 h after
    // range.first goes to index 2.
    rows.forEach { values[((it.startTime - range.first) / size).toInt().coerceIn(0, values.size - 1)] += it.duration }
    // total sums the same durations as the buckets, so it equals their sum.
    return DiagramData(values, rows.sumOf { it.duration })
}

internal fun rangeText(weekly: Boolean, range: LongRange): String = if (weekly) {
    val format = SimpleDateFormat("MMM d", Locale.getDefault())
    // range.last still falls inside the last day, so the week text names that day and not the day
    // after.
    format.format(range.first) + " - " + format.format(range.last)
} else SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(range.first)

/** The limits whose apps hold the package or whose categories hold its category. */
internal fun limitsFor(limits: List<AppLimit>, packageName: String?, category: String?): List<AppLimit> = limits.filter {
    // Both columns are comma-separated lists matched element by element. A null column never
    // matches, and neither does a null packageName or category, because the split elements are
    // non-null strings.
    it.packages?.split(",")?.contains(packageName) == true || it.categories?.split(",")?.contains(category) == true
}

/**
 * One app's usage for a day (24 hour buckets) or the week ending on that day (7 day buckets): its chart, total,
 * header (icon, label, usage, date, share of all usage) and the limits that apply to it.
 */
abstract class BaseAppDetailViewModel(application: Application, private val packageName: String, private val weekly: Boolean,
                                   dayStart: Long, dayIndex: Int = 0) : AndroidViewModel(application) {

    /**
     * Fixed at construction; every refresh reuses the same range.
     */
    private val range = detailRange(weekly, dayStart)
    private val loader = AppInfoLoader(application)
    private val maxHour = MutableLiveData<Int>()
    private val diagramData = MutableLiveData<DiagramData>()
    private val usageTime = MutableLiveData<Int>()
    private val appLimits = MutableLiveData<List<AppLimit>>()
    private val appInfo = MutableLiveData<AppUsageSummary>()
    /**
     * Icon and label are loaded synchronously when the view model is built, not in refresh.
     */
    private val icon = MutableLiveData<Drawable>(loader.icon(packageName))
    private val title = MutableLiveData<CharSequence>(loader.label(packageName))
    /**
     * Screens that pass no index get day 0.
     */
    private val day = MutableLiveData(dayIndex)

    init {
        // All other LiveData stay empty until this first query finishes.
        refresh()
    }

    fun getMaxHour(): LiveData<Int> = maxHour
    fun getDiagramData(): LiveData<DiagramData> = diagramData
    fun getUsageTime(): LiveData<Int> = usageTime
    fun getAppLimits(): LiveData<List<AppLimit>> = appLimits
    fun getAppInfo(): LiveData<AppUsageSummary> = appInfo
    fun getIcon(): LiveData<Drawable> = icon
    fun getTitle(): LiveData<CharSequence> = title
    fun getDay(): LiveData<Int> = day

    fun refresh() {
        viewModelScope.launch {
            val dao = AppDatabase.appUsageDao()
            // range.last + 1 turns the inclusive last millisecond back into the exclusive end.
            val data = bucketize(dao.getUsagesForPackage(packageName, range.first, range.last + 1), weekly, range)
            // A null sum, when there are no rows, counts as 0, which makes the share below 0%.
            val all = dao.getTotalDuration(range.first, range.last) ?: 0L
            val category = AppDatabase.appLimitDao().getAppInfo(packageName)?.category
            maxHour.value = data.hourValues.maxOrNull() ?: 0
            diagramData.value = data
            usageTime.value = data.total
            // The share uses integer division: 30 min of 120 min gives 25%. A zero overall total
            // shows 0% instead of dividing by zero.
            appInfo.value = AppUsageSummary(TimeFormatter.formatDuration(data.total), rangeText(weekly, range),
                    "${if (all > 0) data.total * 100 / all else 0}%")
            // This needs the category looked up above; the app's own package or its category can
            // match a limit.
            appLimits.value = limitsFor(AppDatabase.appLimitDao().loadAll(), packageName, category)
        }
    }
}

/**
 * Daily detail of the day held by AppSettings' calendar.
 */
class AppDetailViewModel(application: Application, packageName: String) :
        BaseAppDetailViewModel(application, packageName, false, AppSettings.getCalendar().timeInMillis)

/**
 * The 7 days ending on AppSettings' calendar day.
 */
class WeekDetailViewModel(application: Application, packageName: String) :
        BaseAppDetailViewModel(application, packageName, true, AppSettings.getCalendar().timeInMillis)

@Suppress("UNCHECKED_CAST")
class AppDetailViewModelFactory(private val application: Application, private val packageName: String) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored; this factory always builds an AppDetailViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = AppDetailViewModel(application, packageName) as T
}

@Suppress("UNCHECKED_CAST")
class WeekDetailViewModelFactory(private val application: Application, private val packageName: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = WeekDetailViewModel(application, packageName) as T
}
