/*
 * Turns every received broadcast into a new ConsumableEvent wrapping Unit on LiveData, so
 * observers learn that a broadcast arrived without seeing the intent.
 */
package app.event.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import androidx.lifecycle.MutableLiveData

class EventReceiver : BroadcastReceiver() {
    private val events = MutableLiveData<ConsumableEvent<Unit>>()
    val liveEvents: LiveData<ConsumableEvent<Unit>> = events

    override fun onReceive(context: Context, intent: Intent) {
        events.setValue(ConsumableEvent(Unit))
    }

}
