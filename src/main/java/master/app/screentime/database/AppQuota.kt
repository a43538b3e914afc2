package master.app.screentime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Free time (seconds) granted on the lock screen to a package, counted from `startTime`. */
@Entity(tableName = "app_quota")
data class AppQuota(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    @ColumnInfo(name = "free_time") var freeTime: Int,
    @ColumnInfo(name = "start_time") var startTime: Long
)
