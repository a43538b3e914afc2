package master.app.screentime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** What the app-info server tells about a package; `category` joins it to category_display_label. */
@Entity(tableName = "app_info")
data class AppInfo(
    @PrimaryKey @ColumnInfo(name = "package_name") val packageName: String,
    val developer: String?,
    var category: String?,
    @ColumnInfo(name = "age_rating") val ageRating: String?,
    val flags: Int
)
