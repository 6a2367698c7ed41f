/*
 * Forwards operation results into LiveData wrapped in ConsumableEvent objects. A result is
 * published only when its source operation is present and not cancelled.
 */
package app.signature.ui

import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import androidx.lifecycle.MutableLiveData

class SignatureResultHolder : OperationCallbacks.ResultListener {
    val resultData: MutableLiveData<ConsumableEvent<OperationResult?>> = MutableLiveData()
    val results: LiveData<ConsumableEvent<OperationResult?>> = resultData
    override fun postResult(source: Operation?, value: OperationResult?) {
        // A null source or a cancelled operation drops the value, so observers see nothing.
        if (source != null && !source.isCancelled()) {
            resultData.setValue(ConsumableEvent(value))
        }
    }
}
