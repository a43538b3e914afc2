/*
 * Declares reads and writes of the always-allowed package list that PackageEntryDaoImpl
 * implements.
 */
package master.app.screentime.database

import androidx.lifecycle.LiveData
import androidx.room.Dao

@Dao
interface PackageEntryDao {
    fun liveAll(): LiveData<List<PackageEntry>>
    fun insert(entry: PackageEntry)
    fun delete(entry: PackageEntry)
}
