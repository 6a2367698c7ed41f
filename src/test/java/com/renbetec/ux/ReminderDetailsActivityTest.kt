/*
 * Robolectric tests for the reminder details screen. Launches without "extra_reminder", from a
 * plain start, a calendar insert or edit, shared text or an NFC tag, are expected to build a
 * reminder, restart the screen with it as JSON and finish. relaunched checks that and returns the
 * decoded reminder. open starts the screen with a reminder already serialised, optionally in send
 * mode. The remaining tests cover the editor: the time pickers, saving with Done, validation,
 * contact and phone pickers, the pro-only repeat period, and send mode, which builds a short link
 * and offers a chooser. settle waits for the model's executor and then idles the main looper.
 */
package com.renbetec.ux

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import app.core.ConsumableEvent
import app.core.Defaults
import app.reminder.ui.ShareResultHandler
import com.renbetec.R
import com.renbetec.R1Application
import com.renbetec.io.model.ReminderResponse
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import com.renbetec.ux.settings.GoProActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import example.shortlink.api.ShortLinkServer
import java.net.ServerSocket
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ReminderDetailsActivityTest {

    @Before
    fun setUp() = ScreenTestSupport.resetDatabase()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Uses the app's own Gson, so the JSON extras round-trip in the form the screen reads.
     */
    private val gson = R1Application.createGson()
    private val dao get() = ReminderDatabase.instanceForMainThread(app).reminderDao()

    /** An entry without "extra_reminder" builds a reminder, relaunches the screen with it and finishes. */
    private fun relaunched(intent: Intent): Reminder {
        // Only create() is run because the screen finishes and relaunches itself during creation.
        val activity = Robolectric.buildActivity(ReminderDetailsActivity::class.java, intent).create().get()
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ReminderDetailsActivity::class.java.name, next.component!!.className)
        // The relaunch carries the built reminder as JSON in "extra_reminder".
        return gson.fromJson(next.getStringExtra("extra_reminder"), Reminder::class.java)
    }

    private fun open(reminder: Reminder, send: Boolean = false): ReminderDetailsActivity {
        val intent = Intent(app, ReminderDetailsActivity::class.java)
            .putExtra("extra_reminder", gson.toJson(reminder))
            .putExtra("extra_start_send", send)
        return Robolectric.buildActivity(ReminderDetailsActivity::class.java, intent).setup().get()
    }

    /** Lets the screen's executor finish its task, then delivers what it posted. */
    private fun settle(activity: ReminderDetailsActivity) {
        activity.model.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertNextFullHour(reminder: Reminder) {
        val now = System.currentTimeMillis()
        // The next full hour has minute 0 and falls in (now, now + 1 h]. For example, 14:20 gives
        // 15:00.
        assertEquals(0, reminder.dateFire[Calendar.MINUTE])
        assertTrue(reminder.dateFire.timeInMillis > now && reminder.dateFire.timeInMillis <= now + 3600_000L)
    }

    @Test
    fun plainStartOpensAnEmptyReminderAtTheNextFullHour() {
        val reminder = relaunched(Intent(app, ReminderDetailsActivity::class.java))
        assertEquals("", reminder.description)
        assertEquals(Reminder.STATUS_NEW, reminder.status)
        assertNextFullHour(reminder)
    }

    @Test
    fun calendarInsertTakesTitleDayDefaultHourAndPhone() {
        // The begin time is two days ahead at 15:00, but only its day is kept; the hour is
        // expected to come from the morning setting.
        val begin = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 2); set(Calendar.HOUR_OF_DAY, 15) }
        val insert = Intent(Intent.ACTION_INSERT).setClass(app, ReminderDetailsActivity::class.java)
            .putExtra("title", "Dentist").putExtra("beginTime", begin.timeInMillis)
            .putExtra("description", "Call 555-1234")
        val reminder = relaunched(insert)
        assertEquals("Dentist", reminder.description)
        assertEquals(begin[Calendar.DAY_OF_YEAR], reminder.dateFire[Calendar.DAY_OF_YEAR])
        assertEquals(10, reminder.dateFire[Calendar.HOUR_OF_DAY]) // the morning hour setting
        assertEquals(Intent.ACTION_DIAL, reminder.extraAction)
        // The phone number in the description becomes a dial action with its dash dropped:
        // 555-1234 gives tel:5551234.
        assertEquals("tel:5551234", reminder.extraUri)

        // a long description is not read as a phone number
        val edit = Intent(Intent.ACTION_EDIT).setClass(app, ReminderDetailsActivity::class.java)
            .putExtra("title", "Report").putExtra("description", "Bring the report 2024 to room 4711, floor 3")
        // The edit intent's description is long and mixes several numbers, and it must give no
        // dial number.
        assertNull(relaunched(edit).extraUri)
    }

    @Test
    fun sharedTextBecomesTheDescription() {
        val send = Intent(Intent.ACTION_SEND).setClass(app, ReminderDetailsActivity::class.java)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Buy milk")
        val reminder = relaunched(send)
        assertEquals("Buy milk", reminder.description)
        assertNextFullHour(reminder)
    }

    @Test
    fun nfcTagWithReminderJsonGivesItsDescription_aBadTagAnEmptyReminder() {
        // The tag holds a ReminderResponse with one reminder, and its description is expected in
        // the built reminder.
        val response = ReminderResponse().apply { reminders = arrayOf(Reminder().apply { description = "Water the plants" }) }
        fun tag(text: String) = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(app, ReminderDetailsActivity::class.java)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createTextRecord("en", text))))
        assertEquals("Water the plants", relaunched(tag(gson.toJson(response))).description)
        // Text that does not parse as JSON still gives a reminder, with an empty description.
        assertEquals("", relaunched(tag("not json")).description)
    }

    @Test
    fun typedReminderAtThePickedDayAndTimeIsSavedByDone() {
        val start = ReminderDetailsActivity.buildReminder("", null, 0L)
        val activity = open(start)
        val binding = activity.binding

        // the toggle swaps the menu for the pickers and back
        binding.toggleButton.performClick()
        assertEquals(View.VISIBLE, binding.pickersContainer.visibility)
        // With the pickers shown, the menu container is collapsed to zero height.
        assertEquals(0, binding.menuContainer.layoutParams.height)
        binding.toggleButton.performClick()
        assertEquals(View.GONE, binding.pickersContainer.visibility)

        binding.descriptionEditText.setText("Call mom")
        // The listeners are called directly through the shadow because they receive the old and
        // new values explicitly.
        shadowOf(binding.numberPickerDay as android.widget.NumberPicker).onValueChangeListener
            .onValueChange(binding.numberPickerDay, 0, 1)
        shadowOf(binding.numberPickerMinutes as android.widget.NumberPicker).onValueChangeListener
            .onValueChange(binding.numberPickerMinutes, 0, 30)
        shadowOf(binding.numberPickerHours as android.widget.NumberPicker).onValueChangeListener
            .onValueChange(binding.numberPickerHours, 3, 4)
        shadowOf(binding.numberPickerAmPm as android.widget.NumberPicker).onValueChangeListener
            .onValueChange(binding.numberPickerAmPm, 0, 1)
        binding.doneButton.performClick()
        settle(activity)

        val saved = dao.activeReminders().single()
        assertEquals("Call mom", saved.description)
        // a day, 30 minutes, an hour and from AM to PM later
        assertEquals((start.dateFire.timeInMillis + 86400_000L + 30 * 60_000L + 13 * 3600_000L) / 1000, saved.dateFire.timeInMillis / 1000)
        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.reminder_added), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editedCopyIsSavedBackOverItsReminder() {
        // Stores a reminder first, so the screen is opened with a copy of an existing row.
        ReminderDatabase.instanceForMainThread(app).setReminder(app, ReminderDetailsActivity.buildReminder("Old", null, 0L), false)
        val copy = Reminder(dao.allReminders().single())
        val activity = open(copy)
        assertEquals("Old", activity.binding.descriptionEditText.text.toString())
        activity.binding.descriptionEditText.setText("New")
        activity.binding.doneButton.performClick()
        settle(activity)

        val saved = dao.allReminders().single()
        // The same id shows that Done updated the stored row instead of inserting a new one.
        assertEquals(copy.id, saved.id)
        assertEquals("New", saved.description)
    }

    @Test
    fun emptyDescriptionShakesAndSavesNothing() {
        val activity = open(ReminderDetailsActivity.buildReminder("", null, 0L))
        activity.binding.doneButton.performClick()
        settle(activity)
        // The shake is seen as an animation on the description field. Nothing is saved and the
        // screen stays open.
        assertNotNull(activity.binding.descriptionEditText.animation)
        assertTrue(dao.allReminders().isEmpty())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun contactAsksPermissionThenPicks_phoneNumberBecomesADialAction() {
        val activity = open(ReminderDetailsActivity.buildReminder("", null, 0L))
        activity.binding.contactText.performClick()
        // Without the contacts permission, the first click only requests it, with request code 2.
        assertEquals(2, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        activity.binding.contactText.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Once the permission is granted, the same click starts an ACTION_PICK with request code
        // 1.
        assertEquals(1, pick.requestCode)

        activity.binding.phoneText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The phone field opens the dialog tagged "0". The test then sets the dialog model's phone
        // number directly, as the dialog would.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("0") is DialogFragment)
        activity.dialogViewModel.phoneNumber.value = ConsumableEvent("5551234")
        // The description becomes the "call" string, a space and the number, and the reminder gets
        // a matching dial action.
        assertEquals(app.getString(R.string.call) + " 5551234", activity.binding.descriptionEditText.text.toString())
        assertEquals(Intent.ACTION_DIAL, activity.model.reminder.extraAction)
        assertEquals("tel:5551234", activity.model.reminder.extraUri)
    }

    @Test
    fun repeatPeriodNeedsPro_withProItComesBackToTheReminder() {
        val details = open(ReminderDetailsActivity.buildReminder("Gym", null, 0L))
        details.binding.periodText.performClick()
        val request = shadowOf(details).nextStartedActivityForResult
        // The period screen is started for a result with request code 2. Its intent is reused
        // below to build that screen.
        assertEquals(2, request.requestCode)

        fun chooseWeekly(): ReminderPeriodActivity {
            val period = Robolectric.buildActivity(ReminderPeriodActivity::class.java, request.intent).setup().get()
            period.binding.radioGroup1.check(R.id.radio2)
            shadowOf(period).clickMenuItem(R.id.menu_reminder_period_done)
            shadowOf(Looper.getMainLooper()).idle()
            return period
        }
        val withoutPro = chooseWeekly()
        // Without pro, Done opens GoProActivity and the period screen stays open.
        assertEquals(GoProActivity::class.java.name, shadowOf(withoutPro).nextStartedActivity.component!!.className)
        assertFalse(withoutPro.isFinishing)

        Defaults.Preferences(app).setPro(true)
        val withPro = chooseWeekly()
        assertEquals(Activity.RESULT_OK, shadowOf(withPro).resultCode)
        val result = shadowOf(withPro).resultIntent
        // The chosen period comes back as text in EXTRA_RETURN_RESULT starting with "7;".
        assertTrue(result.getStringExtra(Intent.EXTRA_RETURN_RESULT)!!.startsWith("7;"))
        // Delivers the period screen's result to the details screen as an activity result for its
        // request.
        shadowOf(details).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertTrue(details.model.reminder.extraAlarmData!!.startsWith("7;"))
        assertEquals(app.getString(R.string.every_week), details.binding.periodText.text.toString())
    }

    @Test
    fun sendModeErrorShowsAMessage_thenDoneMakesAShortLinkAndOffersTheChooser() {
        val prefs = app.getSharedPreferences("PREFS", 0)
        // Binding port 0 gets a free port, which is closed at once, so the short-link request is
        // refused and the error path runs.
        val closedPort = ServerSocket(0).run { close(); localPort }
        prefs.edit().putString("short_link_server", "http://127.0.0.1:$closedPort").apply()
        val activity = open(ReminderDetailsActivity.buildReminder("Lunch with Ann", null, 0L), send = true)
        // Send mode hides the toggle, so the pickers cannot be opened.
        assertEquals(View.GONE, activity.binding.toggleButton.visibility)

        activity.binding.doneButton.performClick()
        // The progress bar shows while the request is still queued on the executor, before settle.
        assertEquals(View.VISIBLE, activity.binding.progressBar.visibility)
        settle(activity)
        assertEquals(View.GONE, activity.binding.progressBar.visibility)
        assertTrue(activity.binding.doneButton.isEnabled)
        // The error is shown in the fragment tagged "-1" with the internet error text, and Done is
        // enabled again so the user can retry.
        val message = activity.supportFragmentManager.findFragmentByTag("-1")!!
        assertEquals(app.getString(R.string.error_internet), message.requireArguments().getString("extra_message"))
        assertFalse(activity.isFinishing)

        // with the short-link server up, Done shares "description + short link", leaving this app out
        val server = ShortLinkServer.start()
        try {
            prefs.edit().putString("short_link_server", server.url).apply()
            // Registers a mail activity for text/plain ACTION_SEND so the chooser has a target
            // other than this app.
            val mail = ComponentName("com.example.mail", "com.example.mail.Compose")
            shadowOf(app.packageManager).addActivityIfNotPresent(mail)
            shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SEND).apply {
                addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain")
            })
            activity.binding.doneButton.performClick()
            settle(activity)
            val chooser = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("com.example.mail", share.`package`)
            val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
            assertTrue(text, text.startsWith("Lunch with Ann " + server.url + "/"))
            assertTrue(activity.isFinishing)
            // Send mode shares the reminder without storing it.
            assertTrue(dao.allReminders().isEmpty())
        } finally {
            server.stop()
        }
    }

    @Test
    fun aShortLinkWithNoShareTargetButThisAppFinishesWithoutAChooser() {
        val activity = open(ReminderDetailsActivity.buildReminder("Lunch with Ann", null, 0L), send = true)
        // Calls the share handler directly with a link. With no other app registered for sharing,
        // the screen finishes and starts nothing.
        ShareResultHandler(activity).invoke(Bundle().apply { putString(Intent.EXTRA_RETURN_RESULT, "http://127.0.0.1/1") })
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
