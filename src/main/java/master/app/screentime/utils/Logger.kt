/*
 * Writes to Android's log: log at info level, debug at debug level, exceptions at warning level;
 * the one-argument log and logException use the screen_time tag.
 */
package master.app.screentime.utils

import android.util.Log

object Logger {

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun log(msg: String) {
        Log.i("screen_time", msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun logException(e: Throwable) {
        Log.w("screen_time", e)
    }
}
