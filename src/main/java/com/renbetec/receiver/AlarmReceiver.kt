/*
 * Relays an alarm broadcast to AlarmService, copying the incoming action, data URI and extras onto
 * an explicit service intent. On API 26 and above it calls startForegroundService, because
 * background service starts are restricted there. buildAlarmIntent creates the explicit broadcast
 * that reaches this receiver, with the sound and vibrate extras set to true.
 */
package com.renbetec.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.renbetec.service.AlarmService

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val i = Intent(context, AlarmService::class.java)
            i.action = intent.action
            i.data = intent.data
            i.putExtras(intent)
            context.startForegroundService(i)
        } else {
            val i = Intent(context, AlarmService::class.java)
            i.action = intent.action
            i.data = intent.data
            i.putExtras(intent)
            context.startService(i)
        }
    }

    companion object {
        /**
         * FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even while it is in the
         * stopped state.
         */
        fun buildAlarmIntent(context: Context): Intent {
            return Intent("com.renbetec.action_alarm").apply {
                addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                component = ComponentName(context, AlarmReceiver::class.java)
                putExtra("extra_sound", true)
                putExtra("extra_vibrate", true)
            }
        }
    }
}
