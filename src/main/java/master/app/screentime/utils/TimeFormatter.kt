package master.app.screentime.utils

/** Text forms of the usage times, which the app keeps in milliseconds. */
object TimeFormatter {

    /** "2 h 5 min", "5 min" or "0 min". */
    @JvmStatic
    fun formatDuration(millis: Int): String {
        val minutes = millis / 60_000
        return if (minutes >= 60) "${minutes / 60} h ${minutes % 60} min" else "$minutes min"
    }

    /** A detail screen's total, in the same form. */
    @JvmStatic
    fun formatTotalTime(millis: Int): String = formatDuration(millis)

    /** Whether the system speaks the language of the units written here ("h", "min"). */
    @JvmStatic
    fun isSystemDefault(): Boolean = java.util.Locale.getDefault().language == "en"
}
