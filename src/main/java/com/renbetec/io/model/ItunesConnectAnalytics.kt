/*
 * Holds four nullable string fields for the iOS store analytics block.
 */
package com.renbetec.io.model

class ItunesConnectAnalytics {

    var at: String? = null
    var ct: String? = null
    var mt: String? = null
    var pt: String? = null
}
