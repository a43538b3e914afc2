package master.app.screentime.modules.screentime.widget

/**
 * A usage chart's data: per bucket (hour of a day or day of a week) its total and its row of per-category totals,
 * the largest bucket and the whole total, all in milliseconds.
 */
class DayTotals(bucketCount: Int) {
    val totals = IntArray(bucketCount)
    val categoryTotals = arrayOfNulls<IntArray>(bucketCount)
    var maxTotal = 0
    var total = 0

    /**
     * The bucket totals array itself, so a change through either name shows in both.
     */
    fun getHourValues(): IntArray = totals
}
