/*
 * Stand-in for the app's backend (the university's servers, the deals server and the bank's
 * sign-in service are not here). One small HTTP server on 127.0.0.1, started in-process by the
 * tests and by the start command. Every base URL of the app (res/values/strings.xml) is a path
 * prefix on it: /api/ (serverUrl), /authapi/ (serverUrlAuth), /login/ (serverUrlAuthLogin),
 * /deal/ (dealBaseUrl), /scb/ (scbEasyBaseUrl), /maps/ (mapsApiBaseUrl).
 *
 * Each part of the app registers its endpoints from its own file (see [Endpoints]); answers are
 * computed from the request and the server's state, which starts from the seed JSON files in
 * stubs/server/resources/seed/.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** A part of the backend: registers its routes on the server. */
interface Endpoints {
    fun register(server: BackendServer)
}

/** One request as the handlers see it. */
class Call(
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val query: Map<String, String>,
    private val headers: Map<String, String>,
    val body: ByteArray,
    val contentType: String
) {
    fun header(name: String): String? = headers[name.lowercase()]

    val text: String get() = String(body, Charsets.UTF_8)

    /** The body as JSON (an empty object when there is none or it is a form). */
    val json: JsonObject
        get() = text.trim().let {
            if (it.startsWith("{")) JsonParser().parse(it).asJsonObject else JsonObject()
        }

    /** Fields of a url-encoded form body. */
    val form: Map<String, String> get() = BackendServer.parseQuery(text)

    /** Parts of a multipart body: name to text (file parts to their bytes as ISO-8859-1 text). */
    val parts: Map<String, List<Part>> get() = Multipart.parse(body, contentType)

    class Part(val name: String, val fileName: String?, val bytes: ByteArray) {
        val text: String get() = String(bytes, Charsets.UTF_8)
    }
}

/**
 * A reply: status, JSON body, extra headers; or, when [content] is given, those bytes in place of
 * the JSON (an HTML page unless the headers name another Content-Type).
 */
class Reply(val status: Int, val body: JsonElement, val headers: Map<String, String> = emptyMap(), val content: ByteArray? = null)

class BackendServer(val port: Int = PORT) {

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (Call) -> Reply)

    private val routes = ArrayList<Route>()
    private var http: HttpServer? = null

    /** The server's state: users, sessions and each part's stored objects. */
    lateinit var state: State
        private set

    val gson: Gson = GsonBuilder().serializeNulls().create()

    /** Adds a route; the path may hold {name} segments, e.g. "/api/events/{id}". */
    fun route(method: String, path: String, handler: (Call) -> Reply) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("^" + path.replace(Regex("\\{\\w+}"), "([^/]+)") + "/?$")
        routes.add(Route(method, pattern, names, handler))
    }

    fun start(): BackendServer {
        reset()
        ALL_ENDPOINTS.forEach { it.register(this) }
        http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            executor = Executors.newFixedThreadPool(4)
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Back to the seed state. */
    fun reset() {
        state = State(this)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            dispatch(exchange)
        } catch (e: ApiFailure) {
            Reply(e.status, failure(e.resultCode, e.message ?: ""))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, failure("50000", e.toString()))
        }
        val bytes = reply.content ?: gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
        val type = if (reply.content == null) "application/json; charset=utf-8" else "text/html; charset=utf-8"
        if ("Content-Type" !in reply.headers) exchange.responseHeaders.add("Content-Type", type)
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.rawPath
        val method = exchange.requestMethod.uppercase()
        for (route in routes) {
            if (route.method != method) continue
            val match = route.pattern.matchEntire(path) ?: continue
            val params = route.names.zip(match.groupValues.drop(1).map { URLDecoder.decode(it, "UTF-8") }).toMap()
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
            val call = Call(method, path, params, parseQuery(exchange.requestURI.rawQuery ?: ""), headers,
                exchange.requestBody.readBytes(), headers["content-type"] ?: "")
            return route.handler(call)
        }
        return Reply(404, failure("40400", "No endpoint $method $path"))
    }

    companion object {
        /** The port the app's base URLs name (res/values/strings.xml). */
        const val PORT = 18080

        /** Every part of the backend; each endpoints file is listed here. */
        val ALL_ENDPOINTS: List<Endpoints> = listOf(
            StartEndpoints, AboutEndpoints, MainScreenEndpoints, LoginEndpoints, PollEndpoints, DirectoryEndpoints,
            KnowledgeEndpoints, CommunityEndpoints, SharewayEndpoints, ClassInfoEndpoints, MapEndpoints, ReportEndpoints, DealEndpoints, QrEndpoints, CalendarEndpoints, DealRedeemEndpoints, LocationSearchEndpoints, FriendEndpoints
        )

        private var shared: BackendServer? = null

        /** The one server of this JVM, started on first use and reset to its seed state. */
        @Synchronized
        fun started(): BackendServer {
            val server = shared ?: BackendServer().start().also { shared = it }
            server.reset()
            return server
        }

        /** The app's success envelope around [data]. */
        fun ok(data: Any? = null, description: String = "Success"): Reply {
            val body = JsonObject()
            body.addProperty("resultCode", 20000)
            body.addProperty("resultDescription", description)
            body.addProperty("developerMessage", "")
            body.add("data", if (data == null) JsonNull.INSTANCE else Gson().toJsonTree(data))
            return Reply(200, body)
        }

        /** The app's failure body (read by the app as ExceptionResponse). */
        fun failure(resultCode: String, description: String): JsonObject {
            val body = JsonObject()
            body.addProperty("resultCode", resultCode)
            body.addProperty("resultDescription", description)
            body.addProperty("developerMessage", description)
            return body
        }

        fun parseQuery(raw: String): Map<String, String> = raw.split("&").filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }
}

/** Thrown by a handler to answer with the app's failure body. 42202 is "session expired". */
class ApiFailure(val resultCode: String, message: String, val status: Int = 400) : RuntimeException(message)
