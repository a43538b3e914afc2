/*
 * Keeps LimitManager.packageNames equal to the package list table; the polling loop never checks
 * those packages.
 */
package master.app.screentime.modules.lock

import androidx.lifecycle.Observer
import master.app.screentime.database.PackageEntry

internal object PackageListObserver: Observer<List<PackageEntry>> {

    override fun onChanged(list: List<PackageEntry>) {
        LimitManager.packageNames.clear()
        LimitManager.packageNames.addAll(list.map { it.packageName })
    }
}
