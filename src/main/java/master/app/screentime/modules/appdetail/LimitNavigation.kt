/*
 * Builds navigation directions from the detail screens to the limit editor. LimitDirections pairs
 * an action id with the limit to edit. The two objects choose the action for the daily detail and
 * for the plus detail.
 */
package master.app.screentime.modules.appdetail

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import master.app.screentime.R
import master.app.screentime.modules.lock.LimitData

/** A detail screen's way to the limit editor (nav_setup_limit), carrying the limit as "limitData". */
internal class LimitDirections(private val actionId: Int, private val limitData: LimitData) : NavDirections {
    override fun getActionId(): Int = actionId

    /**
     * A new bundle is built on each call; the editor has to read the exact key "limitData".
     */
    override fun getArguments() = bundleOf("limitData" to limitData)
}

object LimitNavigation {
    fun actionToLimit(limitData: LimitData): NavDirections =
            LimitDirections(R.id.action_appDailyDetailFragment_to_nav_setup_limit, limitData)
}

object AppDetailPlusFragmentDirections {
    fun actionAddLimit(limitData: LimitData): NavDirections = LimitDirections(R.id.action_add_limit, limitData)
}
