/*
 * Converts Calendar values to and from JSON strings for Gson, creating a fresh date format from
 * createIsoDateFormat on every call in both directions.
 */
package app.core

import app.core.DateTimeFormats.createIsoDateFormat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.ParseException
import java.util.Calendar

class CalendarJsonAdapter : JsonSerializer<Calendar>, JsonDeserializer<Calendar> {

    override fun deserialize(jsonElement: JsonElement, type: Type, jsonDeserializationContext: JsonDeserializationContext): Calendar? {
        var calendar: Calendar? = Calendar.getInstance()
        try {
            // A string the format cannot parse yields null instead of an exception, so the target
            // field deserializes as null.
            calendar?.time = createIsoDateFormat().parse(jsonElement.asString)
        } catch (e: ParseException) {
            calendar = null
        }
        return calendar
    }

    /**
     * Writes the calendar's instant as one JSON string primitive in the same format that
     * deserialize reads.
     */
    override fun serialize(calendar: Calendar, type: Type, jsonSerializationContext: JsonSerializationContext): JsonElement = JsonPrimitive(
        createIsoDateFormat().run { format(calendar.time) }
    )
}
