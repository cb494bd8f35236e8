/*
 * Part of the backend stand-in (see BackendServer): withdrawing consent from the about screens.
 * The terms themselves (GET termAndPolicy) are served by StartEndpoints.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonObject

object AboutEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // A signed-in user withdraws consent: every session of that user ends and the terms version
        // the user accepted is cleared, so the next sign-in asks for the terms again. The form's
        // token must be the access token of the session the call is made in.
        server.route("POST", "/api/me/deconsent") { call ->
            if (call.header("deviceID").isNullOrBlank()) {
                throw ApiFailure("40001", "Missing deviceID header")
            }
            val session = server.state.requireSession(call)
            if (call.form["token"] != session.accessToken) {
                throw ApiFailure("40003", "The token does not belong to this session")
            }
            val userId = session.user.get("userId").asString
            server.state.sessions.removeAll { it.user.get("userId").asString == userId }
            session.user.addProperty("acceptedTermVersion", 0)
            BackendServer.ok(JsonObject().apply { addProperty("success", true) })
        }
    }
}
