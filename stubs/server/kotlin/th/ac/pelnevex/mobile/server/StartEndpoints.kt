/*
 * Part of the backend stand-in (see BackendServer): what the app calls while it starts:
 * the home tiles, the broadcasts, the terms and privacy policy, the terms-version check of a
 * signed-in user and the token refresh. Seed data: seed/tiles.json, seed/broadcasts.json,
 * seed/terms.json (every version; the highest versionNo is the current one) and seed/users.json
 * (acceptedTermVersion is the terms version each user last accepted).
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

object StartEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // Tiles in their order; a tile with order 0 is withdrawn and is sent so that the app drops
        // it from the menu it stored. A tile that needs a signed-in user is locked for a visitor.
        server.route("GET", "/api/v3/tile") { call ->
            requireDeviceHeaders(call)
            val member = memberOf(server.state, call)
            val tiles = JsonArray()
            server.state.array("tiles").map { it.asJsonObject.deepCopy() }
                .sortedBy { it.get("order").asInt }
                .forEach { tile ->
                    tile.addProperty("isLock", if (member == null && tile.get("isRequireAuth").asString == "Y") "Y" else "N")
                    tiles.add(tile)
                }
            BackendServer.ok(JsonObject().apply { add("tile", tiles) })
        }

        // Broadcasts running today; those for members only go to a signed-in user.
        server.route("GET", "/api/InquiryBroadcastService") { call ->
            requireDeviceHeaders(call)
            val member = memberOf(server.state, call)
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
            val broadcasts = JsonArray()
            server.state.array("broadcasts").map { it.asJsonObject }
                .filter { it.get("startDate").asString <= today && today <= it.get("endDate").asString }
                .filter { it.get("audience").asString == "all" || member != null }
                .forEach { b ->
                    broadcasts.add(JsonObject().apply {
                        listOf("titleEN", "titleTH", "descEN", "descTH", "externalUrl").forEach { add(it, b.get(it)) }
                    })
                }
            BackendServer.ok(JsonObject().apply { add("broadcasts", broadcasts) })
        }

        // The current terms and privacy policy, for anyone.
        server.route("GET", "/api/termAndPolicy") { call ->
            requireDeviceHeaders(call)
            val terms = currentTerms(server.state).deepCopy()
            terms.addProperty("rsDTTM", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()))
            BackendServer.ok(terms)
        }

        // Whether the signed-in user has accepted the current terms version.
        server.route("POST", "/api/me/currentTermAndCondition") { call ->
            requireDeviceHeaders(call)
            val session = server.state.requireSession(call)
            val current = currentTerms(server.state)
            val accepted = session.user.get("acceptedTermVersion")?.asInt ?: 0
            BackendServer.ok(JsonObject().apply {
                addProperty("isCurrentVersion", accepted >= current.get("versionNo").asInt)
                add("versionNo", current.get("versionNo"))
                add("versionName", current.get("versionName"))
            })
        }

        // A new access token for the refresh token the app sends as Authorization; the refresh
        // token stays valid, as the app keeps only the access token it gets back.
        server.route("POST", "/authapi/auth/refreshToken") { call ->
            requireDeviceHeaders(call)
            val sent = call.header("Authorization")?.removePrefix("Bearer ")?.trim().orEmpty()
            val old = server.state.sessions.firstOrNull { sent.isNotEmpty() && it.refreshToken == sent }
                ?: throw ApiFailure("42202", "Session expired, please log in again", 401)
            server.state.sessions.remove(old)
            val renewed = State.Session(old.user, UUID.randomUUID().toString(), old.refreshToken)
            server.state.sessions.add(renewed)
            BackendServer.ok(JsonObject().apply {
                addProperty("token", renewed.refreshToken)
                addProperty("accessToken", renewed.accessToken)
                addProperty("tokenType", "Bearer")
            })
        }
    }

    /** The app identifies itself by these headers on every call (appID is always "SWU"). */
    fun requireDeviceHeaders(call: Call) {
        if (call.header("deviceID").isNullOrBlank() || call.header("appID") != "SWU" || call.header("funcCode").isNullOrBlank()) {
            throw ApiFailure("40001", "Missing or unknown deviceID, appID or funcCode header")
        }
    }

    /**
     * The signed-in user behind a call: by session token, or by the user id that the tile and
     * broadcast calls send as Authorization; null for a visitor.
     */
    private fun memberOf(state: State, call: Call): JsonObject? =
        state.sessionOf(call)?.user ?: call.header("Authorization")?.takeIf { it.isNotBlank() }?.let { state.user(it) }

    private fun currentTerms(state: State): JsonObject =
        state.array("terms").map { it.asJsonObject }.maxByOrNull { it.get("versionNo").asInt }
            ?: throw ApiFailure("50001", "No terms", 500)
}
