package app.reminder.ui

import android.app.Application
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.room.Reminder
import java.util.concurrent.Executors

class SnoozeViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Single worker thread: submitted tasks run one at a time, in order.
     */
    val executor = Executors.newSingleThreadExecutor()

    /**
     * These are set by the caller before use. BugReportTask reads reminder and timeWrapper, and
     * reading one unset throws UninitializedPropertyAccessException.
     */
    lateinit var reminder: Reminder
    lateinit var timeWrapper: TimeWrapper
    lateinit var labels: Array<String>

    val saveDone: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val bugReportDone: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val closeDone: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val bundleEvent: MutableLiveData<ConsumableEvent<Bundle>> = MutableLiveData()

    val deleteDone: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val snoozeMinutesEvent: MutableLiveData<ConsumableEvent<Int>> = MutableLiveData()

    val snooze15Done: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val snooze30Done: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val snooze45Done: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val snooze60Done: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()

    val eveningDone: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val lunchDone: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val lastDone: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    var pendingSnooze = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this model. It throws
     * if that thread has none.
     */
    val handler = Handler()

    /**
     * shutdownNow after shutdown discards queued tasks and interrupts the running one.
     */
    override fun onCleared() {
        executor.shutdown()
        executor.shutdownNow()
    }
}
