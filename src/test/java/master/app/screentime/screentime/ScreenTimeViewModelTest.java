/*
 * Checks that ScreenTimeViewModel turns usage rows in the Room database into its report: the
 * diagram's hour or day buckets, each bucket's per-category row, the most-used categories and the
 * per-app list. recordTwoAppsInTwoCategories writes the rows on a separate thread and joins it,
 * and SettingsTest reuses it for its own data. await pumps the Robolectric main looper until all
 * three LiveData values are set and the diagram has the wanted bucket count. The second test parks
 * the view model's disk IO tasks so that two refreshes can be finished in reverse order.
 */
package master.app.screentime.screentime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppInfo;
import master.app.screentime.database.AppUsage;
import master.app.screentime.database.AppUsageEntity;
import master.app.screentime.database.AppUsageResult;
import master.app.screentime.modules.screentime.ScreenTimeViewModel;
import master.app.screentime.modules.screentime.widget.DayTotals;
import master.app.screentime.utils.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ScreenTimeViewModelTest {

    /**
     * An int, because the diagram's totals and category rows are compared as ints; one hour,
     * 3_600_000 ms, fits easily.
     */
    static final int MIN = 60_000;
    static final long HOUR = 3_600_000L;

    /** Two apps in two categories: a game 10 min at 01:00 today and 30 min two days ago, a chat 20 min at 13:00 today. */
    public static void recordTwoAppsInTwoCategories() throws InterruptedException {
        // Used as the start of today: the daily diagram must put today + HOUR in hour bucket 1 and
        // today + 13 * HOUR in bucket 13.
        long today = AppSettings.getCalendar().getTimeInMillis();
        AppDatabase db = AppDatabase.getInstance();
        Thread writer = new Thread(() -> {
            db.appInfoDao().insert(new AppInfo("com.example.game", null, "GAME_PUZZLE", null, 0));
            db.appInfoDao().insert(new AppInfo("com.example.chat", null, "SOCIAL", null, 0));
            // The third row starts at 01:00 two days back, so it is outside today's report but
            // inside the weekly one.
            db.appUsageDao().insert(new AppUsage("1", "com.example.game", today + HOUR, 10 * MIN),
                    new AppUsage("2", "com.example.chat", today + 13 * HOUR, 20 * MIN),
                    new AppUsage("3", "com.example.game", today - 2 * 24 * HOUR + HOUR, 30 * MIN));
        });
        writer.start();
        // Joined so that all rows are stored before the view model runs its first query.
        writer.join();
    }

    /**
     * Polls up to 250 times, 20 ms apart, which is about 5 s. The bucket count stops a daily
     * diagram (24 buckets) from being taken for a weekly one (7 buckets) after a mode switch.
     */
    static DayTotals await(ScreenTimeViewModel viewModel, int buckets) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            DayTotals diagram = viewModel.getDiagram().getValue();
            if (diagram != null && diagram.getTotals().length == buckets && viewModel.getAppUsage().getValue() != null
                    && viewModel.getMostUsedCategories().getValue() != null) {
                return diagram;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the report did not load");
    }

    @Test
    public void reportsTodayAndThisWeekByHourDayAndCategory() throws Exception {
        recordTwoAppsInTwoCategories();
        ScreenTimeViewModel viewModel = new ScreenTimeViewModel();

        DayTotals today = await(viewModel, 24);
        assertEquals(30 * MIN, today.getTotal());
        // The largest bucket is the chat's 20 minutes at 13:00, against the game's 10 minutes at
        // 01:00.
        assertEquals(20 * MIN, today.getMaxTotal());
        assertEquals(10 * MIN, today.getTotals()[1]);
        assertEquals(20 * MIN, today.getTotals()[13]);
        // a bucket's row holds the categories in the report's order (most used first), then uncategorised usage
        assertArrayEquals(new int[] {20 * MIN, 0, 0}, today.getCategoryTotals()[13]);
        // SOCIAL leads today with 20 minutes to the game's 10, so the game's minutes fall in the
        // second column.
        assertArrayEquals(new int[] {0, 10 * MIN, 0}, today.getCategoryTotals()[1]);
        AppUsageEntity top = viewModel.getMostUsedCategories().getValue().get(0);
        assertEquals("SOCIAL", top.getCategory());
        assertEquals(2, viewModel.getAppUsage().getValue().size());

        viewModel.setWeeklyMode(true);
        DayTotals week = await(viewModel, 7);
        // The 10 + 20 minutes from today plus the 30 minutes from two days back.
        assertEquals(60 * MIN, week.getTotal());
        // Today is the last of the 7 buckets (index 6, holding 10 + 20 minutes), so two days back
        // is index 4, holding the game's 30 minutes.
        assertEquals(30 * MIN, week.getTotals()[4]);
        assertEquals(30 * MIN, week.getTotals()[6]);
        // Over the week GAME_PUZZLE has 40 minutes to SOCIAL's 20, so the game moves to the first
        // column.
        assertArrayEquals(new int[] {30 * MIN, 0, 0}, week.getCategoryTotals()[4]);
        assertEquals("GAME_PUZZLE", viewModel.getMostUsedCategories().getValue().get(0).getCategory());
        // The game's 10 + 30 minutes put it ahead of the chat's 20.
        assertEquals(40 * MIN, (int) viewModel.getAppUsage().getValue().get(0).getDuration());
    }

    static String firstApp(ScreenTimeViewModel viewModel) {
        List<AppUsageResult> apps = viewModel.getAppUsage().getValue();
        return apps == null || apps.isEmpty() ? null : apps.get(0).getPackageName();
    }

    /**
     * The day changes (here: the zone moves from UTC-12 to UTC+14) while a refresh for the day before still waits
     * for its queries: the refresh for the new day is shown, and the older load, let finish last, does not replace it.
     */
    @Test
    public void aRefreshForTheNextDayIsNotOverwrittenByTheLoadBeforeIt() throws Exception {
        // Saved here and restored in finally, because the test changes the process-wide default
        // zone.
        TimeZone zone = TimeZone.getDefault();
        List<Runnable> held = new ArrayList<>();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            long dayBefore = AppSettings.getCalendar().getTimeInMillis();
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            // The two zones are 26 hours apart. At 12:00 UTC, for example, dayBefore is that same
            // instant and nextDay is 10:00 UTC, two hours earlier; the game then goes to nextDay
            // plus a day, and the chat goes to nextDay.
            long nextDay = AppSettings.getCalendar().getTimeInMillis();
            long day = 24 * HOUR;
            // the game's row lies in the day before only, the chat's in the next day only
            Thread writer = new Thread(() -> AppDatabase.getInstance().appUsageDao().insert(
                    new AppUsage("1", "com.example.game", dayBefore < nextDay ? dayBefore : nextDay + day, 10 * MIN),
                    new AppUsage("2", "com.example.chat", nextDay < dayBefore ? nextDay : dayBefore + day, 20 * MIN)));
            writer.start();
            writer.join();
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            ScreenTimeViewModel viewModel = new ScreenTimeViewModel();
            await(viewModel, 24);
            // Built in UTC-12, the view model loads the day before, which holds only the game.
            assertEquals("com.example.game", firstApp(viewModel));

            // the queries wait until they are let run
            ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
                @Override
                public void executeOnDiskIO(Runnable task) {
                    synchronized (held) {
                        held.add(task);
                    }
                }
            });
            viewModel.refresh();
            // The first refresh's tasks are held[0, loadBefore); the second refresh's tasks come
            // after them.
            int loadBefore = held.size();
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            viewModel.refresh();
            // Reset before the held tasks run, so any work they hand on runs normally.
            ArchTaskExecutor.getInstance().setDelegate(null);
            // The newer refresh's queries run first, off the main thread.
            Thread next = new Thread(() -> held.subList(loadBefore, held.size()).forEach(Runnable::run));
            next.start();
            next.join();
            for (int i = 0; i < 250 && !"com.example.chat".equals(firstApp(viewModel)); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("com.example.chat", firstApp(viewModel));

            // The older refresh's queries run last; the 25 rounds below give its results about 0.5
            // s to post.
            Thread before = new Thread(() -> held.subList(0, loadBefore).forEach(Runnable::run));
            before.start();
            before.join();
            for (int i = 0; i < 25; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("com.example.chat", firstApp(viewModel));
            // Only the chat's 20 minutes, so no part of the older load reached the diagram either.
            assertEquals(20 * MIN, viewModel.getDiagram().getValue().getTotal());
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null);
            TimeZone.setDefault(zone);
        }
    }
}
