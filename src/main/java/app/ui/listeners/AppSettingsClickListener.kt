/*
 * Click handler that opens the system application-details settings screen for a fixed package,
 * starting the activity from the banner view's context rather than from the clicked view.
 */
package app.ui.listeners

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.renbetec.ui.banner.NotificationsBannerView

class AppSettingsClickListener(
        private val banner: NotificationsBannerView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        banner.context.startActivity(Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.renbetec")))
    }

}
