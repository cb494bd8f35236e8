/*
 * Part of the backend stand-in (see BackendServer): polls and surveys (PollAndSurveyAPI, under
 * /api/v2/poll) and QR polls (UniversityBasicAPI.postPollInfo and PullVoteAPI, under /api/).
 * Seed polls come from seed/polls.json; answers and votes are stored in the same table and
 * counted per answer and per choice.
 *
 * Who asks: the app puts its tokens into these calls by position, so the access token may arrive
 * in any of the six headers (rqDTTM on the poll calls); the user id arrives as Authorization on
 * every v2/poll call, also from a push where no access token is sent. A QR vote carries no session
 * token; the device id is sent as rqDTTM on member/visitor poll and as deviceID on the look-up.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PollEndpoints : Endpoints {

    private val HEADERS = listOf("deviceID", "appID", "funcCode", "rqDTTM", "Authorization", "X-Authorization")

    override fun register(server: BackendServer) {
        server.route("GET", "/api/v2/poll") { call ->
            val voter = reader(server, call)
            val polls = polls(server).filter { !now().before(date(it, "pollStartDate")) }.map { poll ->
                val answered = submissionOf(server, poll, voter)
                JsonObject().apply {
                    for (key in listOf("pollId", "pollTitleEn", "pollTitleTh", "pollImageUrl", "pollEndDate", "pollTypeNameEn")) add(key, poll.get(key))
                    addProperty("pollVotedDate", answered?.get("date")?.asString ?: "")
                    addProperty("pollVotedStatus", if (answered != null) "Y" else "N")
                    addProperty("pollCanVote", if (isOpen(poll)) "Y" else "N")
                }
            }
            BackendServer.ok(mapOf("polls" to polls))
        }
        server.route("GET", "/api/v2/poll/{pollId}") { call ->
            val poll = polls(server).firstOrNull { it.get("pollId").asString == call.pathParams["pollId"] }
                ?: throw ApiFailure("40400", "No poll ${call.pathParams["pollId"]}", 404)
            BackendServer.ok(pollInfo(server, poll, reader(server, call)))
        }
        server.route("GET", "/api/v2/poll/key/{key}") { call ->
            val poll = polls(server).firstOrNull { it.get("pollKey")?.asString == call.pathParams["key"] }
                ?: throw ApiFailure("40400", "No poll for key ${call.pathParams["key"]}", 404)
            BackendServer.ok(pollInfo(server, poll, reader(server, call)))
        }
        server.route("POST", "/api/v2/poll") { call -> BackendServer.ok(submit(server, call)) }
        server.route("POST", "/api/poll") { call -> BackendServer.ok(lookUpVotePoll(server, call)) }
        server.route("POST", "/api/member/poll") { call -> BackendServer.ok(vote(server, call)) }
        server.route("POST", "/api/visitor/poll") { call -> BackendServer.ok(vote(server, call)) }
    }

    // ---------------------------------------------------------------- polls and surveys

    private fun table(server: BackendServer): JsonObject = server.state.obj("polls")

    private fun polls(server: BackendServer): List<JsonObject> = table(server).getAsJsonArray("polls").map { it.asJsonObject }

    private fun list(server: BackendServer, name: String): JsonArray =
        table(server).getAsJsonArray(name) ?: JsonArray().also { table(server).add(name, it) }

    /** The signed-in user whose access token one of the headers carries, or null. */
    private fun session(server: BackendServer, call: Call): State.Session? = server.state.sessionOf(call, HEADERS)

    /** Who reads a poll: the session's user, else the user id the app sends as Authorization. */
    private fun reader(server: BackendServer, call: Call): String? =
        session(server, call)?.user?.get("userId")?.asString ?: call.header("Authorization")?.takeIf { it.isNotBlank() }

    private fun submissionOf(server: BackendServer, poll: JsonObject, voter: String?): JsonObject? =
        if (voter == null) null
        else list(server, "submissions").map { it.asJsonObject }
            .firstOrNull { it.get("pollId").asInt == poll.get("pollId").asInt && it.get("voter").asString == voter }

    private fun now(): Date = Date()

    private fun date(poll: JsonObject, key: String): Date =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(poll.get(key).asString)

    private fun isOpen(poll: JsonObject): Boolean =
        !now().before(date(poll, "pollStartDate")) && !now().after(date(poll, "pollEndDate"))

    /** The messages shown instead of answering: already answered, closed, or not open yet. */
    private fun refusal(poll: JsonObject, answered: Boolean): Map<String, String>? = when {
        answered -> messages("Already answered", "ตอบแล้ว", "You have already answered this poll.", "คุณตอบโพลนี้แล้ว")
        now().after(date(poll, "pollEndDate")) -> messages("Poll closed", "ปิดโพลแล้ว", "This poll has ended.", "โพลนี้สิ้นสุดแล้ว")
        now().before(date(poll, "pollStartDate")) -> messages("Not open yet", "ยังไม่เปิด", "This poll has not started.", "โพลนี้ยังไม่เริ่ม")
        else -> null
    }

    private fun messages(titleEn: String, titleTh: String, msgEn: String, msgTh: String) =
        mapOf("titleMsgEn" to titleEn, "titleMsgTh" to titleTh, "msgEn" to msgEn, "msgTh" to msgTh)

    private val NO_MESSAGE = messages("", "", "", "")

    private fun pollInfo(server: BackendServer, poll: JsonObject, voter: String?): JsonObject {
        val answered = submissionOf(server, poll, voter) != null
        val info = poll.deepCopy()
        info.remove("pollKey")
        info.addProperty("pollVotedStatus", if (answered) "Y" else "N")
        val data = server.gson.toJsonTree(refusal(poll, answered) ?: NO_MESSAGE).asJsonObject
        data.add("pollInfo", info)
        return data
    }

    /**
     * Stores one user's answers to a poll and counts them, once per user and only while the poll
     * is open; every required question must be answered as its type asks (one or, for multiple
     * choice, several of the question's answers, a comment that is not blank, or a rating from 1 to
     * answerRatingPoint), and an optional one either so or not at all.
     */
    private fun submit(server: BackendServer, call: Call): Map<String, Any> {
        val user = session(server, call)?.user?.get("userId")?.asString
            ?: throw ApiFailure("42202", "Session expired, please log in again", 401)
        val body = call.json
        val poll = polls(server).firstOrNull { it.get("pollId").asInt == body.get("pollId")?.asInt }
            ?: return failed("Poll not found", "ไม่พบโพล", "This poll does not exist.", "ไม่พบโพลนี้")
        refusal(poll, submissionOf(server, poll, user) != null)?.let { return it + ("success" to false) }
        val sent = body.getAsJsonArray("questionList")?.map { it.asJsonObject } ?: emptyList()
        for (question in poll.getAsJsonArray("questionList").map { it.asJsonObject }) {
            val answer = sent.firstOrNull { it.get("questionId")?.asInt == question.get("questionId").asInt }
            if (!answers(question, answer)) {
                if (question.get("questionRequire").asString == "Y" || isGiven(answer)) {
                    return failed("Incomplete", "ข้อมูลไม่ครบ", "Please answer every required question.", "กรุณาตอบคำถามที่จำเป็นให้ครบ")
                }
            }
        }
        val stored = JsonObject()
        stored.addProperty("pollId", poll.get("pollId").asInt)
        stored.addProperty("voter", user)
        stored.addProperty("date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now()))
        stored.add("questionList", body.getAsJsonArray("questionList") ?: JsonArray())
        list(server, "submissions").add(stored)
        for (answer in sent) {
            answer.getAsJsonArray("answerList")?.forEach { count(server, "answerCounts", it.asJsonObject.get("answerId").asString) }
        }
        return messages("Thank you", "ขอบคุณ", "Your answers have been sent.", "ส่งคำตอบเรียบร้อยแล้ว") + ("success" to true)
    }

    private fun failed(titleEn: String, titleTh: String, msgEn: String, msgTh: String) =
        messages(titleEn, titleTh, msgEn, msgTh) + ("success" to false)

    private fun isGiven(answer: JsonObject?): Boolean = answer != null &&
        ((answer.getAsJsonArray("answerList")?.size() ?: 0) > 0 ||
            !answer.get("answerComment")?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank() ||
            (answer.get("answerRatingPoint")?.takeIf { !it.isJsonNull }?.asInt ?: 0) > 0)

    /** Whether [answer] answers [question] as its type (1 multiple, 2 single, 3 comment, 4 rating) asks. */
    private fun answers(question: JsonObject, answer: JsonObject?): Boolean {
        if (answer == null) return false
        val chosen = answer.getAsJsonArray("answerList")?.map { it.asJsonObject.get("answerId").asInt } ?: emptyList()
        val offered = question.getAsJsonArray("answerList").map { it.asJsonObject.get("answerId").asInt }
        return when (question.get("questionTypeId").asInt) {
            1 -> chosen.isNotEmpty() && offered.containsAll(chosen) && chosen.toSet().size == chosen.size
            2 -> chosen.size == 1 && offered.containsAll(chosen)
            3 -> !answer.get("answerComment")?.takeIf { !it.isJsonNull }?.asString.isNullOrBlank()
            4 -> (answer.get("answerRatingPoint")?.takeIf { !it.isJsonNull }?.asInt ?: 0) in 1..question.get("answerRatingPoint").asInt
            else -> false
        }
    }

    private fun count(server: BackendServer, name: String, id: String) {
        val counts = table(server).getAsJsonObject(name) ?: JsonObject().also { table(server).add(name, it) }
        counts.addProperty(id, (counts.get(id)?.asInt ?: 0) + 1)
    }

    // ---------------------------------------------------------------- QR polls

    private fun votePolls(server: BackendServer): List<JsonObject> = table(server).getAsJsonArray("votePolls").map { it.asJsonObject }

    private fun voted(server: BackendServer, poll: JsonObject, device: String?, user: String?): Boolean =
        list(server, "votes").map { it.asJsonObject }.any { vote ->
            vote.get("pollKey").asString == poll.get("pollKey").asString &&
                ((device != null && vote.get("device")?.asString == device) || (user != null && vote.get("user")?.asString == user))
        }

    private fun votePollInfo(poll: JsonObject): JsonObject = poll.deepCopy().apply {
        remove("pollKey"); remove("startDate"); remove("endDate")
    }

    /** The QR poll for the scanned key, unless it has ended or this device or user has voted. */
    private fun lookUpVotePoll(server: BackendServer, call: Call): JsonObject {
        val poll = votePolls(server).firstOrNull { it.get("pollKey").asString == call.json.get("pollKey")?.asString }
            ?: return server.gson.toJsonTree(failed("Poll not found", "ไม่พบโพล", "This QR code is not a poll.", "คิวอาร์โค้ดนี้ไม่ใช่โพล")).asJsonObject
        val refusal = voteRefusal(server, poll, call.header("deviceID"), session(server, call)?.user?.get("userId")?.asString)
        val data = server.gson.toJsonTree(refusal ?: (NO_MESSAGE + ("success" to true))).asJsonObject
        data.add("pollInfo", votePollInfo(poll))
        return data
    }

    private fun voteRefusal(server: BackendServer, poll: JsonObject, device: String?, user: String?): Map<String, Any>? = when {
        voted(server, poll, device, user) -> failed("Already voted", "โหวตแล้ว", "You have already voted in this poll.", "คุณโหวตโพลนี้แล้ว")
        now().after(date(poll, "endDate")) -> failed("Poll closed", "ปิดโพลแล้ว", "This poll has ended.", "โพลนี้สิ้นสุดแล้ว")
        now().before(date(poll, "startDate")) -> failed("Not open yet", "ยังไม่เปิด", "This poll has not started.", "โพลนี้ยังไม่เริ่ม")
        else -> null
    }

    /**
     * One vote per device (and per user when a session token is sent) while the poll is open: one
     * choice, or several when the poll allows multipleVote; each choice is counted.
     */
    private fun vote(server: BackendServer, call: Call): Map<String, Any> {
        val body = call.json
        val poll = votePolls(server).firstOrNull { it.get("pollKey").asString == body.get("pollKey")?.asString }
            ?: return failed("Poll not found", "ไม่พบโพล", "This poll does not exist.", "ไม่พบโพลนี้")
        val device = call.header("rqDTTM")?.takeIf { it.isNotBlank() }
        val user = session(server, call)?.user?.get("userId")?.asString
        voteRefusal(server, poll, device, user)?.let { return it }
        val chosen = body.getAsJsonArray("choiceLists")?.map { it.asJsonObject.get("choiceId").asString } ?: emptyList()
        val offered = poll.getAsJsonArray("choiceList").map { it.asJsonObject.get("choiceId").asString }
        val single = poll.get("multipleVote").asString != "Y"
        if (chosen.isEmpty() || !offered.containsAll(chosen) || chosen.toSet().size != chosen.size || (single && chosen.size > 1)) {
            return failed("Invalid vote", "โหวตไม่ถูกต้อง", "Please choose from the poll's choices.", "กรุณาเลือกจากตัวเลือกของโพล")
        }
        val stored = JsonObject()
        stored.addProperty("pollKey", poll.get("pollKey").asString)
        stored.addProperty("device", device)
        stored.addProperty("user", user)
        stored.add("choices", server.gson.toJsonTree(chosen))
        list(server, "votes").add(stored)
        chosen.forEach { count(server, "choiceCounts", it) }
        return messages("Thank you", "ขอบคุณ", "Your vote has been counted.", "บันทึกการโหวตแล้ว") + ("success" to true)
    }
}
