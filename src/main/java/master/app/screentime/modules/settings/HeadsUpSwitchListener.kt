/*
 * Saves each change of the heads-up switch under heads_up_enable, which SettingFragment reads back
 * when building its view.
 */
package master.app.screentime.modules.settings

import android.widget.CompoundButton
import master.app.screentime.app.getAppContext
import master.app.screentime.utils.Prefs

internal object HeadsUpSwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        Prefs.put(getAppContext(), "heads_up_enable" to isChecked)
    }
}
