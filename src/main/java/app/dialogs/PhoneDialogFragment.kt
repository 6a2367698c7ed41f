/*
 * Shows a text field prefilled with the phone number from the arguments and posts the confirmed
 * number to the activity's DialogViewModel. The OK listener reads the field when it is clicked, so
 * edits made in the dialog are what gets sent.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.core.ConsumableEvent
import app.dialogs.Dialogs.BaseDialogFragment
import app.dialogs.Dialogs.DialogViewModel
import app.ui.widget.PulseAnimation
import com.renbetec.R

/**
 * Dialog for entering a phone number to attach.
 */
class PhoneDialogFragment : BaseDialogFragment() {

    var phoneNumber: String = ""

    class PhoneConfirmListener(
        val phoneEditText: EditText,
        fragment: PhoneDialogFragment,
        val viewModel: DialogViewModel?
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialogInterface: DialogInterface, which: Int) {
            // Non-empty text cancels the dialog and sets phoneNumber on the view model. Empty text
            // leaves the value untouched and pulses the field instead.
            if (phoneEditText.text.isNotEmpty()) {
                dialogInterface.cancel()
                viewModel?.phoneNumber?.setValue(
                    ConsumableEvent(
                        phoneEditText.text.toString())
                )
            } else {
                phoneEditText.startAnimation(PulseAnimation(0.3f))
            }
        }
    }

    object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing key gives an empty field, and without arguments the field keeps its empty
            // default.
            phoneNumber = bundle.getString("extra_phone_number", "")!!
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel: DialogViewModel? = dialogViewModel
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.attach_phone_number)
        val layoutInflater = LayoutInflater.from(
            activity
        )
        val phoneDialog: View = layoutInflater.inflate(R.layout.dialog_phone_number, null)
        val phoneEditText: EditText = phoneDialog.findViewById(R.id.edit1)
        phoneEditText.setText(phoneNumber)
        builder.setView(phoneDialog)
        builder.setPositiveButton(R.string.ok, PhoneConfirmListener(phoneEditText, this, viewModel))
        // Cancel posts nothing, so observers of phoneNumber only receive confirmed input.
        builder.setNegativeButton(R.string.cancel, CancelClickListener)
        return builder.create()
    }

    override fun onDialogReady() {
        // NOP
    }
}
