/*
 * Wraps the suffix option string; the companion holds the two expected values, UNGUESSABLE and
 * SHORT.
 */
package com.renbetec.io.model

class DynamicLinkSuffix {

    var option: String? = null

    companion object {
        val UNGUESSABLE = "UNGUESSABLE"
        val SHORT = "SHORT"
    }
}
