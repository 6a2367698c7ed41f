/*
 * Creates a reminder from a link whose query holds the text in tx and the fire time in tm. The
 * save runs off the main thread through the view model's executor. The activity then waits for
 * saveResultsLive to report the save, closes without animation and shows a toast.
 */
package com.renbetec.ux.widget

import android.os.Bundle
import android.widget.Toast

import app.core.ConsumableEventObserver
import app.core.DateTimeFormats
import app.reminder.ui.BaseActivity
import app.reminder.ReminderSaveTask
import app.reminder.ReminderViewModel

import com.renbetec.R
import com.renbetec.ux.ReminderDetailsActivity

import java.net.URLDecoder

class ReminderReceiveActivity : BaseActivity() {

    lateinit var model: ReminderViewModel

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        overridePendingTransition(0, 0)

        model = getViewModel(ReminderViewModel::class.java)

        val data = intent.data
        var saving = false
        if (data != null) {
            val text = data.getQueryParameter(
                "tx"
            )
            if (text != null) {
                val time = data.getQueryParameter(
                    "tm"
                )
                if (time != null) {
                    var txt: String? = null
                    try {
                        // If decoding fails, txt stays null and the raw query value is used
                        // instead. A successful decode turns any '+' into a space.
                        txt = URLDecoder.decode(text, "utf-8")
                    } catch (ignored: Exception) {
                    }

                    // If newReminder or parsing tm throws, the error is printed, saving stays
                    // false and the screen closes below.
                    try {
                        val reminder = ReminderDetailsActivity.newReminder(this)
                        reminder.description = txt ?: text
                        reminder.dateFire = DateTimeFormats.TimeWrapper(time).calendar
                        reminder.dateCreate = DateTimeFormats.TimeWrapper().calendar
                        model.executor.execute(ReminderSaveTask(model, reminder))
                        saving = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        model.saveResultsLive.observe(this, ConsumableEventObserver<Unit> {
            finish()
            overridePendingTransition(0, 0)
            Toast.makeText(applicationContext, R.string.reminder_added, Toast.LENGTH_SHORT).show()
        })
        // Without a save no result comes, so this screen closes at once.
        if (!saving) finish()
    }

}
