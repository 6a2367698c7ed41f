/*
 * Parses a JSON dynamic-link response into a Bundle holding the short link, throwing
 * HandlerException when Gson yields null or the response carries an error.
 */
package app.link.handler

import android.os.Bundle
import app.handler.ResponseHandler
import com.renbetec.io.HandlerException
import com.renbetec.io.model.DynamicLinkResponse

class DynamicLinkHandler : ResponseHandler() {

    override fun parse(source: String): Bundle {
        val link = gson.fromJson(source, DynamicLinkResponse::class.java)
                ?: throw HandlerException(Int.MIN_VALUE.toString())

        link.error?.run {
            throw HandlerException(this.message ?: Int.MIN_VALUE.toString())
        }

        return Bundle().apply {
            // A missing short link is stored as an empty string rather than null.
            putString(android.content.Intent.EXTRA_RETURN_RESULT, link.shortLink ?: "")
        }
    }

}
