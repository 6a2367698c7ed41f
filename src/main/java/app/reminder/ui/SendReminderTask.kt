package app.reminder.ui

import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.core.ConsumableEvent
import app.handler.ApiClient
import app.handler.DynamicLinks
import app.link.handler.DynamicLinkHandler
import com.renbetec.io.HandlerException

/**
 * Reads snoozeModel.reminder and timeWrapper, so both lateinit fields must be set before this
 * runs.
 */
internal class SendReminderTask(private val snoozeModel: ReminderDetailsViewModel) : Runnable {
    override fun run() {
        var bundle: Bundle
        val app = snoozeModel.getApplication<Application>()
        val apiClient = ApiClient(app)
        try {
            val link = DynamicLinks.createShortLink(
                app,
                snoozeModel.reminder.description ?: "",
                snoozeModel.timeWrapper.formatIso())
            bundle = apiClient.execute(
                link,
                DynamicLinkHandler()
            )
        } catch (e: HandlerException) {
            bundle = Bundle()
            bundle.putString(Intent.EXTRA_BUG_REPORT, e.message)
        }
        // sendEvent (false: no longer busy) is posted before bundleEvent.
        snoozeModel.sendEvent.postValue(ConsumableEvent(false))
        snoozeModel.bundleEvent.postValue(ConsumableEvent(bundle))
    }
}
