/*
 * Holds a support ticket's submission state: a sending flag, the server's reply Bundle as a
 * one-shot event and a result event. Each has a mutable source for writers and a read-only
 * LiveData for observers.
 */
package app.settings

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent
import java.util.concurrent.Executors

class SupportTicketViewModel(application: Application) : AndroidViewModel(application) {
    val resultSource = MutableLiveData<ConsumableEvent<Unit>>()
    val result: LiveData<ConsumableEvent<Unit>> = resultSource

    val sendingSource = MutableLiveData<Boolean>()
    val sending: LiveData<Boolean> = sendingSource

    val bundleSource = MutableLiveData<ConsumableEvent<Bundle>>()
    val bundle: LiveData<ConsumableEvent<Bundle>> = bundleSource

    /**
     * A single worker thread, so tickets submitted here run one after another in the order they
     * were submitted.
     */
    val executor = Executors.newSingleThreadExecutor()

    /**
     * shutdown refuses further tasks, then shutdownNow interrupts any ticket in progress and
     * discards queued ones once the view model is cleared.
     */
    public override fun onCleared() {
        executor.shutdown()
        executor.shutdownNow()
    }
}
