/*
 * Draws evenly spaced axis labels under a usage chart, in whichever mode show last set. In daily
 * mode there are 24 slots with text only at 0, 6, 12 and 18. In weekly mode there are seven short
 * weekday names ending today. The slot at the selected index is drawn bold.
 */
package master.app.screentime.modules.screentime.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The axis under a usage diagram: hours 0, 6, 12 and 18 of a day, or the seven days of a week ending today. */
class HourLabelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // 11 scaled pixels, so the size follows the user's font scale.
        textSize = 11 * resources.displayMetrics.scaledDensity
        color = Color.GRAY
    }
    private var weekly = false
    private var selected = -1

    fun show(selected: Int, weekly: Boolean) {
        this.selected = selected
        this.weekly = weekly
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val labels = if (weekly) weekDays() else listOf("0", "", "", "", "", "", "6", "", "", "", "", "",
                "12", "", "", "", "", "", "18", "", "", "", "", "")
        // Each label is centred in its own slot, e.g. a 240 px width in daily mode gives 10 px
        // slots. The baseline sits at the height minus the descent, so descenders stay inside the
        // view.
        val slot = width.toFloat() / labels.size
        labels.forEachIndexed { index, label ->
            paint.isFakeBoldText = index == selected
            canvas.drawText(label, index * slot + (slot - paint.measureText(label)) / 2, height - paint.descent(), paint)
        }
    }

    private fun weekDays(): List<String> {
        val format = SimpleDateFormat("EEE", Locale.getDefault())
        // Starts six days back, so the seventh label is today.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -6) }
        return List(7) { format.format(day.time).also { day.add(Calendar.DAY_OF_YEAR, 1) } }
    }
}
