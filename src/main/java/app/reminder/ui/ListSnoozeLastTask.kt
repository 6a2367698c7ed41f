/*
 * Snoozes a list of reminders to line up with the time held in lastSnoozeTime, then posts message,
 * label and done events to the list view model in that order. The calculator passed to
 * snoozeForInterval returns a millisecond difference between that time and a base chosen by
 * whether the reminder is overdue.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import app.core.DateTimeFormats.ReminderTimeCalculator
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

internal class ListSnoozeLastTask(
    private val viewModel: ReminderListViewModel,
    private val reminders: List<Reminder>,
    private val lastSnoozeTime: TimeWrapper,
    private val label: String
) : Runnable {

    override fun run() {
        val db = ReminderDatabase.instance(viewModel.getApplication<Application>())
        db.snoozeForInterval(viewModel.getApplication<Application>(),
            reminders,
            object : ReminderTimeCalculator {
                override fun calculate(
                    reminder: Reminder,
                    nowTimeWrapper: TimeWrapper,
                ): Long {
                    val timeAdvance: Long
                    // Worked case: with dateFire at 10:00 still ahead and lastSnoozeTime at 10:30,
                    // the result is 1,800,000. An overdue reminder is measured from the current
                    // system clock instead.
                    if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                        timeAdvance = lastSnoozeTime.calendar.time.time -
                            System.currentTimeMillis()
                    } else {
                        timeAdvance = lastSnoozeTime.calendar.time.time -
                            DateTimeFormats.TimeWrapper(reminder.dateFire).calendar.time.time
                    }
                    return timeAdvance
                }
            }, true)

        viewModel.snoozeMessage.postValue(ConsumableEvent(label))
        val intervalCode = "ACTIVATED_SNOOZE_LAST"
        viewModel.snoozeLabel.postValue(ConsumableEvent(intervalCode))
        viewModel.snoozeDone.postValue(ConsumableEvent(Unit))
    }

}
