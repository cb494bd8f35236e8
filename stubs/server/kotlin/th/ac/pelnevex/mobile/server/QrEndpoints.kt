/*
 * Part of the backend stand-in (see BackendServer): what the QR scanner and the my-QR screen call
 * (UniversityBasicAPI, under /api/): class check-in, event registration and event check-in (each
 * with its info look-up, for members and visitors) and the member's own QR code. Classes and events
 * come from seed/qr.json; check-ins, registrations and issued QR codes are stored in the same table.
 *
 * Who asks: these calls send the refresh token as Authorization and the access token as rqDTTM
 * (event check-in sends the user id as Authorization and the refresh token as rqDTTM; the my-QR
 * call the access token as Authorization), so a session is looked up in all of them and a
 * member's event check-in may name the user by id. A refusal the app shows (already registered,
 * outside the event, ...) is a success envelope whose data says success false with the title and
 * message to show, as the app reads it; an unknown key is a 40400 failure.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

object QrEndpoints : Endpoints {

    private val HEADERS = listOf("Authorization", "X-Authorization", "rqDTTM")

    /** How long a member's QR code stays valid: the my-QR screen counts down ten minutes. */
    private const val QR_VALID_MILLIS = 10 * 60 * 1000L

    override fun register(server: BackendServer) {
        server.route("POST", "/api/v2/ClassCheckIn") { call -> BackendServer.ok(classCheckIn(server, call)) }
        for (who in listOf("member", "visitor")) {
            server.route("POST", "/api/v2/$who/ViewEventRegistrationInfoService") { call ->
                BackendServer.ok(registrationInfo(server, call, who == "member"))
            }
            server.route("POST", "/api/v2/$who/EventSubmitRegister") { call ->
                BackendServer.ok(register(server, call, who == "member"))
            }
            server.route("POST", "/api/v2/$who/ViewEventCheckinInfoService") { call ->
                BackendServer.ok(checkInInfo(server, call, who == "member"))
            }
            server.route("POST", "/api/v2/$who/EventCheckin") { call ->
                BackendServer.ok(eventCheckIn(server, call, who == "member"))
            }
        }
        server.route("POST", "/api/me/qrcode") { call -> myQrCode(server, call) }
        server.route("GET", "/api/me/qrcode/{code}.png") { call -> qrImage(server, call.pathParams["code"].orEmpty()) }
    }

    // ---------------------------------------------------------------- state

    private fun table(server: BackendServer): JsonObject = server.state.obj("qr")

    private fun list(server: BackendServer, name: String): JsonArray = table(server).getAsJsonArray(name)

    private fun objects(server: BackendServer, name: String): List<JsonObject> = list(server, name).map { it.asJsonObject }

    private fun event(server: BackendServer, key: String?): JsonObject =
        objects(server, "events").firstOrNull { it.get("evtRegKey").asString == key }
            ?: throw ApiFailure("40400", "No event for key $key", 404)

    private fun now(): Date = Date()

    private fun format(date: Date): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

    private fun date(o: JsonObject, key: String): Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(o.get(key).asString)

    private fun messages(success: Boolean, titleEn: String, titleTh: String, msgEn: String, msgTh: String, placeName: String? = null) =
        JsonObject().apply {
            addProperty("success", success)
            addProperty("titleMsgEn", titleEn)
            addProperty("titleMsgTh", titleTh)
            addProperty("msgEn", msgEn)
            addProperty("msgTh", msgTh)
            if (placeName != null) addProperty("placeName", placeName)
        }

    /** Metres between two points (haversine). */
    private fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val r = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        return 2 * r * Math.asin(Math.sqrt(a))
    }

    /** Whether the sent coordinates (text, as the app sends them) lie within [place]'s radius. */
    private fun isAt(place: JsonObject, latitude: String?, longitude: String?): Boolean {
        val lat = latitude?.toDoubleOrNull() ?: return false
        val lon = longitude?.toDoubleOrNull() ?: return false
        return distance(lat, lon, place.get("latitude").asDouble, place.get("longitude").asDouble) <= place.get("radiusMeters").asDouble
    }

    private fun userId(server: BackendServer, call: Call): String? =
        server.state.sessionOf(call, HEADERS)?.user?.get("userId")?.asString

    // ---------------------------------------------------------------- class check-in

    /**
     * A student checks in to a class by its scanned schedule id: only a student of the class, only
     * at its room, once a day.
     */
    private fun classCheckIn(server: BackendServer, call: Call): JsonObject {
        val user = server.state.requireSession(call, HEADERS).user.get("userId").asString
        val body = call.json
        val id = body.get("classScheduleId")?.asString
        val schedule = objects(server, "classSchedules").firstOrNull { it.get("classScheduleId").asString == id }
            ?: return messages(false, "Class not found", "ไม่พบรายวิชา", "This QR code is not a class of this term.", "คิวอาร์โค้ดนี้ไม่ใช่รายวิชาในภาคการศึกษานี้")
        if (schedule.getAsJsonArray("students").none { it.asString == user }) {
            return messages(false, "Not enrolled", "ไม่ได้ลงทะเบียน", "You are not enrolled in ${schedule.get("courseNameEn").asString}.",
                "คุณไม่ได้ลงทะเบียนวิชา ${schedule.get("courseNameTh").asString}")
        }
        if (!isAt(schedule, body.get("latitude")?.asString, body.get("longitude")?.asString)) {
            return messages(false, "Not in class", "ไม่อยู่ในห้องเรียน", "Check in from room ${schedule.get("room").asString}.",
                "กรุณาเช็คอินจากห้อง ${schedule.get("room").asString}")
        }
        val today = format(now()).substring(0, 10)
        val done = objects(server, "classCheckIns").any {
            it.get("classScheduleId").asString == id && it.get("userId").asString == user && it.get("date").asString.startsWith(today)
        }
        if (done) {
            return messages(false, "Already checked in", "เช็คอินแล้ว", "You have already checked in to this class today.", "คุณเช็คอินวิชานี้แล้ววันนี้")
        }
        list(server, "classCheckIns").add(JsonObject().apply {
            addProperty("classScheduleId", id)
            addProperty("userId", user)
            addProperty("date", format(now()))
            addProperty("latitude", body.get("latitude").asString)
            addProperty("longitude", body.get("longitude").asString)
        })
        return messages(true, "Checked in", "เช็คอินสำเร็จ", "${schedule.get("courseNameEn").asString}, room ${schedule.get("room").asString}",
            "${schedule.get("courseNameTh").asString} ห้อง ${schedule.get("room").asString}")
    }

    // ---------------------------------------------------------------- events

    private fun info(event: JsonObject, success: Boolean): JsonObject = JsonObject().apply {
        addProperty("success", success)
        add("eventInfo", JsonObject().apply {
            for (key in listOf("evtRegKey", "titleEN", "titleTH", "descEN", "descTH", "placeName", "eventStartDate", "eventEndDate")) add(key, event.get(key))
        })
    }

    /** A member must be signed in; a visitor needs no session. */
    private fun requireMember(server: BackendServer, call: Call, member: Boolean) {
        if (member) server.state.requireSession(call, HEADERS)
    }

    /** The event to register for: open for registration until it ends. */
    private fun registrationInfo(server: BackendServer, call: Call, member: Boolean): JsonObject {
        requireMember(server, call, member)
        val event = event(server, call.json.get("evtRegKey")?.asString)
        return info(event, !now().after(date(event, "eventEndDate")))
    }

    /** Registers a person (by e-mail) for an event once, while it has not ended. */
    private fun register(server: BackendServer, call: Call, member: Boolean): JsonObject {
        requireMember(server, call, member)
        val body = call.json
        val event = event(server, body.get("evtRegKey")?.asString)
        val place = event.get("placeName").asString
        val email = body.get("email")?.asString?.trim()?.lowercase().orEmpty()
        if (email.isEmpty() || body.get("firstName")?.asString.isNullOrBlank() || body.get("lastName")?.asString.isNullOrBlank()) {
            return messages(false, "Incomplete", "ข้อมูลไม่ครบ", "Name, surname and e-mail are required.", "กรุณากรอกชื่อ นามสกุล และอีเมล", place)
        }
        if (now().after(date(event, "eventEndDate"))) {
            return messages(false, "Registration closed", "ปิดรับลงทะเบียน", "This event has ended.", "กิจกรรมนี้สิ้นสุดแล้ว", place)
        }
        val key = event.get("evtRegKey").asString
        if (objects(server, "registrations").any { it.get("evtRegKey").asString == key && it.get("email").asString == email }) {
            return messages(false, "Already registered", "ลงทะเบียนแล้ว", "$email is already registered for this event.", "$email ลงทะเบียนกิจกรรมนี้แล้ว", place)
        }
        list(server, "registrations").add(JsonObject().apply {
            addProperty("evtRegKey", key)
            addProperty("email", email)
            for (field in listOf("firstName", "lastName", "telephone", "userId")) addProperty(field, body.get(field)?.asString.orEmpty())
            addProperty("member", member)
            addProperty("date", format(now()))
        })
        return messages(true, "Registered", "ลงทะเบียนสำเร็จ", "Registration complete", "ลงทะเบียนเรียบร้อยแล้ว", place)
    }

    /**
     * The event to check in to. Outside its time the answer says so: success false, with the event's
     * title and, as its description, when check-in is open.
     */
    private fun checkInInfo(server: BackendServer, call: Call, member: Boolean): JsonObject {
        requireMember(server, call, member)
        val event = event(server, call.json.get("evtRegKey")?.asString)
        val open = !now().before(date(event, "eventStartDate")) && !now().after(date(event, "eventEndDate"))
        if (open) return info(event, true)
        return info(event, false).apply {
            getAsJsonObject("eventInfo").apply {
                val window = "${event.get("eventStartDate").asString} - ${event.get("eventEndDate").asString}"
                addProperty("descEN", "Check-in is open only during the event: $window")
                addProperty("descTH", "เช็คอินได้เฉพาะช่วงเวลากิจกรรม: $window")
            }
        }
    }

    /**
     * Checks a registered person (by e-mail) in to an event: only during the event, only at its
     * place, once. A member is the session's user or the user id sent as Authorization.
     */
    private fun eventCheckIn(server: BackendServer, call: Call, member: Boolean): JsonObject {
        if (member && userId(server, call) == null && server.state.user(call.header("Authorization").orEmpty()) == null) {
            throw ApiFailure("42202", "Session expired, please log in again", 401)
        }
        val body = call.json
        val event = event(server, body.get("evtRegKey")?.asString)
        val key = event.get("evtRegKey").asString
        val place = event.get("placeName").asString
        val email = body.get("email")?.asString?.trim()?.lowercase().orEmpty()
        if (now().before(date(event, "eventStartDate")) || now().after(date(event, "eventEndDate"))) {
            return messages(false, "Check-in closed", "ปิดการเช็คอิน", "Check-in is open only during the event.", "เช็คอินได้เฉพาะช่วงเวลากิจกรรม", place)
        }
        if (objects(server, "registrations").none { it.get("evtRegKey").asString == key && it.get("email").asString == email }) {
            return messages(false, "Not registered", "ยังไม่ได้ลงทะเบียน", "$email has not registered for this event.", "$email ยังไม่ได้ลงทะเบียนกิจกรรมนี้", place)
        }
        if (!isAt(event, body.get("latitude")?.asString, body.get("longitude")?.asString)) {
            return messages(false, "Not at the event", "ไม่อยู่ในพื้นที่กิจกรรม", "Check in at $place.", "กรุณาเช็คอินที่ $place", place)
        }
        if (objects(server, "eventCheckIns").any { it.get("evtRegKey").asString == key && it.get("email").asString == email }) {
            return messages(false, "Already checked in", "เช็คอินแล้ว", "$email has already checked in.", "$email เช็คอินแล้ว", place)
        }
        list(server, "eventCheckIns").add(JsonObject().apply {
            addProperty("evtRegKey", key)
            addProperty("email", email)
            addProperty("latitude", body.get("latitude").asString)
            addProperty("longitude", body.get("longitude").asString)
            addProperty("date", format(now()))
        })
        return messages(true, "Checked in", "เช็คอินสำเร็จ", "Welcome to ${event.get("titleEN").asString}", "ยินดีต้อนรับสู่ ${event.get("titleTH").asString}", place)
    }

    // ---------------------------------------------------------------- my QR code

    /**
     * Issues the signed-in member a QR code valid for ten minutes, bound to where it was asked
     * from. A request without a location (0,0) gets none: result code 20001 (a success-class code
     * other than 20000, on which the app shows that no QR code is available).
     */
    private fun myQrCode(server: BackendServer, call: Call): Reply {
        val user = server.state.requireSession(call, HEADERS).user.get("userId").asString
        val body = call.json
        val lat = body.get("latitude")?.asDouble ?: 0.0
        val lon = body.get("longitude")?.asDouble ?: 0.0
        if (lat == 0.0 && lon == 0.0) {
            return Reply(200, JsonObject().apply {
                addProperty("resultCode", 20001)
                addProperty("resultDescription", "Location required")
                addProperty("developerMessage", "latitude and longitude are 0")
            })
        }
        val code = UUID.randomUUID().toString().replace("-", "")
        list(server, "qrCodes").add(JsonObject().apply {
            addProperty("code", code)
            addProperty("userId", user)
            addProperty("latitude", lat)
            addProperty("longitude", lon)
            addProperty("expires", now().time + QR_VALID_MILLIS)
        })
        return BackendServer.ok(mapOf("qrCodeImageUrl" to "http://127.0.0.1:${server.port}/api/me/qrcode/$code.png"))
    }

    /** The issued code as a QR image (PNG) while it is valid. */
    private fun qrImage(server: BackendServer, code: String): Reply {
        val issued = objects(server, "qrCodes").firstOrNull { it.get("code").asString == code && it.get("expires").asLong > now().time }
            ?: throw ApiFailure("40400", "No valid QR code $code", 404)
        val matrix = QRCodeWriter().encode("${issued.get("userId").asString}:$code", BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix.get(x, y)) 0x000000 else 0xFFFFFF)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return Reply(200, JsonObject(), mapOf("Content-Type" to "image/png"), bytes)
    }
}
