/*
 * Quick Settings tile whose tap opens MicActivity for pro users and the GoProActivity flow
 * otherwise. onCreate builds the Preferences that onClick reads, so it must run first.
 */
package com.renbetec.service

import android.annotation.TargetApi
import android.content.Intent
import android.service.quicksettings.TileService
import app.core.Defaults.Preferences
import com.renbetec.ux.settings.GoProActivity
import com.renbetec.ux.widget.MicActivity

@TargetApi(24)
class QuickSettingsMicService : TileService() {

    lateinit var prefsWrapper: Preferences

    override fun onClick() {
        super.onClick()
        if(prefsWrapper.isPro()) {
            val intent = Intent(this, MicActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            GoProActivity.launch(this, 11)
        }
        // Broadcasting this closes the notification shade so the screen just launched is not
        // hidden behind it.
        sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }
    override fun onCreate() {
        super.onCreate()
        prefsWrapper = Preferences(this)
    }
}
