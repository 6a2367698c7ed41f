/*
 * Holds a reminder, an active flag, a snoozeResult LiveData and a one-thread executor. The
 * executor runs submitted work one task at a time, in submit order, and is shut down when the
 * model is cleared.
 */
package app.reminder.ui

import android.app.Application
import com.renbetec.room.Reminder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class ReminderPeriodViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var reminder: Reminder
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var active = true
    var snoozeResult = MutableLiveData<Int>()


    /**
     * shutdown refuses new tasks; a running task and queued ones still finish.
     */
    override fun onCleared() {
        executor.shutdown()
    }


}
