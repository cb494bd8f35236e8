/*
 * Part of the backend stand-in (see BackendServer): the knowledge list. Each item in
 * seed/knowledge.json names its audience: "visitor" and/or the user types ("student", "staff") it
 * is meant for. A visitor gets the visitor items; a member gets the items for the signed-in user's
 * type.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object KnowledgeEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // Members send their access token as Authorization.
        server.route("GET", "/api/v2/visitor/knowledge") { call ->
            requireApp(call)
            BackendServer.ok(mapOf("knowledge" to listFor(server.state.array("knowledge"), "visitor")))
        }
        server.route("GET", "/api/v2/member/knowledge") { call ->
            requireApp(call)
            val session = server.state.requireSession(call)
            BackendServer.ok(mapOf("knowledge" to listFor(server.state.array("knowledge"), userType(session))))
        }
    }

    /** The app's calls name the app ("SWU") and a function code. */
    fun requireApp(call: Call) {
        if (call.header("appID") != "SWU" || call.header("funcCode").isNullOrEmpty()) {
            throw ApiFailure("40000", "Unknown application", 400)
        }
    }

    fun userType(session: State.Session): String = session.user.get("userType")?.asString.orEmpty()

    /** The items whose audience holds [audience], by id, without the audience field. */
    fun listFor(items: JsonArray, audience: String): List<JsonObject> = items.map { it.asJsonObject }
        .filter { item -> item.getAsJsonArray("audience").any { it.asString == audience } }
        .sortedBy { it.get("id").asInt }
        .map { item -> item.deepCopy().apply { remove("audience") } }
}
