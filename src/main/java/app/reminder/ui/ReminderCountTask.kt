/*
 * Counts stored reminders off the main thread and posts true to the given LiveData when the count
 * is above zero, false for zero.
 */
package app.reminder.ui

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.renbetec.room.ReminderDatabase

internal class ReminderCountTask(
    private val liveData: MutableLiveData<Boolean>,
    manager: BackupManager,
    private val application: Application
) : Runnable {
override fun run() {
val count = ReminderDatabase.instance(application).reminderDao().remindersCount()
liveData.postValue(count > 0)
}
}
