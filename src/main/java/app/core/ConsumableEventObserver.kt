/*
 * Passes each event's content to the callback only the first time it is observed, and ignores null
 * or already handled events.
 */
package app.core

import androidx.lifecycle.Observer

class ConsumableEventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<ConsumableEvent<T>> {

    override fun onChanged(event: ConsumableEvent<T>?) {
        (if (event == null || event.handled) {
            null
        } else {
            // The flag is set before the callback runs.
            event.handled = true
            event.content
        })?.let {
            onEventUnhandledContent.invoke(it)
        }
    }
}
