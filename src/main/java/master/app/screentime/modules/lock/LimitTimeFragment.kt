/*
 * Edits one limit's daily time, its on/off state and its per-day times, then stores or removes the
 * limit. onCreate fills the view model from the LimitData and, unless creating, loads the matching
 * stored limit in a coroutine. onCreateView ties the pickers and the switch to the view model's
 * LiveData, which redraw the text through showTime. weekTimes is shared by the load, the result
 * returned from the day customizer, customizeDays and save. save builds an AppLimit from all of
 * these, writes or deletes it, then pops the editor.
 */
package master.app.screentime.modules.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.app.BindingViewModelProvider
import master.app.screentime.database.AppDatabase
import master.app.screentime.database.AppLimit
import master.app.screentime.databinding.FragmentLimitTimeBinding
import master.app.screentime.utils.EventTracker
import java.util.UUID

/**
 * The limit editor: the daily time of a limit on apps or on a category, on or off, and the days customized. Saving
 * stores the AppLimit (or removes it when switched off), tells the screens with app_limit_updated and leaves the editor.
 */
class LimitTimeFragment : BaseFragment() {
    private lateinit var limitData: LimitData
    private lateinit var viewModel: LimitTimeViewModel
    private lateinit var binding: FragmentLimitTimeBinding
    /** The stored limit being edited; null while one is created. */
    private var limit: AppLimit? = null
    /** Seconds per weekday from Sunday on; all null while every day has the same time. */
    private var weekTimes = WeekTimeSetupData(arrayOfNulls(7))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        limitData = LimitTimeFragmentArgs.fromBundle(requireArguments()).limitData
        viewModel = ViewModelProvider(this).get(LimitTimeViewModel::class.java)
        val category = limitData.category
        // A category limit lists its category; otherwise the packages are listed, with null
        // treated as an empty string.
        if (category != null) viewModel.setCategoryList(category, ", ") else viewModel.setPackageList(limitData.packages ?: "", ", ")
        viewModel.setEnabled(true)
        // The switch always starts on, because save deletes a switched-off limit instead of
        // storing it. The time starts at 0 until the stored value, if any, arrives from the
        // coroutine.
        viewModel.setLimitValue(0)
        if (!limitData.createMode) lifecycleScope.launch {
            // The id wins when present. Without it, a category limit is matched by its exact
            // categories string and an app limit by its exact packages string, so "a,b" and "b,a"
            // are different limits. No match leaves limit null, and save then creates a new id.
            limit = AppDatabase.appLimitDao().loadAll().firstOrNull {
                when {
                    limitData.limitId != null -> it.id == limitData.limitId
                    category != null -> it.type == 1 && it.categories == category
                    else -> it.type == 0 && it.packages == limitData.packages
                }
            }
            // Only the first seven comma-separated entries are read, and an empty or non-numeric
            // entry becomes null. For example, "3600,,1800" sets Sunday to 3600 and Tuesday to
            // 1800, and leaves Monday and the remaining days null.
            limit?.let { stored ->
                stored.weekTimes?.split(",")?.take(7)?.forEachIndexed { day, value -> weekTimes.durations[day] = value.toIntOrNull() }
                viewModel.setLimitValue(stored.limitTime)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLimitTimeBinding.inflate(inflater, container, false, BindingViewModelProvider(null, lifecycleScope))
        binding.viewModel = viewModel
        binding.fragment = this
        binding.lifecycleOwner = viewLifecycleOwner
        setupHourPicker(binding.hourPicker, 0)
        setupMinutePicker(binding.minutePicker, 0)
        // One listener serves both pickers and recomputes seconds from both values, e.g. 1 hour
        // and 30 minutes give 5400.
        val onPick = NumberPicker.OnValueChangeListener { _, _, _ ->
            viewModel.setLimitValue(binding.hourPicker.value * 3600 + binding.minutePicker.value * 60)
        }
        binding.hourPicker.setOnValueChangedListener(onPick)
        binding.minutePicker.setOnValueChangedListener(onPick)
        binding.switchEnabled.setOnCheckedChangeListener { _, checked -> viewModel.setEnabled(checked) }
        // Splits seconds back into the pickers, e.g. 5400 shows 1 and 30, dropping leftover
        // seconds under a minute. Setting a picker value in code does not call its change
        // listener, so this does not loop.
        viewModel.limitValueLive.observe(viewLifecycleOwner) { value ->
            binding.hourPicker.value = value / 3600
            binding.minutePicker.value = value % 3600 / 60
            showTime()
        }
        viewModel.enabledLive.observe(viewLifecycleOwner) { enabled ->
            binding.switchEnabled.isChecked = enabled
            showTime()
        }
        // the customized days come back from CustomizeDayFragment
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<WeekTimeSetupData>("week_times")
            ?.observe(viewLifecycleOwner) {
                // The customizer's result replaces all seven per-day times at once.
                weekTimes = it
                showTime()
            }
        return binding.root
    }

    private fun showTime() {
        // Any non-null day counts as customized, and then -1 is shown instead of the daily time; a
        // null enabled value counts as on.
        val customized = weekTimes.durations.any { it != null }
        bindHourText(binding.textTime, if (customized) -1 else viewModel.limitValueLive.value ?: 0, viewModel.enabledLive.value != false)
    }

    fun customizeDays() {
        // Days without their own time are filled with the daily time, so the customizer always
        // receives seven values.
        val everyDay = viewModel.limitValueLive.value ?: 0
        findNavController().navigate(SetupCustomizeDayDirections.toAction(WeekTimeSetupData(Array(7) { weekTimes.durations[it] ?: everyDay })))
    }

    fun navigateBack() {
        // Pops the editor's whole graph inclusively, whether it was entered from the list or from
        // a chooser.
        findNavController().popBackStack(R.id.nav_setup_limit, true)
    }

    fun save() {
        val category = limitData.category
        val week = weekTimes.durations
        // Keeps the stored id when editing, and a category limit stores no packages. The name
        // falls back to displayName when resultLive is empty. Per-day times are joined only when
        // some day is set, with null days as empty entries, e.g. Sunday 3600 alone gives
        // "3600,,,,,,".
        val stored = AppLimit(
            limit?.id ?: UUID.randomUUID().toString(),
            if (category != null) 1 else 0,
            if (category != null) null else limitData.packages,
            category,
            viewModel.resultLive.value ?: limitData.displayName,
            viewModel.limitValueLive.value ?: 0,
            if (week.any { it != null }) week.joinToString(",") { it?.toString() ?: "" } else null,
            limit?.categoryId
        )
        lifecycleScope.launch {
            // Switched on, the limit is inserted, under its old id when edited. Switched off, an
            // existing limit is deleted, and a new one is simply not stored. The event and the
            // navigation run in either case.
            if (viewModel.enabledLive.value != false) AppDatabase.appLimitDao().insert(stored)
            else limit?.let { AppDatabase.appLimitDao().delete(it) }
            EventTracker.track("app_limit_updated")
            navigateBack()
        }
    }
}
