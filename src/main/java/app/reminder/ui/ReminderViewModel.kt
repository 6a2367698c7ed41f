/*
 * Holds the reminder screen's state and runs its database work on one single-thread scheduled
 * executor, so queued loads and snoozes execute one at a time in submission order. Results leave
 * that thread through postValue on LiveData fields, and each mutable field is exposed again under
 * a read-only LiveData alias. Most events are wrapped in ConsumableEvent; the two reminder list
 * fields are not. Starting the ad SDK clears the adUnavailable and interstitialShown flags, which
 * the interstitial listener then sets. A dismissal raises interstitialDismissedEvent, and
 * onCleared shuts the executor down.
 */
package app.reminder.ui

import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent
import app.core.Defaults.Preferences
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial
import com.renbetec.room.Reminder
import com.renbetec.room.ReminderDatabase
import com.renbetec.service.AlarmService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

class ReminderViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Both ad flags are cleared before MoPub starts, so results from an earlier attempt do not
         * carry over; InitializationCallback receives the view model and placementId to continue
         * once the SDK is ready.
         */
        fun initializeSdk(
            vm: ReminderViewModel,
            placementId: String
        ) {
            vm.adUnavailable = false
            vm.interstitialShown = false
            val configBuilder = SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
            MoPub.initializeSdk(vm.getApplication(), configBuilder.build(), InitializationCallback(vm, placementId))
        }

        private val TAG: String = ReminderViewModel::class.java.simpleName
    }

    /**
     * Set to true only by the interstitial listener on one of its listed failure codes; only
     * initializeSdk sets it back to false.
     */
    var adUnavailable = false
    /**
     * Becomes true when onInterstitialShown fires and stays true until initializeSdk runs again.
     */
    var interstitialShown = false

    /**
     * Supplies the minute values that snoozeReminders picks by id.
     */
    val snoozeSettings = Preferences(application)

    // LiveData
    val snoozeAllClicks = MutableLiveData<ConsumableEvent<Unit>>()

    val muteClicks = MutableLiveData<ConsumableEvent<Unit>>()

    val mutableEmpty = MutableLiveData<ConsumableEvent<Unit>>()

    val snoozeReminder = MutableLiveData<ConsumableEvent<Reminder>>()

    val mutableReminders = MutableLiveData<ConsumableEvent<List<Reminder>>>()

    /**
     * Only loadReminders posts to this field. The value is a plain list rather than a
     * ConsumableEvent, so a newly attached observer receives the last list again.
     */
    private val mainToScreenMutableActivatedRemindersMessage = MutableLiveData<ArrayList<Reminder>>()

    private val mainToScreenMutableDeactivatedRemindersMessage = MutableLiveData<ArrayList<Reminder>>()

    val mutableSnoozeMessage = MutableLiveData<ConsumableEvent<String>>()

    val completeReminder = MutableLiveData<ConsumableEvent<Reminder>>()

    val mutableDeleted = MutableLiveData<ConsumableEvent<Reminder>>()

    val mutableSnoozedReminder = MutableLiveData<ConsumableEvent<Reminder?>>()

    val callIntent = MutableLiveData<ConsumableEvent<Intent>>()

    val mutableFinished = MutableLiveData<ConsumableEvent<Unit>>()

    val mutableConfirmed = MutableLiveData<ConsumableEvent<Unit>>()

    val mutableMessage = MutableLiveData<ConsumableEvent<String>>()

    internal val mainToScreenMutableInterstitialDismissedEvent = MutableLiveData<ConsumableEvent<Unit>>()

    /**
     * Each alias is the same object as the mutable field it is assigned from, so anything posted
     * to that field reaches observers of the alias.
     */
    val mainToScreenStatusMessage: LiveData<ConsumableEvent<Unit>> = snoozeAllClicks

    val mainToScreenSnoozedMessage: LiveData<ConsumableEvent<Unit>> = muteClicks

    val mainToScreenEmptyMessage: LiveData<ConsumableEvent<Unit>> = mutableEmpty

    val mainToScreenReminderMessage: LiveData<ConsumableEvent<Reminder>> = snoozeReminder

    val mainToScreenRemindersMessage: LiveData<ConsumableEvent<List<Reminder>>> = mutableReminders

    val mainToScreenActivatedRemindersMessage: LiveData<ArrayList<Reminder>> = mainToScreenMutableActivatedRemindersMessage

    val mainToScreenDeactivatedRemindersMessage: LiveData<ArrayList<Reminder>> = mainToScreenMutableDeactivatedRemindersMessage

    val mainToScreenSnoozeMessage: LiveData<ConsumableEvent<String>> = mutableSnoozeMessage

    val screenToMainSelectedMessage: LiveData<ConsumableEvent<Reminder>> = completeReminder

    val screenToMainDeletedMessage: LiveData<ConsumableEvent<Reminder>> = mutableDeleted

    val screenToMainSnoozedMessage: LiveData<ConsumableEvent<Reminder?>> = mutableSnoozedReminder

    val screenToMainIntentMessage: LiveData<ConsumableEvent<Intent>> = callIntent

    val warningMessage: LiveData<ConsumableEvent<String>> = mutableMessage

    val interstitialDismissedEvent: LiveData<ConsumableEvent<Unit>> = mainToScreenMutableInterstitialDismissedEvent

    internal val interstitialListener : MoPubInterstitial.InterstitialAdListener = object : MoPubInterstitial.InterstitialAdListener {
        override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
        }
        override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
            interstitialShown = true
        }
        override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
            // Seven listed codes mark the ad as unavailable. Any other code, including null, is
            // only logged and leaves adUnavailable unchanged.
            when (errorCode) {
                MoPubErrorCode.NO_FILL -> adUnavailable = true
                MoPubErrorCode.NO_CONNECTION -> adUnavailable = true
                MoPubErrorCode.UNSPECIFIED -> adUnavailable = true
                MoPubErrorCode.SERVER_ERROR -> adUnavailable = true
                MoPubErrorCode.CANCELLED -> adUnavailable = true
                MoPubErrorCode.VIDEO_PLAYBACK_ERROR -> adUnavailable = true
                MoPubErrorCode.CANCEL_CALLED_TOO_FAST -> adUnavailable = true
                else -> {
                    Log.e(TAG, "onInterstitialFailed(code=$errorCode)")
                }
            }
        }
        override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
        }
        override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
            // This uses value instead of postValue, so the callback has to be delivered on the
            // main thread.
            mainToScreenMutableInterstitialDismissedEvent.value = ConsumableEvent(Unit)
        }
    }

    internal val screenToMainRefreshedMessage = MutableLiveData<ConsumableEvent<Unit>>()

    /**
     * With a single thread, a task queued later never overlaps an earlier one. For example, a
     * snooze queued after a load runs only once that load has posted its list.
     */
    @JvmField val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()

    /**
     * Once the ViewModel is cleared no new tasks are taken; queued ones still run.
     */
    override fun onCleared() {
        executor.shutdown()
    }

    /**
     * The popup's last card is gone (its write ran while the card faded out): the alarms and the
     * notification are refreshed silently, and the empty event lets the screen close. Main thread
     * only.
     */
    fun onAllItemsRemoved() {
        AlarmService.sendAlarm(getApplication(), false, false)
        // signalEmpty sets the value synchronously, which is why this method is restricted to the
        // main thread.
        signalEmpty()
    }

    /**
     * signalEmpty sets the value directly, so it is for main-thread callers only. loadReminders
     * reaches the same mutableEmpty field through postValue from the executor thread.
     */
    fun signalEmpty() {
        mutableEmpty.value =
            ConsumableEvent(
                Unit
            )
    }

    /**
     * status picks the query and the LiveData: true the activated reminders, false the completed
     * (deactivated) ones.
     */
    fun loadReminders(status: Boolean) {
        // The query and all of its posts run on the executor thread, so the caller returns
        // immediately.
        executor.execute(object : Runnable {
            override fun run() {
                val dao = ReminderDatabase.instance(
                    getApplication()
                ).reminderDao()
                val reminders = if (status) dao.activatedReminders() else dao.completedReminders()
                // The rows are copied into a new ArrayList because both list fields are declared
                // with the ArrayList type.
                with (ArrayList<Reminder>()) {
                    reminders.forEach {
                        (this as ArrayList).add(it)
                    }
                    // When there are no rows, the empty event is posted before the list, and the
                    // empty list is still posted to the chosen field afterwards.
                    if (isEmpty()) {
                        mutableEmpty.postValue(
                            ConsumableEvent(
                                Unit
                            )
                        )
                    }
                    // The same status flag that chose the query also chooses the field. If true,
                    // the list goes to the activated field; if false, it goes to the deactivated
                    // one.
                    val postValue = when (status) {
                        true ->
                            mainToScreenMutableActivatedRemindersMessage
                        else ->
                            mainToScreenMutableDeactivatedRemindersMessage
                    }
                    postValue.postValue(this)
                }
            }
        })
    }

    fun snoozeReminders(id: Int, reminders: List<Reminder>) {
        // An unknown id falls back to the minimum setting and the 15-minute message. For example,
        // id 20 reads getSnoozeMinMinutes and reports ACTIVATED_SNOOZE_15MIN. Both lookups run on
        // the calling thread before the task is queued.
        val snoozeMinutes = when (id) {
            15 -> snoozeSettings.getSnoozeMinMinutes().toLong()
            30 -> snoozeSettings.getSnooze30Minutes().toLong()
            45 -> snoozeSettings.getSnooze45Minutes().toLong()
            60 -> snoozeSettings.getSnooze60Minutes().toLong()
            else -> snoozeSettings.getSnoozeMinMinutes().toLong()
        }
        val message = when (id) {
            15 -> "ACTIVATED_SNOOZE_15MIN"
            30 -> "ACTIVATED_SNOOZE_30MIN"
            45 -> "ACTIVATED_SNOOZE_45MIN"
            60 -> "ACTIVATED_SNOOZE_1HOUR"
            else -> "ACTIVATED_SNOOZE_15MIN"
        }
        // Both events are posted only after snoozeForInterval returns, so neither is sent if that
        // call throws. The snoozed-reminder event carries the reminder only when the list holds
        // exactly one item; for an empty or longer list it carries null.
        executor.execute(object : Runnable{
            override fun run() {
                // snoozeMinutes is already a Long, so the conversion to milliseconds cannot
                // overflow Int. For example, a setting of 30 gives 30 × 60 × 1000 = 1,800,000 ms.
                ReminderDatabase.instance(
                    getApplication()
                ).snoozeForInterval(
                    context = getApplication(),
                    reminderList = reminders,
                    interval = snoozeMinutes * 60 * 1000, // minutes to snooze, converted to milliseconds
                    refreshAlarm = false
                )
                // post the snooze event
                mutableSnoozeMessage.postValue(
                    ConsumableEvent(
                        message
                    )
                )
                // signal snooze
                mutableSnoozedReminder.postValue(
                    ConsumableEvent(
                        if (reminders.size == 1)
                            reminders[0]
                        else null
                    )
                )
            }

        })
    }
}
