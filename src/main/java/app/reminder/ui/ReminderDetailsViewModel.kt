/*
 * Holds state and one-shot ConsumableEvent LiveData for the reminder details screen: clicks,
 * keyboard changes and send or save results. It also owns a single-thread executor for background
 * work. Tasks such as SendReminderTask read its lateinit fields and post results back here with
 * postValue.
 */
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

class ReminderDetailsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * One worker thread runs submitted tasks one at a time, in the order they were submitted.
     */
    @JvmField val executor = Executors.newSingleThreadExecutor()

    /**
     * These are set by the caller before use. SendReminderTask reads reminder and timeWrapper, and
     * reading one unset throws UninitializedPropertyAccessException.
     */
    lateinit var reminder: Reminder
    lateinit var timeWrapper: TimeWrapper
    /**
     * Like reminder and timeWrapper, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var daysArray: Array<String>

    val saved: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val sendEvent: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val saveEvent: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    /**
     * Carries the Bundle from a send. It holds the link handler's result, or, on HandlerException,
     * a bundle with only the error message under EXTRA_BUG_REPORT.
     */
    val bundleEvent: MutableLiveData<ConsumableEvent<Bundle>> = MutableLiveData()

    val keyboardVisible: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val keyboardHeight: MutableLiveData<ConsumableEvent<Int>> = MutableLiveData()

    val closeClicks: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val toggleClicks: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val doneClicks: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val contactClicks: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()

    val phoneClicks: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val periodClicks: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val revealViews: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    @JvmField var pendingSnooze = false;

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that creates the
     * model.
     */
    val handler = Handler()

    /**
     * shutdown takes no new tasks; queued ones and the running one still finish.
     */
    override fun onCleared() {
        executor.shutdown()
    }
}
