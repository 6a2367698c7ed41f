/*
 * Holds the two optional analytics blocks of a link's info, each null when absent.
 */
package com.renbetec.io.model

class DynamicLinkAnalyticsInfo {

    var googlePlayAnalytics: GooglePlayAnalytics? = null

    var itunesConnectAnalytics: ItunesConnectAnalytics? = null
}
