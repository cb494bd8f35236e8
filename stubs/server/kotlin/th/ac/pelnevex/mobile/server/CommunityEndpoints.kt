/*
 * Part of the backend stand-in (see BackendServer): the community list, from
 * seed/community.json, chosen by audience as the knowledge list is (see KnowledgeEndpoints).
 */
package th.ac.pelnevex.mobile.server

import th.ac.pelnevex.mobile.server.KnowledgeEndpoints.listFor
import th.ac.pelnevex.mobile.server.KnowledgeEndpoints.requireApp
import th.ac.pelnevex.mobile.server.KnowledgeEndpoints.userType

object CommunityEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // The community call carries the access token in rqDTTM and the member's student id as
        // Authorization (a visitor sends an empty one): both must belong to one live session.
        server.route("GET", "/api/v2/visitor/community") { call ->
            requireApp(call)
            BackendServer.ok(mapOf("communities" to listFor(server.state.array("community"), "visitor")))
        }
        server.route("GET", "/api/v2/member/community") { call ->
            requireApp(call)
            val token = call.header("rqDTTM").orEmpty().removePrefix("Bearer ").trim()
            val session = server.state.sessions.firstOrNull {
                it.accessToken == token && it.user.get("userId")?.asString == call.header("Authorization")
            } ?: throw ApiFailure("42202", "Session expired, please log in again", 401)
            BackendServer.ok(mapOf("communities" to listFor(server.state.array("community"), userType(session))))
        }
    }
}
