/*
 * Snoozes a batch of reminders from a notification action. buildPendingIntent packs the list as
 * JSON, together with the interval in minutes, into an explicit broadcast. onReceive parses the
 * list with a matching Gson and ReminderListTypeToken and converts minutes to milliseconds. It
 * passes both to ReminderDatabase.snoozeForInterval and shows a toast with the formatted duration.
 * When extra_need_pro is true, the receiver instead opens the muted PopupWindowActivity and shows
 * a toast without touching the database.
 */
package com.renbetec.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.core.CalendarJsonAdapter
import app.core.DateTimeFormats
import com.google.gson.GsonBuilder
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import com.renbetec.ux.PopupWindowActivity
import java.util.Calendar
import java.util.GregorianCalendar

class NotificationSnoozeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getBooleanExtra("extra_need_pro", false)) {
            context.startActivity(Intent(context, PopupWindowActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("com.renbetec.EXTRA_MUTE", true)
            })
            Toast.makeText(context, context.getString(R.string.go_pro_title), Toast.LENGTH_LONG).show()
            return
        }

        // This Gson is configured the same way as the writer in buildPendingIntent, so the list
        // round-trips.
        val gson = GsonBuilder().apply {
            setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            setPrettyPrinting()
            registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
            registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
        }.create()
        // The TypeToken subclass supplies the generic List<Reminder> type, which a plain class
        // literal cannot carry after erasure.
        val reminders: List<Reminder> = gson.fromJson(intent.getStringExtra("extra_reminder_list"), ReminderListTypeToken().type)
        // A missing extra falls back to 15 minutes.
        val minutes = intent.getIntExtra("extra_minutes", 15)
        val db = ReminderDatabase.instanceForMainThread(context)
        // Minutes are widened to Long before multiplying: 15 minutes gives 15 * 60 * 1000 = 900000
        // ms.
        db.snoozeForInterval(context, reminders, (minutes * 60L) * 1000L, true)
        Toast.makeText(context, context.getString(R.string.snoozed_to_x, DateTimeFormats.formatDuration(context, minutes)),
                Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * A fresh list JSON goes into each intent. The data URI differs only by minutes, so two
         * lists with the same interval produce matching intents and are kept apart only by the
         * request code.
         */
        fun buildPendingIntent(context: Context, reminders: List<Reminder>, minutes: Int, needPro: Boolean): PendingIntent? {
            val intent = Intent("com.renbetec.action_notification_snooze").apply {
                addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                component = ComponentName(context, NotificationSnoozeReceiver::class.java)
                // Data is tagged by minutes so intents for different intervals differ
                data = Uri.parse("notification-snooze-receiver-data:${minutes}")
                val gson = GsonBuilder().apply {
                    setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    setPrettyPrinting()
                    registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                    registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                }.create()
                putExtra("extra_reminder_list", gson.toJson(reminders))
                putExtra("extra_minutes", minutes)
                putExtra("extra_need_pro", needPro)
            }
            // The request code is the millisecond clock mod 10000, in 0..9999. FLAG_CANCEL_CURRENT
            // first cancels an existing PendingIntent with the same code and a matching intent.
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
