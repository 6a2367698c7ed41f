package app.reminder.ui

import android.app.Application
import com.renbetec.room.ReminderDatabase
import com.renbetec.service.AlarmService
import app.core.ConsumableEvent

internal class DeleteSelectedTask(private val viewModel: ReminderListViewModel) : Runnable {
    override fun run() {
        // The selection is read now, before deleteDone below ends the selection, and the alarm
        // is sent only after every delete.
        val reminders = viewModel.getSelectedReminders()
        viewModel.executor.execute {
            val db = ReminderDatabase.instance(viewModel.getApplication<Application>())
            val dao = db.reminderDao()

            reminders
                .forEach {
                    dao.delete(it)
                }

            AlarmService.sendAlarm(viewModel.getApplication<Application>(), true)
        }

        // These are posted as soon as the deletion is queued, not after it finishes.
        val intervalCode = "ACTIVATED_ON_DELETE"
        viewModel.snoozeLabel.postValue(ConsumableEvent(intervalCode))
        viewModel.deleteDone.postValue(ConsumableEvent(Unit))
    }
}
