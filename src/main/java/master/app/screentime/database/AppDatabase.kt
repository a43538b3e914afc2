/*
 * Room database over the six entity tables, with one accessor per DAO. The companion keeps one
 * built instance, hands it out, and adds shortcuts for three of the DAOs.
 */
package master.app.screentime.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import master.app.screentime.app.appContext

@Database(
    entities = [AppUsage::class, AppInfo::class, AppCategory::class, AppLimit::class, AppQuota::class, PackageEntry::class],
    version = 1
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appUsageDao(): AppUsageDao
    abstract fun appLimitDao(): AppLimitDao
    abstract fun appQuotaDao(): AppQuotaDao
    abstract fun appInfoDao(): AppInfoDao
    abstract fun categoryDao(): CategoryDao
    abstract fun packageEntryDao(): PackageEntryDao

    /** Lets Java callers hand a Kotlin function to the transaction. */
    fun runInTransaction(body: () -> Any?) = runInTransaction(Runnable { body() })

    companion object {
        private var database: AppDatabase? = null
        private var databaseContext: Context? = null

        /** The application's database, built on first use with its context (once per application). */
        @JvmStatic
        val instance: AppDatabase
            // Synchronized, so two threads that ask at the same time cannot build two databases.
            @Synchronized get() {
                // Compares references: the database is built on the first call, while
                // databaseContext is still null, and built again whenever appContext is a
                // different object.
                if (databaseContext !== appContext) {
                    database = Room.databaseBuilder(appContext, AppDatabase::class.java, "screen_time.db").build()
                    databaseContext = appContext
                }
                return database!!
            }

        fun appUsageDao() = instance.appUsageDao()
        fun appLimitDao() = instance.appLimitDao()
        fun categoryDao() = instance.categoryDao()
    }
}
