package rest.client

import com.turbomanage.httpclient.HttpPost

/**
 * A POST to url carrying the fields of params (in the query string, as HttpPost puts them when it
 * is given content) and content, which may be null, under contentType. ApiClient executes it.
 */
class ApiRequest(url: String, params: RequestParams, contentType: String, content: ByteArray?) :
    HttpPost(url, params.fields, contentType, content)
