/*
 * Background job that snoozes reminders to a time chosen earlier. The database is given a
 * calculator that returns the milliseconds between that time and each reminder's base time. The
 * task then posts the message key and the snoozed reminder.
 */
package app.reminder.ui

import app.core.ConsumableEvent
import app.core.DateTimeFormats.ReminderTimeCalculator
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class SnoozeLastTask(
  private val viewModel: ReminderViewModel,
  private val reminders: List<Reminder>,
  private val lastSnooze: TimeWrapper
) : Runnable {
  override fun run() {
    ReminderDatabase.instance(viewModel.getApplication())
        .snoozeForInterval(
          viewModel.getApplication(), reminders,
          object : ReminderTimeCalculator {
            override fun calculate(reminder: Reminder, nowTimeWrapper: TimeWrapper): Long {
              return if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                // Overdue reminders count from the clock now: a last snooze 30 minutes ahead gives
                // 1,800,000 ms, and a time already past gives a negative value.
                lastSnooze.calendar.time.time - System.currentTimeMillis()
              } else {
                // A future reminder counts from its own fire time: due at 17:00 with a last snooze
                // of 18:00 gives 3,600,000 ms.
                lastSnooze.calendar.time.time - TimeWrapper(reminder.dateFire).calendar.time.time
              }
            }
          },
          false)
    viewModel.mutableSnoozeMessage.postValue(
      ConsumableEvent(
        "ACTIVATED_SNOOZE_LAST"
      )
    )
    // Null stands for several reminders or none; only a lone reminder is reported back.
    val reminder = if (reminders.size == 1) reminders[0] else null
    viewModel.mutableSnoozedReminder.postValue(ConsumableEvent(reminder))
  }



}
