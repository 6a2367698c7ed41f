/*
 * Saves the period editor's reminder through the DAO on the thread that calls run(), then posts an
 * empty string to resultLive to mark completion.
 */
package app.reminder.ui

import androidx.lifecycle.MutableLiveData
import com.renbetec.room.ReminderDatabase

internal class UpdateReminderTask (
    private val editor: ReminderPeriodViewModel,
    private val resultLive: MutableLiveData<String>
                                   ) : Runnable {
    override fun run() {
        val resultMessage = ""
        val db = ReminderDatabase.instance(editor.getApplication())
        val dao = db.reminderDao()
        dao.update(editor.reminder)
        // PeriodResultObserver handles an empty string by showing a toast and finishing.
        resultLive.postValue(resultMessage)
    }
}
