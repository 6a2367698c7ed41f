// Stand-in for the vendor's support server (api.support.example: support tickets and translation offers), not
// reachable here: a small HTTP server on loopback that keeps each request it receives and answers a JSON object
// with the ticket's number, as the app's ApiClient expects. The app reaches it through the "support_server" setting.
package example.support.api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import org.json.JSONObject
import java.util.Collections

class SupportServer private constructor(private val server: HttpServer) {

    /** fields: the name=value pairs of the query string, of a form body or of a JSON object body. */
    class Received(val method: String, val path: String, val contentType: String?, val body: String,
                   val fields: Map<String, String>)

    /** What the server got, in order of arrival. */
    val received: MutableList<Received> = Collections.synchronizedList(mutableListOf())

    /** The base address to store in the "support_server" setting. */
    val url: String get() = "http://127.0.0.1:" + server.address.port

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val contentType = exchange.requestHeaders.getFirst("Content-Type")
        val text = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
        val fields = LinkedHashMap<String, String>()
        decodeForm(exchange.requestURI.rawQuery ?: "", fields)
        if (text.trim().startsWith("{")) {
            val json = JSONObject(text)
            for (key in json.keys()) fields[key] = json.get(key).toString()
        } else if (contentType?.startsWith("application/x-www-form-urlencoded") == true) {
            decodeForm(text, fields)
        }
        val status: Int
        val answer: String
        if (path.endsWith("/v1/tickets") || path.endsWith("/v1/localizations")) {
            received.add(Received(exchange.requestMethod, path, contentType, text, fields))
            status = 200
            answer = "{\"id\":\"" + received.size + "\"}"
        } else {
            status = 404
            answer = "{\"error\":\"not found\"}"
        }
        val bytes = answer.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun decodeForm(form: String, into: MutableMap<String, String>) {
        for (pair in form.split('&')) {
            if (pair.isEmpty()) continue
            into[URLDecoder.decode(pair.substringBefore('='), "UTF-8")] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
    }

    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun start(): SupportServer {
            val server = SupportServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0))
            server.server.start()
            return server
        }
    }
}
