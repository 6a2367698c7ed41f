/*
 * Lets the user pick the audio stream for reminder sounds from two rows in an inflated layout.
 * Each row gets a listener fixed to an index. The listener maps that index to an AudioManager
 * stream constant and posts it on the view model's audioStream field, then closes the dialog. The
 * alarms row carries a pro badge when preferences report no pro status, and the only button is a
 * cancel button that just dismisses.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.core.ConsumableEvent
import app.core.Defaults
import com.renbetec.R

class AudioStreamDialog : Dialogs.BaseDialogFragment() {

    /**
     * Set in onCreate only when a context is present; onCreateDialog reads it, so it relies on
     * onCreate having run with a context.
     */
    private lateinit var prefsWrapper: Defaults.Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context? = context
        if (context != null) {
            prefsWrapper = Defaults.Preferences(context)
        }
    }


    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel: Dialogs.DialogViewModel? = dialogViewModel
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.prefs_audio_stream)
        val inflater = LayoutInflater.from(builder.context)

        val view = inflater.inflate(R.layout.dialog_audio_stream, null)
        builder.setView(view)

        view.findViewById<TextView>(R.id.dialog_audio_stream_notifications)
            .setOnClickListener(AudioStreamClickListener(0, this, viewModel))

        val alarms = view.findViewById<TextView>(R.id.dialog_audio_stream_alarms)
        alarms.setOnClickListener(AudioStreamClickListener(1, this, viewModel))
        // The badge only marks the row; the click listener is attached either way, so the choice
        // is still posted for non-pro users.
        if (!prefsWrapper.isPro())
            alarms.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_go_pro, 0, 0, 0)


        builder.setPositiveButton(R.string.cancel, AudioStreamDismissListener)
        val dialog = builder.create()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class AudioStreamClickListener(
        private val index: Int,
        private val dialog: AudioStreamDialog,
        private val viewModel: Dialogs.DialogViewModel?
    ) : View.OnClickListener {

        /**
         * index is fixed per row when the listener is attached: 0 posts STREAM_NOTIFICATION and 1
         * posts STREAM_ALARM.
         * Any other index throws before the dialog is dismissed.
         */
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    viewModel?.audioStream?.setValue(ConsumableEvent(AudioManager.STREAM_NOTIFICATION))
                }
                1 -> {
                    viewModel?.audioStream?.setValue(ConsumableEvent(AudioManager.STREAM_ALARM))
                }
                else -> {
                    throw NullPointerException()
                }
            }
            dialog.dismiss()
        }

    }


    /**
     * One shared instance serves every dialog because it holds no state; it posts nothing, so
     * cancelling leaves audioStream unchanged.
     */
    object AudioStreamDismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

}
