package master.app.screentime.utils

/** The app's analytics events; with no analytics service here they go to the log. */
object Analytics {

    /** Java callers reach the object through this field. */
    @JvmField
    val instance = this

    @JvmStatic
    fun logEvent(name: String) {
        // Only logged under the analytics tag.
        Logger.log("analytics", name)
    }
}
