/*
 * Tests SnoozeSheetDialogFragment, the sheet that opens with a JSON reminder list. The first test
 * clicks each row in turn. It checks that only that row's event on DialogViewModel gets the
 * decoded reminders, and that the sheet closes. The second test writes the snooze settings to the
 * PREFS preferences and checks the labels and visibility of the rows. The "last" row has to stay
 * hidden until a recent last snooze is stored, and show its time after that.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import com.renbetec.R
import com.renbetec.R1Application
import com.renbetec.room.Reminder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SnoozeSheetDialogFragmentTest {

    /**
     * One activity and one view model are shared by every sheet in a test, so events from earlier
     * clicks stay set until the test clears them.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val model = ViewModelProvider(activity).get(Dialogs.DialogViewModel::class.java)
    private val reminder = Reminder().apply { id = 7L; description = "Dentist" }

    /**
     * Opens a fresh sheet with the single reminder and idles the looper, so its dialog and rows
     * exist before they are used.
     */
    private fun showSheet(): SnoozeSheetDialogFragment {
        val sheet = SnoozeSheetDialogFragment()
        sheet.arguments = Bundle().apply {
            putString("extra_reminder_list", R1Application.createGson().toJson(listOf(reminder)))
        }
        sheet.show(activity.supportFragmentManager, "snooze")
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    /**
     * Looks up the row in the sheet's dialog view and fails if the dialog is not showing.
     */
    private fun row(sheet: SnoozeSheetDialogFragment, id: Int): TextView = sheet.dialog!!.findViewById(id)

    @Test
    fun eachChoiceHandsTheRemindersToItsSnoozeOnTheViewModel() {
        // Each row id is paired with the event it is expected to post.
        val choices: List<Pair<Int, MutableLiveData<ConsumableEvent<List<Reminder>>>>> = listOf(
            R.id.dialog_snooze_other to model.snoozeOther,
            R.id.dialog_snooze_15min to model.snooze15Min,
            R.id.dialog_snooze_30min to model.snooze30Min,
            R.id.dialog_snooze_45min to model.snooze45Min,
            R.id.dialog_snooze_60min to model.snooze60Min,
            R.id.dialog_snooze_morning to model.snoozeMorning,
            R.id.dialog_snooze_lunch to model.snoozeLunch,
            R.id.dialog_snooze_evening to model.snoozeEvening,
            R.id.dialog_snooze_last to model.snoozeLast)
        for ((rowId, target) in choices) {
            val sheet = showSheet()
            row(sheet, rowId).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // Id and description must both survive the JSON round trip.
            val sent = target.value!!.content
            assertEquals(listOf(7L), sent.map { it.id })
            assertEquals("Dentist", sent[0].description)
            // only the chosen snooze gets the list, and the sheet closes
            assertEquals(1, choices.count { it.second.value != null })
            assertFalse(sheet.isAdded)
            // Cleared so the next row's count starts from zero.
            target.value = null
        }
    }

    @Test
    fun choicesShowAsTheSnoozeSettingsSay() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // The first fixed row takes its minutes from snooze_min_minutes and the last from
        // snooze_60_minutes, so they read 20 and 90 minutes instead of 15 and 60.
        prefs.edit().putString("snooze_min_minutes", "20").putString("snooze_60_minutes", "90").commit()

        // no recent snooze: the "last" choice is hidden
        var sheet = showSheet()
        assertEquals(View.GONE, row(sheet, R.id.dialog_snooze_last).visibility)
        assertEquals(DateTimeFormats.formatDuration(activity, 20), row(sheet, R.id.dialog_snooze_15min).text.toString())
        assertEquals(DateTimeFormats.formatDuration(activity, 90), row(sheet, R.id.dialog_snooze_60min).text.toString())
        // The other, morning, lunch and evening rows are visible whatever the settings.
        for (id in listOf(R.id.dialog_snooze_other, R.id.dialog_snooze_morning, R.id.dialog_snooze_lunch, R.id.dialog_snooze_evening)) {
            assertEquals(View.VISIBLE, row(sheet, id).visibility)
        }
        sheet.dismiss()

        // a snooze made just now: the "last" choice shows its time
        prefs.edit().putLong("last_snooze_timestamp", System.currentTimeMillis())
            .putString("last_snooze_date", DateTimeFormats.TimeWrapper().shiftMillis(3_600_000L).formatIso()).commit()
        sheet = showSheet()
        assertEquals(View.VISIBLE, row(sheet, R.id.dialog_snooze_last).visibility)
        // Only checks that the row has some text, since the exact time format depends on the
        // locale and clock.
        assertTrue(row(sheet, R.id.dialog_snooze_last).text.isNotEmpty())
    }
}
