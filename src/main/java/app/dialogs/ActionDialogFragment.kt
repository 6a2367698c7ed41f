package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import app.core.ConsumableEvent
import app.dialogs.Dialogs.BaseDialogFragment
import com.renbetec.R

class ActionDialogFragment : BaseDialogFragment() {
    lateinit var title: String
    lateinit var message: String

    object NeutralClickListener : DialogInterface.OnClickListener {
        override  fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // Missing keys give empty strings. Without an argument bundle the lateinit fields stay
            // unset, and reading them in onCreateDialog throws.
            title = bundle.getString("extra_title", "")
            message = bundle.getString("extra_message", "")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = dialogViewModel
        // A null tag becomes "0". Both buttons pass it through toInt, so it must be numeric text or
        // the click throws.
        val id = if (tag == null) "0" else tag!!
        val activity = this.activity
        val builder = AlertDialog.Builder(activity)

        builder.setTitle(title)
        builder.setMessage(message)

        builder.setPositiveButton(R.string.go_to_settings) { dialogInterface, _ ->
            dialogInterface.dismiss()
            // Dismisses first, and posts only when a view model exists.
            viewModel?.settingsRequest?.setValue(ConsumableEvent(id.toInt()))
        }

        builder.setNegativeButton(R.string.reschedule) { dialogInterface, _ ->
            dialogInterface.dismiss()
            viewModel?.rescheduleRequest?.setValue(ConsumableEvent(id.toInt()))
        }

        // Cancel only dismisses and posts nothing.
        builder.setNeutralButton(R.string.cancel, NeutralClickListener)
        return builder.create()
    }

    override fun onDialogReady() {
        // NOP
    }
}
