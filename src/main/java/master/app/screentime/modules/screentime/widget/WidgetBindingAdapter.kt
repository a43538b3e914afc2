package master.app.screentime.modules.screentime.widget

/** Binding adapters of the report widgets. */
object WidgetBindingAdapter {

    /** The ruler follows the largest bucket of the chart it stands beside (one app's or a whole report's). */
    @JvmStatic
    fun bindHourRuler(view: HourRulerView, diagramData: DiagramData?, weeklyData: DayTotals?) {
        // An app's own buckets come first, then the report's largest bucket, else no scale.
        view.setMax(diagramData?.hourValues?.maxOrNull() ?: weeklyData?.maxTotal ?: 0)
    }
}
