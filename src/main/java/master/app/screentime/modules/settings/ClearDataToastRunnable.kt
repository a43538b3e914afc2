/*
 * Passes the all_screen_data_cleared string to EventTracker.show with the application context
 * whenever it is run.
 */
package master.app.screentime.modules.settings

import master.app.screentime.R
import master.app.screentime.app.getAppContext
import master.app.screentime.utils.EventTracker

object ClearDataToastRunnable : Runnable {
    override fun run() {
        EventTracker.show(getAppContext(), R.string.all_screen_data_cleared)
    }
}
