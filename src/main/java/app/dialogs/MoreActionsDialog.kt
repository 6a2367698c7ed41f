/*
 * Offers two extra actions for one reminder: sending it, or attaching a periodicity to it. The
 * reminder arrives as JSON in the arguments, and onCreate rebuilds it with the app's Gson.
 * onCreateDialog then wires each row to a listener with a fixed index, which posts that reminder
 * on sendReminder or attachPeriod and then dismisses. The window gravity asks for the bottom edge,
 * and the periodicity row shows a pro badge for non-pro users.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.ConsumableEvent
import app.core.Defaults
import com.renbetec.R
import com.renbetec.R1Application
import com.renbetec.room.Reminder

class MoreActionsDialog : Dialogs.BaseDialogFragment() {
    /**
     * Null when no context was available in onCreate, in which case no pro badge is drawn.
     */
    private var prefs: Defaults.Preferences? = null
    /**
     * Set only when arguments exist; the click listeners read it, so the arguments must carry
     * "extra_reminder".
     */
    lateinit var reminder: Reminder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context? = context
        prefs = if (context != null) {
            Defaults.Preferences(context)
        } else {
            null
        }
        if (arguments != null) {
            reminder = R1Application.createGson().fromJson(
                requireArguments().getString(
                    "extra_reminder"
                ), Reminder::class.java
            )
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel: Dialogs.DialogViewModel? = dialogViewModel
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.more)
        val inflater = LayoutInflater.from(builder.context)
        val view = inflater.inflate(R.layout.dialog_reminder_extended_actions, null)
        view.findViewById<TextView>(R.id.dialog_send_reminder)
            .setOnClickListener(MoreActionsClickListener(0, this, viewModel))

        val set = view.findViewById<TextView>(R.id.dialog_attach_periodicity)
        set.setOnClickListener(MoreActionsClickListener(1, this, viewModel))


        builder.setView(view)
        prefs?.let {
            if (!it.isPro())
                set.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_go_pro, 0, 0, 0)
        }
        builder.setPositiveButton(R.string.cancel, MoreActionsDismissListener)

        val dialog = builder.create()
        val window = dialog.window
        val params = window?.attributes
        // The gravity flags are combined with or, asking for the window at the lower edge and
        // centered horizontally.
        params?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class MoreActionsClickListener(
        private val index: Int,
        private val dialog: MoreActionsDialog,
        private val viewModel: Dialogs.DialogViewModel?
    ) : View.OnClickListener {

        /**
         * Index 0 posts the reminder on sendReminder and index 1 on attachPeriod. Any other
         * index throws before the dialog is dismissed.
         */
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    // Both actions post the same reminder object, and the post comes before
                    // dismiss, so observers receive it while the fragment is still shown.
                    viewModel?.sendReminder?.setValue(ConsumableEvent(dialog.reminder))
                }
                1 -> {
                    viewModel?.attachPeriod?.setValue(ConsumableEvent(dialog.reminder))
                }
                else -> {
                    throw NullPointerException()
                }
            }
            dialog.dismiss()
        }

    }

    /**
     * A shared stateless instance for the cancel button; it posts no event.
     */
    object MoreActionsDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

}
