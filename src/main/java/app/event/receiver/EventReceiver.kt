package app.event.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import l.n.p_2

class EventReceiver : BroadcastReceiver() {
    private val events = p_2<ConsumableEvent<Unit>>()
    val liveEvents: LiveData<ConsumableEvent<Unit>> = events

    /**
     * The intent's action and extras are ignored; every broadcast yields a new ConsumableEvent.
     */
    override fun onReceive(context: Context, intent: Intent) {
        events.k(ConsumableEvent(Unit))
    }

}
