package master.app.screentime.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A package that limits never lock (always allowed). */
@Entity(tableName = "package_entry")
data class PackageEntry(@PrimaryKey @ColumnInfo(name = "package_name") val packageName: String)
