package master.app.screentime.modules.screentime.data

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import master.app.screentime.database.AppDatabase
import master.app.screentime.utils.AppSettings
import java.util.Calendar

object TimeUtils {

    /** The week (Sunday to Saturday) that began weeksBack weeks before this week's Sunday. */
    suspend fun loadWeekData(weeksBack: Int, dispatcher: CoroutineDispatcher): WeekData = withContext(dispatcher) {
        val day = AppSettings.getCalendar()
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK) - 7 * weeksBack)
        var total = 0L
        var days = 0
        repeat(7) {
            val start = day.timeInMillis
            day.add(Calendar.DAY_OF_MONTH, 1)
            val duration = AppDatabase.instance.usageDao().getTotalDuration(start, day.timeInMillis - 1) ?: 0L
            if (duration > 0) {
                total += duration
                days++
            }
        }
        WeekData(if (days > 0) UsageDuration(total / days) else null)
    }

    /** Local midnight of a day index (days since 1970-01-01 in local time). */
    fun indexToMillis(index: Int): Long = Calendar.getInstance().run {
        clear()
        set(1970, Calendar.JANUARY, 1)
        add(Calendar.DAY_OF_MONTH, index)
        timeInMillis
    }

    fun millisToIndex(millis: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        val local = millis + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
        return Math.floorDiv(local, 24 * 60 * 60 * 1000L).toInt()
    }
}
