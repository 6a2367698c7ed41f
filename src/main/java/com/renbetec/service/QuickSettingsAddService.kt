/*
 * Quick Settings tile for API 24 and later. A tap opens ReminderDetailsActivity in a new task for
 * pro users, otherwise GoProActivity through its launch helper, and then asks the system to close
 * the panel.
 */
package com.renbetec.service

import android.annotation.TargetApi
import android.content.Intent
import android.service.quicksettings.TileService

import app.core.Defaults

import com.renbetec.ux.ReminderDetailsActivity
import com.renbetec.ux.settings.GoProActivity

@TargetApi(24)
class QuickSettingsAddService : TileService() {
    /**
     * Assigned in onCreate, which runs before any click is delivered.
     */
    lateinit var prefsWrapper: Defaults.Preferences
    override fun onCreate() {
        super.onCreate()
        prefsWrapper = Defaults.Preferences(this)
    }

    override fun onClick() {
        super.onClick()
        if (prefsWrapper.isPro()) {
            val intent = Intent(this, ReminderDetailsActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            GoProActivity.launch(this, 11)
        }

        // Asks the system to close system dialogs so the opened screen is not left behind the
        // Quick Settings panel.
        sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }
}
