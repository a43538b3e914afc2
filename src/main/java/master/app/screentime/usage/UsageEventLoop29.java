/*
 * Runs forever, rebuilding usage records from the system event log about once a minute. Each pass
 * reads the saved last_timestamp and fetches the records stored since then. It queries events from
 * that point to now and hands both to EventScanTask29 inside a transaction. Afterwards it stores
 * the session still open at the end as one record reaching to now.
 */
package master.app.screentime.usage;

import android.app.usage.UsageEvents;
import android.os.SystemClock;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppUsage;
import master.app.screentime.utils.AppSettings;
import master.app.screentime.utils.EventTracker;
import master.app.screentime.utils.Logger;
import master.app.screentime.utils.Prefs;

final class UsageEventLoop29 implements Runnable {
    public static final UsageEventLoop29 instance = new UsageEventLoop29();

    public final void run() {
        while (true) {

            // While screen time is off, the saved timestamp keeps following the clock, so the off
            // period is not scanned once it is turned back on.
            if (!Prefs.get(UsageAppKt.getAppContext(), "screen_time_enable", true)) {
                TimeUtils.sleepSeconds(20);
                Prefs.put(UsageAppKt.getAppContext(), new Pair<>("last_timestamp", System.currentTimeMillis()));
                continue;
            }

            // The flag defaults to true, so the first pass wipes the table and rescans from zero;
            // the flag is then stored as false, so this runs once.
            if (Prefs.get(UsageAppKt.getAppContext(), "screen_time_after_29_first_run", true)) {
                AppDatabase.getInstance().appUsageDao().deleteAllUsages();
                Prefs.put(UsageAppKt.getAppContext(),
                        new Pair<>("screen_time_after_29_first_run", false),
                        new Pair<>("last_timestamp", 0L)
                );
                Logger.log("usage_manager", "null table.");
            }

            Logger.log("usage_manager", "load data.");
            long start_time = SystemClock.elapsedRealtime();
            Ref.LongRef lastTimestamp = new Ref.LongRef();
            lastTimestamp.element = Prefs.get(UsageAppKt.getAppContext(), "last_timestamp", 0L);
            long timeNow = System.currentTimeMillis();
            // A saved timestamp ahead of the clock means the clock moved back. It cannot be used,
            // so every record is dropped and the scan restarts from zero.
            if (lastTimestamp.element > timeNow) {
                AppDatabase.getInstance().appUsageDao().deleteAllUsages();
                lastTimestamp.element = 0L;
            }

            if (lastTimestamp.element == 0L) {
                Calendar todayStart = AppSettings.getCalendar();
                long weekAgo = todayStart.getTimeInMillis() - (7 * 24 * 60 * 60 * 1000);
                lastTimestamp.element = weekAgo;
                lastTimestamp.element = 0L;
            }

            AppDatabase database = AppDatabase.getInstance();
            List<AppUsage> appUsages = database.appUsageDao().getUsagesSince(lastTimestamp.element);
            long queryStart = lastTimestamp.element - 1;
            long queryEnd = timeNow;

            // Launcher packages plus android; sessions of these packages are never written.
            HashSet<String> homePackages = UsageTracker.instance.queryLauncherPackages();
            UsageEvents usageEvents = AppSettings.getUsageStatsManager(UsageAppKt.getAppContext())
                    .queryEvents(queryStart, queryEnd);

            UsageEvents.Event event = new UsageEvents.Event();
            Ref.LongRef sessionStart = new Ref.LongRef();
            sessionStart.element = 0L;

            Ref.LongRef lastStopTime = new Ref.LongRef();
            lastStopTime.element = 0L;

            Ref.ObjectRef<String> currentPackage = new Ref.ObjectRef<>();
            currentPackage.element = "";

            // The task writes sessionStart, lastStopTime and currentPackage through these
            // references. The check below reads whatever session the task left open.
            database.runInTransaction(
                    new EventScanTask29(appUsages, usageEvents, event,
                            lastTimestamp, currentPackage, homePackages,
                            lastStopTime, sessionStart));

            // The last session has no closing event yet, so it is stored as one record up to
            // timeNow, not split by hour. last_timestamp moves to its start, so the next pass
            // hands that start to getUsagesSince. The task then deletes this record and reads the
            // session again from the event log.
            if (!homePackages.contains(currentPackage.element) && currentPackage.element.length() > 0) {
                long duration = timeNow - sessionStart.element;
                AppUsage final_event =
                        new AppUsage(UUID.randomUUID().toString(), currentPackage.element, sessionStart.element, duration);
                database.appUsageDao().insert(final_event);
                Logger.log("usage_manager", "last event add " + final_event.getPackageName() + " " + final_event.getStartTime() + " " + final_event.getDuration());
                Prefs.put(UsageAppKt.getAppContext(), new Pair<>("last_timestamp", sessionStart.element));
            }

            EventTracker.track("app_usage_data_updated");
            Logger.log("usage_manager", "load data finished. " + (SystemClock.elapsedRealtime() - start_time));
            // Each pass builds fresh state; only Prefs and the database carry over between passes.
            TimeUtils.sleepSeconds(60);
        }

    }
}
