/*
 * Publishes each view click as a new ConsumableEvent wrapping Unit, which observers read through
 * the read-only clickLive view.
 */
package app.ui.widget

import android.view.View
import androidx.lifecycle.LiveData
import app.core.ConsumableEvent
import androidx.lifecycle.MutableLiveData

class ClickEventListener : View.OnClickListener {
    private val clickEvents = MutableLiveData<ConsumableEvent<Unit>>()
    val clickLive: LiveData<ConsumableEvent<Unit>> = clickEvents

    override fun onClick(view: View?) {
        clickEvents.setValue(ConsumableEvent(Unit))
    }
}
