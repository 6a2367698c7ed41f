/*
 * Marks a reminder completed from a notification action. buildPendingIntent writes the reminder as
 * JSON into an extra, tags the intent data with the reminder's content URI and wraps it in a
 * broadcast PendingIntent. onReceive reads that JSON back with an identically configured Gson,
 * sets status to COMPLETED and saves the reminder through ReminderDatabase. When extra_need_pro is
 * true, the receiver instead opens PopupWindowActivity muted, shows a toast and leaves the
 * reminder unchanged.
 */
package com.renbetec.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.core.CalendarJsonAdapter
import com.google.gson.GsonBuilder
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import com.renbetec.ux.PopupWindowActivity
import java.util.Calendar
import java.util.GregorianCalendar

class NotificationCompleteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getBooleanExtra("extra_need_pro", false)) {
            // A receiver's Context is not an Activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(Intent(context, PopupWindowActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("com.renbetec.EXTRA_MUTE", true)
            })
            Toast.makeText(context, context.getString(R.string.go_pro_title), Toast.LENGTH_LONG).show()
            return
        }

        // update just one reminder
        val gson = GsonBuilder().apply {
            // This builder must match the one in buildPendingIntent, because this Gson reads the
            // JSON that one writes. registerTypeAdapter binds one exact type, so Calendar and
            // GregorianCalendar are registered separately.
            setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            setPrettyPrinting()
            registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
            registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
        }.create()
        val reminder = gson.fromJson(intent.getStringExtra("extra_reminder"), Reminder::class.java).apply {
            status = Reminder.STATUS_COMPLETED
        }
        ReminderDatabase.instanceForMainThread(context).setReminder(context, reminder, true)
    }

    companion object {
        fun buildPendingIntent(context: Context, reminder: Reminder, needPro: Boolean): PendingIntent? {
            val intent = Intent("com.renbetec.action_notification_complete").apply {
                addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                component = ComponentName(context, NotificationCompleteReceiver::class.java)
                data = reminder.id?.let {
                    Reminder.Contract.uri(it.toString())
                }
                val gson = GsonBuilder().apply {
                    setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    setPrettyPrinting()
                    registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                    registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                }.create()
                putExtra("extra_reminder", gson.toJson(reminder))
                putExtra("extra_need_pro", needPro)
            }
            // The request code falls in 0..9999; for example, a clock reading ending in 12345 ms
            // gives 2345. FLAG_CANCEL_CURRENT first cancels any live PendingIntent with the same
            // code and a matching intent.
            return try {
                // Request code is derived from the current time
                PendingIntent.getBroadcast(
                    context,
                    (System.currentTimeMillis() % 10000).toInt(),
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            } catch (e: RuntimeException) {
                // No pending intent when it cannot be created
                null
            }
        }
    }
}
