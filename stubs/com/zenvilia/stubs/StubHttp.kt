// Stand-in support: the HTTP plumbing shared by the stub servers (WgEasyStub, BackendStub) that stand in
// for the app's remote servers. JDK HttpServer on 127.0.0.1, an ephemeral port; one request handled at a time.
package com.zenvilia.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.Executors

/** A request as the stubs see it. */
class Call(val ex: HttpExchange) {
    val method: String = ex.requestMethod
    val path: String = ex.requestURI.path
    val body: JSONObject by lazy { ex.requestBody.readBytes().toString(Charsets.UTF_8).ifBlank { "{}" }.let(::JSONObject) }
    fun query(name: String): String? = ex.requestURI.query?.split("&")
        ?.firstOrNull { it.substringBefore("=") == name }
        ?.let { java.net.URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
    /** scheme://host:port the client reached us by, for absolute URLs in answers. */
    val origin get() = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}")
}

/** An answer; handlers return it (or a plain body, sent with 200) or throw it through [fail]. */
class Reply(val code: Int, val body: Any?, val type: String = "application/json; charset=utf-8") : Exception(null, null, false, false)

fun fail(code: Int, message: String): Nothing = throw Reply(code, JSONObject().put("error", message))

abstract class StubServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** Answers one request: a [Reply], or a JSONObject/JSONArray/ByteArray body sent with 200. */
    protected abstract fun handle(c: Call): Any?
    abstract fun reset()

    init {
        server.createContext("/") { ex ->
            val r = try {
                synchronized(this) { handle(Call(ex)).let { it as? Reply ?: Reply(200, it) } }
            } catch (r: Reply) { r } catch (e: Exception) { Reply(400, JSONObject().put("error", e.toString())) }
            val bytes = when (val b = r.body) { null -> null; is ByteArray -> b; else -> b.toString().toByteArray() }
            ex.responseHeaders.add("Content-Type", if (r.body is ByteArray) "application/octet-stream" else r.type)
            ex.sendResponseHeaders(r.code, bytes?.size?.toLong()?.takeIf { it > 0 } ?: -1)
            bytes?.let { ex.responseBody.write(it) }
            ex.close()
        }
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.start()
    }
}
