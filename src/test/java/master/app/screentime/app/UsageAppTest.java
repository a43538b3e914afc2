package master.app.screentime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import master.app.screentime.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class UsageAppTest {

    /** Waits for the old-limit-user check, which runs in a coroutine. */
    static void awaitPref(Application app, String key) throws InterruptedException {
        for (int i = 0; i < 200 && !app.getSharedPreferences("screen_time", 0).contains(key); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    @Test
    public void startRecordsFirstRunOnceAndChecksOldLimitUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitPref(app, "is_old_limit_user");

        long firstRun = Prefs.get(app, "first_run_timestamp", 0L);
        assertTrue(firstRun > 0 && firstRun <= System.currentTimeMillis());
        assertEquals(120501, (int) Prefs.get(app, "first_run_app_version", 0));
        assertTrue(Prefs.get(app, "check_old_limit_user", false));
        assertFalse(Prefs.get(app, "is_old_limit_user", true));
        // a new free user without limits gets the limit switch turned off
        assertFalse(Prefs.get(app, "limit_app_enable", true));

        Thread.sleep(5);
        app.onCreate();
        assertEquals(firstRun, (long) Prefs.get(app, "first_run_timestamp", 0L));
        assertEquals(120501, (int) Prefs.get(app, "first_run_app_version", 0));
    }
}
