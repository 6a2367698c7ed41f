// Stand-in for the vendor's support server (api.support.example: support tickets and translation offers), not
// reachable here: a small HTTP server on loopback that keeps each request it receives and answers a JSON object
// with the ticket's number, as the app's ApiClient expects. The app reaches it through the "support_server" setting.
package example.support.api

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import org.json.JSONObject
import java.util.Collections
import kotlin.concurrent.thread

class SupportServer private constructor(private val socket: ServerSocket) {

    /** fields: the name=value pairs of the query string, of a form body or of a JSON object body. */
    class Received(val method: String, val path: String, val contentType: String?, val body: String,
                   val fields: Map<String, String>)

    /** What the server got, in order of arrival. */
    val received: MutableList<Received> = Collections.synchronizedList(mutableListOf())

    /** The base address to store in the "support_server" setting. */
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
        val headers = HashMap<String, String>()
        while (true) {
            val line = readLine(input) ?: break
            if (line.isEmpty()) break
            val colon = line.indexOf(':')
            if (colon > 0) headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
        }
        val length = headers["content-length"]?.toIntOrNull() ?: 0
        val body = ByteArray(length)
        var read = 0
        while (read < length) {
            val n = input.read(body, read, length - read)
            if (n < 0) break
            read += n
        }
        val parts = requestLine.split(" ")
        val target = parts.getOrElse(1) { "/" }
        val path = target.substringBefore('?')
        val text = String(body, 0, read, Charsets.UTF_8)
        val fields = LinkedHashMap<String, String>()
        decodeForm(target.substringAfter('?', ""), fields)
        if (text.trim().startsWith("{")) {
            val json = JSONObject(text)
            for (key in json.keys()) fields[key] = json.get(key).toString()
        } else if (headers["content-type"]?.startsWith("application/x-www-form-urlencoded") == true) {
            decodeForm(text, fields)
        }
        val status: String
        val answer: String
        if (path.endsWith("/v1/tickets") || path.endsWith("/v1/localizations")) {
            received.add(Received(parts[0], path, headers["content-type"], text, fields))
            status = "200 OK"
            answer = "{\"id\":\"" + received.size + "\"}"
        } else {
            status = "404 Not Found"
            answer = "{\"error\":\"not found\"}"
        }
        val bytes = answer.toByteArray(Charsets.UTF_8)
        val out = client.getOutputStream()
        out.write(("HTTP/1.1 $status\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n" +
                "Connection: close\r\n\r\n").toByteArray(Charsets.US_ASCII))
        out.write(bytes)
        out.flush()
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

    private fun decodeForm(form: String, into: MutableMap<String, String>) {
        for (pair in form.split('&')) {
            if (pair.isEmpty()) continue
            into[URLDecoder.decode(pair.substringBefore('='), "UTF-8")] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
    }

    fun stop() = socket.close()

    companion object {
        @JvmStatic
        fun start(): SupportServer {
            val server = SupportServer(ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
            thread(isDaemon = true, name = "support-server") { server.serve() }
            return server
        }
    }
}
