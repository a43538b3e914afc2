/*
 * Runs two polling loops on one background thread: a once-a-day notification and a repeating
 * promotion. start launches both loops once. Each pass checks its conditions and suspends with
 * delay when the notification is not yet due. What was shown is recorded in Prefs, which is how
 * later passes and app restarts know to wait. Both coroutines share a single thread, so their
 * steps never run at the same time and only interleave at delay calls.
 */
package master.app.screentime.modules.notification

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import master.app.screentime.app.appContext
import master.app.screentime.app.requireRemoteConfig
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.EventTracker
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import master.app.screentime.utils.ScreenUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.Executors

/**
 * 在单独的后台线程中调度每日通知与推广通知
 */
object HeadsUpNotificationManager {
    /**
     * Keeps start from launching duplicate loops, and both while loops test it on every pass.
     */
    private var started = false

    private val supervisorJob = SupervisorJob()
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val scope = CoroutineScope(supervisorJob + dispatcher)

    // 读取是否开启 notification 设置
    private fun isHeadsUpEnabled(): Boolean {
        val remoteConfig = requireRemoteConfig()
        // A value saved under heads_up_enable wins; the remote flag is only the fallback when
        // nothing is stored.
        val enable = Prefs.get(
            appContext, "heads_up_enable",
            remoteConfig.getBoolean("HEADS_UP_NOTIFICATION_ENABLE_DEFAULT")
        )

        return enable
    }

    private fun getTodayDate(): String {
        // Uses the default time zone, so the day rolls over at the device's local midnight.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = Date()
        return format.format(date)
    }

    // 今日是否已经展示，避免重复展示
    private fun wasShownToday(): Boolean {
        // The fallback never equals a formatted date, so a missing entry reads as not shown.
        val storedDate: String = Prefs.get(
            appContext,
            "last_heads_up_notification_day",
            "0000-00-00"
        )

        return storedDate == getTodayDate()
    }

    private fun scheduleDailyHeadsUp() {
        // Start of the current screen-on stretch in elapsedRealtime, where 0 means no stretch is
        // being timed; it lives outside the loop so it survives between one-second passes.
        var lastScreenOnTimestamp = 0L

        // 需要首次运行超过一天后再显示
        val applicationCreatedTime = Prefs.get(appContext, "first_run_timestamp", 0L)

        scope.launch {
            while (started) {
                if (!isHeadsUpEnabled()) {
                    delay(3600000L)
                    continue
                }

                // 86400000 ms is 24 hours; until the app is that old, the loop rechecks hourly.
                if (EventTracker.currentTimeMillis() - applicationCreatedTime < 86400000L) {
                    delay(3600000L)
                    continue
                }

                // 今天显示过，明天再显示
                if (wasShownToday()) {
                    Logger.log("heads_up", "today notification is already shown, delay one hour.")
                    delay(3600000L)
                    continue
                }

                // 并不是显示在每天的同一时间点，但是需要在白天以后展示
                val currentTime = System.currentTimeMillis()
                val todayCalendar = AppSettings.getCalendar()
                // This is 6 h, or 21600000 ms, after the time held by getCalendar. Until then
                // the loop rechecks every 15 minutes.
                val delay = 1000 * 60 * 60 * 6
                // Example: if getCalendar holds midnight, then at 05:50 the difference is 21000000
                // ms, below 21600000, so the loop waits; from 06:00 on the check passes.
                if (currentTime - todayCalendar.timeInMillis < delay) {
                    Logger.log("heads_up", "time < 6:00, delay 15 minutes.")
                    delay(1000 * 60 * 15.toLong())
                    continue
                }

                // 计算屏幕亮屏时间
                if (!ScreenUtils.isScreenOn(appContext)) {
                    Logger.log("heads_up", "screen is off, delay 2s")
                    // Turning the screen off resets the stretch, so the 15 seconds must be
                    // continuous.
                    lastScreenOnTimestamp = 0L
                    delay(2000L)
                    continue
                }

                // 当前亮屏时间超过 15s，显示通知
                if (lastScreenOnTimestamp == 0L) {
                    lastScreenOnTimestamp = SystemClock.elapsedRealtime()
                }

                // Example: the stretch starts at elapsed 100000; at 115000 the difference is
                // exactly 15000, not above it, so the pass near 116000 shows the notification. The
                // day is then stored, and later passes take the hourly wait above.
                if (SystemClock.elapsedRealtime() - lastScreenOnTimestamp > 15000) {
                    showHeadsUpNotification()
                }

                delay(1000L)
                Logger.log("heads_up", "continue delay 1s")
            }
        }
    }

    private fun schedulePromoHeadsUp() {
        scope.launch {
            while (started) {
                val applicationCreatedTime = Prefs.get(appContext, "first_run_timestamp", 0L)
                Logger.log("promo", "firstOpenTimestamp: $applicationCreatedTime")
                val lastShowPromoTimestamp = Prefs.get(appContext, "last_show_promo_timestamp", 0L)

                // 优先读取远程配置的参数，下次是否显示 promote notification
                val remoteConfig = requireRemoteConfig()
                // Before any promo has been shown, the wait is measured from first run with
                // FIRST_PROMO_INTERVAL_HOUR; after that, from the last show with
                // PROMO_INTERVAL_HOUR, so 48 hours gives 172800000 ms.
                if (lastShowPromoTimestamp == 0L) {
                    val firstPromoInterval = remoteConfig.getLong("FIRST_PROMO_INTERVAL_HOUR") * 3600000L
                    if (EventTracker.currentTimeMillis() - applicationCreatedTime < firstPromoInterval) {
                        Logger.log("promo", "first interval is ${lastShowPromoTimestamp - applicationCreatedTime} - $firstPromoInterval")
                        delay(3600000L)
                        continue
                    }
                } else {
                    val promoInterval = remoteConfig.getLong("PROMO_INTERVAL_HOUR") * 3600000L
                    Logger.log("promo", "promoInterval: $promoInterval")
                    // 两次展示都是一样的时间间隔
                    if (EventTracker.currentTimeMillis() - lastShowPromoTimestamp < promoInterval) {
                        Logger.log("promo", "promo interval ${(EventTracker.currentTimeMillis() - lastShowPromoTimestamp)} - $promoInterval")
                        delay(3600000L)
                        continue
                    }
                }

                // Once the promo is due, the loop polls every 60 s until the screen is on; showing
                // it writes a new timestamp, which puts the next pass back into the interval wait.
                if (ScreenUtils.isScreenOn(appContext)) {
                    PromoNotificationHelper.showPromoNotification()
                }

                Logger.log("promo", "waiting for screen on 60s")
                delay(60000L)
            }
        }
    }

    /**
     * Sunday gets the weekly notification and other days the daily one; either way today's date is
     * stored, so a direct call also blocks the scheduled one for the rest of the day.
     */
    suspend fun showHeadsUpNotification() {
        val gregorianCalendar = GregorianCalendar.getInstance()
        val dayOfWeek = gregorianCalendar.get(Calendar.DAY_OF_WEEK)
        if (dayOfWeek == Calendar.SUNDAY) {
            showWeeklyNotification()
        } else {
            showDailyNotification()
        }

        // 写入已经展示，记录的当前日期的年月日，同一天第二次不会展示了
        Prefs.put(appContext, "last_heads_up_notification_day" to getTodayDate())
    }

    fun start() {
        if (started) {
            return
        }
        started = true

        // 每日通知
        scheduleDailyHeadsUp()

        // 检测是否需要展示 Promote
        schedulePromoHeadsUp()
    }
}
