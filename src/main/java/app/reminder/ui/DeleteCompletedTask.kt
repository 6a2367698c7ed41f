/*
 * Runnable that calls the reminder DAO's deleteCompleted, using the view model only to reach the
 * application context.
 */
package app.reminder.ui

import android.app.Application
import com.renbetec.room.ReminderDatabase

class DeleteCompletedTask(private val viewModel: CompletedRemindersViewModel) : Runnable {
  override fun run() {
    ReminderDatabase.instance(viewModel.getApplication<Application>())
        .reminderDao()
        .deleteCompleted()
  }
}
