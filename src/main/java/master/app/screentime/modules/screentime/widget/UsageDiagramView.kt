package master.app.screentime.modules.screentime.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.animation.doOnEnd

/**
 * Bar chart of usage buckets, each bar stacked by category in the order of its row; touching or dragging over it
 * reports the index of the bar under the finger.
 */
class UsageDiagramView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * One stacked row per bar; a null row leaves its bar empty.
     */
    private var rows: Array<IntArray?> = emptyArray()
    private var max = 0
    private var selected = -1
    private var indexTouchedListener: ((Int) -> Unit)? = null

    fun setOnIndexTouchedListener(listener: (Int) -> Unit) {
        indexTouchedListener = listener
    }

    /** Shows one stacked row per bar, scaled so that the largest bar total (max) fills the height. */
    fun setData(rows: Array<IntArray?>, max: Int) {
        this.rows = rows
        this.max = max
        invalidate()
    }

    fun setSelected(index: Int) {
        selected = index
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (rows.isEmpty()) return
        val slot = width.toFloat() / rows.size
        rows.forEachIndexed { index, row ->
            var top = height.toFloat()
            row?.forEachIndexed { category, value ->
                if (max > 0 && value > 0) {
                    val barHeight = value.toFloat() / max * height
                    // Colours repeat when a row has more categories than COLORS.
                    paint.color = COLORS[category % COLORS.size]
                    // With nothing selected, all bars are opaque; otherwise every other bar fades.
                    paint.alpha = if (selected < 0 || selected == index) 255 else 110
                    canvas.drawRect(index * slot + slot * 0.15f, top - barHeight, (index + 1) * slot - slot * 0.15f, top, paint)
                    top -= barHeight
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no bars, returning false lets the touch go to the parent.
        if (rows.isEmpty() || width == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = (event.x / width * rows.size).toInt().coerceIn(0, rows.size - 1)
                // The listener hears only a change of bar, not every move within one.
                if (index != selected) {
                    setSelected(index)
                    indexTouchedListener?.invoke(index)
                }
            }
        }
        return true
    }

    /** Grows or shrinks the bars from one chart's totals to another's, then shows the other chart and calls onEnd. */
    fun animateTo(from: DayTotals?, to: DayTotals?, onEnd: () -> Unit) {
        val target = to?.totals ?: IntArray(0)
        // A missing chart animates from or to zeros.
        val start = from?.totals ?: IntArray(target.size)
        // Every frame uses the larger max of both charts, so no bar grows past the height
        // mid-animation.
        val scale = maxOf(from?.maxTotal ?: 0, to?.maxTotal ?: 0)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            addUpdateListener { animator ->
                val f = animator.animatedFraction
                // Frames draw one plain segment per bar, linear between the two totals; a bucket
                // missing from the from chart starts at zero.
                setData(Array(target.size) { intArrayOf((start.getOrElse(it) { 0 } * (1 - f) + target[it] * f).toInt()) }, scale)
            }
            doOnEnd {
                // Only at the end do the stacked category rows replace the single-segment frames.
                setData(to?.categoryTotals ?: emptyArray(), to?.maxTotal ?: 0)
                onEnd()
            }
            start()
        }
    }

    companion object {
        /** One colour per category position; the last slot of a row (uncategorised usage) takes the next one. */
        private val COLORS = intArrayOf(Color.rgb(0x3D, 0x7B, 0xF7), Color.rgb(0x2E, 0xC4, 0x8A),
                Color.rgb(0xF5, 0xA6, 0x23), Color.rgb(0xE8, 0x4A, 0x5F), Color.rgb(0x9B, 0x59, 0xD0),
                Color.rgb(0x8E, 0x99, 0xA8))
    }
}
