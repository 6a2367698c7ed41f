/*
 * Turns a preference click into an action picked by the index given to the constructor. The
 * ringtone, stream and duration indexes each show a dialog fragment on the host activity's
 * fragment manager. The volume index only opens the system volume panel for the stream stored in
 * the fragment's preferences.
 */
package com.renbetec.ux.settings

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import androidx.preference.Preference
import app.dialogs.AudioStreamDialog
import app.dialogs.DurationDialogFragment
import app.dialogs.RingtoneDialog

class PreferenceClickListener(val index: Int, val fragment: SettingsMainActivity.SettingsFragment) : Preference.OnPreferenceClickListener {

    companion object {
        const val RINGTONE_PREFERENCE = 0
        const val VOLUME_PREFERENCE = 1
        const val STREAM_PREFERENCE = 2
        const val DURATION_PREFERENCE = 3
    }

    override fun onPreferenceClick(preference: Preference?): Boolean {
        // An index that matches none of the four constants does nothing, but the click is still
        // reported as handled.
        when (index) {
            RINGTONE_PREFERENCE -> {
                val dialog = RingtoneDialog()
                dialog.arguments = Bundle()
                // While the fragment is detached, activity is null and no dialog is shown; all
                // three dialogs share the tag "0".
                fragment.activity?.let { activity ->
                    dialog.show(activity.supportFragmentManager, "0")
                }
            }
            VOLUME_PREFERENCE -> {
                val audioManager = fragment.activity?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                // ADJUST_SAME leaves the volume unchanged; FLAG_SHOW_UI only shows the system
                // volume panel for the chosen stream.
                audioManager?.adjustStreamVolume(fragment.prefsWrapper.getVolumeStream(), AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI)
            }
            STREAM_PREFERENCE -> {
                val dialog = AudioStreamDialog()
                dialog.arguments = Bundle()
                fragment.activity?.let { activity ->
                    dialog.show(activity.supportFragmentManager, "0")
                }
            }
            DURATION_PREFERENCE -> {
                val dialog = DurationDialogFragment()
                dialog.arguments = Bundle()
                fragment.activity?.let { activity ->
                    dialog.show(activity.supportFragmentManager, "0")
                }
            }
        }
        // Returning true tells the preference framework the click was consumed.
        return true
    }

}
