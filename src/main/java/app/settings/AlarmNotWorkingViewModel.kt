/*
 * Holds seven click signals, each a MutableLiveData of ConsumableEvent<Unit> paired with a
 * read-only LiveData that is the very same object. Callers set a value on a Click property and
 * observers of the matching Output receive it; this class never sets one itself.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent

class AlarmNotWorkingViewModel(application: Application) : AndroidViewModel(application) {
    val settingsClick = MutableLiveData<ConsumableEvent<Unit>>()
    val asusClick = MutableLiveData<ConsumableEvent<Unit>>()
    val htcClick = MutableLiveData<ConsumableEvent<Unit>>()
    val huaweiClick = MutableLiveData<ConsumableEvent<Unit>>()
    val samsungClick = MutableLiveData<ConsumableEvent<Unit>>()
    val sonyClick = MutableLiveData<ConsumableEvent<Unit>>()
    val xiaomiClick = MutableLiveData<ConsumableEvent<Unit>>()

    /**
     * An upcast, not a copy: observers see exactly what is set on settingsClick, and each line
     * below pairs up the same way.
     */
    val settingsOutput: LiveData<ConsumableEvent<Unit>> = settingsClick
    val asusOutput: LiveData<ConsumableEvent<Unit>> = asusClick
    val htcOutput: LiveData<ConsumableEvent<Unit>> = htcClick
    val huaweiOutput: LiveData<ConsumableEvent<Unit>> = huaweiClick
    val samsungOutput: LiveData<ConsumableEvent<Unit>> = samsungClick
    val sonyOutput: LiveData<ConsumableEvent<Unit>> = sonyClick
    val xiaomiOutput: LiveData<ConsumableEvent<Unit>> = xiaomiClick
}
