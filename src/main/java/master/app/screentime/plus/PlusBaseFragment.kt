/*
 * Shows one page of the premium screen, driven by a PlusConfig passed in the fragment arguments.
 * onCreate reads the config and registers a local broadcast receiver that relabels the right
 * button when is_usr_purchased is set. onCreateView inflates the binding, applies the config,
 * inserts config.layout into contentLayout and sets this fragment as the binding's handler.
 * Purchase and free-trial actions are passed to the parent PlusMainFragment and do nothing under
 * any other parent.
 */
package master.app.screentime.plus

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.app.getAppContext
import master.app.screentime.databinding.FragmentPlusBaseBinding
import master.app.screentime.utils.AppSettings
import master.app.screentime.utils.Prefs
import master.app.screentime.modules.main.ScreenTimeModeSwitchActivity

open class PlusBaseFragment : BaseFragment() {
    protected lateinit var binding: FragmentPlusBaseBinding
    private lateinit var config: PlusConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "config" argument must be present and be a PlusConfig; otherwise this cast throws.
        config = arguments?.getSerializable("config") as PlusConfig
        var instance: LocalBroadcastManager = LocalBroadcastManager.getInstance(getAppContext())
        // The receiver touches binding only inside launchWhenStarted, which waits until the
        // fragment is started, by which point onCreateView has assigned it.
        instance.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                lifecycleScope.launchWhenStarted {
                    var purchased = Prefs.get(getAppContext(),"is_usr_purchased",false)
                    if (purchased ){
                        binding.rightButton.setText(R.string.already_a_premium_user)
                    }
                }

            }
        }, IntentFilter("user_purchased_status_changed"))

    }
    @SuppressLint("SetTextI18n")
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val binding = FragmentPlusBaseBinding.inflate(inflater, container, false).apply {
                setBackgroundRes(config.background)
                setTitle(config.title)
                setTextColor(config.textColor)
                // Inflating with attachToRoot false and then calling addView gives the content
                // contentLayout's layout params and adds it once.
                val content = inflater.inflate(config.layout,contentLayout,false)
            contentLayout.addView(content)
                setType(config.type)
                setSelectedType(AppSettings.mode())
                handler = this@PlusBaseFragment
                // Once the trial has been used, the binding's enabled variable is set to true;
                // otherwise it keeps the layout's default.
                var free_trial_used = Prefs.get(requireContext(),"free_trial_used",false)
                if (free_trial_used){
                    setEnabled(true)
                }

            // Only type 2 pages follow the parent's SKU selection and put its price into the
            // premium button label.
            if (config.type == 2) {
                    // Each SKU selection replaces the button text with the get_premium_now string,
                    // a space and that SKU's price.
                    lifecycleScope.launchWhenStarted {
                        (parentFragment as? PlusMainFragment)?.setSkuSelectedListener {
                            rightButton.setText(getString(R.string.get_premium_now) + " " + it.price)
                        }

                    }
                }

                var purchased = Prefs.get(getAppContext(),"is_usr_purchased",false)
                if (purchased ){
                    rightButton.setText(R.string.already_a_premium_user)
                }

            }
        // Assigned only after setup finishes; the broadcast receiver reads this field.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Open so subclasses can replace it; without a PlusMainFragment parent it does nothing.
     */
    open fun onPurchaseRequested() {
        (parentFragment as? PlusMainFragment)?.startPurchase()
    }

    /**
     * Resets vip_level to 0 before opening the mode switch, and finishes the host activity so Back
     * does not return here.
     */
    fun navigateToModeSwitch() {
        Prefs.put(getAppContext(), "vip_level" to 0)
        startActivity(Intent(requireContext(), ScreenTimeModeSwitchActivity::class.java))
        activity?.finish()
    }

    /**
     * free_trial_used is written only when the parent is a PlusMainFragment, and only after
     * startFreeTrial has been called.
     */
    open fun onFreeTrialStarted() {
        (parentFragment as? PlusMainFragment)?.let {
            it.startFreeTrial()
            Prefs.put(getAppContext(), "free_trial_used" to true)
        }
    }
}
