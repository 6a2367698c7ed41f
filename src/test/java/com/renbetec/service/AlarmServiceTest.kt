/*
 * Covers the alarm path from broadcast to notification. alarmFires sends AlarmReceiver's alarm
 * intent and checks that AlarmService is started. runPass then runs that service's onHandleIntent
 * on a worker thread and rethrows any failure on the test thread. Tests seed reminders relative to
 * now, then check statuses, notification 1 and its actions, the next scheduled alarm, and the
 * toasts shown after actions are sent. The pro flag decides whether Complete acts or opens the
 * go-pro popup. The last two tests cover which system broadcasts start the pass, and a
 * PlaybackService request that has no sound.
 */
package com.renbetec.service

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.core.DateTimeFormats.TimeWrapper
import app.core.Defaults
import com.renbetec.R
import com.renbetec.receiver.AlarmReceiver
import com.renbetec.room.Reminder
import com.renbetec.ux.PopupWindowActivity
import com.renbetec.ux.ScreenTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class AlarmServiceTest {

    @Before
    fun setUp() = ScreenTestSupport.resetDatabase()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Declared as a getter, so the shadow is fetched each time it is read rather than held from
     * construction.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    private fun minutesFromNow(minutes: Int): Calendar = Calendar.getInstance().apply {
        // Milliseconds are zeroed so that expected fire times compare exactly with stored and
        // scheduled ones.
        add(Calendar.MINUTE, minutes); set(Calendar.MILLISECOND, 0)
    }

    /** The alarm broadcast as AlarmManager sends it, through AlarmReceiver to AlarmService's pass. */
    private fun alarmFires() {
        // Clearing earlier starts makes nextStartedService the one this broadcast caused.
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(AlarmReceiver.buildAlarmIntent(app))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(AlarmService::class.java.name, started.component!!.className)
        runPass(started)
    }

    /** AlarmService is an IntentService: its pass runs on a worker thread, as there. */
    private fun runPass(intent: Intent) {
        val service = Robolectric.buildService(AlarmService::class.java, intent).create().get()
        val handle = AlarmService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        handle.isAccessible = true
        var failure: Throwable? = null
        // A throw would otherwise end only the worker thread, so it is captured and rethrown after
        // join to fail the test; reflection wraps it in an InvocationTargetException.
        thread { try { handle.invoke(service, intent) } catch (e: Throwable) { failure = e } }.join()
        failure?.let { throw it }
        // Runs work the pass posted to the main thread before the assertions read its results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun action(title: String): Notification.Action =
        notifications.getNotification(1).actions.first { it.title.toString() == title }

    @Test
    fun dueReminderIsActivatedAndNotified_nextAlarmIsSetForTheFutureOne() {
        // Five minutes overdue, so this pass treats it as due; the Dentist reminder, 90 minutes
        // ahead, stays NEW.
        ScreenTestSupport.db().setReminder(app, Reminder(Calendar.getInstance(), minutesFromNow(-5), Reminder.STATUS_NEW, "Call mum"), false)
        val future = minutesFromNow(90)
        ScreenTestSupport.db().setReminder(app, Reminder(Calendar.getInstance(), future, Reminder.STATUS_NEW, "Dentist"), false)

        alarmFires()

        assertEquals(Reminder.STATUS_ACTIVATED, ScreenTestSupport.find("Call mum").status)
        assertEquals(Reminder.STATUS_NEW, ScreenTestSupport.find("Dentist").status)
        val notification = notifications.getNotification(1)
        assertEquals("Call mum", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(listOf("Complete", "+15 min", "+1 hour"), notification.actions.map { it.title.toString() })
        val alarm = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm
        // The next alarm is set for the earliest remaining future reminder, not the one just
        // notified.
        assertEquals(future.timeInMillis, alarm!!.triggerAtTime)
    }

    @Test
    fun completeFromTheNotification_needsPro_thenCompletesAndSpawnsTheRepeatingCopy() {
        val due = minutesFromNow(-5)
        ScreenTestSupport.db().setReminder(app, Reminder(Calendar.getInstance(), due, Reminder.STATUS_NEW, "Stretch").apply {
            // The same repeat data form as in the database test, anchored at the due time.
            extraAlarmData = "1;" + TimeWrapper(due).formatIso()
        }, false)
        alarmFires()

        // Without pro the action opens the popup and changes nothing.
        action("Complete").actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PopupWindowActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(app.getString(R.string.go_pro_title), ShadowToast.getTextOfLatestToast())
        assertEquals(Reminder.STATUS_ACTIVATED, ScreenTestSupport.find("Stretch").status)

        Defaults.Preferences(app).setPro(true)
        // A fresh pass re-posts notification 1, and its Complete action is then sent with pro on.
        alarmFires()
        action("Complete").actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()

        val stretches = ScreenTestSupport.all().filter { it.description == "Stretch" }
        // Comparing dateFire with due works because due has zero milliseconds and the stored value
        // comes back unchanged.
        assertEquals(Reminder.STATUS_COMPLETED, stretches.single { it.dateFire == due }.status)
        val next = stretches.single { it.dateFire != due }
        assertEquals(Reminder.STATUS_NEW, next.status)
        // Trace: due is now minus 5 min, so due plus one day is the first occurrence after now.
        assertEquals((due.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }.timeInMillis, next.dateFire.timeInMillis)
    }

    @Test
    fun snoozeFromTheNotificationMovesTheReminderByTheChosenMinutes() {
        ScreenTestSupport.db().setReminder(app, Reminder(Calendar.getInstance(), minutesFromNow(-5), Reminder.STATUS_NEW, "Laundry"), false)
        Defaults.Preferences(app).setPro(true)
        alarmFires()

        // The time is taken just before sending, so the expected fire is one hour after it; the
        // check allows a minute either side.
        val before = System.currentTimeMillis()
        action("+1 hour").actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()

        val snoozed = ScreenTestSupport.find("Laundry")
        assertEquals(Reminder.STATUS_NEW, snoozed.status)
        val moved = snoozed.dateFire.timeInMillis - before
        assertTrue("moved by $moved ms", moved in 59 * 60_000L..61 * 60_000L)
        // The expected argument keeps a trailing space after "1 hour".
        assertEquals(app.getString(R.string.snoozed_to_x, "1 hour "), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bootTimeChangeAndUnlockEachStartTheSchedulingPass() {
        // Boot, clock change, time-zone change and unlock must each lead to AlarmService being
        // started.
        for (action in listOf(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED,
                Intent.ACTION_USER_PRESENT)) {
            shadowOf(app).clearStartedServices()
            app.sendBroadcast(Intent(action))
            shadowOf(Looper.getMainLooper()).idle()
            // The unlock receiver asks for the pass through the alarm broadcast, which then reaches AlarmReceiver.
            shadowOf(Looper.getMainLooper()).idle()
            // The broadcast action is passed as the assertion message, so a failure names the
            // broadcast that did not start the pass.
            assertEquals(action, AlarmService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        }
    }

    @Test
    fun aPlayRequestWithoutSoundDoesNotRestartTheEarlierSound() {
        // Every source gets an empty MediaInfo so the shadow player can prepare and start without
        // real audio; the create listener records each player made.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val service = Robolectric.buildService(PlaybackService::class.java).create().get()
        fun play(sound: Uri?) {
            PlaybackService.play(app, sound, true, false)
            // play only asks for the service to start; the captured intent is then fed to
            // onStartCommand by hand with start id 1.
            service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        }

        play(PlaybackService.getDefaultSoundUri())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        // A vibration-only request leaves the playing sound alone instead of preparing it anew.
        play(null)
        // There is still one player and it is still STARTED, so no new player was made and the
        // playing one was not prepared again.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
    }
}
