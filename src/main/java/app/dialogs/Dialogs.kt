/*
 * Builds and shows the app's alert dialogs and holds the shared pieces they use. The message
 * helpers put the title, message and button labels into an argument bundle for AlertMessageDialog.
 * They show it with the dialog id as its fragment tag, and the String overload first turns a
 * numeric error code into its error text. Dialog fragments extend BaseDialogFragment, which
 * reaches the host activity's DialogViewModel, and they report clicks by setting ConsumableEvent
 * values on its LiveData fields for the activity to read. The number picker helper sets the range,
 * the labels or a two-digit formatter, and the focus handling.
 */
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
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.simonvt.numberpicker.NumberPicker

object Dialogs {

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
            // The picker is made focusable in both cases; the focusable flag only chooses between
            // blocking its children from focus and setting the inner edit text's keyboard action
            // to move to the next field.
            isFocusable = true
            isFocusableInTouchMode = true
            if (focusable){
                this.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            } else {
                findEditText(numberPicker)!!.imeOptions = EditorInfo.IME_ACTION_NEXT
            }
        }
    }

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
     * Each label is stored as given, null included; the message helpers below pass null for the
     * title and for the buttons they do not use.
     */
    fun newMessageDialog(title: String?, message: String?, positiveBtn: String?,
                         neutralBtn: String?, negativeBtn: String?): AlertMessageDialog {
        val dialog = AlertMessageDialog()
        val bundle = Bundle()
        bundle.putString("extra_title", title)
        bundle.putString("extra_message", message)
        bundle.putString("extra_positive_btn", positiveBtn)
        bundle.putString("extra_neutral_btn", neutralBtn)
        bundle.putString("extra_negative_btn", negativeBtn)
        dialog.arguments = bundle
        return dialog
    }

    fun showMessage(activity: AppCompatActivity, dialogId: Int, message: Int) {
        val text = activity.resources.getString(message)
        // The dialog id becomes the fragment tag as decimal text; ActionDialogFragment reads its
        // tag back the same way, with toInt.
        newMessageDialog(null, text, null, activity.resources.getString(R.string.ok), null)
            .show(activity.supportFragmentManager, dialogId.toString())
    }

    fun showConfirm(activity: AppCompatActivity, dialogId: Int, message: Int, positiveBtn: Int) {
        val text = activity.resources.getString(message)
        val positiveText = activity.resources.getString(positiveBtn)
        // Only a positive label and a Cancel negative label are given, so the dialog has no
        // neutral button.
        newMessageDialog(null, text, positiveText, null, activity.resources.getString(R.string.cancel))
            .show(activity.supportFragmentManager, dialogId.toString())
    }

    /**
     * Shows [message], or the text for it when it is a numeric error code.
     */
    fun showMessage(activity: AppCompatActivity, dialogId: Int, message: String) {
        var text = message
        var isErrorCode = false
        // toLong accepts any signed whole number, so "404" or "-2147483648" count as codes, while
        // "abc" or "4.5" stay plain text and are shown unchanged.
        try {
            message.toLong()
            isErrorCode = true
        } catch (e: Exception) {
            // not a numeric error code
        }
        if (isErrorCode) {
            // Example: "205" picks error_wrong_email_password, "999" falls to error_unknown, and
            // the text of Int.MIN_VALUE picks error_internet.
            val errorRes = when (message.toInt()) {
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
            .show(activity.supportFragmentManager, dialogId.toString())
    }

    /**
     * These two show their message exactly as the matching showMessage overload does.
     */
    fun showResult(activity: AppCompatActivity, dialogId: Int, message: Int) = showMessage(activity, dialogId, message)

    fun showBugReportResult(activity: AppCompatActivity, dialogId: Int, message: String) = showMessage(activity, dialogId, message)

    /**
     * Last index of the steps of [duration] minutes within an hour, 0 for an unknown step.
     */
    fun durationToIndex(duration: Int): Int {
        // Each listed value equals 60 / duration - 1. For example, 5-minute steps give 12 steps
        // with indices 0 to 11, and 1-minute steps give 60 steps with indices 0 to 59.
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
    open class BaseDialogFragment : AppCompatDialogFragment() {

        /**
         * Returns ViewModel from parent Activity.
         */
        val dialogViewModel: DialogViewModel?
            get() {
                // Returns null while the fragment has no activity, which is why callers such as
                // ActionDialogFragment reach the view model through safe calls.
                val activity = activity ?: return null
                // The activity's own store and factory, under the default key, so the dialog and
                // the activity share one DialogViewModel.
                return ViewModelProvider(activity).get(DialogViewModel::class.java)
            }

        /**
         * onDialogReady runs only after super.onStart() has returned.
         */
        override fun onStart() {
            super.onStart()
            onDialogReady()
        }

        /**
         * Subclasses may override this; the base version does nothing.
         */
        open fun onDialogReady() {
        }
    }

    /**
     * Pads values to at least two digits in the default locale's digits, reusing one StringBuilder
     * and Formatter across calls instead of building them for each value.
     */
    class TwoDigitFormatter : NumberPicker.Formatter {
        val locale: Locale
        val sb: StringBuilder
        var formatter: java.util.Formatter
        var zeroDigit: Char
        /**
         * A one-element argument array, refilled on each call to format.
         */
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
            // Only a change in the locale's zero digit rebuilds the formatter; a new default
            // locale with the same zero digit keeps the old one.
            if (zeroDigit != getZeroDigit(currentLocale)) {
                formatter = java.util.Formatter(sb, currentLocale)
                zeroDigit = getZeroDigit(currentLocale)
            }
            args[0] = value
            // The Formatter appends into sb, so clearing it first leaves only this value; toString
            // then returns that text, so 7 gives "07" and 123 gives "123".
            sb.delete(0, sb.length)
            formatter.format("%02d", *args)
            return formatter.toString()
        }
    }

    /**
     * The activity and its dialogs share this through the activity's ViewModelProvider; each field
     * carries one kind of dialog result, wrapped in a ConsumableEvent.
     */
    class DialogViewModel : ViewModel() {

        /**
         * A message dialog's positive button posts the dialog id here.
         */
        val dialogResult = MutableLiveData<ConsumableEvent<Int>>()
        val dialogNegativeResult = MutableLiveData<ConsumableEvent<Int>>()
        val dialogNeutralResult = MutableLiveData<ConsumableEvent<Int>>()
        val snooze15Min = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snooze30Min = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snooze45Min = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snooze60Min = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snoozeMorning = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snoozeLunch = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snoozeEvening = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snoozeLast = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snoozeOther = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val snoozeOtherTime = MutableLiveData<ConsumableEvent<SnoozeDialogFragment.SnoozeData>>()
        val snoozeSettings = MutableLiveData<ConsumableEvent<List<Reminder>>>()
        val sendReminder = MutableLiveData<ConsumableEvent<Reminder>>()
        val attachPeriod = MutableLiveData<ConsumableEvent<Reminder>>()
        /**
         * ActionDialogFragment sets one of these to its tag as an Int when its positive or
         * negative button is pressed.
         */
        val settingsRequest = MutableLiveData<ConsumableEvent<Int>>()
        val rescheduleRequest = MutableLiveData<ConsumableEvent<Int>>()
        val ringtoneSilent = MutableLiveData<ConsumableEvent<Unit>>()
        val ringtoneDefault = MutableLiveData<ConsumableEvent<Unit>>()
        val ringtoneSystem = MutableLiveData<ConsumableEvent<Unit>>()
        val ringtoneCustom = MutableLiveData<ConsumableEvent<Unit>>()
        /**
         * PhoneConfirmListener sets this to the entered text.
         */
        val phoneNumber = MutableLiveData<ConsumableEvent<String>>()
        val audioStream = MutableLiveData<ConsumableEvent<Int>>()

        /**
         * DurationChangeListener sets this to the checked option, 0 or 1, followed by 60.
         */
        val durationArgs = MutableLiveData<ConsumableEvent<Array<Int>>>()
        val durationPickerArgs = MutableLiveData<ConsumableEvent<Array<Int>>>()
        val timeArgs = MutableLiveData<ConsumableEvent<Array<Int>>>()
    }
}
