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
 * Reads model.reminder and timeWrapper, so both lateinit fields must be set before this
 * runs.
 */
internal class SendReminderTask(private val model: ReminderDetailsViewModel) : Runnable {
    override fun run() {
        var bundle: Bundle
        val app = model.getApplication<Application>()
        val apiClient = ApiClient(app)
        try {
            val link = DynamicLinks.createShortLink(
                app,
                model.reminder.description ?: "",
                model.timeWrapper.formatIso())
            bundle = apiClient.execute(
                link,
                DynamicLinkHandler()
            )
        } catch (e: HandlerException) {
            bundle = Bundle()
            bundle.putString(Intent.EXTRA_BUG_REPORT, e.message)
        }
        // sendEvent (false: no longer busy) is posted before bundleEvent.
        model.sendEvent.postValue(ConsumableEvent(false))
        model.bundleEvent.postValue(ConsumableEvent(bundle))
    }
}
