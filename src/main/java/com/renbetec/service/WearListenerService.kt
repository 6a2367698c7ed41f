/*
 * Wear message listener that turns the payload text of a watch message into a reminder stored in
 * ReminderDatabase. onMessageReceived handles only the "/set-reminder" path under the package
 * name, logs the event, stores an install date if none exists, then either saves the reminder or
 * opens GoProActivity depending on the is_pro flag. createReminder fills status, description, fire
 * time and a creation time taken from that install date.
 */
package com.renbetec.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.AnalyticsSetup
import app.core.DateTimeFormats.TimeWrapper
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import com.renbetec.ux.settings.GoProActivity
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class WearListenerService : WearableListenerService() {

    override fun onMessageReceived(messageEvent: MessageEvent?) {
        // A null event has a null path, which never equals this string, so the code below only
        // runs with a non-null event.
        if (messageEvent?.path == packageName + "/set-reminder") {
            try {
                AnalyticsSetup.firebaseAnalytics?.logEvent("NEW_RMNDR_SAVE_FROM_WATCH", Bundle.EMPTY)
                val sets = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
                if (!sets.contains("install_date")) {
                    sets.edit().putString("install_date", TimeWrapper().formatIso()).apply()
                }
                if("com.renbetec".contains("pro") || sets.getBoolean("is_pro", false)) {
                    val text = String(messageEvent!!.data, Charset.forName("UTF-8"))
                    val reminder: Reminder = createReminder(text)
                    ReminderDatabase.instance(this).setReminder(this, reminder, true)
                } else {
                    // Starting an activity from a service requires the new-task flag.
                    val i = Intent(this, GoProActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    i.putExtra("from", 8)
                    startActivity(i)
                }
            } catch (ignored: UnsupportedEncodingException) {
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Analytics is set up here, before any message arrives; if firebaseAnalytics is still
        // null, the logEvent call above is skipped.
        AnalyticsSetup.initialize(this)
    }

    fun createReminder(description: String) : Reminder {
        val reminder = Reminder()
        reminder.status = Reminder.STATUS_NEW
        reminder.description = description
        val wrapper = TimeWrapper()
        wrapper.toNextHour()
        reminder.dateFire = wrapper.calendar
        val sets = getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        if (!sets.contains("install_date")) {
            sets.edit().putString("install_date", TimeWrapper().formatIso()).apply()
        }
        val installDateString = sets.getString("install_date", null)
        // Creation time is the parsed stored install date, or a fresh TimeWrapper when no date is
        // stored.
        reminder.dateCreate = (
            (if (installDateString != null) TimeWrapper(installDateString) else TimeWrapper())
                .calendar
        )
        return reminder
    }
}
