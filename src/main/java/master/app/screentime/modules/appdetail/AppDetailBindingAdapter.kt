package master.app.screentime.modules.appdetail

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import master.app.screentime.R
import master.app.screentime.database.AppLimit
import master.app.screentime.databinding.ItemMostUsedAppBinding
import master.app.screentime.modules.screentime.widget.DayTotals
import master.app.screentime.modules.screentime.widget.DiagramData
import master.app.screentime.modules.screentime.widget.HourLabelView
import master.app.screentime.modules.screentime.widget.UsageDiagramPlusWeeklyView
import master.app.screentime.modules.screentime.widget.UsageDiagramView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import master.app.screentime.utils.TimeFormatter

/**
 * Binding adapters of the usage report layouts. In each, weekly says whether the chart has 7 day buckets (the week
 * ending today) rather than 24 hour buckets, and pageIndex is the touched bucket.
 */
object AppDetailBindingAdapter {

    @JvmStatic
    fun bindHourLabel(view: HourLabelView, pageIndex: Int, weekly: Boolean) {
        view.show(pageIndex, weekly)
    }

    /** Moves the bucket's label box over the touched bar, kept inside the diagram's width. */
    @JvmStatic
    fun bindUsageChart(chartLayout: RelativeLayout, diagramWidth: Int, pageIndex: Int, weekly: Boolean) {
        val buckets = if (weekly) 7 else 24
        // The bucket's middle, e.g. width 720, 24 buckets, index 5: 720 * 5.5 / 24 = 165.
        val center = diagramWidth * (pageIndex + 0.5f) / buckets
        // Zero when the box is wider than the diagram, which pins the box at the left edge.
        val max = (diagramWidth - chartLayout.width).coerceAtLeast(0).toFloat()
        // Box centred on the bar, then clamped, e.g. a 100-wide box at centre 30 would start at
        // -20 and is moved to 0.
        chartLayout.translationX = (center - chartLayout.width / 2f).coerceIn(0f, max)
    }

    /** The touched bucket's start: its hour, or its day's name. */
    @JvmStatic
    fun bindTickLabel(view: TextView, pageIndex: Int, weekly: Boolean) {
        view.text = if (weekly) dayName(pageIndex) else hour(pageIndex)
    }

    /** The touched bucket's end hour; a day bucket has none. */
    @JvmStatic
    fun bindTickLabelAlt(view: TextView, pageIndex: Int, weekly: Boolean) {
        // The last hour bucket (index 23) ends at "24:00".
        view.text = if (weekly) "" else hour(pageIndex + 1)
    }

    /** A chart of one app or category (diagramData) draws single bars; a report's (timelineData) bars are stacked by category. */
    @JvmStatic
    fun bindDiagram(view: UsageDiagramView, diagramData: DiagramData?, timelineData: DayTotals?, weekly: Boolean) {
        when {
            // Each hour becomes a stack of one bar; the top is the largest bucket.
            diagramData != null -> view.setData(Array(diagramData.hourValues.size) { intArrayOf(diagramData.hourValues[it]) },
                    diagramData.hourValues.maxOrNull() ?: 0)
            timelineData != null -> view.setData(timelineData.categoryTotals, timelineData.maxTotal)
            else -> view.setData(emptyArray(), 0)
        }
    }

    @JvmStatic
    fun bindIcon(view: ImageView, icon: Drawable?) {
        view.setImageDrawable(icon)
    }

    /** The limits on an app (free or plus detail) or a category: a row per limit with its name and today's time. */
    @JvmStatic
    fun bindAppLimits(layout: LinearLayout, limits: List<AppLimit>?, fragment: Fragment?) = bindLimits(layout, limits)

    @JvmStatic
    fun bindUsageList(layout: LinearLayout, limits: List<AppLimit>?, fragment: Fragment?) = bindLimits(layout, limits)

    @JvmStatic
    fun bindAppUsageList(layout: LinearLayout, limits: List<AppLimit>?, fragment: Fragment?) = bindLimits(layout, limits)

    private fun bindLimits(layout: LinearLayout, limits: List<AppLimit>?) {
        // Rows are rebuilt each time; a null list leaves the layout empty.
        layout.removeAllViews()
        // Calendar's weekday runs from 1 (Sunday) to 7; each row shows only today's limit.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        limits?.forEach { limit ->
            val row = ItemMostUsedAppBinding.inflate(LayoutInflater.from(layout.context), layout, true)
            row.appName.text = limit.name
            row.appDetail.setText(R.string.daily_limit)
            row.appUsage.text = TimeFormatter.formatDuration(limit.dailyLimit(today) * 1000)
        }
    }

    /**
     * E.g. 7 gives "07:00".
     */
    private fun hour(index: Int) = String.format(Locale.getDefault(), "%02d:00", index)

    private fun dayName(index: Int): String {
        // Index 6 is today and 0 is six days ago, e.g. index 4 is two days ago.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, index - 6) }
        return SimpleDateFormat("EEE", Locale.getDefault()).format(day.time)
    }

    /** A week's bars: one app's or category's (diagramData), else a report's. */
    @JvmStatic
    fun bindWeeklyDiagram(view: UsageDiagramPlusWeeklyView, diagramData: DiagramData?, weeklyData: DayTotals?) {
        // One app's or category's data wins over the report's; with both null the view gets null.
        view.setData(diagramData?.hourValues ?: weeklyData?.totals)
    }
}
