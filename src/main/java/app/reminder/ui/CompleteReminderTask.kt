/*
 * Marks the given reminder completed and saves it off the main thread. It then posts a completion
 * message key and hands the reminder to the deleted event, so observers can drop it from view.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

internal class CompleteReminderTask(private val viewModel: ReminderViewModel, private val reminder: Reminder) :
    Runnable {
    override fun run() {
        reminder.status = "COMPLETED"
        val application = viewModel.getApplication<Application>()
        val database = ReminderDatabase.instance(application)
        database.setReminder(application, reminder, false)
        viewModel.mutableSnoozeMessage.postValue(ConsumableEvent("ACTIVATED_ON_COMPLETE"))
        viewModel.mutableDeleted.postValue(ConsumableEvent(reminder))
    }
}
