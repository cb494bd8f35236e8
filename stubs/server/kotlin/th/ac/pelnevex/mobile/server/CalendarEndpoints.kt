/*
 * Part of the backend stand-in (see BackendServer): the calendar's events, their invitees and the
 * invitees' answers (CalendarAPI under /api/events). seed/calendar.json holds the
 * event types, alert types, answer types and the seed events, dated relative to the current month
 * so that the month calendar always has some. Events created, changed and deleted by the app, and
 * the answers of invitees, are kept in the same table.
 *
 * Who asks: the calendar calls put their values into the header slots by position, so the access
 * token may arrive as Authorization, deviceID or rqDTTM, and some calls (the month's events) name
 * the user only by user id in one of those slots. A user is found by either; a call that needs a
 * user and finds none is answered with "session expired" (42202).
 *
 * Dates go out as yyyy-MM-dd'T'HH:mm:ss+0700 (the form the app parses) and are read in that form,
 * with or without the colon in the offset, or as yyyy-MM-dd HH:mm:ss (Bangkok time).
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object CalendarEndpoints : Endpoints {

    private val ZONE = ZoneId.of("Asia/Bangkok")
    private val OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")
    private val SLOTS = listOf("Authorization", "X-Authorization", "deviceID", "rqDTTM")
    private val STATUSES = setOf("A", "M", "D", "P")

    override fun register(server: BackendServer) {
        server.route("GET", "/api/events/eventTypes") { call ->
            KnowledgeEndpoints.requireApp(call)
            // Every type starts selected, so the month calendar shows all events until filtered.
            BackendServer.ok(mapOf("eventTypes" to table(server).getAsJsonArray("eventTypes").map {
                it.asJsonObject.deepCopy().apply { addProperty("isSelected", true) }
            }))
        }
        server.route("GET", "/api/events/alertTypes") { call ->
            KnowledgeEndpoints.requireApp(call)
            BackendServer.ok(mapOf("alertTypes" to table(server).getAsJsonArray("alertTypes")))
        }
        server.route("GET", "/api/events/inviteeStatusTypes") { call ->
            KnowledgeEndpoints.requireApp(call)
            // Every answer starts selected (as the event types do), so all invitees show until filtered.
            BackendServer.ok(mapOf("statusTypes" to table(server).getAsJsonArray("statusTypes").map {
                it.asJsonObject.deepCopy().apply { addProperty("isSelected", true) }
            }))
        }
        // The invitees of an event, for its owner or one of its invitees, paged.
        server.route("GET", "/api/events/invitee") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = requireUser(server, call)
            val event = event(server, call.query["eventId"]?.toIntOrNull())
            if (!isOwner(event, user) && invitee(event, user) == null) throw ApiFailure("40301", "Not invited to this event", 403)
            val offset = call.query["offset"]?.toIntOrNull() ?: 0
            val limit = call.query["limit"]?.toIntOrNull() ?: 1000
            BackendServer.ok(mapOf("invitees" to invitees(server, event).drop(offset).take(limit)))
        }
        // An invitee's answer (A going, M maybe, D not going, P not answered) to event {id}.
        server.route("PUT", "/api/events/invitee/{id}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = requireUser(server, call)
            val event = event(server, call.pathParams["id"]?.toIntOrNull())
            val status = call.json.get("status")?.takeIf { it.isJsonPrimitive }?.asString
            if (status !in STATUSES) throw ApiFailure("40001", "Unknown answer $status", 400)
            val mine = invitee(event, user) ?: throw ApiFailure("40301", "Not invited to this event", 403)
            mine.addProperty("status", status)
            BackendServer.ok(mapOf("success" to true))
        }
        // The owner takes invitees (by user id or e-mail) off event {id}.
        server.route("DELETE", "/api/events/invitee/{id}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = requireUser(server, call)
            val event = ownEvent(server, call.pathParams["id"]?.toIntOrNull(), user)
            val gone = call.json.getAsJsonArray("userId")?.map { it.asString }?.toSet().orEmpty()
            val list = event.getAsJsonArray("invitees")
            list.filter { key(it.asJsonObject) in gone }.forEach { list.remove(it) }
            BackendServer.ok(mapOf("success" to true))
        }
        server.route("GET", "/api/events/visitors") { call ->
            KnowledgeEndpoints.requireApp(call)
            BackendServer.ok(mapOf("events" to monthOf(server, call, null)))
        }
        server.route("GET", "/api/events/visitors/{eventId}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val event = event(server, call.pathParams["eventId"]?.toIntOrNull())
            if (!event.get("isPublic").asBoolean) throw ApiFailure("40401", "No such event", 404)
            BackendServer.ok(detail(server, event))
        }
        // The month's events: a member (accessType 0) sees public events and the events they own
        // or are invited to; accessType 1 (a visitor) sees the public events only.
        server.route("GET", "/api/events") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = if (call.query["accessType"] == "1") null else requireUser(server, call)
            BackendServer.ok(mapOf("events" to monthOf(server, call, user)))
        }
        server.route("POST", "/api/events") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = requireUser(server, call)
            val event = JsonObject()
            event.addProperty("eventId", (events(server).maxOfOrNull { it.get("eventId").asInt } ?: 0) + 1)
            event.addProperty("ownerId", user.get("userId").asString)
            event.addProperty("isPublic", false)
            event.add("invitees", JsonArray())
            fill(server, event, call.json)
            table(server).getAsJsonArray("events").add(event)
            BackendServer.ok(created(server, event))
        }
        server.route("GET", "/api/events/{eventId}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = requireUser(server, call)
            val event = event(server, call.pathParams["eventId"]?.toIntOrNull())
            if (!event.get("isPublic").asBoolean && !isOwner(event, user) && invitee(event, user) == null) {
                throw ApiFailure("40401", "No such event", 404)
            }
            BackendServer.ok(detail(server, event))
        }
        server.route("PUT", "/api/events/{eventId}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = requireUser(server, call)
            val event = ownEvent(server, call.pathParams["eventId"]?.toIntOrNull(), user)
            fill(server, event, call.json)
            BackendServer.ok(created(server, event))
        }
        server.route("DELETE", "/api/events/{eventId}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val user = requireUser(server, call)
            val event = ownEvent(server, call.pathParams["eventId"]?.toIntOrNull(), user)
            table(server).getAsJsonArray("events").remove(event)
            BackendServer.ok(mapOf("success" to true))
        }
    }

    // ---------------------------------------------------------------- who asks

    /** The user of the session whose token is in one of the slots, else the user named by id. */
    fun userOf(server: BackendServer, call: Call): JsonObject? =
        server.state.sessionOf(call, SLOTS)?.user
            ?: SLOTS.mapNotNull { call.header(it)?.trim() }.firstNotNullOfOrNull { server.state.user(it) }

    private fun requireUser(server: BackendServer, call: Call): JsonObject =
        userOf(server, call) ?: throw ApiFailure("42202", "Session expired, please log in again", 401)

    // ---------------------------------------------------------------- events

    private fun table(server: BackendServer): JsonObject = server.state.obj("calendar")

    /** The stored events; seed events get their dates in the current month on first use. */
    fun events(server: BackendServer): List<JsonObject> = table(server).getAsJsonArray("events").map { element ->
        element.asJsonObject.also { event ->
            if (event.has("monthOffset")) {
                val month = YearMonth.now(ZONE).plusMonths(event.remove("monthOffset").asLong)
                val day = month.atDay(event.remove("day").asInt)
                val days = event.remove("days").asLong
                event.addProperty("startDate", OUT.format(day.atTime(LocalTime.parse(event.remove("start").asString)).atZone(ZONE)))
                event.addProperty("endDate", OUT.format(day.plusDays(days - 1).atTime(LocalTime.parse(event.remove("end").asString)).atZone(ZONE)))
            }
        }
    }

    private fun event(server: BackendServer, id: Int?): JsonObject =
        events(server).firstOrNull { it.get("eventId").asInt == id } ?: throw ApiFailure("40401", "No such event", 404)

    private fun ownEvent(server: BackendServer, id: Int?, user: JsonObject): JsonObject =
        event(server, id).also { if (!isOwner(it, user)) throw ApiFailure("40301", "Only the owner may change this event", 403) }

    private fun isOwner(event: JsonObject, user: JsonObject?): Boolean =
        user != null && event.get("ownerId").asString == user.get("userId").asString

    /** The user's invitation to [event]: by user id, or by e-mail for an invitation sent by address. */
    private fun invitee(event: JsonObject, user: JsonObject?): JsonObject? = user?.let {
        val id = it.get("userId").asString
        val email = it.get("email")?.asString
        event.getAsJsonArray("invitees").map { invitee -> invitee.asJsonObject }.firstOrNull { invitee ->
            invitee.get("userId")?.asString == id || (email != null && invitee.get("email")?.asString.equals(email, true))
        }
    }

    private fun key(invitee: JsonObject): String =
        invitee.get("userId")?.asString?.takeIf { it.isNotEmpty() } ?: invitee.get("email")?.asString.orEmpty()

    /** The events that overlap the asked month (month 1-12, year), paged by offset and limit. */
    private fun monthOf(server: BackendServer, call: Call, user: JsonObject?): List<JsonObject> {
        val month = call.query["month"]?.toIntOrNull() ?: throw ApiFailure("40001", "month is required", 400)
        val year = call.query["year"]?.toIntOrNull() ?: throw ApiFailure("40001", "year is required", 400)
        if (month !in 1..12) throw ApiFailure("40001", "Unknown month $month", 400)
        val first = YearMonth.of(year, month).atDay(1).atStartOfDay(ZONE).toOffsetDateTime()
        val next = first.plusMonths(1)
        val offset = call.query["offset"]?.toIntOrNull() ?: 0
        val limit = call.query["limit"]?.toIntOrNull() ?: 1000
        return events(server)
            .filter { it.get("isPublic").asBoolean || isOwner(it, user) || invitee(it, user) != null }
            .filter { date(it, "startDate").isBefore(next) && !date(it, "endDate").isBefore(first) }
            .sortedBy { date(it, "startDate") }
            .drop(offset).take(limit)
            .map { summary(server, it) }
    }

    private fun date(event: JsonObject, key: String): OffsetDateTime = parse(event.get(key).asString)

    /** A date the app sends: with an offset (+0700 or +07:00), or plain Bangkok time. */
    fun parse(text: String): OffsetDateTime {
        val t = text.trim()
        Regex("^(.*[T ]\\d{2}:\\d{2}(?::\\d{2})?)([+-]\\d{2}):?(\\d{2})$").matchEntire(t)?.let { m ->
            val local = LocalDateTime.parse(m.groupValues[1].replace(' ', 'T').let { if (it.length == 16) "$it:00" else it })
            return local.atOffset(java.time.ZoneOffset.of(m.groupValues[2] + ":" + m.groupValues[3]))
        }
        return try {
            LocalDateTime.parse(t.replace(' ', 'T').let { if (it.length == 16) "$it:00" else it }).atZone(ZONE).toOffsetDateTime()
        } catch (e: Exception) {
            throw ApiFailure("40002", "Unreadable date $text", 400)
        }
    }

    private fun type(server: BackendServer, id: Int): JsonObject =
        table(server).getAsJsonArray("eventTypes").map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }
            ?: throw ApiFailure("40003", "Unknown event type $id", 400)

    private fun alert(server: BackendServer, value: Int): JsonObject? =
        table(server).getAsJsonArray("alertTypes").map { it.asJsonObject }.firstOrNull { it.get("value").asInt == value }

    /** Takes the fields of a create or update request into [event], checking them first. */
    private fun fill(server: BackendServer, event: JsonObject, body: JsonObject) {
        val name = body.get("eventName")?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
        if (name.isEmpty()) throw ApiFailure("40004", "The event needs a name", 400)
        val typeId = body.get("eventTypeId")?.asInt ?: 0
        type(server, typeId)
        val start = parse(body.get("startDate")?.asString.orEmpty())
        val end = parse(body.get("endDate")?.asString.orEmpty())
        if (end.isBefore(start)) throw ApiFailure("40005", "The event ends before it starts", 400)
        event.addProperty("eventName", name)
        event.addProperty("eventTypeId", typeId)
        event.addProperty("alertTypeValue", body.get("alertTypeValue")?.asInt ?: 0)
        event.addProperty("startDate", OUT.format(start))
        event.addProperty("endDate", OUT.format(end))
        event.addProperty("locationName", body.get("locationName")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty())
        event.addProperty("latitude", body.get("latitude")?.asDouble ?: 0.0)
        event.addProperty("longitude", body.get("longitude")?.asDouble ?: 0.0)
        // The invitee list replaces the old one; those already invited keep their answers.
        val old = event.getAsJsonArray("invitees").map { it.asJsonObject }.associateBy { key(it) }
        val invitees = JsonArray()
        body.getAsJsonArray("invitees")?.map { it.asJsonObject }?.forEach { sent ->
            val invitee = JsonObject()
            invitee.addProperty("userId", sent.get("userId")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty())
            invitee.addProperty("email", sent.get("email")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty())
            if (key(invitee).isNotEmpty() && invitees.none { key(it.asJsonObject) == key(invitee) }) {
                invitee.addProperty("status", old[key(invitee)]?.get("status")?.asString ?: "P")
                invitees.add(invitee)
            }
        }
        event.add("invitees", invitees)
    }

    /** An invitee as the app reads it (InviteeStatus), with the person's names when known. */
    private fun invitees(server: BackendServer, event: JsonObject): List<JsonObject> =
        event.getAsJsonArray("invitees").map { it.asJsonObject }.map { invitee ->
            val person = server.state.user(invitee.get("userId").asString)
            JsonObject().apply {
                addProperty("userId", invitee.get("userId").asString)
                addProperty("email", invitee.get("email").asString.ifEmpty { person?.get("email")?.asString.orEmpty() })
                addProperty("firstNameEn", person?.get("firstNameEn")?.asString ?: invitee.get("email").asString)
                addProperty("firstNameTh", person?.get("firstNameTh")?.asString ?: invitee.get("email").asString)
                addProperty("lastnameEn", person?.get("lastNameEn")?.asString.orEmpty())
                addProperty("lastNameTh", person?.get("lastNameTh")?.asString.orEmpty())
                addProperty("profileImageUrl", "")
                addProperty("status", invitee.get("status").asString)
            }
        }

    private fun typeOf(server: BackendServer, event: JsonObject): JsonObject = type(server, event.get("eventTypeId").asInt)

    private fun alertOf(server: BackendServer, event: JsonObject): JsonObject? = alert(server, event.get("alertTypeValue").asInt)

    /** One event of a month list (Event). */
    private fun summary(server: BackendServer, event: JsonObject) = JsonObject().apply {
        addProperty("eventId", event.get("eventId").asInt)
        addProperty("eventName", event.get("eventName").asString)
        add("eventType", typeOf(server, event))
        alertOf(server, event)?.let { add("alertType", it) }
        addProperty("startDate", event.get("startDate").asString)
        addProperty("endDate", event.get("endDate").asString)
        addProperty("locationName", event.get("locationName").asString)
        addProperty("invitedCount", event.getAsJsonArray("invitees").size())
    }

    /** One event in full (GetMyEventData): owner, place, and the count of each answer. */
    private fun detail(server: BackendServer, event: JsonObject) = summary(server, event).apply {
        val owner = server.state.user(event.get("ownerId").asString)
        add("owner", JsonObject().apply {
            addProperty("userId", event.get("ownerId").asString)
            for (key in listOf("firstNameEn", "firstNameTh", "lastNameEn", "lastNameTh")) addProperty(key, owner?.get(key)?.asString.orEmpty())
            addProperty("profileImageUrl", "")
        })
        addProperty("latitude", event.get("latitude").asDouble)
        addProperty("longitude", event.get("longitude").asDouble)
        addProperty("isPublic", event.get("isPublic").asBoolean)
        val answers = event.getAsJsonArray("invitees").map { it.asJsonObject.get("status").asString }
        addProperty("statusAccepted", answers.count { it == "A" })
        addProperty("statusMaybe", answers.count { it == "M" })
        addProperty("statusDecline", answers.count { it == "D" })
        addProperty("statusPending", answers.count { it == "P" })
        addProperty("rsDTTM", OUT.format(OffsetDateTime.now(ZONE)))
    }

    /** The answer to a create or update (CreateEventData). */
    private fun created(server: BackendServer, event: JsonObject) = JsonObject().apply {
        addProperty("eventId", event.get("eventId").asInt)
        addProperty("eventName", event.get("eventName").asString)
        add("eventType", typeOf(server, event))
        addProperty("startDate", event.get("startDate").asString)
        addProperty("endDate", event.get("endDate").asString)
        addProperty("latitude", event.get("latitude").asDouble)
        addProperty("longitude", event.get("longitude").asDouble)
        add("invitees", JsonArray().apply { invitees(server, event).forEach { add(it) } })
    }
}
