/*
 * Feeds foreground and screen events into Robolectric's UsageStatsManager, runs one pass of
 * UsageTracker's loop, and checks the sessions it stores in app_usage, the DAO's range totals and
 * the last_timestamp pref. The hour field is a whole hour three hours back, and rows() gives start
 * times relative to it, so sessions can be set to cross that hour. After each test, stopLoop stops
 * the tracker's worker thread, which it reaches through reflection.
 */
package master.app.screentime.usage

import android.app.usage.UsageEvents.Event
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import master.app.screentime.database.AppDatabase
import master.app.screentime.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UsageRecordingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val usageStats = shadowOf(app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager)
    /**
     * Whole hours since the epoch, so these are UTC hours: at 14:25 UTC this gives 11:00 UTC.
     */
    private val hour = (System.currentTimeMillis() / HOUR - 3) * HOUR
    private val dao = AppDatabase.instance.appUsageDao()

    /** Runs one pass of the tracker's loop, as StService starts it, and waits for its broadcast. */
    private fun runLoopOnce() {
        var updates = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updates++
            }
        }, IntentFilter("app_usage_data_updated"))
        UsageTracker.instance.start()
        // Up to 400 rounds 50 ms apart, about 20 s; idling the main looper is what delivers the
        // local broadcast.
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (updates > 0) return
            Thread.sleep(50)
        }
        throw AssertionError("no app_usage_data_updated")
    }

    /** The loop never ends by itself: stopped once asleep, so that it leaves later tests' rows alone. */
    @After
    @Suppress("DEPRECATION")
    fun stopLoop() {
        val field = UsageTracker::class.java.getDeclaredField("workerThread").apply { isAccessible = true }
        // The field is static, hence get(null); a null value means no loop was started.
        val thread = field.get(null) as Thread? ?: return
        while (thread.isAlive && thread.state != Thread.State.TIMED_WAITING) Thread.sleep(10)
        thread.stop()
        thread.join(1000)
    }

    /**
     * Read on Dispatchers.IO and turned into a set, so the order of rows doesn't matter.
     */
    private fun rows() = runBlocking { withContext(Dispatchers.IO) { dao.getUsagesSince(0) } }
        .map { Triple(it.packageName, it.startTime - hour, it.duration) }.toSet()

    @Test
    fun sessionsAreSplitAtTheHourAndReportedPerApp() {
        usageStats.addEvent("com.a", hour - 20 * MINUTE, Event.MOVE_TO_FOREGROUND)
        usageStats.addEvent("com.b", hour + 10 * MINUTE, Event.MOVE_TO_FOREGROUND)
        usageStats.addEvent("android", hour + 40 * MINUTE, Event.SCREEN_NON_INTERACTIVE)
        runLoopOnce()

        // com.a runs from hour - 20 min until com.b starts at hour + 10, and is split at the hour
        // into 20 and 10 minutes. com.b runs until the screen goes off at hour + 40, which is 30
        // minutes.
        assertEquals(setOf(
            Triple("com.a", -20 * MINUTE, 20 * MINUTE),
            Triple("com.a", 0L, 10 * MINUTE),
            Triple("com.b", 10 * MINUTE, 30 * MINUTE)), rows())
        runBlocking {
            val totals = dao.getPackageTotalsInRange(hour - HOUR, hour + HOUR)
            assertEquals(listOf("com.a" to 30 * MINUTE, "com.b" to 30 * MINUTE),
                totals.map { it.packageName to it.duration.toLong() }.sortedBy { it.first })
            // Only the part of com.a after the hour counts for [hour, hour + 1 h).
            assertEquals(10 * MINUTE, dao.getPackageDuration("com.a", hour, hour + HOUR)!!.toLong())
            // com.a's 10 minutes plus com.b's 30.
            assertEquals(40 * MINUTE, dao.getTotalDuration(hour, hour + HOUR))
        }
    }

    @Test
    fun launcherIsSkippedAndOpenSessionIsStoredUpToNow() {
        val home = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.launcher"; name = "Home" }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home)
        usageStats.addEvent("com.launcher", hour - 10 * MINUTE, Event.MOVE_TO_FOREGROUND)
        usageStats.addEvent("com.c", hour + 5 * MINUTE, Event.MOVE_TO_FOREGROUND)
        val before = System.currentTimeMillis()
        runLoopOnce()

        val (pkg, start, duration) = rows().single()
        assertEquals("com.c" to 5 * MINUTE, pkg to start)
        // com.c has no end event, so its session is stored up to the current time of the pass.
        assertTrue(hour + start + duration in before..System.currentTimeMillis())
        // The time of the newest event, which is com.c's start.
        assertEquals(hour + 5 * MINUTE, Prefs.get(app, "last_timestamp", 0L))
    }

    private companion object {
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
    }
}
