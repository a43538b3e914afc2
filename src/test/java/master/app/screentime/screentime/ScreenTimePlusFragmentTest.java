/*
 * Seeds four usage rows and vip_level 1, then opens the main screen, whose home must be the plus
 * fragment. The date picker's first and third children step back and forward through days and
 * weeks, and the test checks the report's header, total and average at each step. settle()
 * advances the looper in slices between steps.
 */
package master.app.screentime.screentime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import master.app.screentime.R;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppUsage;
import master.app.screentime.databinding.DailyReportPlusBinding;
import master.app.screentime.databinding.FragmentScreenTimePlusBinding;
import master.app.screentime.main.ScreenTimeMainActivityTest;
import master.app.screentime.modules.main.ScreenTimeMainActivity;
import master.app.screentime.modules.screentime.ScreenTimePlusFragment;
import master.app.screentime.utils.AppSettings;
import master.app.screentime.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class ScreenTimePlusFragmentTest {

    static final int MIN = 60_000;
    static final long HOUR = 3_600_000L;

    /**
     * Twenty rounds of 500 ms of looper time (10 s in all), each with a 20 ms sleep for work off
     * the main looper; an interrupt becomes an AssertionError so callers need no checked
     * exception.
     */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void showsTotalAndAverageOfADayAndAWeekAndStepsBetweenThem() throws Exception {
        Calendar day = AppSettings.getCalendar();
        long today = day.getTimeInMillis();
        // Adds SUNDAY - weekday - 6 days: on a Thursday (5) that is 1 - 5 - 6 = -10. For any
        // weekday it lands on a Monday 6 to 12 days back.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK) - 6);
        long lastMonday = day.getTimeInMillis();
        // Two days after that Monday is the Wednesday of the same week.
        day.add(Calendar.DAY_OF_MONTH, 2);
        long lastWednesday = day.getTimeInMillis();
        // The insert runs on its own thread and is joined, so the rows exist before the screen
        // opens.
        Thread writer = new Thread(() -> AppDatabase.getInstance().appUsageDao().insert(
                new AppUsage("1", "com.example.game", today + HOUR, 10 * MIN),
                new AppUsage("2", "com.example.chat", today + 2 * HOUR, 20 * MIN),
                new AppUsage("3", "com.example.game", lastMonday + HOUR, 30 * MIN),
                new AppUsage("4", "com.example.chat", lastWednesday + HOUR, 60 * MIN)));
        writer.start();
        writer.join();
        // vip_level is set before opening so the main screen picks the plus page as home.
        Prefs.put(UsageAppKt.getAppContext(), new Pair<>("vip_level", 1));

        ScreenTimeMainActivity activity = ScreenTimeMainActivityTest.open();
        Fragment page = ScreenTimeMainActivityTest.page(activity);
        assertTrue(page instanceof ScreenTimePlusFragment);
        settle();
        FragmentScreenTimePlusBinding binding = DataBindingUtil.getBinding(page.requireView());
        DailyReportPlusBinding report = binding.reportView;
        ViewGroup datePicker = binding.datePicker;

        assertTrue(report.getHeaderTitle().startsWith("Today"));
        // Today's rows are 10 + 20 = 30 minutes.
        assertEquals(30 * MIN, report.getTotal());
        // One entry for each app used today: game and chat.
        assertEquals(2, binding.appInfoLayout.getChildCount());

        datePicker.getChildAt(0).performClick();
        settle();
        // The header is passed as the message so a failure shows the title actually displayed.
        assertTrue(report.getHeaderTitle(), !report.getHeaderTitle().startsWith("Today"));
        datePicker.getChildAt(2).performClick();
        settle();
        assertTrue(report.getHeaderTitle().startsWith("Today"));
        assertEquals(30 * MIN, report.getTotal());

        page.requireView().findViewById(R.id.radio_week).performClick();
        settle();
        assertEquals("This week", binding.getTitle());
        // This week holds only today's 30 minutes, and the average equals the total.
        assertEquals(30 * MIN, report.getTotal());
        assertEquals(30 * MIN, report.getAverage());

        datePicker.getChildAt(0).performClick();
        settle();
        assertEquals("Last week", binding.getTitle());
        assertEquals("Last week average", report.getHeaderTitle());
        // Last week's rows add to 30 + 60 = 90 minutes; the 45-minute average agrees with dividing
        // by the two days that have rows.
        assertEquals(90 * MIN, report.getTotal());
        assertEquals(45 * MIN, report.getAverage());

        datePicker.getChildAt(2).performClick();
        settle();
        assertEquals("This week", binding.getTitle());
        // Stepping forward again restores this week's 30-minute average.
        assertEquals(30 * MIN, report.getAverage());
    }
}
