/*
 * Access to app_limit rows, plus one app_info row by package. getAll blocks the calling thread,
 * the suspend methods run through Room's coroutine support, and liveAll follows changes to the
 * table.
 */
package master.app.screentime.database

import androidx.lifecycle.LiveData
import androidx.room.Dao

@Dao
interface AppLimitDao {
    fun getAll(): List<AppLimit>
    suspend fun loadAll(): List<AppLimit>
    fun liveAll(): LiveData<List<AppLimit>>
    suspend fun getAllOfId(categoryId: String): List<AppLimit>?
    suspend fun getByPackage(packageName: String): AppLimit?
    suspend fun insert(limit: AppLimit)
    suspend fun update(limit: AppLimit)
    suspend fun getAppInfo(packageName: String): AppInfo?
    suspend fun updateAppInfo(info: AppInfo)
    suspend fun delete(limit: AppLimit)
}
