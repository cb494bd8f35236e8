/*
 * Part of the backend stand-in (see BackendServer): the university's sign-in server and the session
 * calls. The sign-in server serves the OAuth authorization page (a plain sign-in
 * form, checked against seed/users.json) and redirects to the app's redirect URI with a one-time
 * code; auth/loginWithOAuth turns that code into a session (tokens and profile), auth/logout ends
 * it, and me/changeProfilepicture stores the signed-in user's new picture.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonObject
import java.util.UUID

object LoginEndpoints : Endpoints {

    /** The app's OAuth client and its redirect URI (res/values/strings_login.xml). */
    const val CLIENT_ID = "university-mobile"
    const val REDIRECT_URI = "th.ac.pelnevex.mobile://oauth/callback"

    /** How long an authorization code may wait before the app exchanges it. */
    const val CODE_LIFETIME_MILLIS = 5 * 60 * 1000L

    /** The user types the app serves. */
    private val APP_USER_TYPES = setOf("student", "staff")

    override fun register(server: BackendServer) {
        server.route("GET", "/login/oauth/authorize") { call ->
            signInPage(authorizeRequest(call.query), null)
        }

        // The sign-in form: wrong credentials show the form again; "Cancel" and a good sign-in
        // both go back to the app's redirect URI, with an error or with a new code.
        server.route("POST", "/login/oauth/authorize") { call ->
            val form = call.form
            val request = authorizeRequest(form)
            if (form["action"] == "cancel") return@route redirect(request, "error" to "access_denied")
            val user = server.state.users.map { it.asJsonObject }.firstOrNull {
                it.get("username")?.asString == form["username"] && it.get("password")?.asString == form["password"]
            } ?: return@route signInPage(request, "Wrong username or password.")
            val code = UUID.randomUUID().toString()
            codes(server.state).add(code, JsonObject().apply {
                addProperty("userId", user.get("userId").asString)
                addProperty("issuedAt", System.currentTimeMillis())
            })
            redirect(request, "code" to code)
        }

        // The code (form field "token") for a session. The push token and device name the app
        // sends as deviceID and rqDTTM are kept for the user until logout.
        server.route("POST", "/authapi/auth/loginWithOAuth") { call ->
            requireApp(call)
            val issued = codes(server.state).remove(call.form["token"].orEmpty())?.asJsonObject
                ?: throw ApiFailure("40101", "Unknown or already used authorization code", 401)
            if (System.currentTimeMillis() - issued.get("issuedAt").asLong > CODE_LIFETIME_MILLIS) {
                throw ApiFailure("42202", "The authorization code has expired", 401)
            }
            val user = server.state.user(issued.get("userId").asString)
                ?: throw ApiFailure("40401", "No such user", 404)
            if (user.get("userType")?.asString !in APP_USER_TYPES) {
                throw ApiFailure("40301", "This user may not use the app", 403)
            }
            val session = server.state.signIn(user)
            devices(server.state).add(call.header("deviceID"), JsonObject().apply {
                addProperty("userId", user.get("userId").asString)
                addProperty("deviceName", call.header("rqDTTM"))
            })
            BackendServer.ok(JsonObject().apply {
                addProperty("token", session.refreshToken)
                addProperty("accessToken", session.accessToken)
                addProperty("tokenType", "Bearer")
                add("profile", profileOf(user))
            })
        }

        // Ends the session of the token sent; the device token in the body gets no more pushes.
        server.route("POST", "/authapi/auth/logout") { call ->
            requireApp(call)
            val session = server.state.requireSession(call)
            call.json.get("deviceToken")?.asString?.let { devices(server.state).remove(it) }
            server.state.signOut(session)
            BackendServer.ok()
        }

        // The signed-in user's new picture (multipart, one file part); its URL is stored on the user.
        server.route("POST", "/api/me/changeProfilepicture") { call ->
            requireApp(call)
            val session = server.state.requireSession(call)
            val picture = call.parts.values.flatten().firstOrNull { it.fileName != null && it.bytes.isNotEmpty() }
                ?: throw ApiFailure("40002", "No picture in the request")
            val pictures = server.state.obj("profilePictures")
            val id = UUID.randomUUID().toString()
            pictures.addProperty(id, java.util.Base64.getEncoder().encodeToString(picture.bytes))
            val url = "http://127.0.0.1:${server.port}/api/me/profilePicture/$id"
            session.user.addProperty("profileImageUrl", url)
            BackendServer.ok(JsonObject().apply { addProperty("profileImageUrl", url) })
        }

        server.route("GET", "/api/me/profilePicture/{id}") { call ->
            val stored = server.state.obj("profilePictures").get(call.pathParams["id"])
                ?: throw ApiFailure("40400", "No such picture", 404)
            Reply(200, JsonObject(), mapOf("Content-Type" to "image/jpeg"), java.util.Base64.getDecoder().decode(stored.asString))
        }
    }

    /** The profile as the log-in reply carries it (the seed user without its password). */
    fun profileOf(user: JsonObject): JsonObject = user.deepCopy().apply {
        remove("password")
        if (!has("profileImageUrl")) addProperty("profileImageUrl", "")
    }

    /** Codes issued and not yet exchanged, by code. */
    private fun codes(state: State): JsonObject = state.obj("oauthCodes")

    /** The push devices of signed-in users, by device token. */
    fun devices(state: State): JsonObject = state.obj("pushDevices")

    /** The app names itself by these headers on every call (appID is always "SWU"). */
    private fun requireApp(call: Call) {
        if (call.header("deviceID").isNullOrBlank() || call.header("appID") != "SWU") {
            throw ApiFailure("40001", "Missing or unknown deviceID or appID header")
        }
    }

    /** The authorization request's parameters, checked against the app's registered client. */
    private fun authorizeRequest(params: Map<String, String>): Map<String, String> {
        if (params["client_id"] != CLIENT_ID || params["redirect_uri"] != REDIRECT_URI || params["response_type"] != "code") {
            throw ApiFailure("40003", "Unknown client, redirect URI or response type")
        }
        return params.filterKeys { it in setOf("client_id", "redirect_uri", "response_type", "scope", "state") }
    }

    private fun redirect(request: Map<String, String>, result: Pair<String, String>): Reply {
        val query = listOfNotNull(result, request["state"]?.let { "state" to it })
            .joinToString("&") { (k, v) -> k + "=" + java.net.URLEncoder.encode(v, "UTF-8") }
        return Reply(302, JsonObject(), mapOf("Location" to request.getValue("redirect_uri") + "?" + query))
    }

    private fun signInPage(request: Map<String, String>, error: String?): Reply {
        val hidden = request.entries.joinToString("") { (k, v) -> "<input type=\"hidden\" name=\"${html(k)}\" value=\"${html(v)}\">" }
        val page = """<!DOCTYPE html>
            |<html><head><meta name="viewport" content="width=device-width"><title>University sign-in</title></head>
            |<body><h1>University sign-in</h1>${error?.let { "<p class=\"error\">${html(it)}</p>" } ?: ""}
            |<form method="post" action="/login/oauth/authorize">$hidden
            |<p><label>Username <input name="username"></label></p>
            |<p><label>Password <input name="password" type="password"></label></p>
            |<p><button name="action" value="signin">Sign in</button> <button name="action" value="cancel">Cancel</button></p>
            |</form></body></html>""".trimMargin()
        return Reply(200, JsonObject(), emptyMap(), page.toByteArray(Charsets.UTF_8))
    }

    private fun html(text: String): String =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
