/*
 * Runs a small state machine over each four-digit code that PasscodeInputFragment hands in.
 * oldPasscodeChecked starts false only in edit mode, and then the first code must match
 * storedPasscode. firstCode holds the first new entry until a second entry matches it; a mismatch
 * clears it and the new code starts over. A matching pair is saved in Prefs under "passcode"
 * before finishWith leaves the screen.
 */
package master.app.screentime.modules.settings.passcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import master.app.screentime.R
import master.app.screentime.app.getAppContext
import master.app.screentime.databinding.FragmentPasscodeBinding
import master.app.screentime.utils.Prefs

/**
 * Sets the 4-digit passcode: the new code twice (in edit_mode the old one first), then saves it and sends the local
 * broadcast passcode_changed.
 */
class PasscodeFragment : PasscodeInputFragment() {

    private var binding: FragmentPasscodeBinding? = null
    private var oldPasscodeChecked = false
    private var firstCode: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPasscodeBinding.inflate(inflater, container, false)
        this.binding = binding
        // With no edit_mode argument, or with edit_mode false, the old-code step counts as already
        // passed.
        oldPasscodeChecked = arguments?.getBoolean("edit_mode", false) != true
        binding.passcodeTitle.setText(if (oldPasscodeChecked) R.string.passcode_new else R.string.passcode_old)
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        setupKeyboard(binding.keyboard, binding.passcodeDots)
        return binding.root
    }

    override fun onPasscodeEntered(code: String) {
        val binding = binding ?: return
        // Each entry clears the hint left by the previous one.
        binding.passcodeHint.text = null
        when {
            // A wrong old code leaves the state unchanged, so the next entry is checked against
            // the old code again.
            !oldPasscodeChecked && code != storedPasscode -> binding.passcodeHint.setText(R.string.passcode_wrong)
            !oldPasscodeChecked -> {
                oldPasscodeChecked = true
                binding.passcodeTitle.setText(R.string.passcode_new)
            }
            firstCode == null -> {
                firstCode = code
                binding.passcodeTitle.setText(R.string.passcode_again)
            }
            code == firstCode -> {
                Prefs.put(getAppContext(), "passcode" to code)
                finishWith("passcode_changed")
            }
            else -> {
                // Clearing firstCode makes the next entry the first of a new pair.
                firstCode = null
                binding.passcodeTitle.setText(R.string.passcode_new)
                binding.passcodeHint.setText(R.string.passcode_mismatch)
            }
        }
    }
}
