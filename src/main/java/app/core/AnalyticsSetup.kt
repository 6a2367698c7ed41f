/*
 * Stores a first-run install timestamp, then, unless the usage_statistics preference is false,
 * gets the Firebase Analytics instance, sets its session timings and tags the user with pro and
 * rooted-device properties. analytics and firebaseAnalytics are assigned together. Reading
 * analytics before initialize has run with statistics on throws
 * UninitializedPropertyAccessException.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File

object AnalyticsSetup {
    lateinit var analytics: FirebaseAnalytics

    /**
     * The same instance as analytics, or null while statistics are off, for callers that test it.
     */
    @JvmField
    var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Leaves analytics uninitialized when the user has turned statistics off; firebaseAnalytics
     * then stays null.
     */
    fun initialize(context: Context) {
        val prefs: SharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
        val installDateKey = "install_date"
        // The install date is written only when the key is absent, as a yyyy-MM-dd'T'HH:mm:ss
        // string, so later calls keep the first value.
        if (!prefs.contains(installDateKey)) {
            val time = DateTimeFormats.TimeWrapper()
            prefs.edit().putString(installDateKey, time.formatIso()).apply()
        }

        // Statistics default to on; only an explicit false skips the analytics setup below.
        if (!prefs.getBoolean("usage_statistics", true)) {
            return
        }
        analytics = FirebaseAnalytics.getInstance(context.applicationContext)
        firebaseAnalytics = analytics
        // A session counts after 2000 ms of activity and ends after 300000 ms, five minutes,
        // without activity.
        analytics.setMinimumSessionDuration(2000)
        analytics.setSessionTimeoutDuration(300000)
        val pro = "com.renbetec".contains("pro") || prefs.getBoolean("is_pro", false)
        analytics.setUserProperty("pro", pro.toString())


        // The device is reported as rooted when the build tags contain test-keys or when any of
        // the listed su or Superuser.apk paths exists.
        val isDeviceRooted: Boolean = Build.TAGS != null && Build.TAGS.contains("test-keys") ||
                File("/system/app/Superuser.apk").exists() ||
                File("/sbin/su").exists() ||
                File("/system/bin/su").exists() ||
                File("/system/xbin/su").exists() ||
                File("/data/local/xbin/su").exists() ||
                File("/data/local/bin/su").exists() ||
                File("/system/sd/xbin/su").exists() ||
                File("/system/bin/failsafe/su").exists() ||
                File("/data/local/su").exists() ||
                File("/su/bin/su").exists()
        analytics.setUserProperty("is_device_rooted", isDeviceRooted.toString() + "")
    }
}
