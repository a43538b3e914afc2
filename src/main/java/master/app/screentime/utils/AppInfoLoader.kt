package master.app.screentime.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/** Label and icon of installed apps by package name, kept once loaded until release(). */
class AppInfoLoader(context: Context) {

    /**
     * The application context, so the loader keeps no screen alive.
     */
    private val packageManager = context.applicationContext.packageManager
    private val labels = HashMap<String, CharSequence>()
    private val icons = HashMap<String, Drawable?>()

    /** The app's label, or the package name for an app that is not installed. */
    fun label(packageName: String): CharSequence = labels.getOrPut(packageName) {
        try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0))
        } catch (e: PackageManager.NameNotFoundException) {
            // The package name is cached as the label and stays until release(), even if the app
            // is installed later.
            packageName
        }
    }

    /**
     * Null for an app that is not installed.
     */
    fun icon(packageName: String): Drawable? = icons.getOrPut(packageName) {
        try {
            packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Later calls load labels and icons afresh.
     */
    fun release() {
        labels.clear()
        icons.clear()
    }
}
