package master.app.screentime.modules.screentime.data

/** Recorded usage of one Sunday-started week: the daily average over the days with usage, null when none has. */
class WeekData(val average: UsageDuration?)

/** A length of recorded usage. */
class UsageDuration(private val millis: Long) {
    /**
     * Whole seconds; a part below one second is dropped.
     */
    fun seconds(): Int = (millis / 1000).toInt()
}
