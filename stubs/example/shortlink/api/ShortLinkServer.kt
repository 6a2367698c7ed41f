// Stand-in for the short-link service (Firebase Dynamic Links' shortLinks API), not reachable here: a small HTTP
// server on loopback that makes a short link for each long link it is sent (POST /v1/shortLinks, JSON body with
// longDynamicLink) and answers a short link back with a redirect to the long link's deep link (its link= parameter).
// The app reaches it through the "short_link_server" setting.
package example.shortlink.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class ShortLinkServer private constructor(private val server: HttpServer) {

    /** Short code -> long link, as made so far. */
    val links: MutableMap<String, String> = ConcurrentHashMap()

    /** The base address to store in the "short_link_server" setting; short links start with it too. */
    val url: String get() = "http://127.0.0.1:" + server.address.port

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    private fun answer(exchange: HttpExchange) {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        if (method == "POST" && path == "/v1/shortLinks") {
            val request = try { JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { null }
            val longLink = request?.get("longDynamicLink")?.takeIf { it.isJsonPrimitive }?.asString
            val reply = JsonObject()
            val status: Int
            if (longLink.isNullOrEmpty()) {
                status = 400
                reply.add("error", JsonObject().apply {
                    addProperty("code", 400)
                    addProperty("message", "longDynamicLink is missing")
                    addProperty("status", "INVALID_ARGUMENT")
                })
            } else {
                status = 200
                val code = Integer.toString(links.size + 1, 36)
                links[code] = longLink
                reply.addProperty("shortLink", "$url/$code")
                reply.addProperty("previewLink", "$url/$code?d=1")
            }
            val bytes = reply.toString().toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        } else {
            val target = links[path.removePrefix("/")]
            if (method == "GET" && target != null) {
                exchange.responseHeaders.add("Location", deepLink(target))
                exchange.sendResponseHeaders(302, -1)
            } else {
                exchange.sendResponseHeaders(404, -1)
            }
        }
    }

    /** The long link's link= parameter (the deep link the app opens), or the long link itself without one. */
    private fun deepLink(longLink: String): String {
        for (pair in longLink.substringAfter('?', "").split('&')) {
            if (pair.startsWith("link=")) return URLDecoder.decode(pair.substring(5), "UTF-8")
        }
        return longLink
    }

    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun start(): ShortLinkServer {
            val server = ShortLinkServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0))
            server.server.start()
            return server
        }
    }
}
