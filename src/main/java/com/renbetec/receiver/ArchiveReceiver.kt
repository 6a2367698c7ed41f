/*
 * Starts ArchiveService for any broadcast it receives, in foreground form on API 26 and above. It
 * forwards nothing from the incoming intent, neither the action nor the extras.
 */
package com.renbetec.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.renbetec.service.ArchiveService

class ArchiveReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(
                Intent(context, ArchiveService::class.java)
            )
        } else {
            context.startService(Intent(context, ArchiveService::class.java))
        }
    }

    companion object
}
