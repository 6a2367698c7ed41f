package app.dialogs

import android.os.Bundle
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.core.ConsumableEvent
import com.renbetec.R
import com.renbetec.room.Reminder
import java.text.DecimalFormatSymbols
import java.util.Locale
import l.b.k.t
import l.n.a0
import l.n.b0
import l.n.u
import l.n.w
import l.n.x
import l.n.y
import l.n.p_2
import net.simonvt.numberpicker.NumberPicker

object Dialogs {

    /**
     * Without displayedValues, values are zero-padded to two digits, e.g. 5 is shown as "05".
     */
    fun setupNumberPicker(numberPicker: NumberPicker, minValue: Int, maxValue: Int,
                          displayedValues: Array<String>?,
                          wrapSelectorWheel: Boolean, focusable: Boolean) {
        with(numberPicker) {
            this.minValue = minValue
            this.maxValue = maxValue
            if (displayedValues != null) {
                this.displayedValues = displayedValues
            } else {
                setFormatter(TwoDigitFormatter())
            }
            this.wrapSelectorWheel = wrapSelectorWheel
            // The picker always takes focus; the focusable flag only decides what happens to its
            // inner text field.
            isFocusable = true
            isFocusableInTouchMode = true
            if (focusable){
                // Children are blocked from focus, so the inner text field is never focused by
                // touch or keyboard.
                this.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            } else {
                // The !! throws when no EditText is found, so this branch needs a picker with an
                // EditText child.
                findEditText(numberPicker)!!.imeOptions = EditorInfo.IME_ACTION_NEXT
            }
        }
    }

    /**
     * Returns the first EditText among viewGroup's direct children, in child order, or null when
     * there is none.
     */
    fun findEditText(viewGroup: ViewGroup): EditText? {
        for (i in 0 until viewGroup.childCount) {
            val v = viewGroup.getChildAt(i)
            if (v is ViewGroup) {
                findEditText(v)
            } else if (v is EditText) {
                return v
            }
        }
        return null
    }

    /**
     * Arguments go into a Bundle under the extra_* keys; a null button text is stored as null
     * under its key.
     */
    fun newMessageDialog(title: String?, message: String?, positiveBtn: String?,
                         neutralBtn: String?, negativeBtn: String?): MessageDialogFragment {
        val dialog = MessageDialogFragment()
        val bundle = Bundle()
        bundle.putString("extra_title", null)
        bundle.putString("extra_message", message)
        bundle.putString("extra_positive_btn", positiveBtn)
        bundle.putString("extra_neutral_btn", neutralBtn)
        bundle.putString("extra_negative_btn", negativeBtn)
        dialog.e0(bundle)
        return dialog
    }

    /**
     * message is a string resource id. The dialog has only an OK button, and dialogId is passed on
     * as a string.
     */
    fun showInfoDialog(activity: l.b.k.j, dialogId: Int, message: Int) {
        val text = activity.resources.getString(message)
        newMessageDialog(null, text, null, activity.resources.getString(R.string.ok), null)
            .n0(activity.o(), dialogId.toString())
    }

    /**
     * Uses positiveBtn as the positive text and Cancel as the negative text, with no neutral
     * button.
     */
    fun showConfirmDialog(activity: l.b.k.j, dialogId: Int, message: Int, positiveBtn: Int) {
        val text = activity.resources.getString(message)
        val positiveText = activity.resources.getString(positiveBtn)
        newMessageDialog(null, text, positiveText, null, activity.resources.getString(R.string.cancel))
            .n0(activity.o(), dialogId.toString())
    }

    /**
     * Shows [message], or the text for it when it is a numeric error code.
     */
    fun showErrorDialog(activity: l.b.k.j, dialogId: Int, message: String) {
        var text = message
        var isErrorCode = false
        // toLong serves only as a numeric check. "404" counts as a code, while "Timeout" fails to
        // parse and is shown as is.
        try {
            message.toLong()
            isErrorCode = true
        } catch (e: Exception) {
            // not a numeric error code
        }
        if (isErrorCode) {
            val errorRes = when (message.toInt()) {
                // Int.MIN_VALUE maps to the internet error text, and any code not listed maps to
                // the unknown-error text.
                Int.MIN_VALUE -> R.string.error_internet
                201 -> R.string.error_wrong_token
                203 -> R.string.error_access_denied
                204 -> R.string.error_registration_not_possible
                205 -> R.string.error_wrong_email_password
                400 -> R.string.error_wrong_request
                404 -> R.string.error_not_found
                500 -> R.string.error_internal_server
                555 -> R.string.error_server_down
                888 -> R.string.error_ssl
                else -> R.string.error_unknown
            }
            text = activity.getString(errorRes)
        }
        newMessageDialog(null, text, null, activity.getString(R.string.ok), null)
            .n0(activity.o(), dialogId.toString())
    }

    /**
     * Last index of the steps of [duration] minutes within an hour, 0 for an unknown step.
     */
    fun durationToIndex(duration: Int): Int {
        // The result is 60 / duration - 1. For example, 5 gives 12 steps with indices 0..11, and
        // 20 gives 3 steps ending at 2.
        return when (duration) {
            1 -> 59
            5 -> 11
            10 -> 5
            15 -> 3
            20 -> 2
            else -> 0
        }
    }

    /**
     * Base Fragment dialog, that has access to ViewModel.
     */
    open class BaseDialogFragment : t() {

        /**
         * Returns ViewModel from parent Activity.
         */
        fun getDialogViewModel(): DialogViewModel? {
            val activity: b0 = k() ?: return null
            val store: a0 = activity.j()
            // When the activity is not an l.n.e, one shared y is created on first use and then
            // reused.
            val factory: w = if (activity is l.n.e) {
                activity.a()
            } else {
                if (y.a == null) {
                    y.a = y()
                }
                y.a
            }
            val canonicalName = DialogViewModel::class.java.canonicalName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key matches the default-key format of androidx ViewModelProvider.
            val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
            var viewModel: u? = store.a[key]
            // A stored instance is reused. A new one is made only when the slot is empty or holds
            // another type.
            if (!DialogViewModel::class.java.isInstance(viewModel)) {
                viewModel = if (factory is x) {
                    factory.b(key, DialogViewModel::class.java)
                } else {
                    factory.a(DialogViewModel::class.java)
                }
                val previous = store.a.put(key, viewModel)
                previous?.a()
            }
            return viewModel as DialogViewModel
        }

        /**
         * onDialogReady runs only after super.L() has returned.
         */
        override fun L() {
            super.L()
            onDialogReady()
        }

        /**
         * Every subclass must override this, because the base version throws.
         */
        open fun onDialogReady() {
            throw NullPointerException()
        }
    }

    /**
     * One StringBuilder, one Formatter and one args array are reused across calls instead of being
     * allocated per value.
     */
    class TwoDigitFormatter : NumberPicker.Formatter {
        val locale: Locale
        val sb: StringBuilder
        var formatter: java.util.Formatter
        var zeroDigit: Char
        val args: Array<Int> = arrayOf(0)
        fun getZeroDigit(locale: Locale): Char {
            return DecimalFormatSymbols(locale).zeroDigit
        }

        init {
            locale = Locale.getDefault()
            sb = StringBuilder()
            formatter = java.util.Formatter(sb, locale)
            zeroDigit = getZeroDigit(locale)
        }

        override fun format(value: Int): String {
            val currentLocale = Locale.getDefault()
            // The Formatter is rebuilt only when the default locale's zero digit differs from the
            // cached one.
            if (zeroDigit != getZeroDigit(currentLocale)) {
                formatter = java.util.Formatter(sb, locale)
                zeroDigit = getZeroDigit(locale)
            }
            args[0] = value
            // The shared buffer is cleared first, so each call returns only the current value,
            // e.g. 7 gives "07".
            sb.delete(0, sb.length)
            formatter.format("%02d", *args)
            return formatter.toString()
        }
    }

    /**
     * Each field carries a value wrapped in a ConsumableEvent.
     */
    class DialogViewModel : u() {

        val durationMinutes = p_2<ConsumableEvent<Int>>()
        val repeatInterval = p_2<ConsumableEvent<Int>>()
        val volume = p_2<ConsumableEvent<Int>>()
        val todayReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val upcomingReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val overdueReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val completedReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val deletedReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val archivedReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val searchResults = p_2<ConsumableEvent<List<Reminder>>>()
        val filteredReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val pendingReminders = p_2<ConsumableEvent<List<Reminder>>>()
        val authResult = p_2<ConsumableEvent<AuthDialog.Action>>()
        val reminderList = p_2<ConsumableEvent<List<Reminder>>>()
        val selectedReminder = p_2<ConsumableEvent<Reminder>>()
        val editedReminder = p_2<ConsumableEvent<Reminder>>()
        val settingsRequest = p_2<ConsumableEvent<Int>>()
        val rescheduleRequest = p_2<ConsumableEvent<Int>>()
        val startTime = p_2<ConsumableEvent<p.c>>()
        val endTime = p_2<ConsumableEvent<p.c>>()
        val alarmTime = p_2<ConsumableEvent<p.c>>()
        val snoozeTime = p_2<ConsumableEvent<p.c>>()
        val phoneNumber = p_2<ConsumableEvent<String>>()
        val errorCode = p_2<ConsumableEvent<Int>>()

        /**
         * DurationChangeListener posts [checked option, 60] here.
         */
        val durationArgs = p_2<ConsumableEvent<Array<Int>>>()
        val dateArgs = p_2<ConsumableEvent<Array<Int>>>()
        val timeArgs = p_2<ConsumableEvent<Array<Int>>>()
    }
}
