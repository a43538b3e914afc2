/*
 * Stores and reads typed settings in the private "screen_time" preferences file. get picks the
 * typed getter from the runtime type of the given default, and returns any other type as the raw
 * stored value. put writes every pair through one editor: null removes a key, and a value of any
 * other type is stored as its toString text.
 */
package master.app.screentime.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's one preferences file. */
object Prefs {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("screen_time", Context.MODE_PRIVATE)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> get(context: Context, key: String, default: T): T {
        val prefs = prefs(context)
        // An absent key returns the default untouched, even for a type none of the branches below
        // reads.
        if (!prefs.contains(key)) return default
        return when (default) {
            is String -> prefs.getString(key, default)
            is Boolean -> prefs.getBoolean(key, default)
            is Int -> prefs.getInt(key, default)
            is Long -> prefs.getLong(key, default)
            is Float -> prefs.getFloat(key, default)
            else -> prefs.all[key]
        } as T
    }

    @JvmStatic
    fun put(context: Context, vararg pairs: Pair<String, Any?>) {
        val editor = prefs(context).edit()
        for ((key, value) in pairs) {
            when (value) {
                null -> editor.remove(key)
                is String -> editor.putString(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                else -> editor.putString(key, value.toString())
            }
        }
        editor.apply()
    }
}
