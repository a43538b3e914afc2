/*
 * Compares each four-digit code from PasscodeInputFragment with storedPasscode. A match passes
 * param_action to finishWith, or passcode_unlock when that argument is missing. A miss only shows
 * the wrong-passcode hint; the digits are already cleared, so the user can try again at once.
 */
package master.app.screentime.modules.settings.passcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import master.app.screentime.R
import master.app.screentime.databinding.FragmentVerifyPasscodeBinding

/**
 * Asks for the stored passcode under param_title; the right one closes the screen and sends the local broadcast
 * param_action (passcode_unlock, passcode_turn_off), a wrong one is refused.
 */
class PasscodeVerifyFragment : PasscodeInputFragment() {

    /**
     * Set in onCreateView; onPasscodeEntered reads it through a safe call.
     */
    private var binding: FragmentVerifyPasscodeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentVerifyPasscodeBinding.inflate(inflater, container, false)
        this.binding = binding
        // Without param_title the screen falls back to the enter_passcode string.
        binding.passcodeTitle.text = arguments?.getString("param_title") ?: getString(R.string.enter_passcode)
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        setupKeyboard(binding.keyboard, binding.passcodeDots)
        return binding.root
    }

    override fun onPasscodeEntered(code: String) {
        if (code == storedPasscode) {
            finishWith(arguments?.getString("param_action") ?: "passcode_unlock")
        } else {
            binding?.passcodeHint?.setText(R.string.passcode_wrong)
        }
    }
}
