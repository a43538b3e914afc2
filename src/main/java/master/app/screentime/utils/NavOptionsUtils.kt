package master.app.screentime.utils

import androidx.navigation.NavOptions
import master.app.screentime.R

/** The page transitions of in-tab navigation (BaseFragment raises the open_enter and pop_exit pages). */
object NavOptionsUtils {

    /**
     * One set of transitions: open_enter and open_exit when a page is pushed, pop_enter and
     * pop_exit when it is popped.
     */
    @JvmStatic
    fun defaultNavOptions(): NavOptions = NavOptions.Builder()
        .setEnterAnim(R.anim.open_enter)
        .setExitAnim(R.anim.open_exit)
        .setPopEnterAnim(R.anim.pop_enter)
        .setPopExitAnim(R.anim.pop_exit)
        .build()
}
