/*
 * Rebuilds hourly usage records from MOVE_TO_FOREGROUND and MOVE_TO_BACKGROUND events inside one
 * database transaction. After deleting the records it was given, it treats a foreground move
 * followed by a background move of the same package as one session. It writes that session
 * straight to the DAO, split at hour boundaries. Package, session start and last event type live
 * in caller-owned Ref holders, so the caller can tell afterwards whether a foreground session was
 * left open.
 */
package master.app.screentime.usage;

import android.app.usage.UsageEvents;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppUsage;
import master.app.screentime.utils.Logger;
import master.app.screentime.utils.Prefs;
import master.app.screentime.app.UsageAppKt;

final class EventScanTaskLegacy extends Lambda<Object> implements Function0<Object> {
    final List<AppUsage> staleRecords;
    final UsageEvents usageEvents;
    final UsageEvents.Event event;
    final Ref.LongRef lastTimestamp;
    final Ref.ObjectRef<String> currentPackage;
    final Ref.IntRef lastEventType;
    final HashSet homePackages;
    final Ref.LongRef sessionStart;
    /**
     * Counts log lines for the whole scan; logging stops after 100 while inserts go on.
     */
    final Ref.IntRef logCount;

    public final void processEvents() {
        for (AppUsage usage : staleRecords) {
            Logger.log("usage_manager", "delete " + usage.getPackageName() + " " + usage.getStartTime() + " " + usage.getDuration());
            AppDatabase.getInstance().appUsageDao().delete(usage);
        }
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getTimeStamp() < lastTimestamp.element) continue;
            // Every other event type is skipped before it can touch the session state below.
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND && event.getEventType() != UsageEvents.Event.MOVE_TO_BACKGROUND) continue;
            if (Objects.equals(event.getPackageName(), currentPackage.element) && event.getEventType() == UsageEvents.Event.MOVE_TO_BACKGROUND) {
                // The previous kept event must be this package's foreground move, so a background
                // move after another background move writes nothing. Packages in homePackages are
                // never recorded.
                if (lastEventType.element == UsageEvents.Event.MOVE_TO_FOREGROUND && !homePackages.contains(event.getPackageName())) {
                    long startHour = sessionStart.element / 1000 / 3600;
                    long endHour = event.getTimeStamp() / 1000 / 3600;
                    // The saved timestamp moves to this session's start, so the next pass rescans
                    // from here.
                    Prefs.put(UsageAppKt.getAppContext(), new Pair<>("last_timestamp", sessionStart.element));
                    // Hours count from the epoch. Example: a start of 3,599,500 and an end of
                    // 7,300,000 give hours 0 and 2, so times is 2. The slices are 500 ms (dropped
                    // below), 3,600,000 ms and 100,000 ms. An end before the start makes times
                    // negative, and nothing is written.
                    int times = (int) (endHour - startHour);
                    // Uses the same hourly split as UsageTracker.insertHourlyRecords, but slices under
                    // one second are dropped instead of padded.
                    for (int i = 0; i <= times; i++) {
                        long start = i == 0 ? sessionStart.element : (startHour + i) * 1000 * 3600;
                        long end = i == times ? event.getTimeStamp() : (startHour + i + 1) * 1000 * 3600;
                        long duration = end - start;

                        if (duration < 1000) {
                            continue;
                        }

                        AppUsage appUsage = new AppUsage(UUID.randomUUID().toString(), event.getPackageName(), start, duration);
                        if (logCount.element < 100) {
                            logCount.element++;
                            Logger.log("usage_manager", i + " normal add " + appUsage.getPackageName() + " " + appUsage.getStartTime() + " " + appUsage.getDuration() + "  " + new Date(appUsage.getStartTime()).toGMTString());
                        }
                        AppDatabase.getInstance().appUsageDao().insert(appUsage);

                    }
                }
            }
            // Every kept event, foreground or background, becomes the new reference point, so
            // sessionStart holds the time of the latest kept event.
            currentPackage.element = event.getPackageName();
            sessionStart.element = event.getTimeStamp();
            lastEventType.element = event.getEventType();
        }
    }

    @Override
    public Object invoke() {
        processEvents();
        return Unit.INSTANCE;
    }

    EventScanTaskLegacy(List<AppUsage> records, UsageEvents events, UsageEvents.Event event, Ref.LongRef lastTimestamp, Ref.ObjectRef<String> currentPackage, Ref.IntRef lastEventType, HashSet packages, Ref.LongRef sessionStart, Ref.IntRef logCount) {
        super(0);
        staleRecords = records;
        usageEvents = events;
        this.event = event;
        this.lastTimestamp = lastTimestamp;
        this.currentPackage = currentPackage;
        this.lastEventType = lastEventType;
        homePackages = packages;
        this.sessionStart = sessionStart;
        this.logCount = logCount;
    }

}
