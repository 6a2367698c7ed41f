/*
 * Runnable that deletes one given reminder through the reminder DAO. The view model only supplies
 * the application context, and the delete runs on whichever thread executes the task.
 */
package app.reminder.ui

import android.app.Application
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class DeleteReminderTask(private val viewModel: CompletedRemindersViewModel,
                         private val reminder: Reminder) : Runnable {
  override fun run() {
    ReminderDatabase.instance(viewModel.getApplication<Application>())
        .reminderDao()
        .delete(reminder)
  }
}
