package master.app.screentime.utils

import master.app.screentime.app.appContext

/** The user's mode and feature settings, read from Prefs. */
object AppSettings {

    /** 0 free, 1 plus (trial), 2 premium. */
    @JvmStatic
    fun mode(): Int = Prefs.get(appContext, "vip_level", 0)

    /** App and category limits are open to plus users and to those who had limits before. */
    @JvmStatic
    fun isAppLockEnabled(): Boolean =
        mode() > 0 || Prefs.get(appContext, "is_old_limit_user", false)
}
