package app.reminder.ui

import android.app.Application
import app.core.ConsumableEvent
import com.renbetec.room.ReminderDatabase

class SaveReminderTask(private val owner: ReminderDetailsViewModel) : Runnable {
    override fun run() {
        ReminderDatabase.instance(owner.getApplication<Application>()).setReminder(owner.getApplication<Application>(), owner.reminder, true)
        // Both events are posted only after the write returns, saved before saveEvent.
        owner.saved.postValue(ConsumableEvent(true))
        owner.saveEvent.postValue(ConsumableEvent(true))
    }
}
