package th.ac.pelnevex.mobile.deals

import com.google.gson.JsonObject
import java.util.UUID
import org.robolectric.RuntimeEnvironment
import th.ac.pelnevex.mobile.knowledge.TileDriver
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * The deals screens for a signed-in user: [TileDriver] plus what the deals login leaves in the app
 * (the deals token, the deals API key), and the deals server's record of the user.
 */
class DealsDriver(val userId: String = "b6010500001") {
    val d = TileDriver().signIn(userId)
    val server get() = d.server

    /** As OnBoardActivity's login leaves it: a deals token for the user. */
    fun dealLogin(): DealsDriver {
        val token = UUID.randomUUID().toString()
        server.state.obj("dealTokens").addProperty(token, userId)
        server.state.obj("dealDevices").addProperty(AppSettings.getInstance().getDeviceId(RuntimeEnvironment.getApplication()), userId)
        AppSettings.getInstance().token = token
        AppSettings.getInstance().dealAuthorization = "deals-api-key"
        AppSettings.getInstance().points = points()
        return this
    }

    /** The deals server's record of the user (dealUsers), made if missing. */
    fun record(): JsonObject = server.state.obj("dealUsers").getAsJsonObject(userId)
        ?: JsonObject().apply { add("checkins", com.google.gson.JsonArray()) }.also { server.state.obj("dealUsers").add(userId, it) }

    fun points(): Int = server.state.obj("dealPoints").get(userId).asInt
}
