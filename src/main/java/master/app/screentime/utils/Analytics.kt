package master.app.screentime.utils

/** The app's analytics events; with no analytics service here they go to the log. */
object Analytics {

    @JvmStatic
    fun logEvent(name: String) {
        Logger.log("analytics", name)
    }
}
