/*
 * Deletes completed reminders once they are older than a configured number of days, as a
 * foreground IntentService with redelivery so that a killed run is restarted. Each run first
 * stores an install date in the PREFS preferences if none exists. It then reads auto_delete_days
 * and removes each completed reminder whose fire time plus that many days has passed. Finally it
 * releases the wakeful intent and drops the loading notification.
 */
package com.renbetec.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.format.DateUtils

import androidx.legacy.content.WakefulBroadcastReceiver

import app.core.DateTimeFormats
import app.core.createLoadingNotification

import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class ArchiveService : IntentService(TAG) {
    companion object {
        val TAG = ArchiveService::class.java.simpleName
    }

    init {
        setIntentRedelivery(true)
    }

    override fun onHandleIntent(intent: Intent?) {
        startForeground(2, createLoadingNotification())
        val sharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        // Written only once: the contains check keeps later runs from overwriting the first stored
        // date.
        if (!sharedPreferences.contains("install_date")) {
            val now = DateTimeFormats.TimeWrapper()
            sharedPreferences.edit().putString("install_date", now.formatIso()).apply()
        }

        val daysToKeep = sharedPreferences.getInt("auto_delete_days", 7)
        // Defaults to 7 days; a value of zero turns deletion off.
        if (daysToKeep != 0) {
            val currentReminders = ReminderDatabase.instance(this).reminderDao().completedReminders()
            val autoDeletedReminders = ArrayList<Reminder>()
            for (reminder in currentReminders) {
                val dueTime = DateTimeFormats.TimeWrapper(reminder.dateFire)
                // Int times Long is computed as Long, so large day counts don't overflow. A
                // reminder that fired eight days ago, with 7 days kept, lands one day in the past
                // and is deleted.
                dueTime.shiftMillis(daysToKeep * DateUtils.DAY_IN_MILLIS)
                if (dueTime.isPast()) {
                    ReminderDatabase.instance(this).reminderDao().delete(reminder)
                    autoDeletedReminders.add(reminder)
                }
            }
        }

        if (intent != null) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent)
        }
        stopForeground(true)
    }

}
