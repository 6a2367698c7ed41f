/*
 * Error body of a link response: numeric code, message and status, all nullable.
 */
package com.renbetec.io.model

class DynamicLinkError {

    var code: Int? = null
    var message: String? = null
    var status: String? = null
}
