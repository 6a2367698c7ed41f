/*
 * Parses a JSON reminder response and returns it re-serialized through the model under
 * EXTRA_RETURN_RESULT, rather than passing the raw source string on.
 */
package app.link.handler

import android.os.Bundle
import app.handler.ResponseHandler
import com.renbetec.io.HandlerException
import com.renbetec.io.model.ReminderResponse

class ReminderHandler : ResponseHandler() {

    @Throws(HandlerException::class)
    override fun parse(source: String): Bundle {
        val bundle = Bundle()
        val reminder = gson.fromJson(source, ReminderResponse::class.java)
                ?: throw HandlerException(Int.MIN_VALUE.toString())
        bundle.putString(android.content.Intent.EXTRA_RETURN_RESULT, gson.toJson(reminder))
        return bundle
    }

}
