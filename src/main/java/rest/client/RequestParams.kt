package rest.client

import com.turbomanage.httpclient.ParameterMap

/**
 * The name=value fields of an ApiRequest.
 */
class RequestParams {
    val fields = ParameterMap()
}
