/*
 * Content observer that posts a new unit event on the status view model's errorSource whenever the
 * watched content changes, on the given handler.
 */
package com.renbetec.ux.settings

import android.database.ContentObserver
import android.os.Handler
import app.core.ConsumableEvent
import app.settings.StatusViewModel

class SettingsContentObserver(val statusViewModel: StatusViewModel, handler: Handler) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // system settings changed, refresh the live volume
        statusViewModel.errorSource.value = ConsumableEvent(Unit)
    }

}
