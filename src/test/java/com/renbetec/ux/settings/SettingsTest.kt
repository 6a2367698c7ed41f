/*
 * Drives the settings screens under Robolectric and checks what each choice leaves behind: the
 * screen it starts, the value written to the "PREFS" shared preferences, or system state such as
 * notification channels and content observers. Preference clicks go through the
 * PreferenceFragmentCompat hosted in R.id.fragment_content. Dialog answers are set directly on the
 * activity's dialogViewModel LiveData fields, wrapped in ConsumableEvent, instead of being
 * answered through the dialogs. Work posted to the main thread is flushed with an explicit looper
 * idle. Follow-up screens are built fresh, so the asserts see what a newly opened screen reads
 * from the stored settings.
 */
package com.renbetec.ux.settings

import android.content.Context
import android.media.AudioManager
import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.core.ConsumableEvent
import app.core.Defaults
import app.settings.SettingsBaseActivity
import app.dialogs.DurationPickerDialogFragment
import app.dialogs.SnoozeSheetDialogFragment
import app.core.DateTimeFormats
import com.renbetec.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so every use fetches the "PREFS" file again. Writes made here with commit
     * are therefore seen by the screens at once.
     */
    private val prefs get() = app.getSharedPreferences("PREFS", Context.MODE_PRIVATE)

    /**
     * The cast fails when no PreferenceFragmentCompat sits in R.id.fragment_content, so every
     * screen passed here must host its preferences there.
     */
    private fun fragment(activity: SettingsBaseActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as PreferenceFragmentCompat

    /** Clicks the preference and returns the class of the screen it started. */
    private fun click(activity: SettingsBaseActivity, key: String): String {
        // findPreference returns null for an unknown key, so a renamed key fails here with a
        // NullPointerException.
        fragment(activity).findPreference<Preference>(key)!!.performClick()
        // nextStartedActivity removes the intent it returns, so consecutive clicks each see only
        // their own start. A click that starts nothing fails here on the null component.
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun eachScreenOpensFromTheSettings() {
        val main = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        assertEquals(SettingsSnoozeActivity::class.java.name, click(main, "prefs_snooze"))
        assertEquals(AlarmNotWorkingActivity::class.java.name, click(main, "prefs_alarm_not_working"))
        assertEquals(SettingsExtendedActivity::class.java.name, click(main, "prefs_extended"))

        val extended = Robolectric.buildActivity(SettingsExtendedActivity::class.java).setup().get()
        assertEquals(HelpUsTranslateActivity::class.java.name, click(extended, "help_us_translate"))
        // contact us is for pro users: the others get the upgrade screen
        assertEquals(GoProActivity::class.java.name, click(extended, "support"))
        // commit writes synchronously, so the very next click on "support" already reads the pro
        // flag and now leads to the contact screen.
        prefs.edit().putBoolean("is_pro", true).commit()
        assertEquals(ContactUsActivity::class.java.name, click(extended, "support"))

        // Every screen reached above must also open on its own, with no extras, and still be open
        // after setup.
        for (screen in listOf(SettingsSnoozeActivity::class.java, AlarmNotWorkingActivity::class.java,
                ContactUsActivity::class.java, HelpUsTranslateActivity::class.java, GoProActivity::class.java)) {
            assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing)
        }
    }

    @Test
    fun aSnoozeTimeChangedOnItsScreenIsOfferedByTheSnoozeSheet() {
        val activity = Robolectric.buildActivity(SettingsSnoozeActivity::class.java).setup().get()
        val list = activity.binding.recyclerView1
        // Forcing measure and layout into a 480 by 2000 frame makes the list bind its rows.
        // Without it, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker opened from row 0 is expected under tag "15". That same tag is the first
        // element of the picker's answer below.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("15") as? DurationPickerDialogFragment)

        // the picker answers on durationPickerArgs with its tag and the minutes chosen
        activity.dialogViewModel.durationPickerArgs.value = ConsumableEvent(arrayOf(15, 20))
        assertEquals("20", prefs.getString("snooze_min_minutes", null))
        // the snooze sheet offers the new time
        val sheet = SnoozeSheetDialogFragment()
        // An empty JSON array gives the sheet a reminder list with no entries, which is all that
        // checking its button labels needs.
        sheet.arguments = android.os.Bundle().apply { putString("extra_reminder_list", "[]") }
        sheet.show(activity.supportFragmentManager, "snooze")
        shadowOf(Looper.getMainLooper()).idle()
        // The button with id dialog_snooze_15min must show formatDuration of 20. The id stays
        // fixed while the label follows the stored setting.
        assertEquals(DateTimeFormats.formatDuration(activity, 20),
            sheet.dialog!!.findViewById<TextView>(R.id.dialog_snooze_15min).text.toString())
        // The list is laid out again so that row 0 rebinds with the new time.
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        assertTrue((list.findViewHolderForAdapterPosition(0)!!.itemView as TextView).text.contains("20"))
    }

    @Test
    fun aMorningTimeSavedOnTheSnoozeScreenKeepsItsMinute() {
        val activity = Robolectric.buildActivity(SettingsSnoozeActivity::class.java).setup().get()
        // The test treats the first element, 1, as the picker's tag (it is looked up below), and 7
        // and 10 as hour and minute, which must read back as 7:10.
        activity.dialogViewModel.timeArgs.value = ConsumableEvent(arrayOf(1, 7, 10))
        val list = activity.binding.recyclerView1
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        // Row 4 is the morning time row. Its own text is passed as the failure message so a
        // mismatch shows what was displayed.
        val morning = list.findViewHolderForAdapterPosition(4)!!.itemView as TextView
        assertTrue(morning.text.toString(), morning.text.contains("7:10"))
        morning.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = activity.supportFragmentManager.findFragmentByTag("1") as androidx.fragment.app.DialogFragment
        // Reopening the picker must seed it with the saved minute, 10, through
        // extra_default_minutes.
        assertEquals(10, picker.requireArguments().getInt("extra_default_minutes"))
        // The picker is dismissed so that only the snooze sheet shows the time next.
        picker.dismiss()
        // the snooze sheet offers the same time
        val sheet = SnoozeSheetDialogFragment()
        sheet.arguments = android.os.Bundle().apply { putString("extra_reminder_list", "[]") }
        sheet.show(activity.supportFragmentManager, "snooze")
        shadowOf(Looper.getMainLooper()).idle()
        val offered = sheet.dialog!!.findViewById<TextView>(R.id.dialog_snooze_morning).text.toString()
        // The sheet's morning button must offer the same 7:10 that the snooze screen saved.
        assertTrue(offered, offered.contains("7:10"))
    }

    @Test
    fun alarmNotWorkingOpensTheBatterySettingsAndShowsAMakersTips() {
        val activity = Robolectric.buildActivity(AlarmNotWorkingActivity::class.java).setup().get()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        val texts = ArrayList<android.view.View>()
        // findViewsWithText fills texts in view-tree order, and texts[0] is the first match. If
        // the label is missing the list stays empty and the index throws.
        content.findViewsWithText(texts, activity.getString(R.string.go_to_settings), android.view.View.FIND_VIEWS_WITH_TEXT)
        texts[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the first match must start the battery optimisation settings action.
        assertEquals(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
            shadowOf(activity).nextStartedActivity.action)

        // The list is cleared first because findViewsWithText appends to the list it is given.
        texts.clear()
        content.findViewsWithText(texts, activity.getString(R.string.samsung), android.view.View.FIND_VIEWS_WITH_TEXT)
        texts[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tip dialog is expected under tag "0", carrying the maker's message string as
        // extra_message.
        val tip = activity.supportFragmentManager.findFragmentByTag("0") as androidx.fragment.app.DialogFragment
        assertEquals(activity.getString(R.string.prefs_alarm_not_working_samsung), tip.requireArguments().getString("extra_message"))

        // a closed screen no longer listens for the tips' buttons
        val closed = Robolectric.buildActivity(AlarmNotWorkingActivity::class.java).setup()
        // Both LiveData fields are captured before the screen is torn down, so they can still be
        // checked afterwards.
        val requests = listOf(closed.get().dialogViewModel.settingsRequest, closed.get().dialogViewModel.rescheduleRequest)
        closed.pause().stop().destroy()
        // After pause, stop and destroy, neither request may keep an observer.
        assertFalse(requests.any { it.hasObservers() })
    }

    @Test
    fun theAlarmStreamIsAProFeatureAndOtherStreamsAreStored() {
        val activity = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        // Without pro, choosing STREAM_ALARM must start the upgrade screen with "from" set to 4
        // and leave the stored stream at 5.
        activity.dialogViewModel.audioStream.value = ConsumableEvent(AudioManager.STREAM_ALARM)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GoProActivity::class.java.name, next.component!!.className)
        assertEquals(4, next.getIntExtra("from", 0))
        assertEquals(5, Defaults.Preferences(app).getVolumeStream())

        // Any other stream is stored as chosen, and the preference summary switches to the
        // notifications label.
        activity.dialogViewModel.audioStream.value = ConsumableEvent(AudioManager.STREAM_NOTIFICATION)
        assertEquals(AudioManager.STREAM_NOTIFICATION, Defaults.Preferences(app).getVolumeStream())
        assertEquals(activity.getString(R.string.prefs_audio_stream_notifications),
            fragment(activity).findPreference<Preference>("prefs_audio_stream")!!.summary)
    }

    @Test
    fun aVibrationChosenInTheSettingsIsTheRemindersChannelsPattern() {
        val activity = Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get()
        val vibration = fragment(activity).findPreference<androidx.preference.ListPreference>("notification_vibration")!!
        // callChangeListener runs the listener as a user change would, and it must accept "6". It
        // does not persist anything itself, so the value is then set explicitly.
        assertTrue(vibration.callChangeListener("6"))
        vibration.value = "6"
        val channels = app.getSystemService(android.app.NotificationManager::class.java).notificationChannels
        // single throws unless exactly one channel id starts with channel_active_ without starting
        // with channel_active_silent_.
        val reminders = channels.single { it.id.startsWith("channel_active_") && !it.id.startsWith("channel_active_silent_") }
        // The value "6" is expected to become the pattern 200, 750 on that channel.
        assertTrue(reminders.vibrationPattern.contentEquals(longArrayOf(200, 750)))
    }

    @Test
    fun aPickedMediaRingtoneIsStoredAsItsPrivateCopy() {
        val settings = fragment(Robolectric.buildActivity(SettingsMainActivity::class.java).setup().get())
        val picked = android.net.Uri.parse("content://media/external/audio/media/7")
        // The picked URI serves 3000 zero bytes. ShadowMediaPlayer is told the same source lasts
        // 1000 ms with no preparation delay, so the code handling the pick can open it.
        shadowOf(app.contentResolver).registerInputStreamSupplier(picked) { java.io.ByteArrayInputStream(ByteArray(3000)) }
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, picked),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0))
        val result = android.content.Intent().putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked)
        // Both paths must store a URI under this provider prefix instead of the picked media URI.
        val copy = "content://com.renbetec.provider/"
        // without the storage permission the copy follows its grant
        settings.onActivityResult(1, android.app.Activity.RESULT_OK, result)
        settings.onRequestPermissionsResult(1, arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        assertTrue(prefs.getString("notification_sound", "")!!.startsWith(copy))
        // with it the copy is made at once
        prefs.edit().remove("notification_sound").commit()
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With the permission already granted, onActivityResult alone must store the copy.
        settings.onActivityResult(1, android.app.Activity.RESULT_OK, result)
        assertTrue(prefs.getString("notification_sound", "")!!.startsWith(copy))
        // The copy in filesDir must hold all 3000 bytes served for the picked URI.
        assertEquals(3000L, java.io.File(app.filesDir, "main_sound_cached").length())
    }

    @Test
    fun aRecreatedSettingsScreenKeepsOneSystemSettingsObserver() {
        val screen = Robolectric.buildActivity(SettingsMainActivity::class.java).setup()
        // recreate destroys the activity and builds a new one. If the old instance kept its
        // observer registered, two would be counted below.
        screen.recreate()
        val observers = shadowOf(app.contentResolver).getContentObservers(android.provider.Settings.System.CONTENT_URI)
        // Only SettingsContentObserver instances are counted, so other observers on the system
        // settings URI do not affect the result.
        assertEquals(1, observers.count { it is SettingsContentObserver })
    }

    @Test
    fun aThemeChosenInTheSettingsIsTheThemeOfTheNextScreen() {
        val extended = Robolectric.buildActivity(SettingsExtendedActivity::class.java).setup().get()
        val theme = fragment(extended).findPreference<androidx.preference.ListPreference>("app_theme")!!
        // Choosing DARK must finish the extended screen and store AppTheme.DARK.
        assertTrue(theme.callChangeListener("DARK"))
        theme.value = "DARK"
        assertTrue(extended.isFinishing)
        assertEquals(Defaults.AppTheme.DARK, Defaults.Preferences(app).getAppTheme())
        val next = Robolectric.buildActivity(SettingsSnoozeActivity::class.java).setup().get()
        // callGetThemeResId returns the theme set on the activity. A newly built screen must use
        // the DARK theme's noTitleBarTheme.
        assertEquals(Defaults.AppTheme.DARK.noTitleBarTheme, shadowOf(next).callGetThemeResId())
    }

    @Test
    fun landscapeChosenInTheSettingsTurnsTheNextScreen() {
        val extended = Robolectric.buildActivity(SettingsExtendedActivity::class.java).setup().get()
        val orientation = fragment(extended).findPreference<androidx.preference.ListPreference>("orientation")!!
        // The value "2" must lock the next screen to landscape and show "Landscape" as the entry
        // label.
        assertTrue(orientation.callChangeListener("2"))
        orientation.value = "2"
        val next = Robolectric.buildActivity(SettingsSnoozeActivity::class.java).setup().get()
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, next.requestedOrientation)
        assertEquals("Landscape", orientation.entry)
    }
}
