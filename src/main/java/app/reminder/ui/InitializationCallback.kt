/*
 * When SDK initialization finishes, publishes the ad unit string as a one-shot event through a
 * main-thread value set.
 */
package app.reminder.ui

import app.core.ConsumableEvent
import com.mopub.common.SdkInitializationListener

internal class InitializationCallback(private val viewModel: ReminderViewModel, private val adUnit: String) :
    SdkInitializationListener {
    override fun onInitializationFinished() {
        viewModel.mutableMessage.value = ConsumableEvent(adUnit)
    }
}
