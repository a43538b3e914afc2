/*
 * Polls the foreground app once a second on a single background thread and launches the lock
 * screen when that app, or its category, has used up today's limit and any extra free time.
 * Database observers keep the in-memory limits, categories, free-time grants and exempt package
 * list in step with their tables. Each check records its time and leaves remainingQuota in
 * seconds, so the loop re-checks the same app only after that long. A change of day clears blocks
 * and reloads limits for the new weekday.
 */
package master.app.screentime.modules.lock

import android.os.SystemClock
import android.text.format.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import master.app.screentime.app.appContext
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppLimit
import master.app.screentime.database.AppQuota
import master.app.screentime.usage.UsageTracker
import master.app.screentime.utils.DeviceUtils
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import master.app.screentime.utils.AppSettings
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.math.min

internal object LimitManager {
    /**
     * Last foreground package checked; null makes the next foreground app count as new and get
     * checked.
     */
    private var currentPackage: String? = null
    /**
     * elapsedRealtime in ms of the last quota check; it is monotonic, so wall-clock changes don't
     * shift the re-check schedule.
     */
    private var lastCheckTime: Long = 0
    private val job = Job()
    /**
     * One thread runs both the polling loop and the new-day reload, so they never run at the same
     * time.
     */
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private val scope = CoroutineScope(dispatcher + job)
    /**
     * Today's usage in whole seconds keyed by package, and on the next line keyed by category;
     * both are rebuilt on each check.
     */
    private val usageMap = hashMapOf<String, Int>()
    private val categoryUsageMap = hashMapOf<String, Int>()
    /**
     * Package name to category, filled by AppInfoObserver; apps without a category are absent.
     */
    internal val appCategories = hashMapOf<String, String>()
    private val appLimits = arrayListOf<AppLimitQuota>()
    private val categoryLimits = arrayListOf<AppLimitQuota>()
    internal val usageData = arrayListOf<AppQuota>()
    internal val packageNames = hashSetOf<String>()
    /**
     * Holds package names and category names alike, each locked until the day resets or the limits
     * change.
     */
    internal val blockedPackages = hashSetOf<String>()
    /**
     * Seconds until the current app must be re-checked; Int.MAX_VALUE means no limit applies, and
     * 0 forces a check on the next tick.
     */
    private var remainingQuota = Int.MAX_VALUE
    /**
     * Day of month seen at the last poll, compared on each tick to detect a new day.
     */
    private var lastDay = getDayOfMonth()
    private var started = false

    /**
     * Runs on first access to the object; observeForever has to be called on the main thread, so
     * that first access must happen there.
     */
    init {
        // observe data from the database.
        this.observeDatabase()
    }

    /**
     * Splits limits by type: 0 lists packages and 1 lists categories, both comma-separated, and
     * any other type is dropped. Each keeps the daily limit for today's Calendar weekday, 1 for
     * Sunday through 7 for Saturday.
     */
    internal fun reloadLimitsFromList(list: List<AppLimit>) {
        this.appLimits.clear()
        this.categoryLimits.clear()
        val dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        Logger.log("limit_manager", "dayOfWeek: $dayOfWeek")
        list.forEach {
            when (it.type) {
                0 -> {
                    this.appLimits += AppLimitQuota(
                        it.id,
                        it.dailyLimit(dayOfWeek),
                        it.packages!!.split(",").toHashSet()
                    )
                }

                1 -> {
                    this.categoryLimits += AppLimitQuota(
                        it.id,
                        it.dailyLimit(dayOfWeek),
                        it.categories!!.split(",").toHashSet()
                    )
                }
            }
        }
    }

    /**
     * marks the quota as used up and locks the given package.
     */
    private fun blockOverQuotaPackage(pkg: String) {
        // Zero makes the loop re-check on its next tick, so while the app stays in front the lock
        // is launched again about once a second.
        this.remainingQuota = 0
        Logger.log("st", "do Over Quota Package: $pkg")
        LockLauncher.launch(appContext, pkg)
    }

    private fun getDayOfMonth(): Int {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

    private fun readLimitEnabled(): Boolean {
        return Prefs.get(appContext, "limit_app_enable", true)
    }

    /**
     * Each observer replaces its LimitManager collection wholesale whenever its table changes.
     */
    private fun observeDatabase() {
        val db = AppDatabase.instance
        db.appLimitDao().liveAll().observeForever(AppLimitObserver)
        db.appQuotaDao().liveAll().observeForever(UsageDataObserver)
        db.appInfoDao().liveAll().observeForever(AppInfoObserver)
        db.packageEntryDao().liveAll().observeForever(PackageListObserver)
    }

    private fun newDayReset() {
        Logger.log("limit_manager", "new day reset")
        this.currentPackage = null
        this.blockedPackages.clear()
        // The reload runs only once the polling loop suspends, since both share the single-thread
        // dispatcher.
        scope.launch {
            val appLimits = AppDatabase.instance.appLimitDao().loadAll()
            reloadLimitsFromList(appLimits)
        }
    }

    private suspend fun checkAppOverQuota(pkg: String) {
        Logger.log("limit_manager", "check app over quota $pkg")
        // Set before any branch, so the re-check interval counts from this call whatever the
        // outcome.
        this.lastCheckTime = SystemClock.elapsedRealtime()
        if (this.blockedPackages.contains(pkg)) {
            // case 1. app already blocked.
            Logger.log("limit_manager", "blocked app, check ot. $pkg")
            this.checkAppOverTime(pkg)
            return
        }
        val category = this.appCategories[pkg]
        if (category != null && this.blockedPackages.contains(category)) {
            // case 2. category already blocked.
            Logger.log("limit_manager", "blocked category, check ot. $pkg")
            this.checkAppOverTime(pkg)
            return
        }
        // if current app or it's category does not belong to any block/blacklist. just check it.
        // load usage data today first.
        this.loadUsageData()
        // Stays Int.MAX_VALUE when no app limit matches, so only a category limit can lower it.
        var leftQuota = Int.MAX_VALUE
        // A package can appear in several limits, and all of them are evaluated.
        val limits = this@LimitManager.appLimits.filter { it.packageOrCategorySet.contains(pkg) }
        if (limits.isNotEmpty()) {
            // case 3. app specific limit.
            limits.forEach { it.updateUsage(this.usageMap) }
            val overCount = limits.count { it.isExhausted() }
            if (overCount > 0) {
                // find 1 limit app over quota, apply it.
                this.blockedPackages += pkg
                this.checkAppOverTime(pkg)
                return
            }
            // the app locks once any of its limits is used up, so it is checked again when the first runs out.
            leftQuota = limits.map { it.timeLeft }.minOrNull() ?: 0
        }
        if (category == null) {
            // case 4. remains.
            this.remainingQuota = leftQuota
            return
        }
        // case 5. category's limit.
        val categoryLimit =
            this@LimitManager.categoryLimits.filter { it.packageOrCategorySet.contains(category) }
        if (categoryLimit.isEmpty()) {
            // case 6. category limit does not exists, just check.
            this.remainingQuota = leftQuota
            return
        }
        // test over quota.
        categoryLimit.forEach { it.updateUsage(this.categoryUsageMap) }
        val overCount = categoryLimit.count { it.isExhausted() }
        if (overCount <= 0) {
            // haven't over quota, check it in future.
            leftQuota = min(leftQuota, categoryLimit.map { it.timeLeft }.minOrNull() ?: 0)
            // Example: the app limit leaves 300 s and the category limit leaves 120 s, so
            // remainingQuota becomes 120.
            this.remainingQuota = leftQuota
            return
        }
        // block this category.
        this.blockedPackages += category
        // The blocked category entry then catches every app of that category through case 2.
        this.checkAppOverTime(pkg)
    }

    private suspend fun checkAppOverTime(pkg: String) {
        // Looks for a free-time grant for this package among the rows from UsageDataObserver;
        // without one the app is locked at once.
        val appQuota = this@LimitManager.usageData.firstOrNull { it.packageName == pkg }
        if (appQuota == null) {
            this.blockOverQuotaPackage(pkg)
            return
        }
        // free time granted before today is stale: delete it and block.
        if (appQuota.startTime < AppSettings.getCalendar().timeInMillis) {
            AppDatabase.instance.appQuotaDao().delete(appQuota)
            Logger.log("limit_manager", "delete old app free")
            this.blockOverQuotaPackage(pkg)
            return
        }
        // query app duration.
        val appDuration =
            AppDatabase.instance.appUsageDao().getPackageDuration(pkg, appQuota.startTime, System.currentTimeMillis())
                ?: 0
        val totalDuration = appDuration / 1000
        Logger.log("limit_manager", "today duration: $totalDuration app free: ${appQuota.freeTime}")
        // Example: freeTime 600 with 450000 ms used gives 450 s, so 150 s remain; at 600000 ms
        // used the app locks.
        if (totalDuration >= appQuota.freeTime) {
            // over time, update block package.
            this.blockOverQuotaPackage(pkg)
            return
        }
        // update remaining quota.
        this.remainingQuota = appQuota.freeTime - totalDuration
    }

    private suspend fun loadUsageData() {
        this.usageMap.clear()
        this.categoryUsageMap.clear()
        // Start time comes from AppSettings.getCalendar, and the query covers one day from there.
        val today = AppSettings.getCalendar().timeInMillis
        val usageList =
            AppDatabase.instance.appUsageDao().getPackageTotalsInRange(today, today + DateUtils.DAY_IN_MILLIS)
        usageList.forEach {
            // Each row's milliseconds are cut to whole seconds before the category sum, so two
            // rows of 1500 ms add up to 2 s, not 3.
            this.usageMap[it.packageName] = it.duration / 1000
            val category = it.category
            if (category != null) {
                val time = (this.categoryUsageMap[category] ?: 0) + it.duration / 1000
                this.categoryUsageMap[category] = time
            }
        }
    }

    /**
     * Later calls return at once; the loop inside never exits on its own.
     */
    fun start() {
        if (this.started) return
        this.started = true
        val sessionId = UUID.randomUUID().toString()
        Logger.log("st", "start---> $sessionId")
        scope.launch {
            while (true) {
                if (!readLimitEnabled()) {
                    // Clearing it makes the foreground app count as new once limits are enabled
                    // again.
                    this@LimitManager.currentPackage = null
                    delay(1000)
                    Logger.log("limit_manager", "limit disabled, just wait.")
                    continue
                }
                if (this@LimitManager.lastDay != getDayOfMonth()) {
                    // there is a new day, clear data.
                    this@LimitManager.lastDay = getDayOfMonth()
                    this@LimitManager.newDayReset()
                }
                val latestPackage = DeviceUtils.foregroundPackage(appContext)
                // This app and packages from PackageListObserver are never checked; currentPackage
                // keeps its old value, so returning to the same app afterwards does not start a
                // fresh check.
                if (latestPackage != appContext.packageName && latestPackage !in packageNames) {
                    Logger.log(
                        "limit_manager",
                        "latest package name: $latestPackage ${this@LimitManager.lastCheckTime} ${this@LimitManager.remainingQuota} "
                    )
                    if (latestPackage != null) {
                        // top task changed.
                        if (latestPackage != this@LimitManager.currentPackage) {
                            this@LimitManager.currentPackage = latestPackage
                            this@LimitManager.checkAppOverQuota(latestPackage)
                            Logger.log("limit_manager", "new package, check quota")
                        } else {
                            // old package still in foreground.
                            Logger.log("limit_manager", "old package, checking...")
                            // The Long math keeps the product from overflowing: with Int.MAX_VALUE
                            // the threshold is about 68 years, so no re-check happens until the
                            // app changes.
                            if (SystemClock.elapsedRealtime() - this@LimitManager.lastCheckTime > this@LimitManager.remainingQuota * 1000L) {
                                // time to check usage time.
                                Logger.log(
                                    "limit_manager",
                                    "quota: ${this@LimitManager.remainingQuota}, check interval: ${(SystemClock.elapsedRealtime() - this@LimitManager.lastCheckTime) / 1000}"
                                )
                                this@LimitManager.checkAppOverQuota(latestPackage)
                            } else {
                                // Whole seconds since the last check. Example: remainingQuota 120
                                // and 119.4 s elapsed gives 119, one short, so UsageTracker is
                                // interrupted; a later tick past 120 s re-checks.
                                val ignoreTime =
                                    (SystemClock.elapsedRealtime() - this@LimitManager.lastCheckTime) / 1000
                                if (this@LimitManager.remainingQuota - ignoreTime == 1L) {
                                    UsageTracker.instance.interruptThread()
                                }
                                Logger.log("limit_manager", "just ignore. $ignoreTime  - ${this@LimitManager.remainingQuota}")
                            }
                        }
                    }
                }
                // The one-second poll interval applies on every path except the disabled branch,
                // which waits on its own.
                delay(1000)
            }
        }
    }
}
