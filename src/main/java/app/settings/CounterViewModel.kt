/*
 * Holds one counter value as a one-shot event: writers post through countSource, and observers
 * read the read-only count view of the same object.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.ConsumableEvent

class CounterViewModel(application: Application) : AndroidViewModel(application) {
    val countSource = MutableLiveData<ConsumableEvent<Int>>()
    val count: LiveData<ConsumableEvent<Int>> = countSource
}
