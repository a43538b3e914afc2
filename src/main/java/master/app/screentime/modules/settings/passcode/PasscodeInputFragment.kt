package master.app.screentime.modules.settings.passcode

import android.content.Intent
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import master.app.screentime.app.BaseFragment
import master.app.screentime.app.getAppContext
import master.app.screentime.databinding.LayoutNumberKeyboardBinding
import master.app.screentime.utils.Prefs

/**
 * The 4-digit entry the passcode screens share: the keypad adds digits (or deletes the last one), the dots show how
 * many are in, and the fourth digit hands the code to onPasscodeEntered.
 */
abstract class PasscodeInputFragment : BaseFragment() {

    private val entered = StringBuilder()
    private var dots: TextView? = null

    /**
     * Read on every use, so a newly saved code applies at once.
     */
    protected val storedPasscode: String
        get() = Prefs.get(getAppContext(), "passcode", "")

    protected abstract fun onPasscodeEntered(code: String)

    protected fun setupKeyboard(keyboard: LayoutNumberKeyboardBinding, dots: TextView) {
        this.dots = dots
        keyboard.setHandler { key ->
            val text = (key as TextView).text.toString()
            // Any key that isn't a single digit acts as delete; delete on empty input does
            // nothing.
            if (text.length == 1 && text[0].isDigit()) {
                entered.append(text)
            } else if (entered.isNotEmpty()) {
                entered.setLength(entered.length - 1)
            }
            showDots()
            if (entered.length == 4) {
                val code = entered.toString()
                // Cleared before the callback, so after a wrong code the keypad is empty and ready
                // again.
                entered.setLength(0)
                showDots()
                onPasscodeEntered(code)
            }
        }
        showDots()
    }

    private fun showDots() {
        // Always four dots: filled for the digits typed, hollow for the rest.
        dots?.text = "●".repeat(entered.length) + "○".repeat(4 - entered.length)
    }

    /**
     * Leaves the screen first, then answers the page below: its pending action may navigate with an action of that
     * page, and it runs before that page's view is rebuilt, so the view shows the new state.
     */
    protected fun finishWith(action: String) {
        findNavController().popBackStack()
        LocalBroadcastManager.getInstance(getAppContext()).sendBroadcastSync(Intent(action))
    }
}
