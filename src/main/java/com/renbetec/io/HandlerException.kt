/*
 * An IOException whose text form is the bare message, followed by ": cause" when a cause is set.
 */
package com.renbetec.io

import java.io.IOException

class HandlerException(message: String) : IOException(message) {

    override fun toString(): String {
        val localizedMessage =
                when (cause) {
                    // A null message yields an empty string, not the word null.
                    null -> this.localizedMessage ?: ""
                    else -> (this.localizedMessage ?: "") + ": " + cause
                }

        return localizedMessage
    }
}
