/*
 * Stand-in for the project's own backends, which can't be reached here: the size-finder API
 * (apiBaseUrl), the consumer and auth API (cgwBaseUrl), the events server (eventsBaseUrl), the
 * score merchant config and the translation files. One HTTP server on a loopback port; the
 * backends register their routes on it and answer from what they hold and what they receive.
 * Loopback.install() routes the hosts written in the library (https://<host>.example/...) to it.
 */
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class StubServer : AutoCloseable {

    /** One request as the library sent it; [host] is the host the library named. */
    class Call(
        val method: String,
        val host: String,
        val path: String,
        val query: Map<String, String>,
        val headers: Map<String, String>,
        val body: String,
    )

    class Reply(val status: Int, val body: String, val contentType: String = "application/json")

    private class Route(val method: String, val pattern: Regex, val handler: (Call, MatchResult) -> Reply?)

    /** Every request received, oldest first, so a test or a person can read what arrived. */
    val calls = CopyOnWriteArrayList<Call>()
    private val routes = CopyOnWriteArrayList<Route>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port: Int get() = http.address.port

    val events = EventsBackend(this)
    val score = ScoreBackend(this)
    val sizeFinder = SizeFinderBackend(this)
    val consumer = ConsumerBackend(this)

    /**
     * Adds a handler for [method] and a regex over "host/path", e.g. "api\\.acme\\.example/v0/events".
     * A later route is tried before an earlier one, so a test can stand in for a backend; a handler
     * that returns null passes the request on to the next matching route.
     */
    fun route(method: String, pattern: String, handler: (Call, MatchResult) -> Reply?) {
        routes += Route(method, Regex(pattern), handler)
    }

    fun start(): StubServer {
        http.createContext("/") { exchange ->
            val (host, path) = exchange.requestURI.rawPath.removePrefix("/").split("/", limit = 2)
                .let { it[0] to "/" + it.getOrElse(1) { "" } }
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
                .associate { part ->
                    val (k, v) = part.split("=", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                    decode(k) to decode(v)
                }
            val call = Call(
                exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod, host, path, query,
                exchange.requestHeaders.mapValues { it.value.joinToString(",") },
                exchange.requestBody.bufferedReader().readText(),
            )
            calls += call
            val reply = routes.asReversed().firstNotNullOfOrNull { route ->
                if (route.method != call.method) null
                else route.pattern.matchEntire(host + path)?.let { route.handler(call, it) }
            } ?: Reply(404, "{\"error\":\"not found\"}")
            println("stubs: ${call.method} $host$path -> ${reply.status}")
            val bytes = reply.body.toByteArray()
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        // A thread per request, so a handler that waits (as a slow server would) holds up no other.
        http.executor = java.util.concurrent.Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        http.start()
        Loopback.install(port)
        return this
    }

    override fun close() = http.stop(0)

    private fun decode(s: String) = java.net.URLDecoder.decode(s, "UTF-8")

    companion object {
        /** A translation file: texts keyed by their dotted JSON path ("returns.title") nested as objects. */
        fun nested(texts: Map<String, String>): org.json.JSONObject {
            val file = org.json.JSONObject()
            for ((dotted, text) in texts) {
                val keys = dotted.split(".")
                keys.dropLast(1).fold(file) { obj, key -> obj.optJSONObject(key) ?: org.json.JSONObject().also { obj.put(key, it) } }
                    .put(keys.last(), text)
            }
            return file
        }
    }
}
