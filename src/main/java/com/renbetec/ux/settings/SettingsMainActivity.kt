/*
 * Settings screen whose activity hosts a preference fragment backed by the private "PREFS" file.
 * The fragment attaches click listeners to the sound, volume, stream and duration rows and a
 * change listener to vibration. In onAttach it subscribes to view model events: choices made in
 * dialogs arrive through the activity's dialogViewModel and are written to preferences, while
 * preference and system settings changes trigger summary refreshes. Sounds from the system
 * ringtone picker or the file picker return through onActivityResult, and permission requests
 * reuse the same request codes so onRequestPermissionsResult can resume the flow. Chosen media
 * sounds may be copied into an app-private file before being stored.
 */
package com.renbetec.ux.settings

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import app.core.AnalyticsSetup
import app.core.ConsumableEventObserver
import app.core.Defaults
import app.core.createNotificationChannels
import app.settings.SettingsBaseActivity
import app.settings.StatusViewModel
import app.files.picker.filter.CompositeFilter
import com.bzzzapp.filemanager.ui.FilePickerActivity
import com.renbetec.R
import com.renbetec.service.AlarmService
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.util.ArrayList

class SettingsMainActivity : SettingsBaseActivity() {

    override fun createFragment(): Fragment = SettingsFragment()

    override fun onCreate(instanceState: Bundle?) {
        super.onCreate(instanceState)
        AnalyticsSetup.initialize(this)
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        lateinit var prefsWrapper: Defaults.Preferences
        lateinit var privatePrefs: SharedPreferences
        lateinit var prefsListener: SharedPreferences.OnSharedPreferenceChangeListener
        var ringtoneUri: Uri? = null
        lateinit var soundPreference: Preference
        lateinit var volumePreference: Preference
        lateinit var streamPreference: Preference
        lateinit var durationPreference: Preference
        lateinit var vibrationPreference: Preference
        lateinit var audioManager: AudioManager
        var settingsObserver: SettingsContentObserver? = null

        override fun onCreatePreferences(instanceState: Bundle?, rootKey: String?) {
            // This name must match the one opened in onAttach, so privatePrefs and its listener
            // watch the same file the preference widgets write to.
            preferenceManager.sharedPreferencesName = "PREFS"
            preferenceManager.sharedPreferencesMode = Context.MODE_PRIVATE
            addPreferencesFromResource(R.xml.preferences)
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // Everything below needs the SettingsBaseActivity host for its view models; with any
            // other host, no fields or observers are set up.
            val activity = context as? SettingsBaseActivity ?: return
            privatePrefs = activity.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
            prefsWrapper = Defaults.Preferences(activity)
            audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val mainModel = activity.dialogViewModel
            val viewModel = activity.getViewModel(StatusViewModel::class.java)
            // refresh state when private preferences change
            prefsListener = PrefsChangeListener(viewModel)
            privatePrefs.registerOnSharedPreferenceChangeListener(prefsListener)
            // main state changes
            viewModel.state.observe(this, ConsumableEventObserver({
                // updatePreferenceSummaries reads the preference fields assigned in onCreateView,
                // which runs after onAttach.
                updatePreferenceSummaries()
            }))
            // error changes
            viewModel.error.observe(this, ConsumableEventObserver({
                updateVolumeSummary()
            }))
            // audio stream picker routine
            mainModel.audioStream.observe(this, ConsumableEventObserver({ result ->
                when (result) {
                    // Only the alarm stream is gated: without pro the user is sent to the upgrade
                    // screen and the stored stream stays as it was.
                    AudioManager.STREAM_ALARM -> {
                        if (!prefsWrapper.isPro()) {
                            GoProActivity.launch(activity, 4)
                        } else {
                            prefsWrapper.prefs.edit().putInt("com.renbetec.volume_stream", result).apply()
                            // Channels are rebuilt after the new stream is written, so they are
                            // created from the updated setting.
                            prefsWrapper.appContext.createNotificationChannels(prefsWrapper)
                            updateStreamPreference()
                        }
                    }
                    else -> {
                        prefsWrapper.prefs.edit().putInt("com.renbetec.volume_stream", result).apply()
                        prefsWrapper.appContext.createNotificationChannels(prefsWrapper)
                        updateStreamPreference()
                    }
                }
            }))
            // duration receiver dialogs
            mainModel.durationArgs.observe(this, ConsumableEventObserver({args ->
                val alarmClockMode = args[0] > 0
                // args[0] above zero turns alarm clock mode on; for example args [1, 30] stores
                // alarm_clock_mode true and duration 30.
                val duration = args[1]
                prefsWrapper.prefs.edit().putBoolean("alarm_clock_mode", alarmClockMode).apply()
                prefsWrapper.prefs.edit().putInt("duration", duration).apply()
                updateDurationSummary()
            }))
            // silent sound selected
            mainModel.ringtoneSilent.observe(this, ConsumableEventObserver({
                val uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + File.pathSeparator + File.separator + File.separator +
                        "com.renbetec" + File.separator + R.raw.silent)
                prefsWrapper.setNotificationSound(uri.toString())
                prefsWrapper.setNotificationSoundName(getString(R.string.silent))
                updatePreferenceSummaries()
            }))
            // default sound selected
            mainModel.ringtoneDefault.observe(this, ConsumableEventObserver({
                val uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + File.pathSeparator + File.separator + File.separator +
                        "com.renbetec" + File.separator + R.raw.ringtone)
                prefsWrapper.setNotificationSound(uri.toString())
                prefsWrapper.setNotificationSoundName(getString(R.string.by_default))
                updatePreferenceSummaries()
            }))
            // Silent and default are left out of the picker because those choices arrive through
            // the separate ringtoneSilent and ringtoneDefault events.
            mainModel.ringtoneSystem.observe(this, ConsumableEventObserver({
                // open ringtones list
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL)
                // Request code 1 is handled by the first branch of onActivityResult.
                startActivityForResult(intent, 1)
            }))
            // file picker
            mainModel.ringtoneCustom.observe(this, ConsumableEventObserver({
                // open file picker if storage permission is granted
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    openFilePicker()
                } else {
                    // Request code 2 maps to the branch in onRequestPermissionsResult that opens
                    // the file picker once access is granted.
                    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
                }
            }))
            // general observers, unregistered in onDetach
            activity.contentResolver.registerContentObserver(
                    Settings.System.CONTENT_URI, true,
                    SettingsContentObserver(viewModel, Handler()).also { settingsObserver = it })
        }

        override fun onDetach() {
            // Clearing the field afterwards keeps a later detach from unregistering the same
            // observer again.
            settingsObserver?.let { requireContext().contentResolver.unregisterContentObserver(it) }
            settingsObserver = null
            super.onDetach()
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onResume() {
            super.onResume()
            // Refreshing on every resume picks up changes made while the screen was away, such as
            // a volume changed with the hardware keys.
            updatePreferenceSummaries()
        }

        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?): View? {
            val view = super.onCreateView(inflater, container, savedInstanceState)

            // custom notification sound preference update and listener
            soundPreference = findPreference("notification_sound")!!
            // Each findPreference uses !!, so these keys must exist in R.xml.preferences or view
            // creation throws.
            soundPreference.onPreferenceClickListener = PreferenceClickListener(PreferenceClickListener.RINGTONE_PREFERENCE, this)
            // update volume
            volumePreference = findPreference("prefs_show_volume")!!
            volumePreference.onPreferenceClickListener = PreferenceClickListener(PreferenceClickListener.VOLUME_PREFERENCE, this)
            // update vibration
            vibrationPreference = findPreference("notification_vibration")!!
            vibrationPreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                val vibrate = ("" + newValue).toInt()
                val entries = resources.getStringArray(R.array.prefs_vibration_entries)
                preference.summary = entries[vibrate]
                // the channel reads the stored choice, which the preference itself stores only after this returns
                prefsWrapper.prefs.edit().putString("notification_vibration", "" + newValue).commit()
                activity?.let { it.createNotificationChannels(prefsWrapper) } // recreate channel if vibrations were changed
                // Returning true lets the preference save the value itself.
                true
            }
            // audio stream preference
            streamPreference = findPreference("prefs_audio_stream")!!
            streamPreference.onPreferenceClickListener = PreferenceClickListener(PreferenceClickListener.STREAM_PREFERENCE, this)
            // duration preference
            durationPreference = findPreference("prefs_duration")!!
            durationPreference.onPreferenceClickListener = PreferenceClickListener(PreferenceClickListener.DURATION_PREFERENCE, this)
            return view
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            when (requestCode) {
                1 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // Kept in a field so the permission callback for request code 1 can finish
                        // the same choice after access is granted.
                        ringtoneUri = data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)

                        // if this is a media file...

                        activity?.let { activity ->
                            ringtoneUri?.let { uri ->
                                if (uri.toString().contains("external")) {
                                    // URIs containing "external" point to shared media, which is
                                    // copied to a private file once storage access is available.
                                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                        val ringtone = RingtoneManager.getRingtone(activity, uri)
                                        prefsWrapper.setNotificationSoundName(ringtone.getTitle(activity))
                                        // The returned URI is the FileProvider URI of the private
                                        // copy, or the picked URI itself if copying failed.
                                        ringtoneUri = RingtoneCopier.copyRingtoneToCache(activity, uri, "main_sound_cached")
                                        // update path to ringtone: the private copy
                                        prefsWrapper.setNotificationSound(ringtoneUri.toString())
                                    } else {
                                        // The title and path are not stored yet;
                                        // onRequestPermissionsResult finishes the copy with
                                        // ringtoneUri if the grant arrives.
                                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                                    }
                                } else {
                                    // update path to ringtone
                                    val ringtone = RingtoneManager.getRingtone(activity, uri)
                                    prefsWrapper.setNotificationSoundName(ringtone.getTitle(activity))
                                    prefsWrapper.setNotificationSound(uri.toString())
                                }
                            }
                            // cancel old alarms and set a new one if there are any active alarms
                            AlarmService.sendAlarm(activity)
                        }
                    }
                }

                2 -> {
                    // handle result of FilePickerActivity
                    if (resultCode == Activity.RESULT_OK) {
                        // Each early return here also skips the summary refresh at the end of this
                        // branch.
                        val activity = this.activity ?: return
                        if (prefsWrapper.isPro()) {
                            // update sound preference
                            val filePath = data?.getStringExtra("result_file_path") ?: return
                            val uri = Uri.fromFile(File(filePath)) ?: return
                            val ringtone = RingtoneManager.getRingtone(activity, uri)
                            prefsWrapper.setNotificationSoundName(ringtone.getTitle(activity))
                            val cacheUri = RingtoneCopier.copyRingtoneToCache(activity, uri, "main_sound_cached")
                            prefsWrapper.setNotificationSound(cacheUri.toString())
                        } else {
                            // Without pro the picked file is ignored and the upgrade screen is
                            // shown instead.
                            GoProActivity.launch(activity, 3)
                        }
                    }
                    // Runs for every result code in this branch, cancelled picks included.
                    updatePreferenceSummaries()
                }
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            when (requestCode) {
                1 -> {
                    activity?.let { activity ->
                        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // If no URI was stored by onActivityResult, nothing is changed.
                            ringtoneUri?.let { uri ->
                                val ringtone = RingtoneManager.getRingtone(activity, uri)
                                prefsWrapper.setNotificationSoundName(ringtone.getTitle(activity))
                                ringtoneUri = RingtoneCopier.copyRingtoneToCache(activity, uri, "main_sound_cached")
                                // update path to ringtone: the private copy
                                prefsWrapper.setNotificationSound(ringtoneUri.toString())
                                // cancel old alarms and set a new one if there are any active alarms
                                AlarmService.sendAlarm(activity)
                            }
                        }
                    }
                }
                // open file picker for custom sound selector if permitted
                2 -> {
                    if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openFilePicker()
                    }
                }
            }
        }

        /**
         * Updates summaries of preferences.
         */
        fun updatePreferenceSummaries() {
            // notification sound name
            var def = prefsWrapper.appContext.getString(R.string.by_default)
            // A missing sound name shows the localized default label.
            val name = prefsWrapper.prefs.getString("notification_sound_name", def)!!
            soundPreference.summary = name
            // update volume preference
            updateVolumeSummary()
            // update audio stream
            updateStreamPreference()
            // update duration
            updateDurationSummary()
            // update vibrations
            def = "" + 4
            // Vibration is stored as a numeric string with "4" as the default, and its integer
            // value must be a valid index into prefs_vibration_entries.
            val vibrate = prefsWrapper.prefs.getString("notification_vibration", def)!!.toInt()
            val entries = prefsWrapper.appContext.resources.getStringArray(R.array.prefs_vibration_entries)
            vibrationPreference.summary = entries[vibrate]
        }

        fun updateDurationSummary() {
            // Only the mode is shown in the summary, never the stored duration value.
            if (prefsWrapper.alarmClockMode) {
                durationPreference.summary = getString(R.string.prefs_alarm_clock_mode)
            } else {
                durationPreference.summary = getString(R.string.prefs_notification_sound)
            }
        }

        fun updateStreamPreference(message: String? = null) {
            // Streams other than alarm and notification leave the current summary as it is.
            when (prefsWrapper.getVolumeStream()) {
                AudioManager.STREAM_ALARM -> streamPreference.summary = getString(R.string.prefs_audio_stream_alarms)
                AudioManager.STREAM_NOTIFICATION -> streamPreference.summary = getString(R.string.prefs_audio_stream_notifications)
            }
        }

        /**
         * Put current volume of a defined volume stream to show it in summary.
         */
        fun updateVolumeSummary() {
            val volumeMax = audioManager.getStreamMaxVolume(prefsWrapper.getVolumeStream())
            val volume = audioManager.getStreamVolume(prefsWrapper.getVolumeStream())
            // Multiplying before dividing keeps integer precision; for example volume 5 of max 7
            // gives 500 / 7 = 71, shown as "71 %".
            val volumeLive = 100 * volume / volumeMax
            volumePreference.summary = "$volumeLive %"
        }

        /**
         * Open a file picker to choose an audio file from memory.
         */
        fun openFilePicker() {
            // The filter travels as a Serializable intent extra, which is why AudioFileFilter
            // implements Serializable; the result returns with request code 2.
            val intent = Intent(activity, FilePickerActivity::class.java)
            val filters = ArrayList<FileFilter>()
            filters.add(AudioFileFilter())
            intent.putExtra("arg_filter", CompositeFilter(filters))
            startActivityForResult(intent, 2)
        }

        /**
         * Named companion, so callers write RingtoneCopier.copyRingtoneToCache; every caller
         * passes "main_sound_cached", so each new copy replaces the previous one.
         */
        companion object RingtoneCopier {

            /**
             * Copies the sound to a private file and returns its provider uri, or the given uri if copying fails.
             */
            fun copyRingtoneToCache(context: Context, soundUri: Uri, filename: String): Uri {
                var os: FileOutputStream? = null
                var input: InputStream? = null
                try {
                    // MODE_PRIVATE truncates any existing file with this name before writing.
                    os = context.openFileOutput(filename, Context.MODE_PRIVATE)
                    input = context.contentResolver.openInputStream(soundUri)
                    val data = ByteArray(1024)
                    var count: Int = input?.read(data) ?: -1

                    // Copies in 1024-byte chunks until read returns -1; a 2500-byte sound is
                    // written as 1024, 1024 and 452 bytes.
                    while (count != -1) {
                        os?.write(data, 0, count)
                        count = input?.read(data) ?: -1
                    }

                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared by the app, or getUriForFile throws.
                    return FileProvider.getUriForFile(
                            context,
                            context.applicationContext.packageName.toString() + ".provider",
                            context.getFileStreamPath(filename))
                } catch (e: IOException) {
                    // Any IOException while opening or copying falls back to the original URI, so
                    // callers always receive a usable value.
                    return soundUri
                } finally {
                    // Close failures are swallowed so they cannot replace the URI already being
                    // returned.
                    try {
                        os?.close()
                    } catch (e: IOException) {
                        // ignore
                    }
                    try {
                        input?.close()
                    } catch (e: IOException) {
                        // ignore
                    }

                }

            }
        }

    }

    /***
     * Allows to select only audio files.
     */
    class AudioFileFilter : FileFilter, Serializable {
        override fun accept(file: File): Boolean {
            // Directories are accepted so the picker can still browse into them.
            if (file.isDirectory) return true
            for (ext in AUDIO_EXTENSIONS) {
                // The suffix match is case-sensitive: "song.mp3" passes, but "SONG.MP3" does not.
                if (file.path.endsWith(ext)) return true
            }
            return false
        }

        companion object {

            private val AUDIO_EXTENSIONS = arrayOf(
                    ".mp3",
                    ".ogg",
                    ".wav"
            )
        }
    }

}
