package master.app.screentime.utils

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import master.app.screentime.app.appContext

/** Sends the app's events as local broadcasts, which BaseFragment.registerActions receives. */
object EventTracker {
    @JvmStatic
    @JvmOverloads
    fun track(action: String, extras: Bundle? = null) {
        val intent = Intent(action)
        if (extras != null) intent.putExtras(extras)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
    }

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
