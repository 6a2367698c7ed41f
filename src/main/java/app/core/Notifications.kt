/*
 * Builds the loading notification and manages the app's notification channels, whose ids end in a
 * random suffix. createNotificationChannels deletes every existing channel, creates three new ones
 * under a fresh suffix, and stores that suffix under "channels_version_1".
 * createLoadingNotification reads the suffix back to address the matching loading channel.
 * ensureNotificationChannels decides when that rebuild happens.
 */
package app.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import app.core.DateTimeFormats.TimeWrapper
import com.renbetec.R
import com.renbetec.ux.MainActivity
import java.io.File
import java.util.UUID

/**
 * Also stores the install date, only if none is stored yet.
 */
fun Context.createLoadingNotification() = getSharedPreferences("PREFS", Context.MODE_PRIVATE).run {
    if (!contains("install_date"))
        edit().putString("install_date", TimeWrapper().formatIso()).apply()
    // The suffix is read from the "PREFS" file. A missing value gives an empty suffix, so the id
    // becomes plain "channel_loading".
    val channelsVersion = getString("channels_version_1", "") ?: ""

    NotificationCompat.Builder(this@createLoadingNotification, "channel_loading$channelsVersion").apply {
        setSmallIcon(R.drawable.ic_stat_sync)
        setContentTitle(getString(R.string.app_name))
        setContentText(getString(R.string.scheduling_reminders))
        setContentIntent(PendingIntent.getActivity(this@createLoadingNotification, 0, Intent(this@createLoadingNotification, MainActivity::class.java), 0))
        // Priority and sound act only before Android O. From O on, the channel's importance and
        // sound govern the notification.
        setPriority(Notification.PRIORITY_MIN)
        setCategory(Notification.CATEGORY_SERVICE)
        setSound(silentSoundUri())
    }.build()
}

fun silentSoundUri(): Uri = Uri.parse(
    "${ContentResolver.SCHEME_ANDROID_RESOURCE}${File.pathSeparator}" +
            "${File.separator}${File.separator}" +
            "com.renbetec${File.separator}" +
            "${R.raw.silent}"
)

/**
 * Builds the channels once, guarded by the "is_channels_created_1" flag. It builds them again
 * whenever the manager reports no channels, even if the flag is already set.
 */
fun Context.ensureNotificationChannels(prefsWrapper: Defaults.Preferences) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        if (!prefsWrapper.prefs.getBoolean("is_channels_created_1", false)) {
            createNotificationChannels(prefsWrapper)
            prefsWrapper.prefs.edit().putBoolean("is_channels_created_1", true).apply()
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notificationChannels.run {
            when (isNullOrEmpty()) {
                true -> createNotificationChannels(prefsWrapper)
                false -> Unit
            }
        }
    }
}

/**
 * A channel's sound and vibration cannot change after it is created. Deleting every channel and
 * recreating them under a new suffix is what applies changed sound, vibration or stream
 * preferences.
 */
fun Context.createNotificationChannels(prefsWrapper: Defaults.Preferences) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).also {
            it.notificationChannels?.forEach { ch ->
                it.deleteNotificationChannel(ch.id)
            }
        }.let {
            // The first six characters of a random UUID, for example giving ids like
            // "channel_loading3f2a9c" and "channel_active_3f2a9c".
            val channelsVersion = UUID.randomUUID().toString().substring(0, 6)
            val channels = arrayOf(
                NotificationChannel(
                    "channel_loading$channelsVersion",
                    getString(R.string.scheduling_reminders),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = getString(R.string.scheduling_reminders)
                    setShowBadge(false)
                },
                NotificationChannel(
                    "channel_active_$channelsVersion",
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = getString(R.string.app_name)
                    // The high-importance channel uses the user's sound on the preferred legacy
                    // stream. If no sound or vibration pattern is stored, it keeps the system
                    // default.
                    val attributes = AudioAttributes.Builder()
                        .setLegacyStreamType(prefsWrapper.getVolumeStream())
                        .build()
                    prefsWrapper.getNotificationSound()?.let { sound ->
                        setSound(Uri.parse(sound), attributes)
                    }
                    prefsWrapper.getNotificationVibration()?.let { pattern ->
                        vibrationPattern = pattern
                    }
                    enableLights(true)
                    lightColor = Color.RED
                },
                NotificationChannel(
                    "channel_active_silent_$channelsVersion",
                    getString(R.string.app_name) + " - " + getString(R.string.silent),
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = getString(R.string.app_name) + " - " + getString(R.string.silent)
                    // The silent variant plays the same raw silent resource that silentSoundUri
                    // points to.
                    setSound(
                        Uri.parse(
                            "${ContentResolver.SCHEME_ANDROID_RESOURCE}${File.pathSeparator}" +
                                    "${File.separator}${File.separator}" +
                                    "com.renbetec${File.separator}" +
                                    "${R.raw.silent}"
                        ),
                        Notification.AUDIO_ATTRIBUTES_DEFAULT
                    )
                    enableLights(true)
                    lightColor = Color.RED
                }
            )
            it.createNotificationChannels(channels.toList())
            // The suffix is saved only after the channels exist, so later loading notifications
            // target a channel that was created.
            prefsWrapper.prefs.edit()
                .putString("channels_version_1", channelsVersion).apply()
            Log.e("!!!!!", "refreshNotificationChannels(channelVersion=$channelsVersion)")
        }
    }
}
