/*
 * Nullable iOS target settings for a link, with separate bundle and fallback fields for iPad; the
 * store ID is a string.
 */
package com.renbetec.io.model

class DynamicLinkIosInfo {

    var iosBundleId: String? = null
    var iosFallbackLink: String? = null
    var iosCustomScheme: String? = null
    var iosIpadFallbackLink: String? = null
    var iosIpadBundleId: String? = null
    var iosAppStoreId: String? = null
}
