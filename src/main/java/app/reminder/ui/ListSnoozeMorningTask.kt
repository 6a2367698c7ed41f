/*
 * Snoozes a batch of reminders to a morning time and then reports the result through the list view
 * model. The calculator passed to snoozeForInterval chooses the base time for each reminder. The
 * three events are posted only after the database call returns.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class ListSnoozeMorningTask(
    private val viewModel: ReminderListViewModel,
    private val reminders: List<Reminder>,
    private val label: String
) : Runnable {


    override fun run() {
        val database = ReminderDatabase.instance(viewModel.getApplication<Application>())
        database.snoozeForInterval(
            viewModel.getApplication<Application>(), reminders,
            object : DateTimeFormats.ReminderTimeCalculator {
                override fun calculate(
                    reminder: Reminder,
                    nowTimeWrapper: DateTimeFormats.TimeWrapper
                ): Long {
                    // An overdue reminder takes the morning value computed from now, because its
                    // own fire date is already past; a future one uses its own fire date as the
                    // base.
                    return if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                        // overdue reminder
                        DateTimeFormats.getMorningMillis(
                            viewModel.getApplication<Application>(),
                            nowTimeWrapper
                        )
                    } else {
                        // use fire date
                        DateTimeFormats.getMorningMillis(
                            viewModel.getApplication<Application>(),
                            DateTimeFormats.TimeWrapper(reminder.dateFire)
                        )
                    }
                }
            }, true
        )

        // These events are posted only after snoozeForInterval returns, in the order message,
        // label, done.
        viewModel.snoozeMessage.postValue(ConsumableEvent(label))
        // postValue is used because this may run off the main thread, where setValue is not
        // allowed.
        viewModel.snoozeLabel.postValue(ConsumableEvent("ACTIVATED_SNOOZE_MORNING"))
        viewModel.snoozeDone.postValue(ConsumableEvent(Unit))
    }

}
