/*
 * Part of the backend stand-in (see BackendServer): the live bus positions of the campus map,
 * a Socket.IO server (netty-socketio) on the port of the app's socketURL. Each tick
 * moves every bus of seed/map.json ("buses") one stored point along its route and sends each
 * route's buses to all clients as the event "boradcast" + route id: the text of a JSON object
 * whose "message" is the JSON text of the array [{id, route, lat, lng}], as the app's
 * RouteTrackingMapper reads it.
 */
package th.ac.pelnevex.mobile.server

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class BusFeed(private val backend: BackendServer, val port: Int = PORT) {

    private var server: SocketIOServer? = null
    private val ticker = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "bus-feed").apply { isDaemon = true } }

    /** Ticks so far: bus n of a route with k buses stands at point (ticks + n * points / k) mod points. */
    var ticks = 0
        private set

    /** Starts the server; with [periodMillis] 0 the feed ticks only when [tick] is called. */
    fun start(periodMillis: Long = 1000): BusFeed {
        server = SocketIOServer(Configuration().apply {
            hostname = "127.0.0.1"
            port = this@BusFeed.port
        }).apply { start() }
        if (periodMillis > 0) ticker.scheduleAtFixedRate({ tick() }, periodMillis, periodMillis, TimeUnit.MILLISECONDS)
        return this
    }

    fun stop() {
        ticker.shutdownNow()
        server?.stop()
        server = null
    }

    /** Clients connected now. */
    val clients: Int get() = server?.allClients?.size ?: 0

    /** Moves the buses one point on and sends every route's positions. */
    @Synchronized
    fun tick() {
        ticks++
        val map = backend.state.obj("map")
        for (route in MapEndpoints.routes(backend)) {
            val id = route.get("id").asInt
            server?.broadcastOperations?.sendEvent("boradcast$id", message(map, route))
        }
    }

    /** The event text for [route]'s buses at the current tick. */
    fun message(map: JsonObject, route: JsonObject): String {
        val id = route.get("id").asInt
        val points = route.getAsJsonArray("points")
        val buses = map.getAsJsonArray("buses")?.map { it.asJsonObject }?.filter { it.get("route").asInt == id }.orEmpty()
        val positions = JsonArray()
        buses.forEachIndexed { n, bus ->
            val point = points[(ticks + n * points.size() / buses.size) % points.size()].asJsonArray
            positions.add(JsonObject().apply {
                addProperty("id", bus.get("id").asInt)
                addProperty("route", id)
                addProperty("lat", point[0].asDouble)
                addProperty("lng", point[1].asDouble)
            })
        }
        return JsonObject().apply { addProperty("message", positions.toString()) }.toString()
    }

    companion object {
        /** The port of the app's socketURL (res/values/strings.xml). */
        const val PORT = 18081

        private var shared: BusFeed? = null

        /**
         * The one feed of this JVM, on the shared backend, started on first use (ticking every
         * [periodMillis], or only by hand with 0).
         */
        @Synchronized
        fun started(backend: BackendServer = BackendServer.started(), periodMillis: Long = 1000): BusFeed =
            shared ?: BusFeed(backend).start(periodMillis).also { shared = it }
    }
}
