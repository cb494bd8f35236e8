package th.ac.pelnevex.mobile.calendar

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import th.ac.pelnevex.mobile.server.BackendServer
import java.net.HttpURLConnection
import java.net.URL

/** J17's backend rules: friend lists page without gaps; unfriending and adding change the list. */
class FriendEndpointsTest {

    private val server = BackendServer.started()
    private val token = server.state.signIn(server.state.user("b6010500001")!!).accessToken

    private fun call(method: String, path: String, body: String? = null): JsonObject {
        val http = URL("http://127.0.0.1:${BackendServer.PORT}/api/invitees/$path").openConnection() as HttpURLConnection
        http.requestMethod = method
        http.setRequestProperty("rqDTTM", "Bearer $token")
        if (body != null) {
            http.doOutput = true
            http.setRequestProperty("Content-Type", "application/json")
            http.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser().parse(http.inputStream.reader()).asJsonObject.getAsJsonObject("data")
    }

    private fun ids(data: JsonObject) = data.getAsJsonArray("listFriend").map { it.asJsonObject.get("userId").asString }

    @Test
    fun majorFriendsPageWithoutGapsOrRepeats() {
        val first = call("GET", "majorfriendlist?offset=0&limit=20")
        val total = first.getAsJsonObject("paginationInfo").get("total").asInt
        val all = ids(first) + ids(call("GET", "majorfriendlist?offset=20&limit=20"))
        assertEquals(20, ids(first).size)
        assertTrue(total > 20)
        assertEquals(total, all.toSet().size)
        assertFalse("b6010500001" in all)
    }

    @Test
    fun unfriendAndAddChangeTheAddedFriends() {
        assertEquals(listOf("b6010500100", "b6010500123"), ids(call("GET", "addfriendlist?offset=0&limit=20")))
        assertTrue(call("DELETE", "unfriend", """{"userId":["b6010500100"]}""").get("success").asBoolean)
        assertTrue(call("POST", "addfriendlist", """{"friendId":"b6010500105"}""").get("success").asBoolean)
        assertEquals(listOf("b6010500123", "b6010500105"), ids(call("GET", "addfriendlist?offset=0&limit=20")))
    }
}
