package app.signature.ui

import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import l.n.p_2

class SignatureResultHolder : OperationCallbacks.ResultListener {
    val resultData: p_2<ConsumableEvent<OperationResult?>> = p_2()
    val results: LiveData<ConsumableEvent<OperationResult?>> = resultData
    override fun postResult(source: Operation?, value: OperationResult?) {
        if (source != null && !source.isCancelled()) {
            resultData.k(ConsumableEvent(value))
        }
    }
}
