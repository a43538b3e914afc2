/*
 * Slides a selection marker between the left and right halves of its own width. selectItem sets a
 * progress fraction, either at once or through a 250 ms animation, and each change requests a
 * layout. onMeasure sizes every child to half the width, and onLayout moves all of them to one
 * horizontal offset taken from progress.
 */
package master.app.screentime.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import master.app.screentime.utils.EventTracker

class RadioGroupSelectedViewGroup(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {

    private var animator: Animator? = null

    private var progress = 0F // offset as a fraction of width: 0 - left, 0.5 - right half

    /**
     * Pausing the running animator stops its updates from overwriting progress. The new animation
     * starts from the current progress, so reversing midway causes no jump.
     */
    fun selectItem(first: Boolean, anim: Boolean) {
        val newP = if (first) 0F else 0.5F
        animator?.pause()
        if (!anim) {
            progress = newP
            requestLayout()
            animator = null
        } else {
            animator = ValueAnimator.ofFloat(progress, newP).apply {
                duration = 250
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener {
                    progress = it.animatedValue as Float
                    requestLayout()
                }
                start()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        EventTracker.childViews(this).forEach {
            // Integer division rounds down, so a width of 401 gives each child exactly 200 px, and
            // the height spec passes through unchanged.
            val halfWidth = width / 2
            it.measure(
                View.MeasureSpec.makeMeasureSpec(halfWidth, View.MeasureSpec.EXACTLY),
                heightMeasureSpec
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        EventTracker.childViews(this).forEach {
            // With a width of 400 and progress 0.5, p is 200, so a 200 px child spans 200 to 400;
            // every child is stacked at this same x.
            val p = (progress * width).toInt()
            it.layout(p, 0, p + it.measuredWidth, it.measuredHeight)
        }
    }
}
