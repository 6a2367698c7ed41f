/*
 * Robolectric tests for the popup shown for due reminders. popup() inserts an activated "Pay rent"
 * reminder that fired five minutes ago and has a dial action. It then starts PopupWindowActivity
 * with the mute extra set and settles it. Tests press the buttons on the reminder's card and check
 * the table through the main-thread DAO, the popup's layout and whether the activity is finishing.
 * settle runs two rounds of executor drain and main-looper idling, because work posted to one side
 * can queue more work on the other.
 */
package com.renbetec.ux

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.dialogs.SnoozeSheetDialogFragment
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PopupWindowActivityTest {

    @Before
    fun setUp() = ScreenTestSupport.resetDatabase()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the DAO is looked up again on each use after setUp has reset the database.
     */
    private val dao get() = ReminderDatabase.instanceForMainThread(app).reminderDao()

    /** An activated reminder with a number to call, and the popup as AlarmService opens it. */
    private fun popup(): PopupWindowActivity {
        dao.insert(Reminder().apply {
            description = "Pay rent"
            status = Reminder.STATUS_ACTIVATED
            dateFire = Calendar.getInstance().apply { add(Calendar.MINUTE, -5) }
            extraAction = Intent.ACTION_DIAL
            extraUri = "tel:5551234"
        })
        // The mute extra is set, and the tests expect the mute card to stay hidden.
        val intent = Intent(app, PopupWindowActivity::class.java).putExtra("com.renbetec.EXTRA_MUTE", true)
        val activity = Robolectric.buildActivity(PopupWindowActivity::class.java, intent).setup().get()
        settle(activity)
        return activity
    }

    private fun settle(activity: PopupWindowActivity) {
        repeat(2) {
            activity.model.executor.submit {}.get()
            // Idling for a full second also runs posts delayed by up to that long.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }

    /**
     * Child 1 of the layout is the reminder's card. After completion the layout holds one child,
     * which shows that the card was removed.
     */
    private fun card(activity: PopupWindowActivity): View = activity.binding.linearLayout.getChildAt(1)

    @Test
    fun theDeactivatedListIsLoadedWithTheCompletedReminders() {
        val activity = popup()
        // The completed reminder is saved after launch, so loadReminders(false) must be called
        // again to pick it up.
        ScreenTestSupport.save("Done", 0, status = Reminder.STATUS_COMPLETED)
        activity.model.loadReminders(false)
        settle(activity)
        assertEquals(listOf("Done"), activity.model.mainToScreenDeactivatedRemindersMessage.value!!.map { it.description })
    }

    @Test
    fun popupShowsTheActivatedReminder_completeCompletesItAndCloses() {
        val activity = popup()
        assertEquals(View.GONE, activity.binding.muteCard.visibility)
        assertEquals("Pay rent", card(activity).findViewById<TextView>(R.id.activated_description).text.toString())

        card(activity).findViewById<View>(R.id.activated_complete).performClick()
        settle(activity)
        // single() also fails if completing added or removed a row.
        assertEquals(Reminder.STATUS_COMPLETED, dao.allReminders().single().status)
        assertEquals(1, activity.binding.linearLayout.childCount)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun snoozeOpensTheSheetAndMovesTheReminder_snoozeAllOffersThemAll() {
        val activity = popup()
        card(activity).findViewById<View>(R.id.activated_snooze).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("snooze") as SnoozeSheetDialogFragment
        sheet.dialog!!.findViewById<View>(R.id.dialog_snooze_15min).performClick()
        settle(activity)

        val snoozed = dao.allReminders().single()
        // Snoozing returns the reminder from activated to STATUS_NEW.
        assertEquals(Reminder.STATUS_NEW, snoozed.status)
        // Minutes from now to the new fire time. The 15-minute choice must land between 13 and 16
        // to allow for elapsed time.
        val minutes = (snoozed.dateFire.timeInMillis - System.currentTimeMillis()) / 60_000.0
        assertTrue("snoozed by $minutes min", minutes in 13.0..16.0)
        assertTrue(activity.isFinishing)

        // snooze all loads every activated reminder into the sheet
        val again = popup()
        // The table now holds the snoozed "Pay rent" as NEW plus a second activated one from
        // popup(). The sheet listing only one therefore shows that snooze-all gathers only
        // activated reminders.
        again.binding.leftImage.performClick()
        settle(again)
        val all = again.supportFragmentManager.findFragmentByTag("snooze") as SnoozeSheetDialogFragment
        assertEquals(listOf("Pay rent"), SnoozeSheetDialogFragment.getReminderList(all).map { it.description })
    }

    @Test
    fun callDialsTheReminderNumber() {
        val activity = popup()
        card(activity).findViewById<View>(R.id.activated_call).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The call button starts the reminder's stored dial intent with its number.
        val dial = shadowOf(activity).nextStartedActivity
        assertNotNull(dial)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5551234", dial.dataString)
    }
}
