/*
 * Background job that snoozes reminders to the morning. The database reschedules each reminder
 * with a calculator built on DateTimeFormats.getMorningMillis, and the task then posts the message
 * key and the snoozed reminder as one-shot events.
 */
package app.reminder.ui

import app.core.ConsumableEvent
import app.core.DateTimeFormats
import app.core.DateTimeFormats.ReminderTimeCalculator
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class SnoozeMorningTask(
  private val viewModel: ReminderViewModel,
  private val reminders: List<Reminder>
) : Runnable {
  override fun run() {
    ReminderDatabase.instance(viewModel.getApplication())
        .snoozeForInterval(
          viewModel.getApplication(), reminders,
          object : ReminderTimeCalculator {
            override fun calculate(reminder: Reminder, nowTimeWrapper: TimeWrapper): Long {
              // The base time is now when the reminder is already overdue, and the reminder's own
              // fire date otherwise.
              return if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                DateTimeFormats.getMorningMillis(viewModel.getApplication(), nowTimeWrapper)
              } else {
                DateTimeFormats.getMorningMillis(viewModel.getApplication(), TimeWrapper(reminder.dateFire))
              }
            }
          },
          false
      )
    // postValue is used because the task runs off the main thread, and it comes after the database
    // call so observers see the result of the snooze.
    viewModel.mutableSnoozeMessage.postValue(
      ConsumableEvent(
        "ACTIVATED_SNOOZE_MORNING"
      )
    )
    // A list of one reports that reminder; any other size reports null.
    val reminder = if (reminders.size == 1) reminders[0] else null
    viewModel.mutableSnoozedReminder.postValue(ConsumableEvent(reminder))
  }


}
