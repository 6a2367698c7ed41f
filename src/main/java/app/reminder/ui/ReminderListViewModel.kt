/*
 * Backs the reminder list screen. It reads the selection from a ReminderListAdapter, turns actions
 * into ConsumableEvent LiveData and runs database work on one background executor. The selection
 * helpers need adapter set first and use setValue, so they belong on the main thread. Snooze and
 * load work is queued on the executor and reports back with postValue. DeleteSelectedTask and the
 * list snooze tasks post into the same snoozeLabel, snoozeMessage, snoozeDone and deleteDone
 * fields, so observers get the same events whichever path ran.
 */
package app.reminder.ui

import android.app.Application
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent
import app.core.DateTimeFormats
import app.core.Defaults.Preferences
import app.swipe.ReminderListAdapter
import com.renbetec.R
import com.renbetec.R1Application
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import java.util.concurrent.Executors

class ReminderListViewModel (application : Application) : AndroidViewModel(application) {
    var flag: Boolean = false

    /**
     * Each pair below follows this pattern: a writable MutableLiveData, plus the same object
     * exposed as read-only LiveData.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val loadingState: LiveData<Boolean> = loading

    val saveEvent: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val saveEventLive: LiveData<ConsumableEvent<Unit>> = saveEvent
    val resetEvent: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val resetEventLive: LiveData<ConsumableEvent<Unit>> = resetEvent
    val renameEvent: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val renameEventLive: LiveData<ConsumableEvent<Unit>> = renameEvent
    val finishEvent: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val finishEventLive: LiveData<ConsumableEvent<Unit>> = finishEvent
    val editEvent: MutableLiveData<ConsumableEvent<Reminder>> = MutableLiveData()
    val editEventLive: LiveData<ConsumableEvent<Reminder>> = editEvent
    val reminderListEvent: MutableLiveData<ConsumableEvent<List<Reminder>>> = MutableLiveData()
    val reminderListEventLive: LiveData<ConsumableEvent<List<Reminder>>> = reminderListEvent
    val duplicateEvent: MutableLiveData<ConsumableEvent<Reminder>> = MutableLiveData()
    val duplicateEventLive: LiveData<ConsumableEvent<Reminder>> = duplicateEvent
    val detailEvent: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val detailEventLive: LiveData<ConsumableEvent<Unit>> = detailEvent
    val viewEvent: MutableLiveData<ConsumableEvent<Reminder>> = MutableLiveData()
    val viewEventLive: LiveData<ConsumableEvent<Reminder>> = viewEvent
    /**
     * This holds the plain list, not an event, so a newly attached observer receives the latest
     * posted list.
     */
    val activeReminders: MutableLiveData<ArrayList<Reminder>> = MutableLiveData()
    val activeRemindersLive: LiveData<ArrayList<Reminder>> = activeReminders
    val snoozeLabel: MutableLiveData<ConsumableEvent<String>> = MutableLiveData()
    val snoozeLabelLive: LiveData<ConsumableEvent<String>> = snoozeLabel
    val errorEvent: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val errorEventLive: LiveData<ConsumableEvent<Unit>> = errorEvent
    val snoozeDone: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val snoozeDoneLive: LiveData<ConsumableEvent<Unit>> = snoozeDone
    val deleteDone: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val deleteDoneLive: LiveData<ConsumableEvent<Unit>> = deleteDone
    val snoozeMessage: MutableLiveData<ConsumableEvent<String>> = MutableLiveData()
    val snoozeMessageLive: LiveData<ConsumableEvent<String>> = snoozeMessage
    val confirmEvent: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    val confirmEventLive: LiveData<ConsumableEvent<Boolean>> =
        confirmEvent
    val completedResult: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val hashResult: MutableLiveData<ConsumableEvent<Boolean>> = MutableLiveData()
    /** The selected reminders to snooze: the action-mode item and the bottom-bar button. */
    val snoozeRequest: MutableLiveData<ConsumableEvent<List<Reminder>>> = MutableLiveData()
    /** Delete the selection (after the confirm, when the setting asks one). */
    val deleteRequest: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    /** The three views of the bottom toolbar. */
    val titleClicks: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val keyboardIconClicks: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val micIconClicks: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()

    /**
     * shutdown takes no new tasks, but queued ones and the running one still finish, so work still
     * pending when the model is cleared reaches the database.
     */
    override fun onCleared() {
        executor.shutdown()
    }

    var uri: Uri? = null

    /**
     * getSelectedReminders, selectForEdit and duplicateSelected read this, so calling them before
     * it is set throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ReminderListAdapter

    /**
     * Looks up the adapter's reminder at each selected position, keeping the order of
     * selectedPositions. An empty selection gives an empty list.
     */
    fun getSelectedReminders(): List<Reminder> {
        val positions = adapter.selectedPositions
        val result = ArrayList<Reminder>()
        positions.forEach { position ->
            result.add(adapter.reminders.get(position))
        }
        return result
    }

    /**
     * Asks the PackageManager for this app's own package info with signatures, and returns the
     * first signature in its character-string form.
     */
    fun getAppSignature(): String {
        val application = getApplication<R1Application>()
        val packageName: String = application.getPackageName()
        val packageManager: PackageManager = application.getPackageManager()
        val packageInfo: PackageInfo = packageManager.getPackageInfo(
                packageName, PackageManager.GET_SIGNATURES
        )
        val signature = packageInfo.signatures[0].toCharsString()
        return signature
    }

    /**
     * With a single thread, loads and snoozes queued here run one after another, in the order they
     * were submitted.
     */
    val executor = Executors.newSingleThreadExecutor()

    /**
     * The query runs on the executor. Its result is copied into an ArrayList to match the field's
     * type, and is delivered with postValue because this is not the main thread.
     */
    fun loadActiveReminders() {
        executor.execute{
            val db = ReminderDatabase.instance(getApplication<Application>())
            val reminders: List<Reminder> = db.reminderDao().activeReminders()
            activeReminders.postValue(reminders.toCollection(ArrayList()))
        }
    }

    fun selectForEdit() {
        val positions = adapter.selectedPositions
        // Only the first selected position is used. With several reminders selected, the edit
        // targets the one listed first in selectedPositions.
        if (positions.size > 0) {
            val position = positions.get(0)
            val reminder: Reminder = adapter.reminders.get(position)
            editEvent.value = ConsumableEvent(reminder)
        }
        // finishEvent fires even when nothing is selected, so the screen's finish handling runs
        // either way.
        finishEvent.value = ConsumableEvent(Unit)
    }

    fun duplicateSelected() {
        val positions = adapter.selectedPositions
        if (positions.size > 0) {
            val position = positions.get(0)
            val reminder: Reminder = adapter.reminders.get(position)
            // The event carries a new Reminder built from the selected one through the
            // one-argument constructor, not the adapter's own object.
            val rcopy = Reminder(reminder)
            duplicateEvent.value = ConsumableEvent(rcopy)
        }
        finishEvent.value = ConsumableEvent(Unit)
    }


    fun selectForView() {
        // Each call to getSelectedReminders builds a fresh list from the adapter.
        if (getSelectedReminders().size > 0) {
            val reminder = getSelectedReminders()[0]
            viewEvent.value = ConsumableEvent(reminder)
        }
        finishEvent.value = ConsumableEvent(Unit)
    }

    /**
     * Supplies the lengths used for each snooze choice in snoozeReminders.
     */
    val timeHelper = Preferences(application)

    fun snoozeReminders(minutes: Int, reminders: List<Reminder>) {
        // Snooze length in minutes, taken from the preferences
        var snoozeMinutes = 0
        var intervalCode = ""

        // 30, 45 and 60 each map to their own preference and interval code. Any other value, such
        // as 15 or 90, falls to getSnoozeMinMinutes with code ACTIVATED_SNOOZE_15MIN. So
        // snoozeMinutes is whatever the preference returns, not the requested number itself.
        when (minutes) {
            30 -> {
                snoozeMinutes = timeHelper.getSnooze30Minutes()
                intervalCode = "ACTIVATED_SNOOZE_30MIN"
            }
            45 -> {
                snoozeMinutes = timeHelper.getSnooze45Minutes()
                intervalCode = "ACTIVATED_SNOOZE_45MIN"
            }
            60 -> {
                snoozeMinutes = timeHelper.getSnooze60Minutes()
                intervalCode = "ACTIVATED_SNOOZE_1HOUR"
            }
            else -> {
                snoozeMinutes = timeHelper.getSnoozeMinMinutes()
                intervalCode = "ACTIVATED_SNOOZE_15MIN"
            }
        }

        // The message is built on the calling thread before the work is queued, and uses
        // snoozeMinutes rather than minutes.
        val formattedInterval = DateTimeFormats.formatDuration(getApplication<R1Application>(), snoozeMinutes)
        val message = getApplication<R1Application>().getString(R.string.snoozed_to_x, formattedInterval)

        executor.execute {
            val db = ReminderDatabase.instance(getApplication<Application>())
            // The minutes are turned into milliseconds. For example, 30
            // gives 1,800,000.
            db.snoozeForInterval(getApplication<Application>(), reminders, DateUtils.MINUTE_IN_MILLIS * snoozeMinutes, true)
            // These three are posted only after snoozeForInterval returns, in the order message,
            // label, done.
            snoozeMessage.postValue(ConsumableEvent(message))
            snoozeLabel.postValue(ConsumableEvent(intervalCode))
            snoozeDone.postValue(ConsumableEvent(Unit))
        }
    }


}
