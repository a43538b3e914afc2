/*
 * Runs the settings screen: it inflates a data-bound layout, sets each switch from Prefs and
 * attaches listeners that write changes back, and hands itself to the binding through setFragment
 * so the layout can reach its public handlers. Guarded actions, such as opening always-allowed
 * apps, clearing data and the app-limit switch, pass through the base class passcode checks
 * (requestPasscode, createPasscodeListener). Passcode changes made on other screens arrive as
 * actions registered in onCreate, and onActionReceived refreshes the passcode switch. Clearing
 * data runs in a background coroutine, and the result message is posted back to the view.
 */
package master.app.screentime.modules.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import master.app.screentime.R
import master.app.screentime.app.BasePasscodeFragment
import master.app.screentime.app.getAppContext
import master.app.screentime.app.requireRemoteConfig
import master.app.screentime.database.AppDatabase
import master.app.screentime.databinding.FragmentSettingsBinding
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Analytics
import master.app.screentime.utils.Prefs
import master.app.screentime.modules.main.ConfirmDialog
import master.app.screentime.modules.main.ScreenTimeMainActivity
import master.app.screentime.service.ServiceLauncher

class SettingFragment : BasePasscodeFragment() {

    private var binding: FragmentSettingsBinding? = null

    /**
     * Read from Prefs on every access, so each check sees changes made by other screens;
     * isNotEmpty() is the test for an existing passcode.
     */
    private val passcode: String
        get() = Prefs.get(getAppContext(), "passcode", "")

    /**
     * Stored as an int: only 1 counts as enabled, and a missing key reads as 0;
     * setNotificationStyle writes 1 or 0.
     */
    private val isNotificationStyleEnabled: Boolean
        get() = Prefs.get(getAppContext(), "notification_style", 0) == 1

    /**
     * A key that was never written reads as true.
     */
    private val isAppLimitEnabled: Boolean
        get() = Prefs.get(getAppContext(), "limit_app_enable", true)

    /**
     * The safe call does nothing if an action arrives before onCreateView has set binding.
     */
    private fun refreshPasscodeSwitch() {
        binding?.setPasscodeEnabled(passcode.isNotEmpty())
    }

    private fun setNotificationStyle(enable: Boolean) {
        Prefs.put(getAppContext(), "notification_style" to (if (enable) 1 else 0))
    }

    private fun setAppLimitEnabled(enable: Boolean) {
        Prefs.put(getAppContext(), "limit_app_enable" to enable)
    }

    /**
     * The dialog gets the not_now and ok labels, a null listener and one that calls
     * showPlusFragment; the cast throws if the host is not ScreenTimeMainActivity.
     */
    internal fun showDarkThemeDialog() {
        ConfirmDialog(
            requireContext(),
            getString(R.string.dark_theme_title),
            getString(R.string.dark_theme_title_desc),
            getString(R.string.not_now),
            getString(R.string.ok), null,
            View.OnClickListener { (requireActivity() as ScreenTimeMainActivity).showPlusFragment() }).show()
    }

    /**
     * Tabs come back here because every navigation handler below hides them before leaving this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        (activity as ScreenTimeMainActivity?)?.showTabs()
    }

    override fun onActionReceived(intent: Intent?) {
        super.onActionReceived(intent)
        // Only two of the three actions registered in onCreate are handled here; passcode_unlock
        // goes only to super.
        when (intent?.action) {
            "passcode_turn_off" -> {
                Prefs.put(getAppContext(), "passcode" to "")
                refreshPasscodeSwitch()
            }
            "passcode_changed" -> refreshPasscodeSwitch()
        }
    }

    override fun getNavActionId(): Int = R.id.action_settingFragment_to_passcodeVerifyFragment

    fun navigateToAlwaysAllowed() {
        requestPasscode {
            findNavController().navigate(R.id.action_settingFragment_to_alwaysAllowedFragment)
            (activity as ScreenTimeMainActivity?)?.hideTabs()
        }
    }

    /**
     * With a passcode set, a menu offers change (0) or turn off (1); without one, it goes straight
     * to the passcode screen.
     */
    fun onPasscodeClicked() {
        if (passcode.isNotEmpty()) {
            showOptionsMenu(arrayOf(getString(R.string.change_st_passcode),
                getString(R.string.turn_off_st_passcode)), arrayOf(0, 1), null) { which ->
                when (which) {
                    0 -> {
                        findNavController().navigate(
                            R.id.action_settingFragment_to_passcodeFragment,
                            Bundle().apply { putBoolean("edit_mode", true) },
                            AppSettings.navOptions())
                        (activity as ScreenTimeMainActivity?)?.hideTabs()
                    }

                    // The verify screen receives passcode_turn_off as its action, which
                    // onActionReceived handles by clearing the stored passcode.
                    1 -> {
                        findNavController().navigate(R.id.action_settingFragment_to_passcodeVerifyFragment,
                            Bundle().apply {
                                putString("param_title", getString(R.string.turn_off_passcode))
                                putString("param_action", "passcode_turn_off")
                            }, AppSettings.navOptions())
                        (activity as ScreenTimeMainActivity?)?.hideTabs()
                    }
                }
            }
        } else {
            findNavController().navigate(R.id.action_settingFragment_to_passcodeFragment, null,
                AppSettings.navOptions())
            (activity as ScreenTimeMainActivity?)?.hideTabs()
        }
    }

    /**
     * The menu has one item, so its index is ignored; the work runs only after requestPasscode's
     * check.
     */
    fun onClearScreenTimeClicked() {
        showOptionsMenu(arrayOf(getString(R.string.clear_screen_time)), arrayOf(1),
            getString(R.string.clear_title)) { _ ->
            requestPasscode {
                GlobalScope.launch {
                    // The timestamp is written before the usages are deleted.
                    Prefs.put(getAppContext(), "last_timestamp" to System.currentTimeMillis())
                    AppDatabase.appUsageDao().deleteAllUsagesAsync()
                    // The view is read when the coroutine reaches this point; if it is gone by
                    // then, no message is shown.
                    view?.post(ClearDataToastRunnable)
                }
                // Logged right after launching the coroutine, not after the deletion finishes.
                Analytics.logEvent("clear_screen_time_record")
            }
        }
    }

    /**
     * Unlike the other handlers, this uses a non-null cast, so it throws if the host is not
     * ScreenTimeMainActivity.
     */
    fun returnToMain() {
        (activity as ScreenTimeMainActivity).showPlusFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering in onCreate instead of onCreateView does it once per fragment instance, not
        // once per view.
        registerActions("passcode_changed", "passcode_turn_off", "passcode_unlock")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSettingsBinding.inflate(inflater, container, false)

        with(binding!!) {
            setFragment(this@SettingFragment)
            // Every initial isChecked value is set before its listener is attached, so restoring
            // state neither writes Prefs nor relaunches the service.
            switchAppLimit.isChecked = isAppLimitEnabled
            switchNotificationStyle.isChecked = isNotificationStyleEnabled
            switchNotificationStyle.setOnCheckedChangeListener { _, isChecked ->
                setNotificationStyle(isChecked)
                // The service is launched with update_notification right after the new style is
                // saved.
                ServiceLauncher.launch(getAppContext(), "update_notification")
            }
            switchDarkTheme.isChecked = Prefs.get(getAppContext(), "dark_mode", false)
            switchDarkTheme.setOnCheckedChangeListener(DarkThemeSwitchListener(this,
                this@SettingFragment))
            mode = AppSettings.mode()
            passcodeEnabled = passcode.isNotEmpty()
            // The app-limit change passes through createPasscodeListener, which decides when
            // setAppLimitEnabled runs.
            switchAppLimit.setOnCheckedChangeListener(createPasscodeListener {
                setAppLimitEnabled(it)
            })
            // With no stored value, the remote config key HEADS_UP_NOTIFICATION_ENABLE_DEFAULT
            // supplies the default.
            switchHeadsUpEnable.isChecked =
                Prefs.get(getAppContext(), "heads_up_enable", requireRemoteConfig().getBoolean("HEADS_UP_NOTIFICATION_ENABLE_DEFAULT"))
            switchHeadsUpEnable.setOnCheckedChangeListener(HeadsUpSwitchListener)
        }
        return binding!!.root
    }
}
