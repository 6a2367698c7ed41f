/*
 * Snoozes a batch of reminders to one time the user chose. After the database call returns, it
 * posts the label, an ACTIVATED_SNOOZE_OTHER tag and a done event on the list view model.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class SnoozeCustomTask(
    private val viewModel: ReminderListViewModel,
    private val time: DateTimeFormats.TimeWrapper,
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
                    // Returns the milliseconds from a base time to the chosen time. Overdue
                    // reminders measure from System.currentTimeMillis, others from their fire
                    // date. With a target of 10:00 and a fire date of 9:30 the result is
                    // 1,800,000; an overdue reminder checked at 9:50 gives 600,000.
                    return if (reminder.dateFire.before(nowTimeWrapper.calendar))
                        time.calendar.time.time - System.currentTimeMillis()
                    else
                        time.calendar.time.time - DateTimeFormats.TimeWrapper(reminder.dateFire).calendar.time.time
                }
            }, true
        )


        viewModel.snoozeMessage.postValue(ConsumableEvent(label))
        viewModel.snoozeLabel.postValue(ConsumableEvent("ACTIVATED_SNOOZE_OTHER"))
        viewModel.snoozeDone.postValue(ConsumableEvent(Unit))
    }

}
