/*
 * Part of the backend stand-in (see BackendServer): what the main screen calls:
 * the drawer's notifications of the signed-in user (list, delete), the My Deal terms and their
 * acceptance, the SSO token of an SSO tile and the WeSpace address. Seed data:
 * seed/notifications.json (each notification with the userId it belongs to),
 * seed/mydeal_terms.json (with the users who accepted them), seed/sso_clients.json (the clients an
 * SSO tile may name, with the address each opens), seed/sso_tokens.json (tokens given out) and
 * seed/wespace.json.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

object MainScreenEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // The signed-in user's notifications, newest first, paged by offset and limit.
        server.route("GET", "/api/notifications") { call ->
            requireDeviceHeaders(call)
            val session = server.state.requireSession(call)
            val offset = call.query["offset"]?.toIntOrNull() ?: 0
            val limit = call.query["limit"]?.toIntOrNull() ?: 20
            val own = ownNotifications(server.state, session)
                .sortedByDescending { it.get("eventCreatedDate").asString }
            val page = JsonArray()
            own.drop(offset).take(limit).forEach { n ->
                page.add(n.deepCopy().apply { remove("userId") })
            }
            BackendServer.ok(JsonObject().apply {
                add("notifications", page)
                add("paginationInfo", JsonObject().apply {
                    addProperty("total", own.size)
                    addProperty("limit", limit)
                })
            })
        }

        // Deletes one of the signed-in user's notifications; another user's is not found.
        server.route("POST", "/api/notification/{eventId}") { call ->
            requireDeviceHeaders(call)
            val session = server.state.requireSession(call)
            val eventId = call.pathParams.getValue("eventId").toIntOrNull()
            val all = server.state.array("notifications")
            val target = ownNotifications(server.state, session).firstOrNull { it.get("eventId").asInt == eventId }
                ?: throw ApiFailure("40401", "No notification $eventId", 404)
            all.remove(target)
            BackendServer.ok(JsonObject().apply { addProperty("eventId", eventId) })
        }

        // The My Deal agreement texts, for anyone.
        server.route("GET", "/api/inquiryMyDealTermAgree") { call ->
            requireDeviceHeaders(call)
            BackendServer.ok(server.state.obj("mydeal_terms").deepCopy().apply { remove("agreedUserIds") })
        }

        // The signed-in user accepts the My Deal terms; the acceptance is stored once.
        server.route("POST", "/api/mydealAgreeStatusService") { call ->
            requireDeviceHeaders(call)
            val session = server.state.requireSession(call)
            val userId = session.user.get("userId").asString
            val agreed = server.state.obj("mydeal_terms").getAsJsonArray("agreedUserIds")
            if (agreed.none { it.asString == userId }) agreed.add(userId)
            BackendServer.ok(JsonObject().apply { addProperty("agreeStatus", "Y") })
        }

        // An SSO tile's token: the client must be known and its secret must match.
        server.route("POST", "/login/auth/v1/sso/token") { call ->
            val session = server.state.requireSession(call)
            val clientId = call.json.get("clientId")?.asString ?: ""
            val client = server.state.array("sso_clients").map { it.asJsonObject }
                .firstOrNull { it.get("clientId").asString == clientId }
                ?: throw ApiFailure("40101", "Unknown SSO client $clientId", 401)
            if (client.get("clientSecret").asString != call.json.get("clientSecret")?.asString) {
                throw ApiFailure("40102", "Wrong secret of SSO client $clientId", 401)
            }
            val token = UUID.randomUUID().toString()
            server.state.array("sso_tokens").add(JsonObject().apply {
                addProperty("token", token)
                addProperty("clientId", clientId)
                addProperty("userId", session.user.get("userId").asString)
            })
            BackendServer.ok(JsonObject().apply {
                addProperty("token", token)
                addProperty("url", client.get("url").asString)
            })
        }

        // The WeSpace address of the signed-in user.
        server.route("POST", "/authapi/auth/v1/wespace") { call ->
            requireDeviceHeaders(call)
            val session = server.state.requireSession(call)
            val base = server.state.obj("wespace").get("url").asString
            BackendServer.ok(JsonObject().apply {
                addProperty("url", base + "?user=" + session.user.get("userId").asString)
            })
        }
    }

    private fun ownNotifications(state: State, session: State.Session): List<JsonObject> {
        val userId = session.user.get("userId").asString
        return state.array("notifications").map { it.asJsonObject }.filter { it.get("userId").asString == userId }
    }

    /** The app names its device and app on every call (headers deviceID and appID). */
    private fun requireDeviceHeaders(call: Call) {
        if (call.header("deviceID").isNullOrBlank() || call.header("appID").isNullOrBlank()) {
            throw ApiFailure("40001", "deviceID and appID headers are required", 400)
        }
    }
}
