/*
 * Part of the backend stand-in (see BackendServer): the calendar's invitee friends and
 * the QR scanner's add-a-friend branch. seed/friends.json holds more students ("students", beside
 * the users of users.json) and each user's added friends ("added": user id to friend ids). A
 * user's major friends are the other students and users of the same faculty. The lists page by
 * offset and limit; adding and unfriending change the stored "added" lists. These calls carry the
 * access token in the rqDTTM header slot (some in Authorization).
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object FriendEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        server.route("GET", "/api/invitees/majorfriendlist") { call ->
            val me = session(server, call).user
            val faculty = me.get("facultyEn")?.asString
            page(call, people(server).filter { it.get("facultyEn")?.asString == faculty && id(it) != id(me) })
        }
        server.route("GET", "/api/invitees/addfriendlist") { call ->
            val me = id(session(server, call).user)
            page(call, added(server, me).mapNotNull { person(server, it.asString) })
        }
        // Adds the scanned user to the caller's friends; adding oneself or an unknown id fails.
        server.route("POST", "/api/invitees/addfriendlist") { call ->
            val me = id(session(server, call).user)
            val friendId = call.json.get("friendId")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            val friend = person(server, friendId)?.takeIf { friendId != me }
                ?: throw ApiFailure("40402", "No such user: $friendId", 200)
            val list = added(server, me)
            if (list.none { it.asString == friendId }) list.add(friendId)
            BackendServer.ok(mapOf("success" to true, "userId" to friendId, "studentCode" to str(friend, "studentCode"),
                "friendNameTh" to str(friend, "firstNameTh"), "lastNameTh" to str(friend, "lastNameTh"),
                "firstNameEn" to str(friend, "firstNameEn"), "lastNameEn" to str(friend, "lastNameEn"),
                "fullNameEN" to "${str(friend, "firstNameEn")} ${str(friend, "lastNameEn")}",
                "fullNameTH" to "${str(friend, "firstNameTh")} ${str(friend, "lastNameTh")}",
                "profileImageUrl" to str(friend, "profileImageUrl"), "contactEmail" to str(friend, "email")))
        }
        // The profile of a scanned friend code (a form field friendId holding the user id).
        server.route("POST", "/api/invitees/inquiryfriend") { call ->
            session(server, call)
            val friend = person(server, call.form["friendId"].orEmpty())
                ?: return@route BackendServer.ok(mapOf("success" to false))
            BackendServer.ok(mapOf("success" to true,
                "fullNameEN" to "${str(friend, "firstNameEn")} ${str(friend, "lastNameEn")}",
                "fullNameTH" to "${str(friend, "firstNameTh")} ${str(friend, "lastNameTh")}",
                "facultyNameEN" to str(friend, "facultyEn"), "facultyNameTH" to str(friend, "facultyTh"),
                "profilePicture" to str(friend, "profileImageUrl")))
        }
        server.route("DELETE", "/api/invitees/unfriend") { call ->
            val me = id(session(server, call).user)
            val ids = call.json.getAsJsonArray("userId")?.map { it.asString }.orEmpty().toSet()
            val list = added(server, me)
            val removed = list.removeAll { it.asString in ids }
            BackendServer.ok(mapOf("success" to removed))
        }
        // The university members among the e-mails sent (device contacts' e-mails).
        server.route("POST", "/api/invitees/localContacts") { call ->
            session(server, call)
            val emails = call.json.getAsJsonArray("emails")?.map { it.asString.lowercase() }.orEmpty().toSet()
            BackendServer.ok(people(server).filter { str(it, "email").lowercase() in emails }.map {
                mapOf("email" to str(it, "email"), "userId" to id(it), "studentCode" to str(it, "studentCode"),
                    "firstNameTh" to str(it, "firstNameTh"), "lastNameTh" to str(it, "lastNameTh"),
                    "firstNameEn" to str(it, "firstNameEn"), "lastNameEn" to str(it, "lastNameEn"),
                    "profileImageUrl" to str(it, "profileImageUrl"))
            })
        }
    }

    private fun session(server: BackendServer, call: Call) = server.state.requireSession(call, listOf("rqDTTM", "Authorization"))

    private fun id(person: JsonObject) = person.get("userId").asString

    private fun str(person: JsonObject, name: String) = person.get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    /** The users and the seed's students, by user id. */
    private fun people(server: BackendServer): List<JsonObject> =
        (server.state.users.map { it.asJsonObject } +
            server.state.obj("friends").getAsJsonArray("students").map { it.asJsonObject }).sortedBy { id(it) }

    private fun person(server: BackendServer, userId: String) = people(server).firstOrNull { id(it) == userId }

    /** The stored ids of [userId]'s added friends (made empty on first use). */
    private fun added(server: BackendServer, userId: String): JsonArray {
        val all = server.state.obj("friends").getAsJsonObject("added")
        return all.getAsJsonArray(userId) ?: JsonArray().also { all.add(userId, it) }
    }

    /** One page of [people] as the app's friend list, with the total for its paging. */
    private fun page(call: Call, people: List<JsonObject>): Reply {
        val limit = call.query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val offset = call.query["offset"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        return BackendServer.ok(mapOf("listFriend" to people.drop(offset).take(limit).map {
            mapOf("userId" to id(it), "firstNameTh" to str(it, "firstNameTh"), "lastNameTh" to str(it, "lastNameTh"),
                "firstNameEn" to str(it, "firstNameEn"), "lastNameEn" to str(it, "lastNameEn"),
                "profileImageUrl" to str(it, "profileImageUrl"), "studentCode" to str(it, "studentCode"),
                "email" to str(it, "email"))
        }, "paginationInfo" to mapOf("total" to people.size, "limit" to limit)))
    }
}
