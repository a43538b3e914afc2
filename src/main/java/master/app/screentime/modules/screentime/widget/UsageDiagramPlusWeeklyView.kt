/*
 * Draws seven bars scaled to the largest total and turns a finger lift into a weekday index.
 * setData replaces the totals and max, and onDraw picks each bar's colour from weekEnabled and
 * WeekSelection.selected. A tap only calls the listener: the view neither changes WeekSelection
 * nor redraws itself.
 */
package master.app.screentime.modules.screentime.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A week's bars, Sunday first. The selected weekday (WeekSelection) stands out unless the whole week is selected;
 * a tap reports the weekday under the finger.
 */
class UsageDiagramPlusWeeklyView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var totals = IntArray(7)
    private var max = 0
    private var dayTouchedListener: ((Int) -> Unit)? = null

    var weekEnabled = false
        set(value) {
            field = value
            invalidate()
        }

    fun setData(values: IntArray?) {
        // A null array falls back to seven zeros, so every bar is drawn with zero height.
        totals = values ?: IntArray(7)
        // max is 0 for an empty or all-zero array, and onDraw then uses height 0 instead of
        // dividing by it.
        max = totals.maxOrNull() ?: 0
        invalidate()
    }

    fun setOnDayTouchedListener(listener: (Int) -> Unit) {
        dayTouchedListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        // Each day gets a slot of width/7, and 20% of the slot is left blank on each side; with
        // width 700, day 2 spans 220 to 280.
        val slot = width / 7f
        totals.forEachIndexed { day, value ->
            paint.color = if (weekEnabled || day == WeekSelection.selected) SELECTED else OTHER
            // For example, value 30 with max 120 and height 200 gives a bar 50 high, drawn up from
            // the bottom edge.
            val barHeight = if (max > 0) value.toFloat() / max * height else 0f
            canvas.drawRect(day * slot + slot * 0.2f, height - barHeight, (day + 1) * slot - slot * 0.2f, height.toFloat(), paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP && width > 0) {
            // The x position is scaled to 0..7, truncated and clamped, so x 350 of 700 gives day 3
            // and a lift past either edge gives 0 or 6.
            dayTouchedListener?.invoke((event.x / width * 7).toInt().coerceIn(0, 6))
        }
        // Returning true for every event claims the gesture from its down event, so the view
        // receives the ACTION_UP it acts on.
        return true
    }

    companion object {
        private val SELECTED = Color.rgb(0x3D, 0x7B, 0xF7)
        private val OTHER = Color.rgb(0xB8, 0xC4, 0xD6)
    }
}
