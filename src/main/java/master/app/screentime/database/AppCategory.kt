package master.app.screentime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A category key (such as SOCIAL) and its label in the user's language. */
@Entity(tableName = "category_display_label")
data class AppCategory(
    @PrimaryKey @ColumnInfo(name = "category") val key: String,
    val kind: String,
    @ColumnInfo(name = "display_name") var displayLabel: String
)
