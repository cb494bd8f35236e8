/*
 * Part of the backend stand-in (see BackendServer): the nearby place search the calendar's location
 * picker calls (PlaceSearchAPI under mapsApiBaseUrl). seed/nearby_places.json holds the
 * places (id, name, address, position, types); the answer has the shape of the maps service's
 * place/nearbysearch/json reply: the places of the asked type within the radius, nearest first.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object LocationSearchEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        server.route("GET", "/maps/place/nearbysearch/json") { call ->
            // The maps service answers HTTP 200 with a status word, not the app's envelope.
            if (call.query["key"].isNullOrBlank()) return@route reply("REQUEST_DENIED", emptyList())
            val at = call.query["location"]?.split(",")?.mapNotNull { it.trim().toDoubleOrNull() }
            val radius = call.query["radius"]?.toDoubleOrNull()
            if (at == null || at.size != 2 || radius == null || radius <= 0) return@route reply("INVALID_REQUEST", emptyList())
            val type = call.query["types"].orEmpty()
            val found = places(server)
                .filter { type.isEmpty() || it.getAsJsonArray("types").any { t -> t.asString == type } }
                .map { it to metres(at[0], at[1], it.get("lat").asDouble, it.get("lng").asDouble) }
                .filter { it.second <= radius }
                .sortedBy { it.second }
                .map { it.first }
            reply(if (found.isEmpty()) "ZERO_RESULTS" else "OK", found)
        }
    }

    /** The seed places (a test hands them to the host geocoder behind the app's Places stand-in too). */
    fun places(server: BackendServer): List<JsonObject> = server.state.array("nearby_places").map { it.asJsonObject }

    private fun reply(status: String, places: List<JsonObject>): Reply {
        val body = JsonObject()
        body.add("results", com.google.gson.Gson().toJsonTree(places.map {
            mapOf("place_id" to it.get("id").asString, "name" to it.get("name").asString,
                "vicinity" to it.get("address").asString, "types" to it.get("types"),
                "geometry" to mapOf("location" to mapOf("lat" to it.get("lat").asDouble, "lng" to it.get("lng").asDouble)))
        }))
        body.addProperty("status", status)
        return Reply(200, body)
    }

    /** Great-circle distance in metres. */
    private fun metres(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val rad = Math.PI / 180
        val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).pow(2)
        return 2 * 6371000.0 * asin(sqrt(a))
    }
}
