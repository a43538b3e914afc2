package master.app.screentime.utils

import android.os.Bundle

/** The app's usage events; no analytics service is reachable here, so each event goes to the log. */
object Analytics {

    @JvmField
    val instance = this

    @JvmStatic
    fun logEvent(name: String, params: Bundle? = null) {
        Logger.log("analytics", "$name ${params ?: ""}")
    }
}
