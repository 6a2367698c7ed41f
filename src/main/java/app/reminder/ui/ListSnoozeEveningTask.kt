/*
 * Snoozes a list of reminders to an evening time, then reports back to the list screen through
 * LiveData. run() gets the database and passes it the reminders, a calculator object and the flag
 * true. snoozeForInterval calls back into calculate with a TimeWrapper for now.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import app.core.DateTimeFormats.ReminderTimeCalculator
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

internal class ListSnoozeEveningTask(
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
                override fun calculate(reminder: Reminder, nowTimeWrapper: TimeWrapper): Long {
                    var millis = 0L
                    // An overdue reminder takes its evening time from now, and a future one from
                    // its own dateFire, so one function covers both cases with a different base
                    // time.
                    if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                        millis = DateTimeFormats.getEveningMillis(
                            viewModel.getApplication<Application>(),
                            nowTimeWrapper
                        )
                    } else {
                        millis = DateTimeFormats.getEveningMillis(
                            viewModel.getApplication<Application>(),
                            TimeWrapper(reminder.dateFire)
                        )
                    }
                    return millis
                }
            }, true)

        // These events go out only after snoozeForInterval returns, in a fixed order: message,
        // label, done. postValue allows run() off the main thread.
        viewModel.snoozeMessage.postValue(ConsumableEvent(label))
        val intervalCode = "ACTIVATED_SNOOZE_EVENING"
        viewModel.snoozeLabel.postValue(ConsumableEvent(intervalCode))
        viewModel.snoozeDone.postValue(ConsumableEvent(Unit))
    }

}
