/*
 * Drives SnoozeDialogFragment, the custom snooze time dialog, the way the popup opens it: with an
 * ISO start time and a JSON reminder list. It moves the minute picker through its value listener,
 * then presses OK. The snoozeOtherTime event must carry the start time plus the change, and the
 * same reminders decoded from the list.
 */
package app.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.R
import com.renbetec.R1Application
import com.renbetec.room.Reminder
import net.simonvt.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PickerValueListener

@RunWith(RobolectricTestRunner::class)
class SnoozeDialogFragmentTest {

    @Test
    fun otherTimePickerMovesTheTimeAndOkSendsItWithTheReminders() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(Dialogs.DialogViewModel::class.java)
        // A start time one day ahead, so moving the time keeps it in the future.
        val start = TimeWrapper().shiftMillis(86_400_000L)
        val picker = SnoozeDialogFragment()
        picker.arguments = Bundle().apply {
            putString("extra_time", start.formatIso())
            putString("extra_reminder_list", R1Application.createGson().toJson(listOf(Reminder().apply { id = 3L })))
        }
        picker.show(activity.supportFragmentManager, "other")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = picker.dialog as AlertDialog
        val minutes = dialog.findViewById<NumberPicker>(R.id.numberPicker3)
        // The minute picker starts at the minute of the time given in the arguments.
        assertEquals(start.getMinute(), minutes.value)
        // the minute picker's listener: 10 -> 25 moves the time 15 minutes on
        PickerValueListener(1, picker).onValueChange(minutes, 10, 25)
        // OK posts the moved time together with the decoded reminders.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val data = model.snoozeOtherTime.value!!.content
        // Compared as ISO strings: start plus 15 × 60,000 ms.
        assertEquals(TimeWrapper(start).shiftMillis(15 * 60_000L).formatIso(), data.time.formatIso())
        assertEquals(listOf(3L), data.reminders.map { it.id })
    }
}
