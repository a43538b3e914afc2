package master.app.screentime.modules.main

import android.content.Intent
import android.os.Bundle
import master.app.screentime.app.BaseActivity

/**
 * Started after the mode changes (vip_level, dark_mode): opens the app's main screen in a new task, so that its theme
 * and its home graph follow the new mode, and closes.
 */
class ScreenTimeModeSwitchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no launch intent nothing starts, and the activity still finishes.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            // NEW_TASK with CLEAR_TASK removes the old task's activities, which were built for the
            // old mode.
            startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
        finish()
    }
}
