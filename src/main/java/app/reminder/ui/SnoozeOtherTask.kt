/*
 * Background job that snoozes reminders to a date the user picked. The calculator returns the
 * milliseconds from each reminder's base to that date. After the database update the task stores
 * the date in the snooze settings as the last snooze date and posts the message key and snoozed
 * reminder.
 */
package app.reminder.ui

import app.core.ConsumableEvent
import app.core.DateTimeFormats.ReminderTimeCalculator
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class SnoozeOtherTask(private val viewModel: ReminderViewModel,
                      private val reminders: List<Reminder>,
                      private val snoozeDate: TimeWrapper) : Runnable {
  override fun run() {
    ReminderDatabase.instance(viewModel.getApplication())
        .snoozeForInterval(
          viewModel.getApplication(), reminders,
          object : ReminderTimeCalculator {
            override fun calculate(reminder: Reminder, nowTimeWrapper: TimeWrapper): Long {
              return if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                // An overdue reminder counts from the clock now: a picked date two hours ahead
                // gives 7,200,000 ms.
                snoozeDate.calendar.time.time - System.currentTimeMillis()
              } else {
                // A future reminder counts from its own fire time: due at 09:00 with a picked time
                // of 11:00 gives 7,200,000 ms.
                snoozeDate.calendar.time.time - TimeWrapper(reminder.dateFire).calendar.time.time
              }
            }
          },
          false
      )
    // Written after rescheduling has returned and before any events are posted.
    viewModel.snoozeSettings.setLastSnoozeDate(snoozeDate)
    viewModel.mutableSnoozeMessage.postValue(
      ConsumableEvent(
        "ACTIVATED_SNOOZE_OTHER"
      )
    )
    // Only a single reminder is reported back; otherwise null.
    val reminder = if (reminders.size == 1) reminders[0] else null
    viewModel.mutableSnoozedReminder.postValue(ConsumableEvent(reminder))
  }
}
