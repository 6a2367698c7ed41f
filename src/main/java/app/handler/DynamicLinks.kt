/*
 * Builds, without sending, the POST that asks a short-link server for a dynamic link wrapping a
 * reminder's text and time. The reminder values are URL-encoded into a long link. That long link
 * is encoded again as the link parameter of the dynamic link. The request is then serialized to
 * JSON with Gson and posted to the server named in preferences.
 */
package app.handler

import android.content.Context
import app.core.CalendarJsonAdapter
import com.google.gson.GsonBuilder
import com.turbomanage.httpclient.HttpPost
import com.renbetec.io.model.DynamicLinkRequestBody
import com.renbetec.io.model.DynamicLinkSuffix
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Calendar
import java.util.GregorianCalendar

object DynamicLinks {
    fun createShortLink(context: Context, reminderText: String, reminderTime: String): HttpPost {
        val request = DynamicLinkRequestBody()
        // Each value is encoded as ReminderReceiveActivity decodes it, so "&" and "+" stay part of it: the time
        // once (getQueryParameter), the text twice (getQueryParameter, then URLDecoder).
        val longLink = String.format("https://share.example/send?tx=%1\$s&tm=%2\$s",
                URLEncoder.encode(URLEncoder.encode(reminderText, "utf-8"), "utf-8"), URLEncoder.encode(reminderTime, "utf-8"))
        var encodedLink = "https://share.example/send"

        try {
            // The long link is encoded once more to fit inside link=, so the text "a&b" arrives as
            // a%252526b: a%26b, then a%2526b, then a%252526b.
            encodedLink = URLEncoder.encode(longLink, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            // falls back to the bare link
        }

        val dynamicLink = String.format("https://YOUR_LINK_PREFIX.app.goo.gl/?link=%1\$s&apn=%2\$s&amv=64&ibi=%3\$s&isi=%4\$s", encodedLink, context.packageName, "YOUR_IOS_BUNDLE_ID", "YOUR_APP_STORE_ID")
        request.longDynamicLink = dynamicLink
        request.suffix = DynamicLinkSuffix().apply { option = DynamicLinkSuffix.SHORT }

        // serializeNulls writes unset request fields as JSON null instead of dropping them.
        val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .serializeNulls()
                .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
                .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
                .create()

        // body stays null if serialization fails, and the POST is then built with no body.
        var body: ByteArray? = null

        try {
            body = gson.toJson(request).toByteArray(charset("utf-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // The short-link server is a setting ("short_link_server"), by default the Firebase host.
        val server = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE)
                .getString("short_link_server", "https://firebasedynamiclinks.googleapis.com")
        return HttpPost("$server/v1/shortLinks?key=YOUR_API_KEY", null, "application/json", body)
    }
}
