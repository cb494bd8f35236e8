/*
 * Part of the backend stand-in (see BackendServer): the deals server's lists, search, detail,
 * favourites and redemptions, under the deals base URL /deal/.
 *
 * Seeds: seed/deals.json (the deals, with their quota, the count already redeemed, validity, code
 * and SCB Easy settings, merchant address), seed/dealCategories.json (the list tabs),
 * seed/dealPoints.json (each user's points), seed/dealFavorites.json (each user's favourite deal
 * ids) and seed/dealRedemptions.json (redemptions made so far, each with its code and, once used,
 * the code's expiry). Redeeming spends points and quota; using a reward starts its code's
 * countdown.
 *
 * Lists, search and detail are open to visitors; favourites, redeeming and the history need the
 * deals user, found from the credential headers the app sends (see [dealUser]).
 * The deals server answers every call with HTTP 200: a refusal is a result code of its own
 * (RED001 closed, RED002 fully redeemed, RED003 not enough points, RED004 expired or unknown,
 * RED005 already used) with a message in Thai and English.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object DealRedeemEndpoints : Endpoints {

    /** Deals per page of the list, favourite, search and history calls. */
    const val PAGE_SIZE = 5

    private const val API = "/deal/service/api"

    override fun register(server: BackendServer) {
        server.route("POST", "$API/dealCategory/find") { call ->
            credentials(call)
            BackendServer.ok(server.state.array("dealCategories"))
        }
        // One page of the deals of a type and category.
        server.route("POST", "$API/deal/findPage") { call ->
            credentials(call)
            val user = dealUser(server, call)
            val body = call.json
            val found = deals(server).filter { ofType(it, body.text("dealTypeCode")) && inCategory(it, body) }
            page(call, found.map { listItem(server, it, user) })
        }
        server.route("POST", "$API/favoriteDeal/findPage") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val body = call.json
            val found = favourites(server, user).filter { ofType(it, body.text("dealTypeCode")) && inCategory(it, body) }
            page(call, found.map { listItem(server, it, user) })
        }
        server.route("POST", "$API/deal/searchPage") { call ->
            credentials(call)
            val user = dealUser(server, call)
            val body = call.json
            val found = deals(server).filter { ofType(it, body.text("dealType")) && matches(it, body.text("freeTextSearch")) }
            page(call, found.map { listItem(server, it, user) })
        }
        server.route("POST", "$API/favoriteDeal/searchPage") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val body = call.json
            val found = favourites(server, user).filter { ofType(it, body.text("dealType")) && matches(it, body.text("freeTextSearch")) }
            page(call, found.map { listItem(server, it, user) })
        }
        // The user's redemptions whose deal matches the search, newest first.
        server.route("POST", "$API/history/searchPage") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val body = call.json
            val found = redemptions(server, user).reversed().mapNotNull { r -> deal(server, r.int("dealId"))?.let { r to it } }
                .filter { (_, deal) -> ofType(deal, body.text("dealType")) && matches(deal, body.text("freeTextSearch")) }
            page(call, found.map { (r, deal) -> historyItem(server, r, deal, user) })
        }
        server.route("POST", "$API/favoriteDeal") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val id = call.query["dealId"]?.toIntOrNull()
            val deal = deal(server, id) ?: return@route DealEndpoints.refusal("RED004", "Deal not found", "ไม่พบดีล")
            val ids = favouriteIds(server, user)
            if (ids.none { it.asInt == deal.int("dealId") }) ids.add(deal.int("dealId"))
            BackendServer.ok()
        }
        server.route("POST", "$API/unFavoriteDeal") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val id = call.query["dealId"]?.toIntOrNull()
            val ids = favouriteIds(server, user)
            ids.firstOrNull { it.asInt == id }?.let { ids.remove(it) }
            BackendServer.ok()
        }
        server.route("GET", "$API/deal/getDetail") { call ->
            credentials(call)
            val user = dealUser(server, call)
            val deal = deal(server, call.query["dealId"]?.toIntOrNull())
                ?: return@route DealEndpoints.refusal("RED004", "This deal is no longer available", "ดีลนี้ไม่มีแล้ว")
            BackendServer.ok(detail(server, deal, user, null))
        }
        // A reward redeemed earlier (history), ready to be used.
        server.route("POST", "$API/history/dealRedeemRewardDetail") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val r = redemption(server, user, call.query["userRedeemDealId"]?.toIntOrNull())
            val deal = r?.let { deal(server, it.int("dealId")) }
                ?: return@route DealEndpoints.refusal("RED004", "Redemption not found", "ไม่พบรายการแลก")
            BackendServer.ok(detail(server, deal, user, r))
        }
        // The code of a redemption, as the redeem screen shows it.
        server.route("POST", "$API/history/dealRedeemDetail") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val r = redemption(server, user, call.query["userRedeemDealId"]?.toIntOrNull())
            val deal = r?.let { deal(server, it.int("dealId")) }
                ?: return@route DealEndpoints.refusal("RED004", "Redemption not found", "ไม่พบรายการแลก")
            BackendServer.ok(redeemData(deal, r))
        }
        // A privilege: redeemed and used at once, its code valid for the deal's codeValidSeconds.
        server.route("POST", "$API/redeem/privilege") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val deal = deal(server, call.query["dealId"]?.toIntOrNull())?.takeIf { it.text("dealTypeCode") == "PRIVILEGE" }
            refusalFor(server, deal, user)?.let { return@route it }
            val r = redeem(server, deal!!, user)
            use(deal, r)
            BackendServer.ok(redeemData(deal, r))
        }
        // A reward: the points are spent now; the code is made when the user uses it.
        server.route("POST", "$API/redeem/reward") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val deal = deal(server, call.query["dealId"]?.toIntOrNull())?.takeIf { it.text("dealTypeCode") == "REWARD" }
            refusalFor(server, deal, user)?.let { return@route it }
            val points = server.state.obj("dealPoints")
            val userId = user.text("userId")
            points.addProperty(userId, points(server, user) - deal!!.int("dealPointsRequired"))
            val r = redeem(server, deal, user)
            // The detail as it now stands, with the new redemption to use now or later.
            BackendServer.ok(detail(server, deal, user, null).apply {
                addProperty("dealRedeemId", r.int("userRedeemDealId"))
                add("dealMsgRedeemAgain", deal.get("dealMsgRedeemAgain"))
            })
        }
        // Uses a redeemed reward: its code is made and starts to expire.
        server.route("POST", "$API/redeem/used") { call ->
            credentials(call)
            val user = requireUser(server, call)
            val r = redemption(server, user, call.query["dealRedeemId"]?.toIntOrNull())
                ?.takeIf { it.int("dealId") == call.query["dealId"]?.toIntOrNull() }
            val deal = r?.let { deal(server, it.int("dealId")) }
                ?: return@route DealEndpoints.refusal("RED004", "Redemption not found", "ไม่พบรายการแลก")
            if (r.has("expireDtm")) return@route DealEndpoints.refusal("RED005", "This reward has been used", "รีวอร์ดนี้ถูกใช้แล้ว")
            if (expired(deal)) return@route DealEndpoints.refusal("RED004", "This deal has expired", "ดีลนี้หมดอายุแล้ว")
            use(deal, r)
            BackendServer.ok(redeemData(deal, r))
        }
    }

    /**
     * The deals user of a call: the signed-in user whose token the call carries in one of its
     * credential headers (the presenters put the deals token or the access token in
     * API-Authorization or Authorization), or whose deals login token the table dealTokens (token
     * to user id) holds. Null for a visitor.
     */
    fun dealUser(server: BackendServer, call: Call): JsonObject? {
        server.state.sessionOf(call, CREDENTIAL_HEADERS)?.let { return it.user }
        val tokens = server.state.table("dealTokens").takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val sent = CREDENTIAL_HEADERS.mapNotNull { call.header(it)?.removePrefix("Bearer ")?.trim() }.filter { it.isNotEmpty() }
        return sent.mapNotNull { tokens.get(it)?.asString }.firstNotNullOfOrNull { server.state.user(it) }
    }

    /** The user's deal points (seed/dealPoints.json; 0 for a user not there). */
    fun points(server: BackendServer, user: JsonObject): Int =
        server.state.obj("dealPoints").get(user.text("userId"))?.asInt ?: 0

    private val CREDENTIAL_HEADERS = listOf("API-Authorization", "Authorization", "X-Authorization")

    /** Every deals call carries both credential headers, empty for a visitor. */
    private fun credentials(call: Call) {
        if (call.header("API-Authorization") == null || call.header("Authorization") == null) {
            throw ApiFailure("40100", "API-Authorization and Authorization headers are required", 401)
        }
    }

    private fun requireUser(server: BackendServer, call: Call): JsonObject =
        dealUser(server, call) ?: throw ApiFailure("42202", "Session expired, please log in again", 401)

    private fun deals(server: BackendServer): List<JsonObject> = server.state.array("deals").map { it.asJsonObject }

    private fun deal(server: BackendServer, id: Int?): JsonObject? = deals(server).firstOrNull { it.int("dealId") == id }

    private fun favouriteIds(server: BackendServer, user: JsonObject): JsonArray {
        val all = server.state.obj("dealFavorites")
        return all.getAsJsonArray(user.text("userId")) ?: JsonArray().also { all.add(user.text("userId"), it) }
    }

    private fun favourites(server: BackendServer, user: JsonObject): List<JsonObject> {
        val ids = favouriteIds(server, user).map { it.asInt }
        return deals(server).filter { it.int("dealId") in ids }
    }

    private fun isFavourite(server: BackendServer, deal: JsonObject, user: JsonObject?): Boolean =
        user != null && favouriteIds(server, user).any { it.asInt == deal.int("dealId") }

    private fun redemptions(server: BackendServer, user: JsonObject): List<JsonObject> =
        server.state.array("dealRedemptions").map { it.asJsonObject }.filter { it.text("userId") == user.text("userId") }

    private fun redemption(server: BackendServer, user: JsonObject, id: Int?): JsonObject? =
        redemptions(server, user).firstOrNull { it.int("userRedeemDealId") == id }

    /** A null or blank type is every type. */
    private fun ofType(deal: JsonObject, type: String?): Boolean = type.isNullOrBlank() || deal.text("dealTypeCode") == type

    /** A missing category (or 0) is every category. */
    private fun inCategory(deal: JsonObject, body: JsonObject): Boolean {
        val category = body.get("dealCategoryId")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
        return category == 0 || deal.int("dealCategoryId") == category
    }

    /** Title, merchant or detail holds the text, in either language; blank text finds nothing. */
    private fun matches(deal: JsonObject, text: String?): Boolean {
        val word = text?.trim()?.lowercase().orEmpty()
        if (word.isEmpty()) return false
        return listOf("dealTitleEn", "dealTitleTh", "merchantNameEn", "merchantNameTh", "dealDetailEn", "dealDetailTh")
            .any { deal.text(it).orEmpty().lowercase().contains(word) }
    }

    /** Page ?page (0-based, none is 0) of [items]; "last" marks the final page. */
    private fun page(call: Call, items: List<JsonObject>): Reply {
        val page = call.query["page"]?.toIntOrNull() ?: 0
        val content = items.drop(page * PAGE_SIZE).take(PAGE_SIZE)
        return BackendServer.ok(mapOf("content" to content, "last" to ((page + 1) * PAGE_SIZE >= items.size)))
    }

    private fun expired(deal: JsonObject): Boolean = deal.text("dealEndDtm")!!.toLong() <= System.currentTimeMillis()

    private fun remaining(deal: JsonObject): Int = deal.int("quota") - deal.int("redeemed")

    /**
     * Why the user cannot redeem the deal now (code, English and Thai text), or null: closed,
     * expired, fully redeemed, or a reward costing more points than the user has.
     */
    private fun refusalReason(server: BackendServer, deal: JsonObject, user: JsonObject?): Triple<String, String, String>? = when {
        deal.get("close").asBoolean -> Triple("RED001", "This deal is no longer available", "ดีลนี้ไม่สามารถใช้ได้อีก")
        expired(deal) -> Triple("RED004", "This deal has expired", "ดีลนี้หมดอายุแล้ว")
        remaining(deal) <= 0 -> Triple("RED002", "Fully redeemed", "สิทธิ์เต็มแล้ว")
        deal.text("dealTypeCode") == "REWARD" && user != null && points(server, user) < deal.int("dealPointsRequired") ->
            Triple("RED003", "Not enough points", "พอยท์ไม่เพียงพอ")
        else -> null
    }

    private fun refusalFor(server: BackendServer, deal: JsonObject?, user: JsonObject): Reply? {
        if (deal == null) return DealEndpoints.refusal("RED004", "Deal not found", "ไม่พบดีล")
        return refusalReason(server, deal, user)?.let { (code, en, th) -> DealEndpoints.refusal(code, en, th) }
    }

    /** Records a redemption of [deal] by [user] and takes one from its quota. */
    private fun redeem(server: BackendServer, deal: JsonObject, user: JsonObject): JsonObject {
        val all = server.state.array("dealRedemptions")
        val id = (all.map { it.asJsonObject.int("userRedeemDealId") }.maxOrNull() ?: 1000) + 1
        deal.addProperty("redeemed", deal.int("redeemed") + 1)
        return JsonObject().apply {
            addProperty("userRedeemDealId", id)
            addProperty("dealId", deal.int("dealId"))
            addProperty("userId", user.text("userId"))
            addProperty("redeemDtm", System.currentTimeMillis().toString())
        }.also { all.add(it) }
    }

    /** Makes the redemption's code and starts its validity. */
    private fun use(deal: JsonObject, r: JsonObject) {
        r.addProperty("redeemCode", "D%02d%06d".format(deal.int("dealId"), r.int("userRedeemDealId") * 7919 % 1000000))
        r.addProperty("expireDtm", (System.currentTimeMillis() + deal.int("codeValidSeconds") * 1000L).toString())
    }

    /** A deal as a row of the lists (ContentModelResponse). */
    private fun listItem(server: BackendServer, deal: JsonObject, user: JsonObject?): JsonObject {
        val reason = refusalReason(server, deal, user)
        return JsonObject().apply {
            copy(deal, this, "dealId", "dealTypeCode", "dealTitleEn", "dealTitleTh", "dealDetailEn", "dealDetailTh",
                "merchantNameEn", "merchantNameTh", "dealImageUrl", "dealPointsRequired", "dealEndDtm", "close")
            addProperty("favorite", isFavourite(server, deal, user))
            addProperty("canRedeem", reason == null)
            addProperty("dealErrorCode", reason?.first)
            addProperty("expire", expired(deal))
        }
    }

    /** A redemption as a row of the history (ContentModelResponse with the redemption's id and code expiry). */
    private fun historyItem(server: BackendServer, r: JsonObject, deal: JsonObject, user: JsonObject): JsonObject =
        listItem(server, deal, user).apply {
            addProperty("userRedeemDealId", r.int("userRedeemDealId"))
            add("expireDtm", r.get("expireDtm"))
            val codeExpired = r.text("expireDtm")?.let { it.toLong() <= System.currentTimeMillis() } ?: false
            addProperty("expire", expired(deal) || codeExpired)
        }

    /**
     * A deal in full (DealDetailDataModelResponse) as [user] sees it; with [r], as the history
     * opens it: the user's redemption of it (a reward to use), whose id it carries.
     */
    private fun detail(server: BackendServer, deal: JsonObject, user: JsonObject?, r: JsonObject?): JsonObject {
        val reason = refusalReason(server, deal, user)
        return JsonObject().apply {
            copy(deal, this, "dealId", "dealTypeCode", "dealTitleEn", "dealTitleTh", "dealDetailEn", "dealDetailTh",
                "dealConditionEn", "dealConditionTh", "dealStartDtm", "dealEndDtm", "merchantNameEn", "merchantNameTh",
                "dealPointsRequired", "latitude", "longitude", "contactPhone1", "contactPhone2", "addressLine1En",
                "addressLine1Th", "subDistrictEn", "subDistrictTh", "districtEn", "districtTh", "provinceEn", "provinceTh", "postCode")
            addProperty("dealCategoryNameEn", server.state.array("dealCategories").map { it.asJsonObject }
                .firstOrNull { it.int("dealCategoryId") == deal.int("dealCategoryId") }?.text("dealCategoryNameEn").orEmpty())
            add("dealImgUrl", deal.get("dealImageUrl"))
            addProperty("remaining", remaining(deal))
            addProperty("favorite", isFavourite(server, deal, user))
            if (r != null) {
                // A reward redeemed earlier: usable until used or the deal expires.
                addProperty("dealRedeemId", r.int("userRedeemDealId"))
                addProperty("canRedeem", !r.has("expireDtm") && !expired(deal))
                if (r.has("expireDtm")) addProperty("dealErrorMsg", "Used")
            } else {
                addProperty("canRedeem", reason == null)
                addProperty("dealErrorMsg", reason?.second)
            }
        }
    }

    /** A redemption as the redeem screen shows it (RedeemDataResponseModel). */
    private fun redeemData(deal: JsonObject, r: JsonObject): JsonObject = JsonObject().apply {
        copy(deal, this, "dealTitleEn", "dealTitleTh", "merchantNameEn", "merchantNameTh", "dealTypeNameEn", "isCode", "isEasy",
            "scbEasyDesc", "amount")
        add("redeemCode", r.get("redeemCode"))
        add("expireDtm", r.get("expireDtm"))
        if (deal.get("isEasy").asBoolean) addProperty("easyCode", "scbeasy://payment?ref=" + r.text("redeemCode"))
        addProperty("canRedeem", false)
    }

    private fun copy(from: JsonObject, to: JsonObject, vararg names: String) {
        names.forEach { name -> from.get(name)?.let { to.add(name, it) } }
    }

    private fun JsonObject.int(name: String): Int = get(name)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString
}
