/*
 * Describes a link: its domain and target, plus optional Android, iOS and analytics blocks, any of
 * which may be null.
 */
package com.renbetec.io.model

class DynamicLinkInfo {

    var dynamicLinkDomain: String? = null
    var link: String? = null
    var androidInfo: DynamicLinkAndroidInfo? = null
    var iosInfo: DynamicLinkIosInfo? = null
    var analyticsInfo: DynamicLinkAnalyticsInfo? = null
}
