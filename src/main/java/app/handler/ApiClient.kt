package app.handler

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import b.h.a.a
import b.h.a.b_2
import b.h.a.c
import b.h.a.d
import b.h.a.f
import b.h.a.g
import b.h.a.j
import com.renbetec.io.HandlerException
import com.turbomanage.httpclient.HttpRequestException
import java.net.HttpURLConnection
import javax.net.ssl.SSLHandshakeException

class ApiClient(val context: Context) {
    val httpClient: UserAgentHttpClient

    init {
        var userAgent = ""

        try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)

            // For example "pkg/android/1.2 (12) (gzip)".
            userAgent = pi.packageName + "/android/" + pi.versionName + " (" + pi.versionCode + ") " + "(gzip)"
        } catch (e: PackageManager.NameNotFoundException) {
            // the user agent stays empty
        }

        httpClient = UserAgentHttpClient(userAgent).apply {
            // 30 s timeouts
            e = 30000
            f = 30000
        }

    }

    class UserAgentHttpClient(userAgent: String) : a("", object : b_2() {
        override fun c(urlConnection: HttpURLConnection, httpMethod: d, s: String?) {
            super.c(urlConnection, httpMethod, s)
            // setRequestProperty replaces any earlier value, so this User-agent wins over one set
            // in the base call.
            urlConnection.setRequestProperty("User-agent", userAgent)
        }
    }) {
        class NoOpResponseListener : c() {
            override fun d(response: g?) {
            }

            override fun b(uc: HttpURLConnection, o: Any?) {
            }
        }

        var listener: j = NoOpResponseListener()

        init {
            b_4 = listener
        }
    }

    fun execute(request: f, handler: ResponseHandler): Bundle {
        var resp: g? = null

        try {
            resp = httpClient.b(request.a, request.b_4, request.c, request.d_4)
        } catch (e: HttpRequestException) {
            // A TLS handshake failure gets its own code, apart from other transport errors.
            if (e.cause is SSLHandshakeException) {
                throw HandlerException("888")
            } else {
                httpClient.c.b(e)
            }
        } catch (e: Exception) {
            httpClient.c.b(HttpRequestException(e, null))
        }

        // Reached when the request threw or returned nothing.
        if (resp == null) {
            throw HandlerException("-2147483648")
        }

        val code = resp.a
        // Any 5xx status maps to one code. 4xx responses still go on to the body check.
        if (code in 500..599) {
            throw HandlerException("500")
        }

        // Trims spaces and all control characters at both ends.
        val respBuilder = resp.d?.run { String(this) }?.trim { it <= ' ' }

        // only a body that looks like a JSON object is handed on
        if (respBuilder == null || !respBuilder.startsWith("{") || !respBuilder.contains("}")) {
            throw HandlerException("-2147483648")
        }

        return handler.parse(respBuilder)
    }
}
