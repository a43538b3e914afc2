/*
 * When limit rows change, clears every blocked package and category and reloads the limits, so
 * locks are worked out again under the edited limits.
 */
package master.app.screentime.modules.lock

import androidx.lifecycle.Observer
import master.app.screentime.database.AppLimit
import master.app.screentime.utils.Logger

internal object AppLimitObserver: Observer<List<AppLimit>> {

    override fun onChanged(list: List<AppLimit>) {
        Logger.log("limit_manager", "limit data changed, re-initialize")
        LimitManager.blockedPackages.clear()
        LimitManager.reloadLimitsFromList(list)
    }
}
