package app.dialogs

import android.app.Activity
import android.text.format.DateUtils
import app.core.DateTimeFormats.TimeWrapper
import net.simonvt.numberpicker.NumberPicker

class HourPickerListener(
    val fragment: SnoozeDialogFragment,
    val time: TimeWrapper,
    val is24Hour: Boolean,
    val activity: Activity,
    val displayedValues: Array<String>,
    val dayPicker: NumberPicker,
    val hourPicker: NumberPicker,
    val minutePicker: NumberPicker,
    val amPmPicker: NumberPicker
) : NumberPicker.OnValueChangeListener {
    /**
     * Example: 12→1 is read as 0→1, so +1 hour. 1→12 is read as 1→0, so -1 hour. Without this,
     * 12→1 would shift by -11 hours.
     */
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        // treat 12 as 0 when the picker wraps between 12 and 1
        val oldV = if (oldVal == 12 && newVal == 1) 0 else oldVal
        val newV = if (newVal == 12 && oldVal == 1) 0 else newVal

        val diff = newV - oldV
        time.shiftMillis(diff * DateUtils.HOUR_IN_MILLIS)

        // Only 12-hour mode redraws here.
        if (!is24Hour && (oldVal == 12 || newVal == 12)) {
            // gotta update weekday name and the ampm fields again because either
            // of them may have changed
            fragment.updatePickers(activity, time, displayedValues, 1, dayPicker, hourPicker, minutePicker, amPmPicker)
        }
    }
}
