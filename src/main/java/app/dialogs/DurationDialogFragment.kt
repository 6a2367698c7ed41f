/*
 * Shows a dialog with two radio buttons that pick a duration option, and presets the check from
 * the alarmClockMode preference: radio2 when it is set, radio1 otherwise. Choices are reported to
 * the view model as they change, through DurationChangeListener, and not when OK is pressed; OK
 * only dismisses.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RadioGroup
import app.core.Defaults.Preferences
import app.dialogs.Dialogs.BaseDialogFragment
import com.renbetec.R

/**
 * Dialog with two duration options; the checked one follows the alarm clock mode preference.
 */
class DurationDialogFragment : BaseDialogFragment() {

    object OkClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity
        val builder = AlertDialog.Builder(activity)
        val viewModel = dialogViewModel
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_duration, null)
        val radioGroup = dialogView.findViewById<RadioGroup>(R.id.radioGroup1)
        val context = this.context
        var prefs: Preferences? = null
        if (context != null) {
            prefs = Preferences(context)
        }
        if (prefs != null) {
            val checkId: Int = if (prefs.alarmClockMode) {
                R.id.radio2
            } else {
                R.id.radio1
            }
            // The listener is attached after check, so the preset selection posts no event and
            // only user changes reach durationArgs. Without a context neither step runs, which
            // leaves no button checked and changes unreported.
            radioGroup.check(checkId)
            radioGroup.setOnCheckedChangeListener(DurationChangeListener(radioGroup, viewModel))
        }
        builder.setView(dialogView)
        builder.setPositiveButton(R.string.ok, OkClickListener)
        return builder.create()
    }

    /**
     * Does nothing, as the base version.
     */
    override fun onDialogReady() {
        // NOP
    }
}
