package master.app.screentime.service

import android.content.Context
import android.content.Intent
import android.os.Build

/** Starts StService (a foreground service from Android O on), optionally with an action for it. */
object ServiceLauncher {
    fun start(context: Context) = launch(context, null)

    fun launch(context: Context, action: String?) {
        // StService is named by its class name string, so renaming or moving it means updating
        // this string.
        val intent = Intent().setClassName(context, "master.app.screentime.service.StService").setAction(action)
        // From O on, a start from the background must be a foreground start, and the service must
        // then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }
}
