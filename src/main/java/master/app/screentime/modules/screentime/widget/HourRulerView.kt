package master.app.screentime.modules.screentime.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import master.app.screentime.utils.TimeFormatter

/** The scale beside a usage diagram: a line at its top value and one at half of it, each with its time. */
class HourRulerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = 10 * resources.displayMetrics.scaledDensity
    }
    private var max = 0

    fun setMax(millis: Int) {
        max = millis
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With no usage there is nothing to scale, so no lines are drawn.
        if (max <= 0) return
        for (part in 1..2) {
            // Part 1 is the half line and part 2 the top one; adding the text size keeps the top
            // label inside the view.
            val y = height - height * part / 2f + paint.textSize
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
            canvas.drawText(TimeFormatter.formatDuration(max * part / 2), 0f, y - 2, paint)
        }
    }
}
