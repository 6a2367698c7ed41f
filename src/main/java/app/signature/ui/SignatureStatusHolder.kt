/*
 * Emits a Unit ConsumableEvent through LiveData each time a finished operation reports success.
 * Unsuccessful completions post nothing.
 */
package app.signature.ui

import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import androidx.lifecycle.MutableLiveData

class SignatureStatusHolder : OperationCallbacks.CompletionListener {
    val statusData: MutableLiveData<ConsumableEvent<Unit>> = MutableLiveData()
    val status: LiveData<ConsumableEvent<Unit>> = statusData
    override fun postStatus(progress: Operation) {
        if (progress.isSuccessful()) {
            // setValue must run on the main thread.
            statusData.setValue(ConsumableEvent(Unit))
        }
    }
}
