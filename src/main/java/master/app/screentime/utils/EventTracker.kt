package master.app.screentime.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import master.app.screentime.app.appContext

/** Small helpers of the screens: in-app events (local broadcasts), the clock, sizes and child views. */
object EventTracker {

    /** Sends the event as a local broadcast, which the screens registered for it receive. */
    @JvmStatic
    @JvmOverloads
    fun track(action: String, extras: Bundle? = null) {
        Logger.log("event", action)
        val intent = Intent(action)
        if (extras != null) intent.putExtras(extras)
        // Delivery is asynchronous: receivers run later, on the main thread.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    @JvmStatic
    fun childViews(group: ViewGroup): List<View> = (0 until group.childCount).map { group.getChildAt(it) }

    /** Shows a short toast with the given text. */
    @JvmStatic
    fun show(context: Context, textId: Int) = Toast.makeText(context, textId, Toast.LENGTH_SHORT).show()
}
