/*
 * Wraps the platform TimePickerDialog, preset from the default hour and minute in the arguments
 * and following the device's 12/24-hour setting. When a time is set, it posts the fragment tag
 * parsed as an Int, with the chosen hour and minute, to the view model's timeArgs.
 */
package app.dialogs

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import app.core.ConsumableEvent
import app.dialogs.Dialogs.BaseDialogFragment

/**
 * An interactive dialog to choose a time in [hour,minute].
 */
class TimePickerDialogFragment : BaseDialogFragment() {
    var defaultHours = 0
    var defaultMinutes = 0

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        arguments?.let { args ->
            defaultHours = args.getInt("extra_default_hours", 0)
            defaultMinutes = args.getInt("extra_default_minutes", 0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogViewModel = dialogViewModel
        // The tag defaults to "0" and must parse as an Int in TimeSetListener.
        val id = tag ?: "0"

        return TimePickerDialog(
            activity, TimeSetListener(dialogViewModel, id), defaultHours, defaultMinutes, DateFormat.is24HourFormat(activity)
        )
    }

    class TimeSetListener(val viewModel: Dialogs.DialogViewModel?, val tag: String) : TimePickerDialog.OnTimeSetListener {
        override fun onTimeSet(timePicker: TimePicker, hour: Int, minute: Int) {
            // The payload is [id, hour, minute], with the hour in 0–23 as TimePickerDialog reports
            // it whatever the display mode.
            viewModel?.timeArgs?.postValue(ConsumableEvent(arrayOf(tag.toInt(), hour, minute)))
        }
    }
}
