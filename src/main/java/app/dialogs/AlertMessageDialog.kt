/*
 * Shows a plain alert built from string arguments and reports which button was tapped through the
 * shared dialog view model. onCreate copies the five strings out of the arguments, and
 * onCreateDialog, which the fragment lifecycle calls afterwards, adds only the parts whose string
 * is present. Each button gets its own listener that carries the fragment tag. On a click the
 * listener parses the tag to an Int and posts it on one of three LiveData fields, so the caller
 * tells dialogs apart by tag.
 */
package app.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import app.core.ConsumableEvent

class AlertMessageDialog : Dialogs.BaseDialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var positiveText: String? = null
    private var neutralText: String? = null
    private var negativeText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments every field stays null, so onCreateDialog builds a dialog with no
        // title, message or buttons.
        if (arguments != null) {
            title = requireArguments().getString("extra_title")
            message = requireArguments().getString("extra_message")
            positiveText = requireArguments().getString("extra_positive_btn")
            neutralText = requireArguments().getString("extra_neutral_btn")
            negativeText = requireArguments().getString("extra_negative_btn")
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel: Dialogs.DialogViewModel? = dialogViewModel
        // The tag is the value every button posts, so it must parse as an Int: a tag of "42" posts
        // 42, and a missing tag posts 0.
        val tag = tag ?: "0"
        val builder = AlertDialog.Builder(activity)

        title?.let {
            builder.setTitle(it)
        }
        message?.let {
            builder.setMessage(it)
        }

        // A button is added only when its label argument was supplied; a null label leaves out
        // both that button and its result event.
        positiveText?.let {
            builder.setPositiveButton(it, AlertPositiveListener(builder, this, viewModel, tag))
        }
        neutralText?.let {
            builder.setNeutralButton(it, AlertNeutralListener(builder, this, viewModel, tag))
        }
        negativeText?.let {
            builder.setNegativeButton(it, AlertNegativeListener(builder, this, viewModel, tag))
        }
        val dialog = builder.create()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class AlertPositiveListener(
        builder: AlertDialog.Builder,
        dialog: AlertMessageDialog,
        private val viewModel: Dialogs.DialogViewModel?,
        private val value: String
    ) : DialogInterface.OnClickListener {

        /**
         * The dialog is dismissed first, then the tag is posted as dialogResult.
         */
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
            // setValue needs the main thread, which is where dialog clicks are delivered; a null
            // view model drops the result without any event.
            viewModel?.dialogResult?.setValue(ConsumableEvent(value.toInt()))
        }

    }

    class AlertNeutralListener(
        builder: AlertDialog.Builder,
        dialog: AlertMessageDialog,
        private val viewModel: Dialogs.DialogViewModel?,
        private val value: String
    ) : DialogInterface.OnClickListener {

        /**
         * The dialog is dismissed first, then the tag is posted as dialogNeutralResult.
         */
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
            viewModel?.dialogNeutralResult?.setValue(ConsumableEvent(value.toInt()))
        }

    }

    class AlertNegativeListener(
        builder: AlertDialog.Builder,
        dialog: AlertMessageDialog,
        private val viewModel: Dialogs.DialogViewModel?,
        private val value: String
    ) : DialogInterface.OnClickListener {

        /**
         * The dialog is dismissed first, then the tag is posted as dialogNegativeResult.
         */
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
            viewModel?.dialogNegativeResult?.setValue(ConsumableEvent(value.toInt()))
        }

    }

}
