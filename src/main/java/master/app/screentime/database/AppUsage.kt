package master.app.screentime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One slice of an app's foreground time, at most one hour long; times in epoch milliseconds. */
@Entity(tableName = "app_usage")
data class AppUsage(
    @PrimaryKey @ColumnInfo(name = "usage_id") val usageId: String,
    @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "start_time") val startTime: Long,
    val duration: Long
)
