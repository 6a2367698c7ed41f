/*
 * Request body holding a long link, structured link info and a suffix option, all nullable.
 */
package com.renbetec.io.model

class DynamicLinkRequestBody {

    var longDynamicLink: String? = null
    var suffix: DynamicLinkSuffix? = null
    var dynamicLinkInfo: DynamicLinkInfo? = null
}
