// Stand-in for the vendor's signature (licence) server (api.vendor.example, POST /v1/sig), not reachable here:
// a small HTTP server on loopback that ALWAYS refuses: it answers every check with verified=false and no hash,
// which SignatureVerifier rejects. The app reaches it through the "signature_server" setting.
package example.vendor.api

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

class SignatureServer private constructor(private val server: HttpServer) {

    /** How many checks it has refused. */
    val refused = AtomicInteger()

    /** The base address to store in the "signature_server" setting. */
    val url: String get() = "http://127.0.0.1:" + server.address.port

    init {
        server.createContext("/") { exchange ->
            // The request (sig, timestamp) is read through and not looked at: every check is refused.
            exchange.requestBody.readBytes()
            refused.incrementAndGet()
            val bytes = "{\"verified\":false,\"timestamp\":${System.currentTimeMillis()}}".toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun start(): SignatureServer {
            val server = SignatureServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0))
            server.server.start()
            return server
        }
    }
}
