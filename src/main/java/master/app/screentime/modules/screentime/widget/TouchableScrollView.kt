package master.app.screentime.modules.screentime.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/** A scroll view that leaves a touch which starts on its usage diagram to the diagram, so dragging over bars doesn't scroll. */
class TouchableScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private var usageDiagramView: UsageDiagramView? = null
    private var touchOnDiagram = false

    fun setUsageDiagramView(view: UsageDiagramView) {
        usageDiagramView = view
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Decided once per gesture, at its down event, and kept for the moves that follow.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            val rect = Rect()
            // A diagram that is not set or not visible counts as outside.
            touchOnDiagram = usageDiagramView?.getGlobalVisibleRect(rect) == true &&
                    rect.contains(event.rawX.toInt(), event.rawY.toInt())
        }
        // Never intercepts a gesture that began on the diagram, so its drags reach the diagram
        // instead of scrolling.
        return !touchOnDiagram && super.onInterceptTouchEvent(event)
    }
}
