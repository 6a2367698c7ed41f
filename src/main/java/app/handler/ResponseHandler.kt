/*
 * Base for turning a JSON response body into a Bundle: subclasses implement parse with the shared
 * gson, which reads dates as yyyy-MM-dd'T'HH:mm:ss, writes nulls and maps Calendar values through
 * CalendarJsonAdapter.
 */
package app.handler

import android.os.Bundle
import app.core.CalendarJsonAdapter
import com.google.gson.GsonBuilder
import com.renbetec.io.HandlerException
import java.util.Calendar
import java.util.GregorianCalendar

abstract class ResponseHandler {
    val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .serializeNulls()
            .registerTypeAdapter(Calendar::class.java, CalendarJsonAdapter())
            .registerTypeAdapter(GregorianCalendar::class.java, CalendarJsonAdapter())
            .create()

    @Throws(HandlerException::class)
    abstract fun parse(resp: String): Bundle
}
