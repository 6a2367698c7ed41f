/*
 * Lets the user choose a notification sound from four rows: silent, default, system or custom.
 * Each row's listener holds a fixed index. On a click it posts a Unit event on the matching
 * ringtone LiveData and then dismisses, so observers learn the choice from which field fired.
 * While building the dialog, the code also records the first-open time in the "PREFS" shared
 * preferences. It badges the custom row when no pro marker is found.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import com.renbetec.R

class RingtoneDialog : Dialogs.BaseDialogFragment() {


    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel: Dialogs.DialogViewModel? = dialogViewModel
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.prefs_notification_sound)

        val inflater = LayoutInflater.from(builder.context)
        val view = inflater.inflate(R.layout.dialog_ringtones, null)


        view.findViewById<TextView>(R.id.dialog_ringtone_silent)
            .setOnClickListener(RingtoneClickListener(0, this, viewModel))

        view.findViewById<TextView>(R.id.dialog_ringtone_default)
            .setOnClickListener(RingtoneClickListener(1, this, viewModel))

        view.findViewById<TextView>(R.id.dialog_ringtone_system)
            .setOnClickListener(RingtoneClickListener(2, this, viewModel))

        val custom = view.findViewById<TextView>(R.id.dialog_ringtone_custom)
        custom.setOnClickListener(RingtoneClickListener(3, this, viewModel))


        // Without an attached activity, both the install date step and the badge are skipped.
        activity?.let { activity ->
            // install date
            val preferences = activity.getSharedPreferences(
                "PREFS",
                Context.MODE_PRIVATE
            )
            activity.applicationContext
            // The install date is written once, on the first run that finds no stored value; later
            // openings keep the original timestamp.
            if (!preferences.contains("install_date")) {
                val date = DateTimeFormats.TimeWrapper()
                // apply writes asynchronously, so building the dialog does not wait on disk.
                preferences.edit().putString("install_date", date.formatIso())
                    .apply()
            }

            // pro check: package name marker or stored purchase flag
            if (!"com.renbetec".contains("pro") && !preferences.getBoolean(
                    "is_pro",
                    false
                )
            ) {
                // Only the custom row is badged; its listener still posts ringtoneCustom for
                // non-pro users.
                custom.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_go_pro, 0, 0, 0)
            }
        }

        builder.setView(view)

        builder.setPositiveButton(R.string.cancel, RingtoneDismissListener)
        val dialog = builder.create()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Row indexes 0 to 3 map to silent, default, system and custom; any other index throws before
     * the dialog is dismissed.
     */
    class RingtoneClickListener(
        private val index: Int,
        private val dialog: RingtoneDialog,
        private val viewModel: Dialogs.DialogViewModel?
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    viewModel?.ringtoneSilent?.setValue(ConsumableEvent(Unit))
                }
                1 -> {
                    viewModel?.ringtoneDefault?.setValue(ConsumableEvent(Unit))
                }
                2 -> {
                    viewModel?.ringtoneSystem?.setValue(ConsumableEvent(Unit))
                }
                3 -> {
                    viewModel?.ringtoneCustom?.setValue(ConsumableEvent(Unit))
                }
                else -> {
                    throw NullPointerException()
                }
            }
            dialog.dismiss()
        }

    }


    object RingtoneDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

}
