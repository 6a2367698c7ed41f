/*
 * Sets each given reminder's status to COMPLETED and writes it through ReminderDatabase. It then
 * posts a snoozeLabel event and a completedResult event on the ViewModel, only after every write
 * in the loop has returned.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class CompleteRemindersTask(private val owner: ReminderListViewModel, private val reminders: List<Reminder>) : Runnable {
    override fun run() {
        // mark the reminders as completed
        for (reminder in reminders) {
            reminder.status = "COMPLETED"
            ReminderDatabase.instance(owner.getApplication<Application>()).setReminder(owner.getApplication<Application>(), reminder, true)
        }
        owner.snoozeLabel.postValue(ConsumableEvent("ACTIVATED_ON_COMPLETE"))
        owner.completedResult.postValue(ConsumableEvent(Unit))
    }
}
