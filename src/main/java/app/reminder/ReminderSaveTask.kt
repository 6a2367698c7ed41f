package app.reminder

import app.core.ConsumableEvent
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

/**
 * Saves run one at a time, in submission order, on the view model's single-thread executor.
 */
class ReminderSaveTask constructor(private val viewModel: ReminderViewModel, private val reminder: Reminder) : Runnable {
    override fun run() {
        val db = ReminderDatabase.instance(viewModel.getApplication())
        db.setReminder(viewModel.getApplication(), reminder, true)

        // runs on the executor thread, so the result is posted
        viewModel.saveResults.postValue(ConsumableEvent(Unit))
    }
}
