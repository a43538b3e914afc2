package master.app.screentime.utils

import android.content.Context
import android.os.PowerManager

/**
 * Interactive means the screen is on, even while the keyguard is showing.
 */
object ScreenUtils {

    /** True while the device is interactive (screen on). */
    fun isScreenOn(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
}
