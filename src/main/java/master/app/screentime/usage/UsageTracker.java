package master.app.screentime.usage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.HashSet;
import java.util.UUID;

import kotlin.Pair;
import master.app.screentime.app.UsageAppKt;
import master.app.screentime.database.AppDatabase;
import master.app.screentime.database.AppUsage;
import master.app.screentime.utils.Prefs;

/**
 * Runs one background polling thread that turns usage events into hourly AppUsage records.
 */
public final class UsageTracker {
    private static Thread workerThread;
    public static final UsageTracker instance = new UsageTracker();

    private UsageTracker() {
    }

    /**
     * Returns the packages whose time is never recorded: the default home app, if it resolves,
     * plus "android". If resolving throws, the set still holds "android".
     */
    final HashSet<String> queryLauncherPackages() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        HashSet<String> packages = new HashSet<String>();

        try {
            ResolveInfo homeInfo =
                    UsageAppKt.getAppContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (homeInfo != null) {
                packages.add(homeInfo.activityInfo.packageName);
            }
        } catch (Exception e) {
        }

        packages.add("android");
        return packages;
    }

    // Splits the interval at hour boundaries and stores one record per hour (at least one second each)
    final void insertHourlyRecords(final String packageName, final long startTime, final long endTime) {
        // Hours are counted from the epoch in UTC, not local time. Example: start 5,400,000 ms and
        // end 11,700,000 ms give hours 1 and 3, so three records of 1,800,000, 3,600,000 and
        // 900,000 ms.
        long startHour = startTime / 1000 / 3600;
        long endHour = endTime / 1000 / 3600;
        // Saving the start rather than the end makes the next pass rescan from this session's
        // start.
        Prefs.put(UsageAppKt.getAppContext(), new Pair<>("last_timestamp", startTime));

        // i runs up to times inclusive, so times + 1 records are written. If end is before start,
        // none are.
        int times = (int) (endHour - startHour);
        for (int i = 0; i <= times; i++) {
            long start = i == 0 ? startTime : (startHour + i) * 1000 * 3600;
            long end = i == times ? endTime : (startHour + i + 1) * 1000 * 3600;
            // A slice ending exactly on an hour boundary has length zero and is stored as 1000 ms.
            AppUsage appUsage = new AppUsage(UUID.randomUUID().toString(), packageName, start, end - start < 1000 ? 1000 : end - start);
            AppDatabase.getInstance().appUsageDao().insert(appUsage);
        }
    }

    private final void startEventThread29() {
        workerThread = new Thread(UsageEventLoop29.instance);
        if (workerThread != null) {
            workerThread.start();
        }
    }

    private final void startEventThreadLegacy() {
        workerThread = new Thread(UsageEventLoopLegacy.instance);
        if (workerThread != null) {
            workerThread.start();
        }
    }

    public final void interruptThread() {
        if (workerThread != null) {
            workerThread.interrupt();
        }

    }

    /**
     * Starts the polling thread unless it is already running, so a recreated service does not
     * add a second loop that would record every session twice.
     */
    public final void start() {
        if (workerThread != null && workerThread.isAlive()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startEventThread29();
        } else {
            startEventThreadLegacy();
        }
    }

}
