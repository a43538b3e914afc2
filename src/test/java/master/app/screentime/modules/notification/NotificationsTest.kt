/*
 * Tests the daily and weekly report notifications, the promo notification and the service's
 * running-total notification. liveOn moves the default time zone so that now is noon on a chosen
 * weekday, and record inserts usage rows offset from AppSettings.getCalendar(). restartSchedulers
 * clears a private static flag by reflection so the heads-up scheduler can start again.
 * awaitNotification polls the shadow NotificationManager while advancing the looper clock. After
 * each test the original time zone is put back.
 */
package master.app.screentime.modules.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.PowerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppUsage
import master.app.screentime.service.StService
import master.app.screentime.usage.UsageTracker
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val zone = TimeZone.getDefault()
    private val hour = 3_600_000L

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** Makes the local time of now noon on the given weekday, for all of the app's calendars. */
    private fun liveOn(dayOfWeek: Int) {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Days from the UTC weekday forward to the target, 0 to 6: a UTC Friday (6) to Wednesday
        // (4) gives (4 - 6 + 7) % 7 = 5.
        val days = (dayOfWeek - utc.get(Calendar.DAY_OF_WEEK) + 7) % 7
        // With UTC at Friday 15:00, the offset is 5 * 24 + 12 - 15 = 117 hours, so local time
        // reads Wednesday 12:00; noon keeps today's 10:00 rows in the past.
        TimeZone.setDefault(SimpleTimeZone(((days * 24 + 12 - utc.get(Calendar.HOUR_OF_DAY)) * hour).toInt(), "Test"))
    }

    /** Records usage of [minutes] at [at] (10:00) on the day [daysAgo] days before today. */
    private fun record(daysAgo: Int, minutes: Long, at: Long = 10 * hour) = runBlocking(Dispatchers.IO) {
        // With daysAgo 1 and at 23.5 hours, the row starts at 23:30 of the day before today.
        val start = AppSettings.getCalendar().timeInMillis - daysAgo * 24 * hour + at
        // Each row gets a random UUID so repeated calls never clash; the duration is stored in
        // milliseconds, minutes * 60,000.
        AppDatabase.instance.appUsageDao().insert(AppUsage(UUID.randomUUID().toString(), "com.example.app", start, minutes * 60_000))
    }

    /**
     * The null-safe chain yields null for a missing notification, so assertEquals reports a
     * mismatch instead of throwing.
     */
    private fun text(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TEXT)?.toString()
    private fun title(n: Notification?) = n?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()

    /** Waits for the notification, moving the device clock on by [step] seconds each time. */
    private fun awaitNotification(id: Int, step: Long = 0): Notification? {
        // Up to 60 rounds, each advancing the looper clock by step seconds before checking and
        // then sleeping 50 ms; step 0 only runs what is already due.
        repeat(60) {
            ShadowLooper.idleMainLooper(step, TimeUnit.SECONDS)
            shadowOf(nm).getNotification(id)?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Starts the schedulers anew (they are process singletons) with the screen on. */
    private fun restartSchedulers() {
        // The screen is marked on before the scheduler starts, since the report counts screen-on
        // time.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsInteractive(true)
        // setBoolean(null, ...) writes the static flag, so start() runs again in this process.
        HeadsUpNotificationManager::class.java.getDeclaredField("started").apply { isAccessible = true }.setBoolean(null, false)
        HeadsUpNotificationManager.start()
    }

    @Test
    fun dailyReportComparesYesterdayWithTheWeekAverage() {
        liveOn(Calendar.WEDNESDAY)
        // Yesterday totals 90 + 30 = 120 min ("2 h 0 min"), and each of the six earlier days has
        // 125 min; 120 against 125 is the asserted 4% less. Today's 600 and 20 minutes must not
        // count.
        record(1, 90)
        for (day in 2..7) record(day, 125)
        record(0, 600)
        // a session over midnight, split at the hour: its part today is not yesterday's
        record(1, 30, at = 23 * hour + hour / 2)
        record(0, 20, at = 0)
        Prefs.put(app, "first_run_timestamp" to System.currentTimeMillis() - 30 * hour, "last_show_promo_timestamp" to System.currentTimeMillis())
        restartSchedulers()
        // the report waits for 15 s of screen-on time
        val report = awaitNotification(20000, 16)
        assertEquals("Your daily report is available", title(report))
        assertEquals("Yesterday 2 h 0 min, 4% less than your daily average", text(report))
        // a later promo keeps the report's button on the report
        PromoNotificationHelper.showPromoNotification()
        // The report's PendingIntent is read back through its shadow's saved intent.
        assertEquals("heads_up", shadowOf(report!!.contentIntent).savedIntent.getStringExtra("from"))
    }

    @Test
    fun sundayPostsTheWeeklyReport() {
        liveOn(Calendar.SUNDAY)
        // Three 180-minute days last week and two 120-minute days a week earlier; the asserted 50%
        // up and 3 h a day agree with 180 against 120 minutes a day.
        for (day in 1..3) record(day, 180)
        for (day in 8..9) record(day, 120)
        // This calls the suspend function directly, without the scheduler or the screen-on wait.
        runBlocking { HeadsUpNotificationManager.showHeadsUpNotification() }
        val report = shadowOf(nm).getNotification(20000)
        assertEquals("Your weekly report is available", title(report))
        assertEquals("Last week up 50%, 3 h a day on average", text(report))
    }

    @Test
    fun promoAppearsAfterTheIntervalAndNotBefore() {
        // Reports are turned off so only the promo can be posted; first run at 47 hours is
        // expected to be too early.
        Prefs.put(app, "heads_up_enable" to false, "first_run_timestamp" to System.currentTimeMillis() - 47 * hour)
        restartSchedulers()
        // Half a second gives the scheduler a chance to post wrongly before its absence is
        // asserted.
        Thread.sleep(500)
        assertNull(shadowOf(nm).getNotification(300500))

        Prefs.put(app, "first_run_timestamp" to System.currentTimeMillis() - 49 * hour)
        restartSchedulers()
        assertEquals("Screen Time Pro is available", title(awaitNotification(300500)))
    }

    @Test
    fun servicePostsTodaysTotal() {
        Prefs.put(app, "screen_time_after_29_first_run" to false, "last_timestamp" to System.currentTimeMillis())
        liveOn(Calendar.WEDNESDAY)
        record(0, 75)
        // The service is only created; the assertions rely on what onCreate starts.
        val service = Robolectric.buildService(StService::class.java).create().get()
        var shown: String? = null
        // the notification is rebuilt every 5 s
        repeat(40) {
            if (shown == "1 h 15 min") return@repeat
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            Thread.sleep(50)
            shown = text(shadowOf(nm).getNotification(10000))
        }
        assertEquals("1 h 15 min", shown)
        assertEquals(10000, shadowOf(service).lastForegroundNotificationId)
        // single() fails unless exactly one alarm is scheduled.
        val keepAlive = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_HOUR, keepAlive.interval)
        stopUsageLoop()
    }

    /** The service's usage loop never ends: stopped once asleep, so it leaves later tests' rows alone. */
    @Suppress("DEPRECATION")
    private fun stopUsageLoop() {
        // The worker thread sits in a private static field, so it is read by reflection.
        val thread = UsageTracker::class.java.getDeclaredField("workerThread").apply { isAccessible = true }.get(null) as Thread
        // Thread.stop throws at wherever the thread is running; waiting for TIMED_WAITING lands it
        // in a sleep rather than mid-work.
        while (thread.isAlive && thread.state != Thread.State.TIMED_WAITING) Thread.sleep(10)
        thread.stop()
        // The join is bounded at one second so a thread that fails to die cannot hang the test
        // run.
        thread.join(1000)
    }
}
