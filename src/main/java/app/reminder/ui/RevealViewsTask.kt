/*
 * Posts a one-shot true event to the ViewModel's revealViews LiveData.
 */
package app.reminder.ui

import app.core.ConsumableEvent

class RevealViewsTask(private val owner: ReminderDetailsViewModel) : Runnable {
    override fun run() {
        owner.revealViews.postValue(ConsumableEvent(true))
    }
}
