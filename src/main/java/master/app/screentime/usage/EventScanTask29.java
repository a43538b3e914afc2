/*
 * Rebuilds per-hour usage records from the system event stream inside one database transaction. It
 * first deletes the records it was given, then walks the events while keeping one open session
 * (package and start time). It writes that session through UsageTracker.insertHourlyRecords when
 * the session ends. All session state sits in Ref holders owned by the caller, which reads the
 * still-open session after invoke returns.
 */
package master.app.screentime.usage;

import android.app.usage.UsageEvents;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppUsage;
import master.app.screentime.utils.Logger;

final class EventScanTask29 extends Lambda<Object> implements Function0<Object> {
    /**
     * Records from getUsagesSince for the same lastTimestamp; they are deleted before the rescan
     * writes their replacements, so a span is not stored twice.
     */
    final List<AppUsage> staleRecords;
    final UsageEvents usageEvents;
    /**
     * A single Event that getNextEvent overwrites on each step, so no step may keep it for later.
     */
    final UsageEvents.Event event;
    final Ref.LongRef lastTimestamp;
    final Ref.ObjectRef<String> currentPackage;
    final HashSet homePackages;
    final Ref.LongRef lastStopTime;
    final Ref.LongRef sessionStart;

    public final void processEvents() {
        Iterator<AppUsage> iterator = staleRecords.iterator();
        while (iterator.hasNext()) {
            AppUsage usage = iterator.next();
            Logger.log("usage_manager", "delete " + usage.getPackageName() + " " + usage.getStartTime() + " " + usage.getDuration());
            AppDatabase.getInstance().appUsageDao().delete(usage);
        }

        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);

            // Events stamped before the saved timestamp are skipped; this also drops the extra
            // millisecond the caller's query reaches back.
            if (event.getTimeStamp() < lastTimestamp.element) continue;

            // Only a non-empty session for a package outside homePackages can end early.
            // ACTIVITY_STOPPED remembers the stop time, and a later STANDBY_BUCKET_CHANGED for the
            // same package closes the session at that stop time. The emptied package then keeps
            // the switch below from writing it again.
            if (Objects.equals(event.getPackageName(), currentPackage.element) && currentPackage.element.length() > 0 && !homePackages.contains(currentPackage.element)) {
                int eventType = event.getEventType();
                if (eventType == UsageEvents.Event.ACTIVITY_STOPPED) {
                    lastStopTime.element = event.getTimeStamp();
                } else if (eventType == UsageEvents.Event.STANDBY_BUCKET_CHANGED) {
                    if (lastStopTime.element > 0L) {
                        UsageTracker.instance.insertHourlyRecords(currentPackage.element, sessionStart.element, lastStopTime.element);
                        currentPackage.element = "";
                    }
                }
            }

            // A different package moving to the foreground, or the screen or device going off,
            // ends the current session at this event's time. The empty no-session value and home
            // packages are not written. The new session starts here with its stop time cleared.
            if ((event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND || event.getEventType() == UsageEvents.Event.SCREEN_NON_INTERACTIVE || event.getEventType() == UsageEvents.Event.DEVICE_SHUTDOWN) && !Objects.equals(event.getPackageName(), currentPackage.element)) {
                if (currentPackage.element.length() > 0 && !homePackages.contains(currentPackage.element)) {
                    String formattedStart = TimeUtils.formatTime(sessionStart.element);
                    String pkg = currentPackage.element;
                    String formattedEnd = TimeUtils.formatTime(event.getTimeStamp());
                    long duration = event.getTimeStamp() - sessionStart.element;
                    Log.d("usage_manager", "normal insert " + formattedStart + " " + pkg + " - " + formattedEnd + " - " + duration);
                    UsageTracker.instance.insertHourlyRecords(currentPackage.element, sessionStart.element, event.getTimeStamp());
                }

                currentPackage.element = event.getPackageName();

                sessionStart.element = event.getTimeStamp();
                lastStopTime.element = 0L;
            }
        }

    }

    @Override
    public Object invoke() {
        processEvents();
        return Unit.INSTANCE;
    }

    EventScanTask29(List<AppUsage> records, UsageEvents events, UsageEvents.Event event, Ref.LongRef lastTimestamp, Ref.ObjectRef<String> currentPackage, HashSet packages, Ref.LongRef lastStopTime, Ref.LongRef sessionStart) {
        super(0);
        staleRecords = records;
        usageEvents = events;
        this.event = event;
        this.lastTimestamp = lastTimestamp;
        this.currentPackage = currentPackage;
        homePackages = packages;
        this.lastStopTime = lastStopTime;
        this.sessionStart = sessionStart;
    }

}
