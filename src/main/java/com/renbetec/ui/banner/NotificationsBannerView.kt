/*
 * Shows a banner with a settings button when the app's notifications are turned off. Visibility is
 * set once in init, and BannerView.refresh re-evaluates it later. The check reads
 * NotificationManagerCompat on API 24 and up. Older versions use reflection on AppOpsManager, and
 * any reflection failure counts as enabled, which keeps the banner hidden.
 */
package com.renbetec.ui.banner

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import app.ui.listeners.AppSettingsClickListener
import com.renbetec.R
import java.lang.reflect.InvocationTargetException
import androidx.core.app.NotificationManagerCompat

class NotificationsBannerView constructor(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    companion object {
        @JvmStatic
        fun isNotificationsDisabled(context: Context): Boolean {
            val notificationManager = NotificationManagerCompat.from(context)
            val areNotificationsEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                notificationManager.areNotificationsEnabled()
            } else {
                // Before API 24 the notification op is only reachable through reflection
                val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
                val applicationInfo: ApplicationInfo = context.applicationInfo
                val packageName = context.applicationContext.packageName
                val uid = applicationInfo.uid
                try {
                    val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                    val checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow",
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java)
                    // The field is static, so the object passed to get is ignored.
                    val opPostNotification = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                            .get(Int::class.javaObjectType) as Int
                    (checkOpNoThrow.invoke(appOps, opPostNotification, uid, packageName) as Int) == AppOpsManager.MODE_ALLOWED
                } catch (e: ClassNotFoundException) {
                    // Every caught failure here yields true, meaning enabled, so the banner stays
                    // hidden rather than prompting on an unknown state.
                    true
                } catch (e: NoSuchMethodException) {
                    true
                } catch (e: NoSuchFieldException) {
                    true
                } catch (e: InvocationTargetException) {
                    true
                } catch (e: IllegalAccessException) {
                    true
                } catch (e: RuntimeException) {
                    true
                }
            }
            return !areNotificationsEnabled
        }
    }

    lateinit var settingsBtn : Button

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.custom_banner_notification, this, true)

        settingsBtn = findViewById(R.id.btn1)
        // The listener receives this view, so the settings action starts from the banner's own
        // context.
        settingsBtn.setOnClickListener(AppSettingsClickListener(this))

        visibility = if (isNotificationsDisabled(context)) View.VISIBLE else View.GONE
    }
}
