/*
 * Part of the backend stand-in (see BackendServer): the campus map. seed/map.json holds
 * the place types, the places of each campus (each naming its type and the bus routes that stop
 * there) and the bus routes of each campus with their drawn points and stops. The campuses
 * themselves come to the app from remote config (KU_CAMPUS_LOCATIONS); GET campuses answers the
 * same ids from the places and routes.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object MapEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        server.route("GET", "/api/places/placeTypes") { call ->
            KnowledgeEndpoints.requireApp(call)
            BackendServer.ok(mapOf("placeTypes" to server.state.obj("map").getAsJsonArray("placeTypes")))
        }
        // A campus's places, paged by offset and limit, each with its type and the routes that
        // stop there.
        server.route("GET", "/api/places") { call ->
            KnowledgeEndpoints.requireApp(call)
            val campusId = intQuery(call, "campusId")
            val offset = call.query["offset"]?.toIntOrNull() ?: 0
            val limit = call.query["limit"]?.toIntOrNull() ?: 20
            val map = server.state.obj("map")
            val places = map.getAsJsonArray("places").map { it.asJsonObject }
                .filter { it.get("campusId").asInt == campusId }
                .drop(offset).take(limit)
                .map { placeJson(map, it) }
            BackendServer.ok(mapOf("places" to places))
        }
        server.route("GET", "/api/routes") { call ->
            KnowledgeEndpoints.requireApp(call)
            val campusId = intQuery(call, "campusId")
            val routes = routes(server).filter { it.get("campusId").asInt == campusId }.map { routeJson(it) }
            BackendServer.ok(mapOf("routes" to routes))
        }
        // One route's line (its points in order) and its stops.
        server.route("GET", "/api/routes/{id}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val id = call.pathParams["id"]?.toIntOrNull()
            val route = routes(server).firstOrNull { it.get("id").asInt == id }
                ?: throw ApiFailure("40400", "No route $id", 404)
            val routeData = route.getAsJsonArray("points").map { point ->
                JsonObject().apply {
                    addProperty("latitude", point.asJsonArray[0].asDouble)
                    addProperty("longitude", point.asJsonArray[1].asDouble)
                }
            }
            BackendServer.ok(mapOf("routeData" to routeData, "busStops" to route.getAsJsonArray("busStops")))
        }
    }

    fun routes(server: BackendServer): List<JsonObject> =
        server.state.obj("map").getAsJsonArray("routes").map { it.asJsonObject }

    private fun intQuery(call: Call, name: String): Int =
        call.query[name]?.toIntOrNull() ?: throw ApiFailure("40000", "$name is required", 400)

    /** A route as the lists show it: without its points, stops and campus. */
    private fun routeJson(route: JsonObject): JsonObject = route.deepCopy().apply {
        remove("points")
        remove("busStops")
        remove("campusId")
    }

    private fun placeJson(map: JsonObject, place: JsonObject): JsonObject {
        val typeId = place.get("placeTypeId").asInt
        val type = map.getAsJsonArray("placeTypes").map { it.asJsonObject }.first { it.get("id").asInt == typeId }
        val routeIds = place.getAsJsonArray("routeIds").map { it.asInt }
        val routes = JsonArray()
        map.getAsJsonArray("routes").map { it.asJsonObject }.filter { it.get("id").asInt in routeIds }
            .forEach { routes.add(routeJson(it)) }
        return JsonObject().apply {
            addProperty("nameEn", place.get("nameEn").asString)
            addProperty("nameTh", place.get("nameTh").asString)
            addProperty("latitude", place.get("latitude").asDouble)
            addProperty("longitude", place.get("longitude").asDouble)
            add("placeType", type)
            add("routes", routes)
        }
    }
}
