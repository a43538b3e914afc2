package master.app.screentime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import master.app.screentime.app.appContext
import master.app.screentime.utils.AppInfoLoader

/**
 * A daily limit for some apps (type 0, `packages`) or categories (type 1, `categories`), both
 * comma separated. `limitTime` is in seconds; `weekTimes`, when set, holds one value per weekday
 * from Sunday on.
 */
@Entity(tableName = "app_limit")
data class AppLimit(
    @PrimaryKey val id: String,
    val type: Int,
    val packages: String?,
    val categories: String?,
    val name: String?,
    @ColumnInfo(name = "limit_time") val limitTime: Int,
    @ColumnInfo(name = "week_times") val weekTimes: String?,
    @ColumnInfo(name = "category_id") var categoryId: String?
) {
    /** The limit in seconds for a Calendar.DAY_OF_WEEK (1 = Sunday). */
    fun dailyLimit(dayOfWeek: Int): Int =
        weekTimes?.split(",")?.getOrNull(dayOfWeek - 1)?.toIntOrNull() ?: limitTime

    companion object {
        /** The display names of the categories (comma-separated keys) joined by the separator, as a limit's name. */
        suspend fun queryByCategories(comma: String?, categoryList: String): String = withContext(Dispatchers.IO) {
            // All labels are read in one query per call; a key with no label shows as the key
            // itself.
            val labels = AppDatabase.categoryDao().getAllCategories().associate { it.key to it.displayLabel }
            // Pieces left by doubled or trailing commas are dropped, so "SOCIAL,,GAME," gives two
            // names. A null separator means ", ".
            categoryList.split(",").filter { it.isNotEmpty() }.joinToString(comma ?: ", ") { labels[it] ?: it }
        }

        /** The labels of the apps (comma-separated packages) joined by the separator, as a limit's name. */
        suspend fun queryByPackages(comma: String?, packageList: String): String = withContext(Dispatchers.IO) {
            // Built and used on the IO dispatcher, as is the category lookup above.
            val loader = AppInfoLoader(appContext)
            packageList.split(",").filter { it.isNotEmpty() }.joinToString(comma ?: ", ") { loader.label(it) }
        }
    }
}
