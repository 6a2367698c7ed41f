/*
 * Shows a help screen for alarms that do not fire, binding AlarmNotWorkingViewModel to the layout
 * and reacting to its events. The settings event opens battery-optimization settings, or general
 * settings below Android M. Each device-maker event shows an ActionDialogFragment titled with that
 * maker's name and carrying its help text. Requests from dialogViewModel either open the same
 * settings or call AlarmService.sendAlarm.
 */
package com.renbetec.ux.settings

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.databinding.DataBindingUtil
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.databinding.layout.AlarmNotWorkingBindingBase
import app.reminder.ui.BaseActivity
import app.dialogs.ActionDialogFragment
import app.settings.AlarmNotWorkingViewModel
import com.renbetec.R
import com.renbetec.service.AlarmService

class AlarmNotWorkingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the inflated views use this theme.
        setTheme(prefs.getAppTheme().noTitleBarTheme)
        val model = getViewModel(AlarmNotWorkingViewModel::class.java)
        val dialogs = dialogViewModel
        val binding: AlarmNotWorkingBindingBase = DataBindingUtil.setContentView(
                this,
                R.layout.activity_alarm_not_working
        )
        binding.viewModel = model
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Each output is one help action: settingsOutput opens
        // settings, the others show a device-maker dialog.
        model.settingsOutput.observe(this, ConsumableEventObserver {
            // ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS exists only from API 23, so older
            // systems get the general settings screen instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } else {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        })
        model.asusOutput.observe(this, ConsumableEventObserver {
            // For example, the Asus event gives a dialog titled with R.string.asus whose message
            // is prefs_alarm_not_working_asus; each maker below follows this pattern.
            getString(R.string.asus).showActionDialog(
                    getString(R.string.prefs_alarm_not_working_asus)
            )
        })
        model.htcOutput.observe(this, ConsumableEventObserver {
            getString(R.string.htc).showActionDialog(
                    getString(R.string.prefs_alarm_not_working_htc)
            )
        })
        model.huaweiOutput.observe(this, ConsumableEventObserver {
            getString(R.string.huawei).showActionDialog(
                    getString(R.string.prefs_alarm_not_working_huawei)
            )
        })
        model.samsungOutput.observe(this, ConsumableEventObserver {
            getString(R.string.samsung).showActionDialog(
                    getString(R.string.prefs_alarm_not_working_samsung)
            )
        })
        model.sonyOutput.observe(this, ConsumableEventObserver {
            getString(R.string.sony).showActionDialog(
                    getString(R.string.prefs_alarm_not_working_sony)
            )
        })
        model.xiaomiOutput.observe(this, ConsumableEventObserver {
            getString(R.string.xiaomi).showActionDialog(
                    getString(R.string.prefs_alarm_not_working_xiaomi)
            )
        })
        // These observers end with this activity, so a destroyed one no longer receives events.
        dialogs.settingsRequest.observe(this, ConsumableEventObserver {
            // Same version split as for settingsOutput, so both paths reach the same screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } else {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        })
        dialogs.rescheduleRequest.observe(this, ConsumableEventObserver {
            AlarmService.sendAlarm(this)
        })
        AnalyticsSetup.initialize(this)
    }

    // Shows a message dialog titled with the receiver string
    private fun String.showActionDialog(message: String) {
        // Title and message travel in the fragment's arguments Bundle, which the fragment keeps
        // when it is recreated.
        val dialog = ActionDialogFragment()
        val bundle = Bundle()
        bundle.putString("extra_title", this)
        bundle.putString("extra_message", message)
        dialog.arguments = bundle
        // Every dialog uses the tag "0", so the tag does not tell one maker's dialog from another.
        dialog.show(supportFragmentManager, "0")
    }

}
