package master.app.screentime.app

import android.app.Application
import android.content.Context

// Function forms of the holders in UsageApp.kt, as the Kotlin callers import them.
fun getAppContext(): Context = appContext

/**
 * From Java these are AppContextKt.getAppContext() and AppContextKt.getApplication().
 */
fun getApplication(): Application = application
