/*
 * Shifts the shared TimeWrapper by twelve hours whenever the AM/PM picker changes. When the hour
 * picker shows 12, it asks the owning SnoozeDialogFragment to refresh all four pickers from that
 * time.
 */
package app.dialogs

import android.app.Activity
import app.core.DateTimeFormats.TimeWrapper
import net.simonvt.numberpicker.NumberPicker

class AmPmPickerListener(
    val fragment: SnoozeDialogFragment,
    val time: TimeWrapper,
    val hourPicker: NumberPicker,
    val activity: Activity,
    val displayedValues: Array<String>,
    val dayPicker: NumberPicker,
    val minutePicker: NumberPicker,
    val amPmPicker: NumberPicker
) : NumberPicker.OnValueChangeListener {
    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        val diff = newVal - oldVal
        // Example: AM (0) to PM (1) gives diff 1, which adds 43,200,000 ms (12 hours); PM back to
        // AM subtracts it.
        time.shiftMillis(diff * 43200000L)

        if (hourPicker.value == 12) {
            // gotta update weekday name because it may have changed
            fragment.updatePickers(
                activity.applicationContext, time, displayedValues, 1, dayPicker, hourPicker, minutePicker, amPmPicker
            )
        }
    }
}
