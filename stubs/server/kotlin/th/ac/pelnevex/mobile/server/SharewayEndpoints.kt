/*
 * Part of the backend stand-in (see BackendServer): the Shareway terms. The terms come
 * from seed/shareway_terms.json; a signed-in user's answer ("Y" accepts, "N" declines) is kept per
 * user in the "shareway_agreements" table, with the terms version it answers.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SharewayEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        server.route("GET", "/api/inquirySharewayTermAgree") { call ->
            KnowledgeEndpoints.requireApp(call)
            server.state.requireSession(call)
            val terms = server.state.obj("shareway_terms")
            BackendServer.ok(JsonObject().apply {
                addProperty("agreementTH", terms.get("agreementTH").asString)
                addProperty("agreementEN", terms.get("agreementEN").asString)
                addProperty("rsDTTM", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()))
            })
        }

        server.route("POST", "/api/sharewayAgreeStatusService") { call ->
            KnowledgeEndpoints.requireApp(call)
            val session = server.state.requireSession(call)
            val flag = call.json.get("acceptFlag")?.asString
            if (flag != "Y" && flag != "N") throw ApiFailure("40000", "acceptFlag must be Y or N", 400)
            agreements(server.state).add(session.user.get("userId").asString, JsonObject().apply {
                addProperty("acceptFlag", flag)
                addProperty("version", server.state.obj("shareway_terms").get("version").asString)
            })
            BackendServer.ok()
        }
    }

    /** Each user's last answer to the terms, by user id. */
    fun agreements(state: State): JsonObject = state.obj("shareway_agreements")
}
