// Stand-in for the short-link service (Firebase Dynamic Links' shortLinks API), not reachable here: a small HTTP
// server on loopback that makes a short link for each long link it is sent (POST /v1/shortLinks, JSON body with
// longDynamicLink) and answers a short link back with a redirect to the long link's deep link (its link= parameter).
// The app reaches it through the "short_link_server" setting.
package example.shortlink.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

class ShortLinkServer private constructor(private val socket: ServerSocket) {

    /** Short code -> long link, as made so far. */
    val links: MutableMap<String, String> = ConcurrentHashMap()

    /** The base address to store in the "short_link_server" setting; short links start with it too. */
    val url: String get() = "http://127.0.0.1:" + socket.localPort

    private fun serve() {
        while (!socket.isClosed) {
            val client = try { socket.accept() } catch (e: Exception) { return }
            thread(isDaemon = true) { client.use { answer(it) } }
        }
    }

    private fun answer(client: Socket) {
        val input = BufferedInputStream(client.getInputStream())
        val requestLine = readLine(input) ?: return
        var length = 0
        while (true) {
            val line = readLine(input) ?: break
            if (line.isEmpty()) break
            if (line.lowercase().startsWith("content-length:")) length = line.substring(15).trim().toIntOrNull() ?: 0
        }
        val body = ByteArray(length)
        var read = 0
        while (read < length) {
            val n = input.read(body, read, length - read)
            if (n < 0) break
            read += n
        }
        val parts = requestLine.split(" ")
        val path = parts.getOrElse(1) { "/" }.substringBefore('?')
        val out = client.getOutputStream()
        if (parts[0] == "POST" && path == "/v1/shortLinks") {
            val request = try { JsonParser.parseString(String(body, 0, read, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { null }
            val longLink = request?.get("longDynamicLink")?.takeIf { it.isJsonPrimitive }?.asString
            val reply = JsonObject()
            val status: String
            if (longLink.isNullOrEmpty()) {
                status = "400 Bad Request"
                reply.add("error", JsonObject().apply {
                    addProperty("code", 400)
                    addProperty("message", "longDynamicLink is missing")
                    addProperty("status", "INVALID_ARGUMENT")
                })
            } else {
                status = "200 OK"
                val code = Integer.toString(links.size + 1, 36)
                links[code] = longLink
                reply.addProperty("shortLink", "$url/$code")
                reply.addProperty("previewLink", "$url/$code?d=1")
            }
            val bytes = reply.toString().toByteArray(Charsets.UTF_8)
            out.write(("HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n" +
                    "Connection: close\r\n\r\n").toByteArray(Charsets.US_ASCII))
            out.write(bytes)
        } else {
            val target = links[path.removePrefix("/")]
            if (parts[0] == "GET" && target != null) {
                out.write(("HTTP/1.1 302 Found\r\nLocation: ${deepLink(target)}\r\nContent-Length: 0\r\n" +
                        "Connection: close\r\n\r\n").toByteArray(Charsets.US_ASCII))
            } else {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray(Charsets.US_ASCII))
            }
        }
        out.flush()
    }

    /** The long link's link= parameter (the deep link the app opens), or the long link itself without one. */
    private fun deepLink(longLink: String): String {
        for (pair in longLink.substringAfter('?', "").split('&')) {
            if (pair.startsWith("link=")) return URLDecoder.decode(pair.substring(5), "UTF-8")
        }
        return longLink
    }

    private fun readLine(input: InputStream): String? {
        val line = ByteArrayOutputStream()
        while (true) {
            val c = input.read()
            if (c < 0) return if (line.size() == 0) null else line.toString("UTF-8")
            if (c == '\n'.code) return line.toString("UTF-8").trimEnd('\r')
            line.write(c)
        }
    }

    fun stop() = socket.close()

    companion object {
        @JvmStatic
        fun start(): ShortLinkServer {
            val server = ShortLinkServer(ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
            thread(isDaemon = true, name = "short-link-server") { server.serve() }
            return server
        }
    }
}
