/*
 * Holds process-wide references (context, application, remote config) in nullable top-level fields
 * exposed through non-null accessors, plus two one-time startup routines that record state in
 * Prefs. checkIsOldLimitUser marks itself done at once, then on a background coroutine records
 * whether any app-limit rows exist and turns off limit_app_enable when app lock is disabled.
 * recordFirstRun stores a first-run version and timestamp. appContext must be assigned before
 * either routine runs, because its getter throws otherwise.
 */
package master.app.screentime.app

import android.app.Application
import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import master.app.screentime.database.AppDatabase
import master.app.screentime.modules.screentime.data.ScreenTimeData
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private var screenTime: ScreenTimeData? = null
private var appContextRef: Context? = null
private var applicationRef: Application? = null
var remoteConfig: FirebaseRemoteConfig? = null

/**
 * The getter asserts non-null, so reading it before assignment throws a NullPointerException.
 */
var appContext: Context
    get() = appContextRef!!
    set(value) { appContextRef = value }

var application: Application
    get() = applicationRef!!
    set(value) { applicationRef = value }

/**
 * Throws the same way as appContext if remoteConfig was never assigned.
 */
fun requireRemoteConfig(): FirebaseRemoteConfig {
    return remoteConfig!!
}

fun checkIsOldLimitUser() {
    if (Prefs.get(appContext, "check_old_limit_user", false)) {
        // already checked
        Logger.log("limit_check", "check already, ignore.")
        return
    }

    // The flag is written before the coroutine starts, so a repeat call returns early even while
    // the first check is still running, and a failed check is never retried.
    Prefs.put(appContext, "check_old_limit_user" to true)

    @Suppress("OPT_IN_USAGE")
    GlobalScope.launch {
        val users = AppDatabase.instance.appLimitDao().getAll()
        if (users.isEmpty()) {
            Logger.log("limit_check", "not a old user.")
            Prefs.put(appContext, "is_old_limit_user" to false)
        } else {
            // old user
            Logger.log("limit_check", "is a old user")
            Prefs.put(appContext, "is_old_limit_user" to true)
        }

        // This routine only ever sets limit_app_enable to false; it never turns it back on.
        if (!AppSettings.isAppLockEnabled()) {
            Logger.log("limit_check", "app lock feature is disable for him, we let the limit app false")

            Prefs.put(appContext, "limit_app_enable" to false)
        }
    }
}


fun recordFirstRun() {
    val savedAppVersion = Prefs.get(appContext, "first_run_app_version", 0)

    if (savedAppVersion == 0) {
        // first run
        val version = 120501
        Prefs.put(appContext, "first_run_app_version" to version)

        // computed but not stored
        val key = "user_rate_shown_today_" + SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    val firstRunTimeStamp = Prefs.get(appContext, "first_run_timestamp", 0L)
    // The stored time is replaced when it is missing or lies in the future, such as after the
    // clock moved back; otherwise the earliest value is kept.
    if (firstRunTimeStamp == 0L || firstRunTimeStamp > System.currentTimeMillis()) {
        Prefs.put(appContext, "first_run_timestamp" to System.currentTimeMillis())
    }

}
