package master.app.screentime.modules.screentime.data

import master.app.screentime.database.AppUsageEntity
import master.app.screentime.database.AppUsageResult
import master.app.screentime.modules.screentime.widget.DayTotals

/**
 * The plus report's history: one entry per day from the Sunday of the first recorded week up to today, and one per
 * Sunday-started week, so that day i lies in week i / 7 on weekday i % 7.
 */
class ScreenTimeData(private val days: List<DailyUsage>, private val weeks: List<WeeklyReport>) {
    /**
     * It counts every day from the first Sunday, including days without usage.
     */
    val dailyCount get() = days.size
    val weeklyCount get() = weeks.size

    /** The weekday (0 = Sunday) of the newest day. */
    val latestWeekIndex get() = (days.size - 1) % 7

    /**
     * An index out of range gives null, not an exception.
     */
    fun dailyAt(i: Int): DailyUsage? = days.getOrNull(i)

    fun weeklyAt(i: Int): WeeklyReport? = weeks.getOrNull(i)

    /**
     * Week 2 on weekday 2 (Tuesday) gives day 2 * 7 + 2 = 16. There is no range check; dailyAt
     * returns null past the end.
     */
    fun getDailyIndexFor(weekIndex: Int, dayInWeek: Int) = weekIndex * 7 + dayInWeek
}

/** One day: its hourly chart, its apps (records), all its categories (weeklyUsages) and the most used ones (usages). */
class DailyUsage(
    val index: Int,
    val dayTotals: DayTotals?,
    val records: List<AppUsageResult>?,
    val weeklyUsages: List<AppUsageEntity>?,
    val usages: List<AppUsageEntity>?
)

/**
 * One week from its Sunday (index, a day index): type 0 this week, 1 last week, 2 older; its chart by weekday and the
 * number of days with usage, which the daily average divides by.
 */
class WeeklyReport(
    val type: Int,
    val index: Int,
    val days: Int,
    val dayTotals: DayTotals?,
    val records: List<AppUsageResult>?,
    val weeklyUsages: List<AppUsageEntity>?,
    val usages: List<AppUsageEntity>?
)
