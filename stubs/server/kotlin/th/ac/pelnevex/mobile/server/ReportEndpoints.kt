/*
 * Part of the backend stand-in (see BackendServer): incident reports (ReportAPI).
 * seed/incident_report.json holds the report setting (categories; for members and for visitors
 * whether they may report with images and how many images at most, as numeric text) and the
 * reports received, each with its images' bytes.
 *
 * As the app reads the setting: a kind of user whose upload flag is off gets the report form
 * disabled, so a report from that kind is refused; more images than the kind's maximum are refused.
 * A member's report carries the member's access token (Authorization); a visitor's carries none.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

object ReportEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // The same setting for everyone; a token that names no session is the app's "session expired".
        server.route("GET", "/api/incidentReportSetting") { call ->
            requireDevice(call)
            if (!call.header("Authorization").isNullOrBlank()) server.state.requireSession(call, listOf("Authorization"))
            BackendServer.ok(setting(server))
        }
        server.route("POST", "/api/member/incidentReportSubmition") { call ->
            submit(server, call, server.state.requireSession(call, listOf("Authorization")))
        }
        server.route("POST", "/api/visitor/incidentReportSubmition") { call ->
            submit(server, call, null)
        }
    }

    /** The report received in [call] from [session]'s member (null: a visitor), checked and stored. */
    private fun submit(server: BackendServer, call: Call, session: State.Session?): Reply {
        requireDevice(call)
        val setting = setting(server)
        val kind = if (session == null) "visitor" else "user"
        if (setting.get("${kind}UploadImageFlag")?.asBoolean != true) {
            throw ApiFailure("40301", "Incident reports are closed for ${kind}s", 403)
        }
        val parts = call.parts
        fun field(name: String) = parts[name]?.firstOrNull()?.text?.trim().orEmpty()
        val title = field("title")
        val category = setting.getAsJsonArray("category").map { it.asJsonObject }
            .firstOrNull { it.get("categoryId").asString == field("category") }
        if (title.isEmpty() || category == null) throw ApiFailure("40002", "A title and a known category are required")
        val images = parts.values.flatten().filter { it.fileName != null }
        val maximum = setting.get("${kind}MaximumImage")?.asString?.toIntOrNull() ?: 0
        if (images.size > maximum) throw ApiFailure("40003", "At most $maximum images may be attached")
        if (images.any { it.bytes.isEmpty() }) throw ApiFailure("40004", "An attached image is empty")

        val reports = server.state.obj("incident_report").getAsJsonArray("reports")
        val id = reports.size() + 1
        reports.add(JsonObject().apply {
            addProperty("id", id)
            addProperty("userId", session?.user?.get("userId")?.asString)
            addProperty("deviceID", call.header("deviceID"))
            addProperty("title", title)
            addProperty("location", field("location"))
            addProperty("categoryId", category.get("categoryId").asInt)
            addProperty("description", field("description"))
            add("images", JsonArray().apply {
                images.forEach { image ->
                    add(JsonObject().apply {
                        addProperty("fileName", image.fileName)
                        addProperty("data", Base64.getEncoder().encodeToString(image.bytes))
                    })
                }
            })
        })
        return BackendServer.ok(mapOf(
            "success" to true,
            "titleMsgEn" to "Report sent", "titleMsgTh" to "ส่งรายงานแล้ว",
            "msgEn" to "Your report No. $id (${category.get("categoryNameEN").asString}) has been received.",
            "msgTh" to "ได้รับรายงานหมายเลข $id (${category.get("categoryNameTH").asString}) แล้ว",
            "placeName" to field("location")))
    }

    private fun setting(server: BackendServer): JsonObject = server.state.obj("incident_report").getAsJsonObject("setting")

    /** Every report call names its device and the app. */
    private fun requireDevice(call: Call) {
        if (call.header("deviceID").isNullOrBlank() || call.header("appID").isNullOrBlank()) {
            throw ApiFailure("40001", "deviceID and appID headers are required", 400)
        }
    }
}
