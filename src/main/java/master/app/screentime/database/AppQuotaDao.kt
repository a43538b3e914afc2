/*
 * Declares the app_quota operations that AppQuotaDaoImpl implements; delete is the only suspending
 * call.
 */
package master.app.screentime.database

import androidx.lifecycle.LiveData
import androidx.room.Dao

@Dao
interface AppQuotaDao {
    fun liveAll(): LiveData<List<AppQuota>>
    suspend fun delete(quota: AppQuota)
    fun findByPackage(packageName: String): AppQuota?
    fun updateQuota(quota: AppQuota)
    fun insertQuota(quota: AppQuota)
}
