/*
 * Lets the user pick how often a reminder repeats from four radio choices and saves the pick into
 * its extraAlarmData. onCreate rebuilds the Reminder from intent JSON and preselects any stored
 * period through snoozeResult. On done, pro users' choice reaches PeriodResultObserver: an active
 * reminder posts it directly, otherwise UpdateReminderTask runs on the view model's executor.
 */
package com.renbetec.ux

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.AnalyticsSetup
import app.core.CalendarJsonAdapter
import app.core.DateTimeFormats.TimeWrapper
import app.databinding.layout.OptionsBaseBinding
import app.reminder.ui.BaseActivity
import app.reminder.ui.PeriodResultObserver
import app.reminder.ui.ReminderPeriodViewModel
import app.reminder.ui.UpdateReminderTask
import com.google.gson.GsonBuilder
import com.renbetec.R
import com.renbetec.room.Reminder
import com.renbetec.ux.settings.GoProActivity
import java.util.Calendar
import java.util.GregorianCalendar

class ReminderPeriodActivity : BaseActivity() {

    lateinit var viewModel: ReminderPeriodViewModel
    lateinit var binding: OptionsBaseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout is inflated below, so the views pick up this theme.
        setTheme(prefs.getAppTheme().noTitleBarTheme)
        overridePendingTransition(R.anim.slide_in_bottom, android.R.anim.fade_out)
        val model = getViewModel(ReminderPeriodViewModel::class.java)
        // The extra must be present, because a missing one makes this cast throw.
        val json = intent.getStringExtra("extra_reminder") as String
        // Date fields parse with this pattern, and Calendar or GregorianCalendar fields go through
        // CalendarJsonAdapter.
        val gson = GsonBuilder().apply {
            setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            setPrettyPrinting()
            registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
            registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
        }.create()
        model.reminder = gson.fromJson(json, Reminder::class.java)!!
        if (model.reminder.extraAlarmData?.isNotEmpty() == true) {
            // For data shaped "7;<time>" the parts are ["7", "<time>"] and 7 is posted, which
            // checks radio2; a non-numeric first part makes toInt throw.
            val parts = model.reminder.extraAlarmData?.split(";").orEmpty().dropLastWhile { it.isEmpty() }
            if (parts.size >= 2) {
                model.snoozeResult.postValue(parts[0].toInt())
            }
        }
        model.active = intent.getBooleanExtra("extra_return_reminder", true)
        viewModel = model
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reminder_period)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // LiveData keeps its latest value, so the value posted above still arrives once the
        // activity starts; values other than 1, 7, 30 and 365 check nothing.
        viewModel.snoozeResult.observe(this, Observer {
            when (it) {
                1 -> binding.radioGroup1.check(R.id.radio1)
                7 -> binding.radioGroup1.check(R.id.radio2)
                30 -> binding.radioGroup1.check(R.id.radio3)
                365 -> binding.radioGroup1.check(R.id.radio4)
            }
        })
        AnalyticsSetup.initialize(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_reminder_period_done -> {
                if (prefs.isPro()) {
                    // With no button checked this gives -1, which skips the save and leaves ld
                    // without a value.
                    val delay = when (binding.radioGroup1.checkedRadioButtonId) {
                        R.id.radio1 -> 1
                        R.id.radio2 -> 7
                        R.id.radio3 -> 30
                        R.id.radio4 -> 365
                        else -> -1
                    }
                    val ld = MutableLiveData<String>()
                    if (delay >= 1) {
                        val dateFire = viewModel.reminder.dateFire
                        val time = TimeWrapper(dateFire)
                        // Stored as "<period in days>;<fire time>"
                        viewModel.reminder.extraAlarmData = delay.toString() + ";" + time.formatIso()
                        if (viewModel.active) {
                            ld.postValue(viewModel.reminder.extraAlarmData)
                        } else {
                            viewModel.executor.execute(UpdateReminderTask(viewModel, ld))
                        }
                    }
                    // Each tap makes a new LiveData and observer; postValue delivers later, so
                    // observing after posting still sees the value.
                    ld.observe(this, PeriodResultObserver(this))
                } else {
                    GoProActivity.launch(this, 10)
                }
                // The tap counts as handled whether or not the user is pro.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.reminder_period, menu)
        return true
    }

}
