/*
 * Carries two one-shot events with no payload, state and error. Each is posted through its mutable
 * source and observed through the read-only LiveData next to it.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent

class StatusViewModel(application: Application) : AndroidViewModel(application) {
    val stateSource = MutableLiveData<ConsumableEvent<Unit>>()
    val state: LiveData<ConsumableEvent<Unit>> = stateSource

    val errorSource = MutableLiveData<ConsumableEvent<Unit>>()
    val error: LiveData<ConsumableEvent<Unit>> = errorSource
}
