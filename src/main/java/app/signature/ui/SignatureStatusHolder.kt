package app.signature.ui

import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import l.n.p_2

class SignatureStatusHolder : OperationCallbacks.CompletionListener {
    val statusData: p_2<ConsumableEvent<Unit>> = p_2()
    val status: LiveData<ConsumableEvent<Unit>> = statusData
    override fun postStatus(progress: Operation) {
        if (progress.isSuccessful()) {
            statusData.k(ConsumableEvent(Unit))
        }
    }
}
