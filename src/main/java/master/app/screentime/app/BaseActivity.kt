package master.app.screentime.app

import androidx.fragment.app.FragmentActivity

/** Base of the app's activities (the main screen and the lock screen). */
open class BaseActivity : FragmentActivity()
