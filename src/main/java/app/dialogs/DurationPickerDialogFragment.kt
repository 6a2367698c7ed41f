/*
 * Builds an AlertDialog with number pickers for days (0–999), hours (0–23) and minutes (0–59),
 * preset from the fragment arguments. On OK, a non-zero choice becomes a total in minutes. That
 * total is posted with the fragment tag, parsed as an Int, to the shared dialog view model. An
 * all-zero choice is dropped, and Cancel only dismisses.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.core.ConsumableEvent
import app.dialogs.Dialogs.BaseDialogFragment
import com.renbetec.R
import net.simonvt.numberpicker.NumberPicker

/**
 * An interactive dialog to pick a duration in [days,hours,minutes].
 */
class DurationPickerDialogFragment : BaseDialogFragment() {
    /** Title of the chooser dialog. */
    var title = ""
    var defaultDays = 0
    var defaultHours = 0
    var defaultMinutes = 0

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // Keys missing from the arguments fall back to an empty title and zeros; with no arguments
        // the fields keep their initial values.
        arguments?.let { args ->
            title = args.getString("extra_title", "")
            defaultDays = args.getInt("extra_default_days", 0)
            defaultHours = args.getInt("extra_default_hours", 0)
            defaultMinutes = args.getInt("extra_default_minutes", 0)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogViewModel = dialogViewModel
        // The tag becomes the request id in the posted event, so it must be numeric:
        // DurationSetListener parses it with toInt. A missing tag falls back to "0".
        val id = tag ?: "0"

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)

        // inflate chooser view
        val inflater = LayoutInflater.from(activity)
        @SuppressLint("InflateParams") val layout = inflater.inflate(R.layout.dialog_periodic_custom, null)

        val resources = resources

        // setup the number pickers
        val days = layout.findViewById<View>(R.id.numberPicker1) as NumberPicker
        val dayChoices = mutableListOf<String>()
        // Each label comes from a plural resource chosen by the quantity i, so the unit word can
        // agree with the number shown.
        for (i in 0..999) {
            val str = String.format("%d", i)
            dayChoices.add(resources.getQuantityString(R.plurals.x_days, i, str))
        }
        Dialogs.setupNumberPicker(days, 0, 999, dayChoices.toTypedArray(), false, true)

        val hours = layout.findViewById<View>(R.id.numberPicker2) as NumberPicker
        val hourChoices = mutableListOf<String>()
        for (i in 0..23) {
            val str = String.format("%d", i)
            hourChoices.add(resources.getQuantityString(R.plurals.x_hours, i, str))
        }
        Dialogs.setupNumberPicker(hours, 0, 23, hourChoices.toTypedArray(), false, false)

        val minutes = layout.findViewById<View>(R.id.numberPicker3) as NumberPicker
        val minuteChoices = mutableListOf<String>()
        for (i in 0..59) {
            val str = String.format("%d", i)
            minuteChoices.add(resources.getQuantityString(R.plurals.x_minutes, i, str))
        }
        Dialogs.setupNumberPicker(minutes, 0, 59, minuteChoices.toTypedArray(), false, false)

        builder.setView(layout)

        // ok
        val okListener = DurationSetListener(days, hours, minutes, dialogViewModel, id)
        builder.setPositiveButton(R.string.ok, okListener)

        // cancel
        builder.setNegativeButton(R.string.cancel, CancelDialogListener)

        // initialize the views with default values
        days.value = defaultDays
        hours.value = defaultHours
        minutes.value = defaultMinutes

        // create dialog
        return builder.create()
    }

    /**
     * Closes the dialog without posting anything, the same as DismissClickListener.
     */
    object CancelDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Holds the picker views and reads them only when OK is pressed, so it sees their final values
     * rather than the defaults.
     */
    class DurationSetListener(
        val days: NumberPicker,
        val hours: NumberPicker,
        val minutes: NumberPicker,
        val viewModel: Dialogs.DialogViewModel?,
        val tag: String
    ) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            // All three at zero means no duration: nothing is posted, but the dialog still closes
            // below.
            if (days.value != 0 || hours.value != 0 || minutes.value != 0) {
                // Example: 1 day, 2 hours, 30 minutes gives 1440 + 120 + 30 = 1590. The largest
                // choice, 999 days 23 hours 59 minutes, gives 1,439,999, which fits in an Int.
                val delta = days.value * 24 * 60 + hours.value * 60 + minutes.value
                // The payload is [id, minutes]. If the view model or durationPickerArgs is null,
                // nothing is sent.
                viewModel?.durationPickerArgs?.postValue(ConsumableEvent(arrayOf(tag.toInt(), delta)))
            }
            dialogInterface.dismiss()
        }
    }
}
