/*
 * Nullable Android target settings for a link; the minimum version code is kept as a string, not a
 * number.
 */
package com.renbetec.io.model

class DynamicLinkAndroidInfo {

    var androidPackageName: String? = null
    var androidFallbackLink: String? = null
    var androidMinPackageVersionCode: String? = null
    var androidLink: String? = null
}
