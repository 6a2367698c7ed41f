/*
 * Posts a fresh unit event on the status view model every time any shared preference it is
 * registered on changes, so observers can refresh.
 */
package com.renbetec.ux.settings

import android.content.SharedPreferences
import app.core.ConsumableEvent
import app.settings.StatusViewModel

class PrefsChangeListener(val statusViewModel: StatusViewModel) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // Neither the key nor the preferences object is read, so every change, whatever its key,
        // yields exactly one new event.
        statusViewModel.stateSource.value = ConsumableEvent(Unit)
    }

}
