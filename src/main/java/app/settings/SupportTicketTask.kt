/*
 * Sends a support ticket to the support server and reports the outcome through
 * SupportTicketViewModel. run builds a device description, sends it with the name, email and
 * message, and turns the client's result, or the message of a HandlerException, into a Bundle.
 * Both results are posted with postValue, so run can execute on the view model's background
 * executor.
 */
package app.settings

import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.core.ConsumableEvent
import app.handler.ApiClient
import app.link.handler.ReminderHandler
import com.renbetec.io.HandlerException
import rest.client.ApiRequest
import rest.client.RequestParams
import java.io.File

class SupportTicketTask(private val viewModel: SupportTicketViewModel,
                        private val name: String,
                        private val email: String,
                        private val message: String) : Runnable {
    override fun run() {
        val context = viewModel.getApplication<Application>()

        val builder = StringBuilder("com.renbetec")
        builder.append(".v")
        builder.append(181)
        // "rooted" is appended right after the number, with no separator, when the build tags
        // contain test-keys or any listed su or Superuser.apk file exists.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys") || File("/system/app/Superuser.apk").exists()
            || File("/sbin/su").exists() || File("/system/bin/su").exists() || File("/system/xbin/su").exists()
            || File("/data/local/xbin/su").exists() || File("/data/local/bin/su").exists() || File("/system/sd/xbin/su").exists()
            || File("/system/bin/failsafe/su").exists() || File("/data/local/su").exists() || File("/su/bin/su").exists()) {
            builder.append("rooted")
        }
        // SDK level, brand, model, product, device and manufacturer follow, each preceded by one
        // space.
        val info = builder.append(" ").append(Build.VERSION.SDK_INT).append(" ").append(Build.BRAND).append(" ").append(Build.MODEL).append(" ")
            .append(Build.PRODUCT).append(" ").append(Build.DEVICE).append(" ").append(Build.MANUFACTURER).toString()

        val params = RequestParams()
        params.fields.put("name", name)
        params.fields.put("email", email)
        params.fields.put("info", info)
        // Unlike the localization task, the text is sent under the field name message.
        params.fields.put("message", message)

        // The support server is a setting ("support_server"), by default the vendor's host.
        val url = context.getSharedPreferences("PREFS", android.content.Context.MODE_PRIVATE)
            .getString("support_server", "https://api.support.example") + "/v1/tickets"
        val request = ApiRequest(url, params, "application/json", null)
        val handler = ReminderHandler()
        val client = ApiClient(context)

        // A HandlerException yields a Bundle holding only its message under EXTRA_BUG_REPORT.
        // Other exceptions leave run without posting anything.
        val bundle = try {
            client.execute(request, handler)
        } catch (e: HandlerException) {
            Bundle().apply {
                putString(Intent.EXTRA_BUG_REPORT, e.message)
            }
        }

        // The sending flag is set to false first, then the bundle event follows. Observers see
        // them on the main thread.
        viewModel.let {
            it.sendingSource.postValue(false)
            it.bundleSource.postValue(ConsumableEvent(bundle))
        }
    }
}
