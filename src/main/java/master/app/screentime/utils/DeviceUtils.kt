package master.app.screentime.utils

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context

/** What the device tells about its apps. */
object DeviceUtils {
    private var lastPackage: String? = null
    private var lastQueryTime = 0L

    /**
     * The app in front: the last one moved to the foreground (usage events, PACKAGE_USAGE_STATS). Each call reads
     * the events since the previous one; the first looks back a day. Null when none is known.
     */
    fun foregroundPackage(context: Context): String? {
        val now = System.currentTimeMillis()
        // The first call, or a clock that has gone back, looks back a day.
        val start = if (lastQueryTime == 0L || lastQueryTime > now) now - 86_400_000L else lastQueryTime
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val events = manager.queryEvents(start, now)
        val event = UsageEvents.Event()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            // Keeps the last foreground event; with no new events, the previous answer stands.
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) lastPackage = event.packageName
        }
        // The next call reads only events after this time.
        lastQueryTime = now
        return lastPackage
    }
}
