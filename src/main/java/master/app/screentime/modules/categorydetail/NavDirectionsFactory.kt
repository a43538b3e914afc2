/*
 * Builds the category detail's route to the limit editor, reusing LimitDirections with the
 * category screen's action id so the limit travels under the same argument key.
 */
package master.app.screentime.modules.categorydetail

import androidx.navigation.NavDirections
import master.app.screentime.R
import master.app.screentime.modules.appdetail.LimitDirections
import master.app.screentime.modules.lock.LimitData

object NavDirectionsFactory {
    fun actionToLimitEditor(limitData: LimitData): NavDirections =
            LimitDirections(R.id.action_categoryDetailFragment_to_nav_setup_limit, limitData)
}
