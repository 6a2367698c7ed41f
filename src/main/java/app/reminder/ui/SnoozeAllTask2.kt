package app.reminder.ui

import app.core.ConsumableEvent
import app.core.DateTimeFormats
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

class SnoozeAllTask2(
    private val viewModel: ReminderViewModel2,
    private val reminders: List<Reminder>,
    private val action: String
) : Runnable {


    override fun run() {
        val database = ReminderDatabase.instance(viewModel.b_4)
        database.snoozeForInterval(
            viewModel.b_4, reminders,
            object : DateTimeFormats.ReminderTimeCalculator {
                override fun calculate(
                    reminder: Reminder,
                    nowTimeWrapper: DateTimeFormats.TimeWrapper
                ): Long {
                    // Overdue reminders are measured from the current time. Others are measured
                    // from their own fire date. Both then go through getMorningMillis.
                    return if (reminder.dateFire.before(nowTimeWrapper.calendar)) {
                        // overdue reminder
                        DateTimeFormats.getMorningMillis(
                            viewModel.b_4,
                            nowTimeWrapper
                        )
                    } else {
                        // use fire date
                        DateTimeFormats.getMorningMillis(
                            viewModel.b_4,
                            DateTimeFormats.TimeWrapper(reminder.dateFire)
                        )
                    }
                }
            }, true
        )

        // These events are posted only after snoozeForInterval returns, in this order: action,
        // then activated, then status.
        viewModel.actionResult.i(ConsumableEvent(action))
        viewModel.activatedResult.i(ConsumableEvent("ACTIVATED_SNOOZE_MORNING"))
        viewModel.statusResult.i(ConsumableEvent(Unit))
    }

}
