// Stand-in for the vendor's signature (licence) server (api.vendor.example, POST /v1/sig), not reachable here:
// a small HTTP server on loopback that ALWAYS refuses: it answers every check with verified=false and no hash,
// which SignatureVerifier rejects. The app reaches it through the "signature_server" setting.
package example.vendor.api

import java.io.BufferedInputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

class SignatureServer private constructor(private val socket: ServerSocket) {

    /** How many checks it has refused. */
    val refused = AtomicInteger()

    /** The base address to store in the "signature_server" setting. */
    val url: String get() = "http://127.0.0.1:" + socket.localPort

    private fun serve() {
        while (!socket.isClosed) {
            val client = try { socket.accept() } catch (e: Exception) { return }
            thread(isDaemon = true) {
                client.use {
                    val input = BufferedInputStream(it.getInputStream())
                    var length = 0
                    while (true) {
                        val line = readLine(input) ?: break
                        if (line.isEmpty()) break
                        if (line.lowercase().startsWith("content-length:")) length = line.substring(15).trim().toIntOrNull() ?: 0
                    }
                    // The request (sig, timestamp) is read through and not looked at: every check is refused.
                    repeat(length) { input.read() }
                    refused.incrementAndGet()
                    val bytes = "{\"verified\":false,\"timestamp\":${System.currentTimeMillis()}}".toByteArray(Charsets.UTF_8)
                    it.getOutputStream().apply {
                        write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\n" +
                                "Connection: close\r\n\r\n").toByteArray(Charsets.US_ASCII))
                        write(bytes)
                        flush()
                    }
                }
            }
        }
    }

    private fun readLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            val c = input.read()
            if (c < 0) return if (line.isEmpty()) null else line.toString()
            if (c == '\n'.code) return line.toString().trimEnd('\r')
            line.append(c.toChar())
        }
    }

    fun stop() = socket.close()

    companion object {
        @JvmStatic
        fun start(): SignatureServer {
            val server = SignatureServer(ServerSocket(0, 50, InetAddress.getLoopbackAddress()))
            thread(isDaemon = true, name = "signature-server") { server.serve() }
            return server
        }
    }
}
