/*
 * Runs forever, rebuilding usage records from the event log about once a minute with
 * EventScanTaskLegacy. Each pass takes the scan start from the saved last_timestamp and queries
 * events from just before it to now. Inside one transaction, the task deletes the records stored
 * since then and writes them again. If the last kept event was a foreground move, the open session
 * is stored as one record ending now.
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

final class UsageEventLoopLegacy implements Runnable {
    public static final UsageEventLoopLegacy instance = new UsageEventLoopLegacy();

    public final void run() {
        Logger.log("usage_manager", "thread creation");
        while (true) {
            // While disabled, the saved timestamp follows the clock, so the off period is never
            // scanned later.
            if (!Prefs.get(UsageAppKt.getAppContext(), "screen_time_enable", true)) {
                TimeUtils.sleepSeconds(20);
                Prefs.put(UsageAppKt.getAppContext(), new Pair<>("last_timestamp", System.currentTimeMillis()));
                continue;
            }

            Logger.log("usage_manager", "load data.");
            long start_time = SystemClock.elapsedRealtime();

            Ref.LongRef lastTimestamp = new Ref.LongRef();
            lastTimestamp.element = Prefs.get(UsageAppKt.getAppContext(), "last_timestamp", 0L);
            long timeNow = System.currentTimeMillis();
            // A saved timestamp ahead of the clock means the clock moved back; every record is
            // deleted and the scan starts over from zero.
            if (lastTimestamp.element > timeNow) {
                AppDatabase.getInstance().appUsageDao().deleteAllUsages();
                lastTimestamp.element = 0L;
            }

            if (lastTimestamp.element == 0L) {
                Calendar todayStart = AppSettings.getCalendar();
                long usage_collected_days = 32L * 24 * 60 * 60 * 1000;
                lastTimestamp.element = todayStart.getTimeInMillis() - usage_collected_days;
                lastTimestamp.element = 0L;
            }

            AppDatabase database = AppDatabase.getInstance();
            List<AppUsage> appUsages = database.appUsageDao().getUsagesSince(lastTimestamp.element);

            long queryStart = lastTimestamp.element - 1;
            long queryEnd = timeNow;
            HashSet<String> homePackages = UsageTracker.instance.queryLauncherPackages();
            UsageEvents usageEvents = AppSettings.getUsageStatsManager(UsageAppKt.getAppContext())
                    .queryEvents(queryStart, queryEnd);

            UsageEvents.Event event = new UsageEvents.Event();
            // Starts at -1, which matches neither kept event type, so a pass with no kept events
            // adds no final record.
            Ref.IntRef mostRecentEvent = new Ref.IntRef();
            mostRecentEvent.element = -1;

            Ref.LongRef sessionStart = new Ref.LongRef();
            sessionStart.element = 0L;

            Ref.ObjectRef<String> currentPackage = new Ref.ObjectRef<>();
            currentPackage.element = "";

            // A fresh counter each pass, so the task's 100-line log cap applies per pass.
            Ref.IntRef logCount = new Ref.IntRef();
            logCount.element = 0;

            database.runInTransaction(
                    new EventScanTaskLegacy(appUsages, usageEvents, event,
                            lastTimestamp, currentPackage, mostRecentEvent,
                            homePackages, sessionStart, logCount));

            // Only the type of the last kept event is checked here. The record spans from that
            // foreground move to timeNow in one piece. last_timestamp moves to its start, so the
            // next pass hands that start to getUsagesSince, and the task deletes and rebuilds the
            // record.
            if (mostRecentEvent.element == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                long duration = timeNow - sessionStart.element;
                AppUsage final_event = new AppUsage(UUID.randomUUID().toString(), currentPackage.element, sessionStart.element, duration);
                database.appUsageDao().insert(final_event);
                Logger.log("usage_manager", "last event add " + final_event.getPackageName() + " " + final_event.getStartTime() + " " + final_event.getDuration());
                Prefs.put(UsageAppKt.getAppContext(), new Pair<>("last_timestamp", sessionStart.element));
            }
            EventTracker.track("app_usage_data_updated");
            Logger.log("usage_manager", "load data finished. " + (SystemClock.elapsedRealtime() - start_time));
            TimeUtils.sleepSeconds(60);
        }

    }
}
