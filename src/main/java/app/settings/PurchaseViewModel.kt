package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent

/**
 * Each output is the same object as its mutable source, exposed as LiveData for observers. Every
 * channel carries a ConsumableEvent of Unit, so it signals only that the outcome happened.
 */
class PurchaseViewModel(application: Application) : AndroidViewModel(application) {
    val proPurchase = MutableLiveData<ConsumableEvent<Unit>>()
    val discount25Purchase = MutableLiveData<ConsumableEvent<Unit>>()
    val discount50Purchase = MutableLiveData<ConsumableEvent<Unit>>()
    val discount75Purchase = MutableLiveData<ConsumableEvent<Unit>>()
    val restoreResult = MutableLiveData<ConsumableEvent<Unit>>()
    val purchaseResult = MutableLiveData<ConsumableEvent<Unit>>()
    val billingError = MutableLiveData<ConsumableEvent<Unit>>()

    val proOutput: LiveData<ConsumableEvent<Unit>> = proPurchase
    val discount25Output: LiveData<ConsumableEvent<Unit>> = discount25Purchase
    val discount50Output: LiveData<ConsumableEvent<Unit>> = discount50Purchase
    val discount75Output: LiveData<ConsumableEvent<Unit>> = discount75Purchase
    val restoreOutput: LiveData<ConsumableEvent<Unit>> = restoreResult
    val purchaseOutput: LiveData<ConsumableEvent<Unit>> = purchaseResult
    val errorOutput: LiveData<ConsumableEvent<Unit>> = billingError
}
