/*
 * Rebuilds LimitManager's package-to-category map from app info rows whenever they change,
 * skipping apps whose category is null.
 */
package master.app.screentime.modules.lock

import androidx.lifecycle.Observer
import master.app.screentime.database.AppInfo

internal object AppInfoObserver: Observer<List<AppInfo>> {

    override fun onChanged(list: List<AppInfo>) {
        LimitManager.appCategories.clear()
        list.forEach { info -> info.category?.let { LimitManager.appCategories[info.packageName] = it } }
    }
}
