package master.app.screentime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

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
}
