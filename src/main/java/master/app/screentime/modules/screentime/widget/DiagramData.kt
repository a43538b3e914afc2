package master.app.screentime.modules.screentime.widget

/** One app's or category's usage chart: a total per bucket and the whole total, in milliseconds. */
class DiagramData(val hourValues: IntArray, val total: Int) {
    /**
     * Another name for total, with the same value.
     */
    val totalTime: Int get() = total
}
