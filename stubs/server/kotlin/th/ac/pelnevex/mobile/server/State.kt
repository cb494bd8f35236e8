/*
 * Part of the backend stand-in (see BackendServer): its state. Users come from seed/users.json;
 * signing in makes a session whose tokens the app then sends back; each part keeps its own stored
 * objects in [tables], loaded from seed/<name>.json on first use.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

class State(private val server: BackendServer) {

    /** A signed-in user: the tokens the app sends back, and the user's seed record. */
    class Session(val user: JsonObject, val accessToken: String, val refreshToken: String)

    val sessions = ArrayList<Session>()

    /** Stored objects by table name; a table starts as its seed file's content. */
    private val tables = HashMap<String, JsonElement>()

    fun table(name: String): JsonElement = tables.getOrPut(name) { seed(name) }

    fun array(name: String): JsonArray = table(name).asJsonArray

    fun obj(name: String): JsonObject = table(name).asJsonObject

    val users: JsonArray get() = array("users")

    fun user(id: String): JsonObject? = users.map { it.asJsonObject }.firstOrNull { it.get("userId")?.asString == id }

    fun signIn(user: JsonObject): Session =
        Session(user, UUID.randomUUID().toString(), UUID.randomUUID().toString()).also { sessions.add(it) }

    fun signOut(session: Session) {
        sessions.remove(session)
    }

    /**
     * The session whose access token the request carries (as "Bearer <token>" or the bare token) in
     * one of [headers] (by default Authorization or X-Authorization), or null for a visitor. Some
     * of the app's calls put the token in another header slot: their endpoints name it.
     */
    fun sessionOf(call: Call, headers: List<String> = TOKEN_HEADERS): Session? {
        val sent = headers.mapNotNull { call.header(it) }
            .map { it.removePrefix("Bearer ").trim() }.filter { it.isNotEmpty() }
        return sessions.firstOrNull { it.accessToken in sent }
    }

    /** The signed-in session, or the app's "session expired" failure (42202). */
    fun requireSession(call: Call, headers: List<String> = TOKEN_HEADERS): Session =
        sessionOf(call, headers) ?: throw ApiFailure("42202", "Session expired, please log in again", 401)

    fun refresh(refreshToken: String): Session? {
        val old = sessions.firstOrNull { it.refreshToken == refreshToken } ?: return null
        sessions.remove(old)
        return signIn(old.user)
    }

    private companion object {
        val TOKEN_HEADERS = listOf("Authorization", "X-Authorization")
    }

    private fun seed(name: String): JsonElement {
        val stream = State::class.java.getResourceAsStream("/seed/$name.json")
            ?: return JsonObject()
        return stream.reader(Charsets.UTF_8).use { JsonParser().parse(it) }
    }
}
