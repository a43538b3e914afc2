/*
 * Access to app_info rows: replace one, clear all, observe all, and list the package names.
 */
package master.app.screentime.database

import androidx.lifecycle.LiveData
import androidx.room.Dao

@Dao
interface AppInfoDao {
    fun insert(info: AppInfo)
    fun deleteAll()
    fun liveAll(): LiveData<List<AppInfo>>
    fun getAllPackageNames(): List<String>
}
