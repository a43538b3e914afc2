/*
 * Mirrors all free-time quota rows into LimitManager.usageData, which the over-time check searches
 * by package name.
 */
package master.app.screentime.modules.lock

import androidx.lifecycle.Observer
import master.app.screentime.database.AppQuota

internal object UsageDataObserver: Observer<List<AppQuota>> {

    override fun onChanged(list: List<AppQuota>) {
        LimitManager.usageData.clear()
        LimitManager.usageData.addAll(list)
    }
}
