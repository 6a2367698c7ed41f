/*
 * Sends HTTP requests through a client that puts an app-specific User-agent on every connection
 * and logs nothing, then turns each response into a Bundle. execute runs the request and turns
 * handshake failures, 5xx statuses and bodies that are not JSON objects into HandlerException.
 * Only after those checks does it pass the trimmed body to the caller's ResponseHandler.parse.
 */
package app.handler

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.renbetec.io.HandlerException
import com.turbomanage.httpclient.AbstractHttpClient
import com.turbomanage.httpclient.BasicRequestHandler
import com.turbomanage.httpclient.ConsoleRequestLogger
import com.turbomanage.httpclient.HttpMethod
import com.turbomanage.httpclient.HttpRequest
import com.turbomanage.httpclient.HttpResponse
import com.turbomanage.httpclient.RequestLogger
import com.turbomanage.httpclient.HttpRequestException
import java.net.HttpURLConnection
import javax.net.ssl.SSLHandshakeException

class ApiClient(val context: Context) {
    val httpClient: UserAgentHttpClient

    init {
        var userAgent = ""

        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)

            // Built from the package name, version name and version code; for example, app.demo,
            // 1.2 and 12 give "app.demo/android/1.2 (12) (gzip)".
            userAgent = pi.packageName + "/android/" + pi.versionName + " (" + pi.versionCode + ") " + "(gzip)"
        } catch (e: PackageManager.NameNotFoundException) {
            // the user agent stays empty
        }

        httpClient = UserAgentHttpClient(userAgent).apply {
            // 30 s timeouts
            setConnectionTimeout(30000)
            setReadTimeout(30000)
        }

    }

    /**
     * The base URL is empty, so each request's path must hold the full address.
     */
    class UserAgentHttpClient(userAgent: String) : AbstractHttpClient("", object : BasicRequestHandler() {
        override fun prepareConnection(urlConnection: HttpURLConnection, httpMethod: HttpMethod, s: String?) {
            super.prepareConnection(urlConnection, httpMethod, s)
            urlConnection.setRequestProperty("User-agent", userAgent)
        }
    }) {
        class NoOpRequestLogger : ConsoleRequestLogger() {
            override fun logResponse(response: HttpResponse?) {
            }

            override fun logRequest(uc: HttpURLConnection, o: Any?) {
            }
        }

        var logger: RequestLogger = NoOpRequestLogger()

        // logger is declared above this block because Kotlin runs initializers in order; in the
        // reverse order, requestLogger would be given null.
        init {
            requestLogger = logger
        }

        // doHttpMethod and requestHandler are protected; ApiClient reaches them through these two.
        fun doHttpMethod(request: HttpRequest): HttpResponse? =
            doHttpMethod(request.path, request.httpMethod, request.contentType, request.content)

        fun onError(e: HttpRequestException) = requestHandler.onError(e)
    }

    fun execute(request: HttpRequest, handler: ResponseHandler): Bundle {
        var resp: HttpResponse? = null

        try {
            resp = httpClient.doHttpMethod(request)
        } catch (e: HttpRequestException) {
            // A TLS handshake failure skips onError and surfaces as HandlerException "888".
            if (e.cause is SSLHandshakeException) {
                throw HandlerException("888")
            } else {
                httpClient.onError(e)
            }
        } catch (e: Exception) {
            // Any other exception is wrapped so that the request handler's onError sees it too.
            httpClient.onError(HttpRequestException(e, null))
        }

        // resp stays null when doHttpMethod returns null or when an error was handled without a
        // throw.
        if (resp == null) {
            throw HandlerException(Int.MIN_VALUE.toString())
        }

        val code = resp.status
        // Any 5xx status, such as 503, becomes "500"; 4xx and other codes go on to the body check.
        if (code in 500..599) {
            throw HandlerException("500")
        }

        // Decoded as UTF-8, then stripped at both ends of whitespace and control characters (every
        // char up to space).
        val body = resp.body?.run { String(this) }?.trim { it <= ' ' }

        // only a body that looks like a JSON object is handed on
        if (body == null || !body.startsWith("{") || !body.contains("}")) {
            throw HandlerException(Int.MIN_VALUE.toString())
        }

        return handler.parse(body)
    }
}
