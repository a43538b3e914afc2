/*
 * Handles the settings dark theme switch: with AppSettings.mode() equal to 2 it saves the new
 * state under dark_mode and rebuilds the activity, and in any other mode it refuses the toggle.
 */
package master.app.screentime.modules.settings

import android.widget.CompoundButton
import master.app.screentime.app.getAppContext
import master.app.screentime.databinding.FragmentSettingsBinding
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Logger
import master.app.screentime.utils.Prefs

internal class DarkThemeSwitchListener(val binding: FragmentSettingsBinding,
    val fragment: SettingFragment) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Outside mode 2 the switch is reverted and the dark theme dialog is shown instead
        if (AppSettings.mode() != 2) {
            binding.switchDarkTheme.isChecked = !isChecked
            Logger.log("abc", "-->" + isChecked)
            fragment.showDarkThemeDialog()
        } else {
            Prefs.put(getAppContext(), "dark_mode" to isChecked)
            // The preference is written before recreate() so the rebuilt screen reads the new
            // value; onCreateView, for one, sets the switch from dark_mode.
            fragment.requireActivity().recreate()
        }
    }
}
