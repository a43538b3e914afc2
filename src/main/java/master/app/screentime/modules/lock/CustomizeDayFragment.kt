/*
 * Lets the user set a duration for each weekday of a limit. onCreate reads the WeekTimeSetupData
 * argument. onCreateView adds a row per name in week_days and wires the hour and minute pickers.
 * Each picker change stores seconds for selectedDay and refreshes that day's row. done writes data
 * into the previous back-stack entry's saved state under "week_times", then pops back.
 */
package master.app.screentime.modules.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import master.app.screentime.R
import master.app.screentime.app.BaseFragment
import master.app.screentime.databinding.FragmentCustomizeDayBinding

/** A limit's time for each weekday: a row per day, and the pickers set the chosen day's time. Done hands them back. */
class CustomizeDayFragment : BaseFragment() {
    private lateinit var data: WeekTimeSetupData
    private lateinit var binding: FragmentCustomizeDayBinding
    /**
     * Indexes both data.durations and the children of dayList; starts on the first day.
     */
    private var selectedDay = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        data = CustomizeDayFragmentArgs.fromBundle(requireArguments()).data
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCustomizeDayBinding.inflate(inflater, container, false)
        binding.fragment = this
        resources.getStringArray(R.array.week_days).forEachIndexed { day, name ->
            val row = inflater.inflate(R.layout.item_time_setup, binding.dayList, false)
            row.findViewById<TextView>(R.id.textDay).text = name
            row.setOnClickListener { selectDay(day) }
            binding.dayList.addView(row)
            // Each row is filled right after it is added, because showDay finds it by child index.
            showDay(day)
        }
        setupHourPicker(binding.hourPicker, 0)
        setupMinutePicker(binding.minutePicker, 0)
        val onPick = NumberPicker.OnValueChangeListener { _, _, _ ->
            data.durations[selectedDay] = binding.hourPicker.value * 3600 + binding.minutePicker.value * 60
            showDay(selectedDay)
        }
        binding.hourPicker.setOnValueChangedListener(onPick)
        binding.minutePicker.setOnValueChangedListener(onPick)
        selectDay(selectedDay)
        return binding.root
    }

    fun selectDay(day: Int) {
        selectedDay = day
        // A day with no entry shows 0:00; 5400 seconds reads back as hour 1, minute 30.
        val seconds = data.durations[day] ?: 0
        binding.hourPicker.value = seconds / 3600
        binding.minutePicker.value = seconds % 3600 / 60
    }

    private fun showDay(day: Int) {
        // Relies on dayList holding exactly one row per day, in week_days order.
        bindHourText(binding.dayList.getChildAt(day).findViewById(R.id.textHour), data.durations[day] ?: 0, true)
    }

    fun done() {
        // Without a previous entry the data is not handed back, but the screen still pops.
        findNavController().previousBackStackEntry?.savedStateHandle?.set("week_times", data)
        navigateBack()
    }

    fun navigateBack() {
        findNavController().popBackStack()
    }
}
