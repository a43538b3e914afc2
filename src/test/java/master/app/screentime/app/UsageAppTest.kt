package master.app.screentime.app

import android.app.Application
import kotlinx.coroutines.runBlocking
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppLimit
import master.app.screentime.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UsageAppTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** The old-limit-user check runs in a coroutine. */
    private fun awaitPref(key: String) {
        repeat(200) {
            if (app.getSharedPreferences("screen_time", 0).contains(key)) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
    }

    @Test
    fun startRecordsFirstRunOnceAndChecksOldLimitUser() {
        // the check writes limit_app_enable last
        awaitPref("limit_app_enable")
        val firstRun = Prefs.get(app, "first_run_timestamp", 0L)
        assertTrue(firstRun > 0 && firstRun <= System.currentTimeMillis())
        assertEquals(120501, Prefs.get<Int>(app, "first_run_app_version", 0))
        assertTrue(Prefs.get(app, "check_old_limit_user", false))
        assertFalse(Prefs.get(app, "is_old_limit_user", true))
        // a new free user without limits gets the limit switch turned off
        assertFalse(Prefs.get(app, "limit_app_enable", true))

        Thread.sleep(5)
        app.onCreate()
        assertEquals(firstRun, Prefs.get(app, "first_run_timestamp", 0L))
        assertEquals(120501, Prefs.get<Int>(app, "first_run_app_version", 0))
    }

    @Test
    fun anUpdateWithLimitsMarksAnOldLimitUserWhoKeepsTheLimitSwitch() {
        awaitPref("limit_app_enable")
        runBlocking { AppDatabase.instance.limitDao().insert(AppLimit("l1", 0, "com.example.game", null, "Games", 60, null, null)) }
        Prefs.put(app, "check_old_limit_user" to false, "is_old_limit_user" to null, "limit_app_enable" to true)

        app.onCreate()
        awaitPref("is_old_limit_user")
        assertTrue(Prefs.get(app, "is_old_limit_user", false))
        assertTrue(Prefs.get(app, "limit_app_enable", false))
    }
}
