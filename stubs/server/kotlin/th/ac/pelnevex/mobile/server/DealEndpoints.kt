/*
 * Part of the backend stand-in (see BackendServer): the deals server's sign-in, onboarding, terms,
 * landing, daily check-in, points, history and partner links, under the
 * deals base URL /deal/, the deals login under /authapi/ and the SCB Easy sign-in under /scb/ (the
 * bank's sign-in service stands in here: it authorizes, hands the bank app's deep link back, and
 * turns the code that link carries into a token).
 *
 * State (shared with DealRedeemEndpoints, which stores redemptions and spends points):
 * dealTokens (deals login token -> userId), dealDevices (device id -> userId, at the deals login), dealPoints (userId -> points), dealRedemptions (the
 * redemptions), deals (the deals), and here dealUsers (userId -> {onBoardClosed, termsAccepted,
 * checkins: [yyyy-MM-dd...], scbLinked, welcomeShown}), dealEarnings (points earned: check-ins,
 * welcome points), dealAffiliates (partner links), scbCodes / scbTokens (the bank's codes and
 * tokens). The deals server answers with HTTP 200 and its own result codes (RED001...); a call
 * without a deals user is "session expired" (42202).
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.UUID

object DealEndpoints : Endpoints {

    private const val API = "/deal/service/api"

    /** The SCB Easy app's package, and the deep link the bank's authorize call hands back. */
    const val SCB_PACKAGE = "com.scb.phone"
    const val SCB_APP_LINK = "scbeasy://oauth/authorize"

    /** Where the bank app sends the user back with ?code= (SCBRegisterAuthenActivity's intent filter). */
    const val APP_REDIRECT = "pelnevexdeals://scbregister"

    /** The SCB API key and secret the deals server hands the app in its initial data. */
    const val SCB_API_KEY = "deals-scb-key"
    const val SCB_API_SECRET = "deals-scb-secret"

    /** The app's API key (remote config API_AUTH_KEY), sent as Authorization to the deals login. */
    const val APP_API_KEY = "university-api-key"

    /** Points for a daily check-in and for linking SCB Easy. */
    const val CHECKIN_POINTS = 10
    const val WELCOME_POINTS = 100

    /** Rows per page of the history and point lists. */
    const val PAGE_SIZE = 10

    override fun register(server: BackendServer) {
        // The deals login: the app names itself (appID, its API key as Authorization, the device)
        // but sends no user credential, so the deals server pairs the device with the university
        // sign-in: the session a credential header carries, else the latest one. No sign-in: 42202.
        server.route("POST", "/authapi/auth/v2/deals") { call ->
            if (call.header("deviceID").isNullOrBlank() || call.header("appID") != "SWU" || call.header("Authorization") != APP_API_KEY) {
                throw ApiFailure("40001", "Missing or unknown deviceID, appID or API key", 401)
            }
            val session = server.state.sessionOf(call) ?: server.state.sessions.lastOrNull()
                ?: throw ApiFailure("42202", "Session expired, please log in again", 401)
            val token = UUID.randomUUID().toString()
            server.state.obj("dealTokens").addProperty(token, session.user.text("userId"))
            // Some deals calls name the user only by this device id (landing, check-in, history).
            server.state.obj("dealDevices").addProperty(call.header("deviceID"), session.user.text("userId"))
            BackendServer.ok(mapOf("token" to token, "accessToken" to session.accessToken))
        }
        server.route("GET", "$API/afterLogin/getInitialData") { call ->
            val user = requireUser(server, call)
            BackendServer.ok(initialData(server, user))
        }
        server.route("POST", "$API/onBoard/close") { call ->
            val user = requireUser(server, call)
            record(server, user).addProperty("onBoardClosed", true)
            BackendServer.ok()
        }
        server.route("POST", "$API/apiUser/acceptTermAndCon") { call ->
            val user = requireUser(server, call)
            record(server, user).addProperty("termsAccepted", true)
            BackendServer.ok()
        }
        // The landing: the rewards and privileges still open, as banners.
        server.route("GET", "$API/landingPage") { call ->
            requireUser(server, call)
            val open = server.state.array("deals").map { it.asJsonObject }.filter { open(it) }
            fun banners(type: String) = open.filter { it.text("dealTypeCode") == type }
                .map { mapOf("dealId" to it.int("dealId"), "dealImgUrl" to it.text("dealImageUrl")) }
            BackendServer.ok(mapOf("rewardList" to banners("REWARD"), "privilegeList" to banners("PRIVILEGE")))
        }
        // Once a day (by the server's date): points, and a row in the earn list.
        server.route("POST", "$API/mission/dailyCheckin") { call ->
            val user = requireUser(server, call)
            val checkins = record(server, user).getAsJsonArray("checkins")
            val today = day(Date())
            if (checkins.any { it.asString == today }) {
                return@route refusal("RED007", "You have checked in today", "วันนี้คุณเช็คอินแล้ว")
            }
            checkins.add(today)
            earn(server, user, CHECKIN_POINTS, "Daily check-in", "เช็คอินรายวัน")
            BackendServer.ok(mapOf("totalPoint" to points(server, user)))
        }
        server.route("GET", "$API/point/getUserPoint") { call ->
            BackendServer.ok(mapOf("totalPoint" to points(server, requireUser(server, call))))
        }
        // Points expire at the end of the year they are earned in: those of this year, less what was spent.
        server.route("GET", "$API/point/getExpirePoint") { call ->
            val user = requireUser(server, call)
            val expiring = points(server, user)
            if (expiring <= 0) return@route BackendServer.ok(JsonObject())
            val end = Calendar.getInstance().apply { set(get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59, 59) }
            BackendServer.ok(mapOf("expireMsg" to "Points expiring on", "expireDtm" to end.timeInMillis.toString(), "expirePoint" to expiring))
        }
        server.route("GET", "$API/scb/getCustomerProfile") { call ->
            val user = requireUser(server, call)
            if (!record(server, user).bool("scbLinked")) {
                return@route refusal("RED006", "SCB Easy is not linked", "ยังไม่ได้เชื่อมต่อ SCB Easy")
            }
            BackendServer.ok(mapOf("firstNameEn" to user.text("firstNameEn"), "firstNameTh" to user.text("firstNameTh"),
                "lastNameEn" to user.text("lastNameEn"), "lastNameTh" to user.text("lastNameTh")))
        }
        // The points earned, newest first.
        server.route("GET", "$API/transpoint/getEarn") { call ->
            val user = requireUser(server, call)
            val rows = server.state.array("dealEarnings").map { it.asJsonObject }
                .filter { it.text("userId") == user.text("userId") }.reversed()
                .map { row -> JsonObject().also { copy(row, it, "transPointNameEn", "transPointNameTh", "point", "createDtm") } }
            page(call, rows)
        }
        // The points spent: the rewards the user redeemed, newest first.
        server.route("GET", "$API/transpoint/getBurn") { call ->
            val user = requireUser(server, call)
            val rows = redeemed(server, user).reversed().filter { (_, deal) -> deal.text("dealTypeCode") == "REWARD" }
                .map { (r, deal) -> JsonObject().apply {
                    addProperty("transPointNameEn", deal.text("dealTitleEn"))
                    addProperty("transPointNameTh", deal.text("dealTitleTh"))
                    addProperty("point", deal.int("dealPointsRequired"))
                    add("createDtm", r.get("redeemDtm"))
                } }
            page(call, rows)
        }
        server.route("GET", "$API/getPointCondition") { call ->
            requireUser(server, call)
            BackendServer.ok(mapOf("pointConditionUrl" to "http://127.0.0.1:${BackendServer.PORT}/deal/pointCondition.html"))
        }
        server.route("GET", "/deal/pointCondition.html") { _ ->
            Reply(200, JsonObject(), content = "<html><body><h1>Point conditions</h1><p>$CHECKIN_POINTS points a day for checking in, $WELCOME_POINTS for linking SCB Easy. Points expire at the end of the year.</p></body></html>".toByteArray())
        }
        // The user's redemptions still to use or on show (deal open, code not expired), newest first.
        server.route("POST", "$API/history/findYourDealsPage") { call ->
            val user = requireUser(server, call)
            page(call, redeemed(server, user).reversed().filter { (r, deal) -> !expired(r, deal) }.map { (r, deal) -> historyItem(r, deal) })
        }
        server.route("POST", "$API/history/findExpiredDealsPage") { call ->
            val user = requireUser(server, call)
            page(call, redeemed(server, user).reversed().filter { (r, deal) -> expired(r, deal) }.map { (r, deal) -> historyItem(r, deal) })
        }
        server.route("GET", "$API/dealAffiliate/find") { call ->
            requireUser(server, call)
            BackendServer.ok(server.state.array("dealAffiliates"))
        }
        // A custom web view partner: its page with a one-time ticket for this user.
        server.route("POST", "$API/dealAffiliate/convertWebViewUrl") { call ->
            val user = requireUser(server, call)
            val id = call.json.get("dealAffiliateId")?.asInt
            val partner = server.state.array("dealAffiliates").map { it.asJsonObject }
                .firstOrNull { it.int("dealAffiliateId") == id && it.text("urlType") == "CUSTOM_WEBVIEW" }
                ?: return@route refusal("RED004", "Partner not found", "ไม่พบพาร์ทเนอร์")
            val ticket = UUID.randomUUID().toString()
            server.state.obj("dealAffiliateTickets").addProperty(ticket, user.text("userId"))
            BackendServer.ok(partner.deepCopy().apply { addProperty("webViewUrl", "${partner.text("webViewUrl")}?ticket=$ticket") })
        }
        registerScb(server)
    }

    /** The bank's sign-in (/scb/) and the deals server's link to it. */
    private fun registerScb(server: BackendServer) {
        // The bank checks the deals server's key and secret, then hands back its app's deep link
        // with a one-time code and where to return.
        server.route("GET", "/scb/v2/oauth/authorize") { call ->
            if (call.header("apikey") != SCB_API_KEY || call.header("apisecret") != SCB_API_SECRET) {
                return@route Reply(200, scbStatus(4001, "Invalid API key or secret"))
            }
            val code = UUID.randomUUID().toString().substring(0, 8)
            server.state.obj("scbCodes").addProperty(code, call.header("accept-language") ?: "")
            Reply(200, scbStatus(1000, "Success").apply {
                add("data", JsonObject().apply { addProperty("callbackData", "$SCB_APP_LINK?code=$code&redirect=$APP_REDIRECT") })
            })
        }
        // A code from the bank app, once, for a token.
        server.route("POST", "/scb/v1/oauth/token") { call ->
            val body = call.json
            val code = body.text("authCode")
            val codes = server.state.obj("scbCodes")
            if (body.text("applicationKey") != SCB_API_KEY || body.text("applicationSecret") != SCB_API_SECRET || code == null || !codes.has(code)) {
                return@route Reply(200, scbStatus(4002, "Invalid authorization code"))
            }
            codes.remove(code)
            val token = UUID.randomUUID().toString()
            server.state.obj("scbTokens").addProperty(token, code)
            Reply(200, scbStatus(1000, "Success").apply {
                add("data", JsonObject().apply { addProperty("accessToken", token); addProperty("tokenType", "Bearer") })
            })
        }
        // The deals server links the user to the bank account the token stands for: welcome points once.
        server.route("POST", "$API/scb/customerProfile/create") { call ->
            val user = requireUser(server, call)
            val token = call.json.text("authorization")?.removePrefix("Bearer ")?.trim()
            if (token == null || !server.state.obj("scbTokens").has(token)) {
                return@route refusal("RED008", "SCB Easy sign-in failed", "เข้าสู่ระบบ SCB Easy ไม่สำเร็จ")
            }
            val record = record(server, user)
            if (!record.bool("scbLinked")) {
                record.addProperty("scbLinked", true)
                earn(server, user, WELCOME_POINTS, "Welcome points", "พอยท์ต้อนรับ")
            }
            BackendServer.ok(initialData(server, user))
        }
    }

    /**
     * The deals user of a call (as DealRedeemEndpoints finds it): the signed-in user whose token one
     * of the credential headers carries, or whose deals login token (dealTokens) it carries, or the
     * user whose device made the deals login (dealDevices: the landing, check-in and history calls
     * send the device id as API-Authorization).
     */
    private fun dealUser(server: BackendServer, call: Call): JsonObject? {
        server.state.sessionOf(call, CREDENTIAL_HEADERS)?.let { return it.user }
        val sent = CREDENTIAL_HEADERS.mapNotNull { call.header(it)?.removePrefix("Bearer ")?.trim() }.filter { it.isNotEmpty() }
        return listOf("dealTokens", "dealDevices").map { server.state.obj(it) }
            .flatMap { known -> sent.mapNotNull { known.get(it)?.asString } }.firstNotNullOfOrNull { server.state.user(it) }
    }

    private val CREDENTIAL_HEADERS = listOf("API-Authorization", "Authorization", "X-Authorization")

    private fun requireUser(server: BackendServer, call: Call): JsonObject =
        dealUser(server, call) ?: throw ApiFailure("42202", "Session expired, please log in again", 401)

    /** The user's deals record (dealUsers), made on first use. */
    private fun record(server: BackendServer, user: JsonObject): JsonObject {
        val all = server.state.obj("dealUsers")
        val id = user.text("userId")!!
        return all.getAsJsonObject(id) ?: JsonObject().apply { add("checkins", JsonArray()) }.also { all.add(id, it) }
    }

    private fun points(server: BackendServer, user: JsonObject): Int =
        server.state.obj("dealPoints").get(user.text("userId"))?.asInt ?: 0

    private fun earn(server: BackendServer, user: JsonObject, points: Int, nameEn: String, nameTh: String) {
        server.state.obj("dealPoints").addProperty(user.text("userId"), points(server, user) + points)
        server.state.array("dealEarnings").add(JsonObject().apply {
            addProperty("userId", user.text("userId"))
            addProperty("transPointNameEn", nameEn)
            addProperty("transPointNameTh", nameTh)
            addProperty("point", points)
            addProperty("createDtm", System.currentTimeMillis().toString())
        })
    }

    /**
     * What the app reads after the deals login (InitDataResponseSubModel): flags as "Y"/"N". The
     * welcome message is shown once, right after linking.
     */
    private fun initialData(server: BackendServer, user: JsonObject): Map<String, Any?> {
        val record = record(server, user)
        val linked = record.bool("scbLinked")
        val welcome = linked && !record.bool("welcomeShown")
        if (welcome) record.addProperty("welcomeShown", true)
        fun yn(flag: Boolean) = if (flag) "Y" else "N"
        return mapOf(
            "showOnBoardFlag" to yn(!record.bool("onBoardClosed")),
            "scbApiKey" to SCB_API_KEY,
            "scbApiSecret" to SCB_API_SECRET,
            "showDailyCheckin" to yn(record.getAsJsonArray("checkins").none { it.asString == day(Date()) }),
            "loginEasyFlag" to yn(linked),
            "msgDailyCheckin" to "Check in today for $CHECKIN_POINTS points",
            "userPoint" to points(server, user),
            "showTermAndCon" to yn(!record.bool("termsAccepted")),
            "termAndCon" to "<p>Points are personal and cannot be exchanged for cash.</p>",
            "showFirstLoginEasy" to yn(welcome),
            "msgFirstLoginEasy" to "You have received $WELCOME_POINTS welcome points"
        )
    }

    /** The user's redemptions (DealRedeemEndpoints stores them) with their deals, oldest first. */
    private fun redeemed(server: BackendServer, user: JsonObject): List<Pair<JsonObject, JsonObject>> {
        val deals = server.state.array("deals").map { it.asJsonObject }
        return server.state.array("dealRedemptions").map { it.asJsonObject }.filter { it.text("userId") == user.text("userId") }
            .mapNotNull { r -> deals.firstOrNull { it.int("dealId") == r.int("dealId") }?.let { r to it } }
    }

    private fun open(deal: JsonObject): Boolean =
        !deal.bool("close") && (deal.text("dealEndDtm")?.toLongOrNull() ?: Long.MAX_VALUE) > System.currentTimeMillis()

    /** A redemption is over when its deal is closed or ended, or its code has expired. */
    private fun expired(r: JsonObject, deal: JsonObject): Boolean =
        !open(deal) || (r.text("expireDtm")?.toLongOrNull()?.let { it <= System.currentTimeMillis() } ?: false)

    /** A redemption as a row of the history (ContentModelResponse). */
    private fun historyItem(r: JsonObject, deal: JsonObject): JsonObject = JsonObject().apply {
        copy(deal, this, "dealId", "dealTypeCode", "dealTitleEn", "dealTitleTh", "dealDetailEn", "dealDetailTh",
            "merchantNameEn", "merchantNameTh", "dealImageUrl", "dealPointsRequired", "dealEndDtm")
        addProperty("userRedeemDealId", r.int("userRedeemDealId"))
        add("expireDtm", r.get("expireDtm"))
        addProperty("close", deal.bool("close"))
        addProperty("expire", expired(r, deal))
        addProperty("canRedeem", false)
        addProperty("favorite", false)
    }

    /** Page ?page (0-based, none is 0) of [items]; "last" marks the final page. */
    private fun page(call: Call, items: List<JsonObject>): Reply {
        val page = call.query["page"]?.toIntOrNull() ?: 0
        val content = items.drop(page * PAGE_SIZE).take(PAGE_SIZE)
        return BackendServer.ok(mapOf("content" to content, "last" to ((page + 1) * PAGE_SIZE >= items.size)))
    }

    /** The deals server's refusal: HTTP 200 with its own result code and a message in both languages. */
    internal fun refusal(code: String, messageEn: String, messageTh: String): Reply {
        val body = BackendServer.failure(code, messageEn)
        body.add("message", JsonObject().apply {
            addProperty("titleEn", messageEn)
            addProperty("messageEn", messageEn)
            addProperty("titleTh", messageTh)
            addProperty("messageTh", messageTh)
        })
        return Reply(200, body)
    }

    /** The bank's answer envelope: {status: {code, description}}; 1000 is success. */
    private fun scbStatus(code: Int, description: String) = JsonObject().apply {
        add("status", JsonObject().apply { addProperty("code", code); addProperty("description", description) })
    }

    private fun day(date: Date): String = SimpleDateFormat("yyyy-MM-dd").format(date)

    private fun copy(from: JsonObject, to: JsonObject, vararg names: String) {
        names.forEach { name -> from.get(name)?.let { to.add(name, it) } }
    }

    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun JsonObject.bool(name: String): Boolean = get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
}
