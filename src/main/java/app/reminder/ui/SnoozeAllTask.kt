/*
 * Loads activated reminders off the main thread, copies them into a new list and posts them to the
 * view model as one-shot events.
 */
package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase

internal class SnoozeAllTask(private val viewModel: ReminderViewModel) : Runnable {
    override fun run() {
        val application = viewModel.getApplication<Application>()
        val database = ReminderDatabase.instance(application)
        val allReminders = database.reminderDao().activatedReminders()
        val reminders = ArrayList<Reminder>()
        for (reminder in allReminders)
            reminders.add(reminder)
        // An empty result first posts the empty event; the message and the empty list are still
        // posted after it.
        if (reminders.isEmpty())
            viewModel.mutableEmpty.postValue(ConsumableEvent(Unit))
        viewModel.mutableSnoozeMessage.postValue(ConsumableEvent("ACTIVATED_ON_SNOOZE_ALL"))
        viewModel.mutableReminders.postValue(ConsumableEvent(reminders))
    }
}
