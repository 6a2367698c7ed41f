/*
 * Result of a link request: short and preview links plus an error object, each nullable.
 */
package com.renbetec.io.model

class DynamicLinkResponse {

    var shortLink: String? = null
    var previewLink: String? = null
    var error: DynamicLinkError? = null
}
