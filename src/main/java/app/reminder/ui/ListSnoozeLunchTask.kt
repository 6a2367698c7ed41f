/*
 * Snoozes a list of reminders to the configured lunch time. run() gets the shared database and
 * hands snoozeForInterval a calculator that picks a base time for each reminder and asks
 * DateTimeFormats.getLunchMillis for the value. It then posts three events to the list view model.
 * Because postValue may be called from a background thread, run can execute off the main thread.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import app.core.DateTimeFormats.ReminderTimeCalculator
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

internal class ListSnoozeLunchTask(
    private val viewModel: ReminderListViewModel,
    private val reminders: List<Reminder>,
    private val label: String
    ) : Runnable {

    override fun run() {
        val db = ReminderDatabase.instance(viewModel.getApplication<Application>())
        db.snoozeForInterval(
            viewModel.getApplication<Application>(),
            reminders,
            object :  ReminderTimeCalculator {
                // snoozeForInterval supplies the now wrapper. A fire time equal to now is not
                // before it, so that reminder counts as future and is measured from its own fire
                // time.
                override fun calculate(reminder: Reminder, nowTimeWrapper: TimeWrapper): Long {
                    // Overdue reminders get their lunch time computed from now. Future ones get it
                    // from their own fire time.
                    val millis = if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                        DateTimeFormats.getLunchMillis(
                            viewModel.getApplication<Application>(),
                            nowTimeWrapper)
                    } else {
                        DateTimeFormats.getLunchMillis(
                            viewModel.getApplication<Application>(),
                            TimeWrapper(reminder.dateFire))
                    }
                    return millis
                }
            }, true)

        // Posted after the write, in the order message, label, done.
        viewModel.snoozeMessage.postValue(ConsumableEvent(label))
        // This code marks a lunch snooze for snoozeLabel observers, apart from the morning,
        // evening and last codes.
        val intervalCode = "ACTIVATED_SNOOZE_LUNCH"
        viewModel.snoozeLabel.postValue(ConsumableEvent(intervalCode))
        viewModel.snoozeDone.postValue(ConsumableEvent(Unit))
    }

}
