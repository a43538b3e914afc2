/*
 * Declares the app_usage reads and writes: inserts and deletes of AppUsage slices, blocking and
 * suspending removal of every row, and time-range queries that return raw slices, per-package
 * AppUsageResult rows, per-category AppUsageEntity totals or single sums. getUsagesSince and
 * getDistinctPackageNames read on the caller's thread, while the range queries are suspend
 * functions.
 */
package master.app.screentime.database

import androidx.room.Dao

/** Queries of the app_usage table; ranges are start inclusive, end exclusive (getTotalDuration: inclusive). */
@Dao
interface AppUsageDao {
    /**
     * vararg lets one call insert or delete several slices at once.
     */
    fun insert(vararg usage: AppUsage)
    fun delete(vararg usage: AppUsage)
    fun deleteAllUsages()
    suspend fun deleteAllUsagesAsync()
    fun getUsagesSince(startTime: Long): List<AppUsage>
    suspend fun getUsagesInRange(startTime: Long, endTime: Long): List<AppUsageResult>
    suspend fun getUsagesForCategory(category: String?, startTime: Long, endTime: Long): List<AppUsageResult>
    suspend fun getPackageNamesForCategory(category: String?, startTime: Long, endTime: Long): List<String>
    suspend fun getUsagesForPackage(packageName: String?, startTime: Long, endTime: Long): List<AppUsageResult>
    suspend fun getTopPackagesForCategory(category: String?, startTime: Long, endTime: Long): List<AppUsageResult>
    suspend fun getCategoryDuration(category: String?, startTime: Long, endTime: Long): Int?
    suspend fun getPackageDuration(packageName: String?, startTime: Long, endTime: Long): Int?
    suspend fun getTotalDuration(startTime: Long, endTime: Long): Long?
    suspend fun getCategoryTotals(startTime: Long, endTime: Long): List<AppUsageEntity>
    suspend fun getTopCategoryTotals(startTime: Long, endTime: Long): List<AppUsageEntity>
    suspend fun getPackageTotalsInRange(startTime: Long, endTime: Long): List<AppUsageResult>
    fun getDistinctPackageNames(): List<String>
}
