/*
 * Campaign tracking values for Play installs: the five utm fields plus gclid, each an optional
 * string.
 */
package com.renbetec.io.model

class GooglePlayAnalytics {

    var utmSource: String? = null
    var utmMedium: String? = null
    var utmCampaign: String? = null
    var utmTerm: String? = null
    var utmContent: String? = null
    var gclid: String? = null
}
