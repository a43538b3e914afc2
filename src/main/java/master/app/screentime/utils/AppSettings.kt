package master.app.screentime.utils

import android.app.usage.UsageStatsManager
import android.content.Context
import androidx.navigation.NavOptions
import java.util.Calendar
import master.app.screentime.app.appContext

/** The user's mode and feature settings, read from Prefs. */
object AppSettings {

    /** 0 free, 1 plus (trial), 2 premium. */
    @JvmStatic
    fun mode(): Int = Prefs.get(appContext, "vip_level", 0)

    /** App and category limits are open to plus users and to those who had limits before. */
    @JvmStatic
    fun isAppLockEnabled(): Boolean =
        mode() > 0 || Prefs.get(appContext, "is_old_limit_user", false)

    /** The dark theme is a premium look: it needs mode 2 and the user's dark_mode choice. */
    @JvmStatic
    fun isDarkTheme(): Boolean = mode() == 2 && Prefs.get(appContext, "dark_mode", false)

    /** 0 shows the free home graph, any plus mode the plus home graph. */
    @JvmStatic
    fun mainPageType(): Int = if (mode() == 0) 0 else 1

    /** The start (local midnight) of the day the reports show, today. */
    @JvmStatic
    fun getCalendar(): Calendar = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** Today at 00:00 local time. */
    @JvmStatic
    fun getTodayStart(): Calendar = getCalendar()

    @JvmStatic
    fun getUsageStatsManager(context: Context): UsageStatsManager =
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    /** The page transitions of in-tab navigation, as NavOptionsUtils gives them. */
    @JvmStatic
    fun navOptions(): NavOptions = NavOptionsUtils.defaultNavOptions()

    /** A limit of some seconds as "1 hr 30 min", "2 hr" or "45 min". */
    @JvmStatic
    fun formatHour(seconds: Int): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return when {
            hours == 0 -> "$minutes min"
            minutes == 0 -> "$hours hr"
            else -> "$hours hr $minutes min"
        }
    }

    /** Within the first day after the app's first run. */
    @JvmStatic
    fun isFirstLaunch(): Boolean =
        System.currentTimeMillis() - Prefs.get(appContext, "first_run_timestamp", 0L) < 24 * 60 * 60 * 1000L
}
