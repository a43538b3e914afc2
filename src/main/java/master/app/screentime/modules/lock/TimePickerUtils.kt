package master.app.screentime.modules.lock

import android.widget.NumberPicker
import android.widget.TextView
import master.app.screentime.R
import master.app.screentime.utils.AppSettings

/**
 * Negative seconds show the "custom" label, a positive time shows formatted in blue, zero shows
 * "set"; a disabled state always ends grey.
 */
fun bindHourText(hourText: TextView, seconds: Int, isEnable: Boolean) {
    when {
        // Callers pass -1 when the days are customized.
        seconds < 0 -> {
            hourText.setText(R.string.custom)
            hourText.setTextColor(0xff8e8e92.toInt())
        }
        seconds != 0 -> {
            hourText.text = AppSettings.formatHour(seconds)
            hourText.setTextColor(0xff3478f6.toInt())
        }
        else -> {
            hourText.setText(R.string.set)
            hourText.setTextColor(0xff8e8e92.toInt())
        }
    }
    // Runs after the branch so a disabled row is grey even when a positive time set it blue.
    if (!isEnable) {
        hourText.setTextColor(0xff8e8e92.toInt())
    }
}

/**
 * Shows hours 0 to 23 with the given hour selected.
 */
fun setupHourPicker(hourPicker: NumberPicker, hour: Int) {
    val hours = Array(24){
        it.toString()
    }
    // Values run 0..23; the initial hour must fall in that range.
    hourPicker.displayedValues = hours
    // 24 labels give values 0 to 23.
    hourPicker.maxValue = hours.size -1
    hourPicker.minValue = 0
    // Hours stop at 0 and 23 instead of wrapping, unlike minutes.
    hourPicker.wrapSelectorWheel = false
    hourPicker.value = hour
}

/**
 * Shows minutes 0 to 59; minute must fall in that range.
 */
fun setupMinutePicker(minutePicker: NumberPicker, minute: Int) {
    val minutes = Array(60){ it.toString() }
    minutePicker.displayedValues = minutes
    minutePicker.maxValue = minutes.size -1
    minutePicker.minValue = 0
    // Minutes wrap so scrolling past 59 returns to 0.
    minutePicker.wrapSelectorWheel = true
    minutePicker.value = minute
}
