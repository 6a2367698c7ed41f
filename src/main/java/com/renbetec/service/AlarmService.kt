/*
 * Rebuilds reminder alarm and notification state on each request. The companion's sendAlarm
 * broadcasts to AlarmReceiver. onHandleIntent, which IntentService runs one intent at a time on
 * its worker thread, recomputes every active reminder's status, writes the list back and schedules
 * one exact AlarmManager alarm for the earliest upcoming reminder. It then shows a single summary
 * notification (id 1) for activated reminders, with complete and snooze actions, or cancels it
 * when none are activated. A loading foreground notification (id 2) is held for the whole run, and
 * each run ends by starting the widget service, triggering ArchiveReceiver and releasing the
 * wakeful intent.
 */
package com.renbetec.service

import android.app.AlarmManager
import android.app.IntentService
import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.format.DateUtils
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.legacy.content.WakefulBroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.core.AnalyticsSetup
import app.core.DateTimeFormats
import app.core.Defaults
import app.core.createLoadingNotification
import app.core.ensureNotificationChannels

import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.renbetec.R
import com.renbetec.receiver.AlarmReceiver
import com.renbetec.receiver.ArchiveReceiver
import com.renbetec.receiver.NotificationCompleteReceiver
import com.renbetec.receiver.NotificationSnoozeReceiver
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import com.renbetec.ux.PopupWindowActivity
import com.renbetec.ux.widget.ListWidgetService

import java.io.File
import java.util.Collections
import java.util.Date

class AlarmService : IntentService(AlarmService.TAG) {
    companion object {
        /**
         * Also names the IntentService worker thread, since it is passed to the constructor.
         */
        val TAG = AlarmService::class.java.simpleName

        /**
         * Sends one broadcast to AlarmReceiver whose extras carry the sound and vibrate choices
         * that onHandleIntent reads back. With the defaults (sound false, vibrate true) the
         * vibrate-only branch runs. Sound true with vibrate false reaches the last branch, so both
         * extras are false.
         */
        @JvmStatic
        @JvmOverloads
        fun sendAlarm(context: Context, sound: Boolean = false, vibrate: Boolean = true) {
            if (sound && vibrate) {
                // Both on: the intent comes from AlarmReceiver.buildAlarmIntent, the same builder
                // used for the scheduled alarm in onHandleIntent.
                context.sendBroadcast(AlarmReceiver.buildAlarmIntent(context))
            } else if (vibrate) {
                val alarmIntent = Intent("com.renbetec.action_alarm")
                // Lets the broadcast reach the app even while it is in the stopped state; the
                // explicit component makes AlarmReceiver its only target.
                alarmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                alarmIntent.component = ComponentName(context, AlarmReceiver::class.java)
                alarmIntent.putExtra("extra_sound", false)
                alarmIntent.putExtra("extra_vibrate", true)
                context.sendBroadcast(alarmIntent)
            } else {
                val alarmIntent = Intent("com.renbetec.action_alarm")
                alarmIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                alarmIntent.component = ComponentName(context, AlarmReceiver::class.java)
                alarmIntent.putExtra("extra_sound", false)
                alarmIntent.putExtra("extra_vibrate", false)
                context.sendBroadcast(alarmIntent)
            }
        }
    }

    /**
     * Assigned in onCreate, which the service lifecycle runs before any onHandleIntent call.
     */
    lateinit var prefs: Defaults.Preferences

    init {
        // If the process dies before onHandleIntent returns, the system restarts the service and
        // redelivers the last intent instead of dropping it.
        setIntentRedelivery(true)
    }

    override fun onCreate() {
        super.onCreate()
        prefs = Defaults.Preferences(this)
        AnalyticsSetup.initialize(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        ensureNotificationChannels(prefs)
        // Foreground id 2 differs from the reminder notification id 1, so stopForeground(true) at
        // the end removes only this loading notification.
        startForeground(2, createLoadingNotification())
        val alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // A missing intent or missing extras fall back to sound off and vibrate on, matching
        // sendAlarm's defaults.
        val sound = intent?.getBooleanExtra("extra_sound", false) ?: false
        val vibrate = intent?.getBooleanExtra("extra_vibrate", true) ?: true
        val reminders = ReminderDatabase.instance(this).reminderDao().activeReminders()
        // decide if alarm needs scheduled and sort them
        val futureRemindersForAlarm = ArrayList<DateTimeFormats.TimeWrapper>()
        val futureRemindersForAlarmPI = ArrayList<DateTimeFormats.TimeWrapper>()
        val futureRemindersForAlarmPIMethod: ArrayList<PendingIntent> = ArrayList()
        val updatedReminders = ArrayList<Reminder>()
        for (item in reminders) {
            val now = DateTimeFormats.TimeWrapper()
            val dueTime = DateTimeFormats.TimeWrapper(item.dateFire)
            // Completed reminders keep their status. Any other becomes NEW while its fire time is
            // still ahead and ACTIVATED once it has passed; a reminder due a minute ago becomes
            // ACTIVATED.
            if (item.status != Reminder.STATUS_COMPLETED) {
                item.status = if (dueTime.isAfter(now)) Reminder.STATUS_NEW else Reminder.STATUS_ACTIVATED
            }
            updatedReminders.add(item)
            val preNow = DateTimeFormats.TimeWrapper()
            // Only this wrapper, built with the extra true argument, is a candidate for the next
            // alarm, and only when it lies after the current moment.
            val preDueTime = DateTimeFormats.TimeWrapper(item.dateFire, true)
            if (preDueTime.calendar.time.after(Date())) {
                futureRemindersForAlarm.add(preDueTime)
            }
        }
        // Every reminder, changed or not, is written back before the activated reminders are
        // queried further down.
        ReminderDatabase.instance(this).setReminderList(this, updatedReminders, false)

        // Ascending order puts the earliest candidate at index 0, which is the one the alarm is
        // set for.
        Collections.sort(futureRemindersForAlarm, ReminderOrderComparator(true))

        if (futureRemindersForAlarm.isNotEmpty()) {
            // set the alarm
            try {
                val alarmDate = futureRemindersForAlarm[0].calendar.time
                val alarmTime = alarmDate.time
                // Fixed request code 0 with the same AlarmReceiver intent yields the same
                // PendingIntent on every run. AlarmManager therefore replaces the previously
                // scheduled alarm instead of adding another, so only one such alarm is pending at
                // a time.
                val alarmPendingIntent = PendingIntent.getBroadcast(this, 0, AlarmReceiver.buildAlarmIntent(this), 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Exact and allowed while idle, so the wakeup still fires during Doze on
                    // Android 6.0 and later.
                    alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, alarmPendingIntent)
                } else {
                    @Suppress("DEPRECATION")
                    alarmMgr.setExact(AlarmManager.RTC_WAKEUP, alarmTime, alarmPendingIntent)
                }
            } catch (e: SecurityException) {
                // A SecurityException from AlarmManager is shown to the user and, when analytics
                // is set up, recorded to Crashlytics. The rest of the run continues.
                Toast.makeText(this, R.string.error_too_many_reminders_on_phone, Toast.LENGTH_LONG).show()
                val error = getString(R.string.error_too_many_reminders_on_phone)
                if (AnalyticsSetup.firebaseAnalytics != null) {
                    FirebaseCrashlytics.getInstance().recordException(Exception(error))
                }
            }

            for (i in futureRemindersForAlarmPI.indices) {
                val tempDateCalendarMinus1Minute = DateTimeFormats.TimeWrapper(
                    futureRemindersForAlarmPI[i]
                )
                tempDateCalendarMinus1Minute.shiftMillis(
                    -DateUtils.MINUTE_IN_MILLIS)

                // this is < - 1minute
                if (tempDateCalendarMinus1Minute.isBefore(futureRemindersForAlarm[0])) {
                    try {
                        val scheduledEventTime = futureRemindersForAlarmPI[i].calendar.time
                        alarmMgr.set(AlarmManager.RTC_WAKEUP, scheduledEventTime.time, futureRemindersForAlarmPIMethod[i])
                    } catch (e: Exception) {
                        Toast.makeText(this, R.string.error_too_many_reminders_on_phone, Toast.LENGTH_LONG).show()
                        val error = getString(R.string.error_too_many_reminders_on_phone)
                        if (AnalyticsSetup.firebaseAnalytics != null) {
                            FirebaseCrashlytics.getInstance().recordException(Exception(error))
                        }
                    }
                }
            }
        }

        // send the work out to be done
        val activatedReminders = ReminderDatabase.instance(this).reminderDao().activatedReminders()
        // Non-empty: build or refresh notification 1. Empty: cancel it in the else branch.
        if (activatedReminders.isNotEmpty()) {
            // get sound to pass to channel, determines channel we use
            val soundUriString: String? = prefs.getNotificationSound()?.takeIf { sound }
            val soundUri = if (soundUriString != null) Uri.parse(soundUriString) else null
            // Insistent alarm mode needs both a sound request and the alarm-clock preference.
            val forceAlarmMode = sound && prefs.alarmClockMode

            // get noti channel id
            val notificationPrefs = Defaults.Preferences(this)
            val channelsVersion = notificationPrefs.prefs.getString("channels_version_1", "") ?: ""
            // The channel id is a prefix plus the stored channels version; a run without sound
            // picks the channel_active_silent_ prefix.
            val channelId = if (soundUri == null) "channel_active_silent_$channelsVersion" else "channel_active_$channelsVersion"
            // Last element of the DAO result; its fire time becomes the notification timestamp
            // through setWhen.
            val latestDueReminder = activatedReminders[activatedReminders.size - 1]
            val openIntentLockscreen = Intent(this, PopupWindowActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("com.renbetec.EXTRA_MUTE", true)
            }
            // Request code -1 keeps this muted PendingIntent apart from the unmuted one below,
            // even though both target PopupWindowActivity. It serves as both the tap and the
            // delete action, so dismissing the notification also opens the popup muted.
            val pendingIntentOpenLockscreen = PendingIntent.getActivity(this, -1, openIntentLockscreen, PendingIntent.FLAG_UPDATE_CURRENT)
            val openIntent = Intent(this, PopupWindowActivity::class.java)
            openIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            openIntent.putExtra("com.renbetec.EXTRA_MUTE", false)
            // Milliseconds modulo 10000 give 0 to 9999; a clock ending in 12345 gives 2345. The
            // result therefore never equals the -1 used above.
            val requestCode = (System.currentTimeMillis() % 10000).toInt()
            val pendingIntent = PendingIntent.getActivity(this, requestCode, openIntent, PendingIntent.FLAG_UPDATE_CURRENT)

            val title = resources.getQuantityString(R.plurals.x_new_notifications, activatedReminders.size, String.format("%d", activatedReminders.size))
            val bigText = getString(R.string.tap_to_dismiss)

            // A single reminder shows its own title; several show the count text.
            val subText = when (activatedReminders.size) {
                1 -> Reminder.getReminderTitle(this, activatedReminders[0])
                else -> title
            }

            val tempDateCalendar = DateTimeFormats.TimeWrapper(latestDueReminder.dateFire)

            val soundPrefs = Defaults.Preferences(this)
            val builder = NotificationCompat.Builder(this, channelId)
            builder.setSmallIcon(R.drawable.ic_stat_reminder)
            builder.setContentTitle(subText)
            builder.setContentText(bigText)
            if (soundUri == null) {
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + File.pathSeparator + File.separator
                        + File.separator + "com.renbetec" + File.separator + R.raw.silent))
            } else {
                // Uses the preferred sound on the audio stream from getVolumeStream. On Android
                // 8.0 and later the channel's settings govern sound and vibration, so these
                // builder calls mainly matter on older versions.
                builder.setSound(Uri.parse(soundPrefs.getNotificationSound()), soundPrefs.getVolumeStream())
            }
            if (vibrate) {
                // The vibration pattern is applied only when vibrate was requested.
                builder.setVibrate(soundPrefs.getNotificationVibration())
            }
            builder.setWhen(tempDateCalendar.calendar.time.time)
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
            builder.setContentIntent(pendingIntentOpenLockscreen)
            builder.setDeleteIntent(pendingIntentOpenLockscreen)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            builder.setCategory(NotificationCompat.CATEGORY_REMINDER)
            // The badge count equals the number of activated reminders.
            builder.setNumber(activatedReminders.size)

            val inboxStyle = NotificationCompat.InboxStyle()
                    .setBigContentTitle(title)
                    .setSummaryText(bigText)
            // Adds one inbox line per activated reminder: the short time in bold, then the title.
            // Html.fromHtml turns the markup into styled text.
            activatedReminders.forEach {
                val timeWrapper = DateTimeFormats.TimeWrapper(it.dateFire)
                val title = Reminder.getReminderTitle(this, it)

                // Convert text to HTML to render in the notification
                val str = StringBuilder()
                        .append("<b>")
                        .append(timeWrapper.getShortTime(this, true))
                        .append("</b>")
                        .append(" ")
                        .append(title)
                        .toString()
                val body = Html.fromHtml(str)
                inboxStyle.addLine(body)
            }
            builder.setStyle(inboxStyle)

            // Two snooze actions built from the two snooze preferences; each carries the whole
            // activated list.
            val pendingIntentSnooze1 = NotificationSnoozeReceiver.buildPendingIntent(this, activatedReminders, notificationPrefs.getSnoozeMinMinutes(), !notificationPrefs.isPro())
            val pendingIntentSnooze2 = NotificationSnoozeReceiver.buildPendingIntent(this, activatedReminders, notificationPrefs.getSnooze60Minutes(), !notificationPrefs.isPro())

            // The phone and the watch share one complete intent: two built in the same millisecond
            // get the same request code, and FLAG_CANCEL_CURRENT on the second cancels the first.
            val pendingIntentComplete = if (activatedReminders.size == 1) NotificationCompleteReceiver.buildPendingIntent(this, activatedReminders[0], !notificationPrefs.isPro()) else null
            // Complete is offered only for a single reminder. With more, pendingIntentComplete is
            // null and the action is skipped here and on the wearable.
            if (activatedReminders.size == 1) {
                builder.addAction(0, getString(R.string.complete), pendingIntentComplete)
            }
            // The label starts in the minutes form and is replaced when the setting divides
            // evenly: 2880 gives +2 days, 120 gives +2 hours, and 45 stays in minutes. Days are
            // checked first because every multiple of 1440 is also a multiple of 60. A zero
            // setting also lands in the days branch, with 0.
            var text1 = getString(R.string.snooze_to_x_min_short, notificationPrefs.getSnoozeMinMinutes().toString())
            if (notificationPrefs.getSnoozeMinMinutes() % (60 * 24) == 0) {
                val days = notificationPrefs.getSnoozeMinMinutes() / (60 * 24)
                text1 = "+" + resources.getQuantityString(R.plurals.x_days, days, days)
            } else if (notificationPrefs.getSnoozeMinMinutes() % 60 == 0) {
                val hours = notificationPrefs.getSnoozeMinMinutes() / 60
                text1 = "+" + resources.getQuantityString(R.plurals.x_hours, hours, hours)
            }

            // Same conversion for the second snooze setting.
            var text2 = getString(R.string.snooze_to_x_min_short, notificationPrefs.getSnooze60Minutes().toString())
            if (notificationPrefs.getSnooze60Minutes() % (60 * 24) == 0) {
                val days = notificationPrefs.getSnooze60Minutes() / (60 * 24)
                text2 = "+" + resources.getQuantityString(R.plurals.x_days, days, days)
            } else if (notificationPrefs.getSnooze60Minutes() % 60 == 0) {
                val hours = notificationPrefs.getSnooze60Minutes() / 60
                text2 = "+" + resources.getQuantityString(R.plurals.x_hours, hours, hours)
            }

            builder.addAction(0, text1, pendingIntentSnooze1)
            builder.addAction(0, text2, pendingIntentSnooze2)

            // Extend the notification with the wearable actions.
            val extender = NotificationCompat.WearableExtender()

            if (activatedReminders.size == 1) {
                extender.addAction(NotificationCompat.Action.Builder(R.drawable.ic_wear_done, getString(R.string.complete), pendingIntentComplete).build())
            }

            // Wearable labels always use the minute form, without the day or hour conversion
            // above.
            extender.addAction(NotificationCompat.Action.Builder(R.drawable.ic_wear_snooze_1, getString(R.string.snooze_to_x_min, String.format("%d", notificationPrefs.getSnoozeMinMinutes())), pendingIntentSnooze1).build())
            extender.addAction(NotificationCompat.Action.Builder(R.drawable.ic_wear_snooze_2, getString(R.string.snooze_to_x_min, String.format("%d", notificationPrefs.getSnooze60Minutes())), pendingIntentSnooze2).build())

            builder.extend(extender)

            // On Android 10 and later, with the popup preference on (default true), the unmuted
            // PendingIntent becomes the full-screen intent. Older versions start the popup
            // directly further down.
            if (notificationPrefs.prefs.getBoolean("need_popup_window_q2", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder.setFullScreenIntent(pendingIntent, true)
            }
            var notification = builder.build()
            if (forceAlarmMode) {
                // FLAG_INSISTENT repeats the sound until the notification is cancelled or the user
                // opens the notification shade.
                notification.flags = notification.flags or Notification.FLAG_INSISTENT
            }

            val notificationManager = NotificationManagerCompat.from(this)
            // Fixed id 1 replaces any earlier summary, so at most one reminder notification is
            // shown.
            notificationManager.notify(1, notification)

            // need lockscreen intent to show on older phones.
            if (prefs.prefs.getBoolean("need_popup_window_q2", true) && vibrate && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK,
                // which is added below.
                val popupContext = applicationContext
                val mute = !sound
                // The wake lock is acquired with a one-minute timeout, so it releases itself. A
                // lock that is already held is left as it is.
                val wakeLock = PopupWindowActivity.getWakeLock(popupContext)
                if (wakeLock != null && !wakeLock.isHeld) {
                    wakeLock.acquire(DateUtils.MINUTE_IN_MILLIS)
                }
                val popupIntent = Intent(popupContext, PopupWindowActivity::class.java)
                popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The popup plays sound only when sound was requested, because mute is the inverse
                // of sound.
                popupIntent.putExtra("com.renbetec.EXTRA_MUTE", mute)
                popupContext.startActivity(popupIntent)
            }
        }  else {

            val notificationManager = NotificationManagerCompat.from(this)
            // No activated reminders: the summary notification is removed.
            notificationManager.cancel(1)
            if(prefs.isPro()) {
                // Pro only. sendBroadcastSync delivers to local receivers in this process before
                // it returns.
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcastSync(Intent("com.renbetec.action_notification_complete"))
            }
        }


        // Runs after either branch: starts the widget service, sends an explicit broadcast to
        // ArchiveReceiver, then broadcasts the rescheduled action to any listener.
        startService(Intent(this, ListWidgetService::class.java))

        val archiveIntent = Intent("com.renbetec.action_archive")
        archiveIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        archiveIntent.component = ComponentName(this, ArchiveReceiver::class.java)
        sendBroadcast(archiveIntent)

        sendBroadcast(Intent("com.renbetec.action_rescheduled"))
        if (intent != null) {
            // Releases the wake lock that a WakefulBroadcastReceiver took for this intent; the
            // call is skipped for a null intent.
            WakefulBroadcastReceiver.completeWakefulIntent(intent)
        }
        // Removes the id 2 loading notification; notification 1 stays.
        stopForeground(true)
    }

    /**
     * Orders TimeWrappers by time: -1 when date1 is before date2, 1 when after, 0 otherwise. When
     * ascending is false the result is negated, and equal times stay 0 either way.
     */
    inner class ReminderOrderComparator(val ascending: Boolean) : Comparator<DateTimeFormats.TimeWrapper> {
        override fun compare(date1: DateTimeFormats.TimeWrapper, date2: DateTimeFormats.TimeWrapper): Int {
            val dateComparison = if (date1.isBefore(date2)) {
                -1
            } else if (date1.isAfter(date2)) {
                1
            } else 0
            if (dateComparison == 0) {
               return 0
            }
            return if (ascending) dateComparison else -dateComparison
        }
    }
}
