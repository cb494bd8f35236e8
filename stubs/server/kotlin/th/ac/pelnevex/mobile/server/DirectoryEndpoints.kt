/*
 * Part of the backend stand-in (see BackendServer): the university directory, as the
 * app's DirectoryAPI calls it: the directory types, and the directory entries filtered by type,
 * name and campus and paged by offset and limit. Seed data: seed/directoryTypes.json (in the order
 * the app lists them) and seed/directories.json (each entry as the app reads it, plus the campusId
 * it belongs to).
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object DirectoryEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // Every directory type, for visitors and members alike.
        server.route("GET", "/api/v2/directories/directoryTypes") { call ->
            checkCaller(server.state, call)
            BackendServer.ok(JsonObject().apply { add("directoryTypes", server.state.array("directoryTypes").deepCopy()) })
        }

        // Entries of one type (typeId 0: every type) whose English or Thai name holds the name
        // sent (any case; blank: every entry), on the campus sent (0: every campus); the page
        // [offset, offset + limit) of them, with the number of matches as the total.
        server.route("GET", "/api/directories") { call ->
            checkCaller(server.state, call)
            val typeId = intParam(call, "typeId")
            val campusId = intParam(call, "campusId")
            val offset = intParam(call, "offset")
            val limit = intParam(call, "limit")
            val name = call.query["name"].orEmpty().trim()
            val matches = search(server.state.array("directories"), typeId, name, campusId)
            val page = JsonArray()
            matches.drop(offset).take(limit).forEach { entry ->
                page.add(entry.deepCopy().apply { remove("campusId") })
            }
            BackendServer.ok(JsonObject().apply {
                add("directories", page)
                add("paginationInfo", JsonObject().apply {
                    addProperty("total", matches.size)
                    addProperty("offset", offset)
                    addProperty("limit", limit)
                })
            })
        }
    }

    /** The entries of [typeId] (0: all) on [campusId] (0: all) whose nameEn or nameTh holds [name]. */
    fun search(entries: JsonArray, typeId: Int, name: String, campusId: Int): List<JsonObject> =
        entries.map { it.asJsonObject }
            .filter { typeId == 0 || it.getAsJsonObject("directoryType").get("id").asInt == typeId }
            .filter { campusId == 0 || it.get("campusId").asInt == campusId }
            .filter {
                name.isEmpty() || it.get("nameEn").asString.contains(name, ignoreCase = true) ||
                    it.get("nameTh").asString.contains(name)
            }

    /**
     * The app's device headers must be there; a visitor sends no token, a member the access token
     * of a live session (as Authorization or X-Authorization; any other token has expired: 42202).
     */
    private fun checkCaller(state: State, call: Call) {
        if (call.header("deviceID").isNullOrBlank() || call.header("appID") != "SWU" || call.header("funcCode").isNullOrBlank()) {
            throw ApiFailure("40001", "Missing or unknown deviceID, appID or funcCode header")
        }
        if (!(call.header("Authorization").isNullOrBlank() && call.header("X-Authorization").isNullOrBlank())) {
            state.requireSession(call)
        }
    }

    /** A non-negative whole-number query parameter the app always sends. */
    private fun intParam(call: Call, name: String): Int =
        call.query[name]?.toIntOrNull()?.takeIf { it >= 0 }
            ?: throw ApiFailure("40002", "Query parameter $name must be a whole number from 0")
}
