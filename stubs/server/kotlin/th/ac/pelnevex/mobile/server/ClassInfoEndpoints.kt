/*
 * Part of the backend stand-in (see BackendServer): class info. seed/classinfo.json
 * holds the courses (subject, instructors, overview), each student's enrolments (course ids) and
 * each student's transcript with the birth date that unlocks it. Courses can be searched and read
 * by anyone; the enrolments and the transcript need the student's session.
 */
package th.ac.pelnevex.mobile.server

import com.google.gson.JsonObject

object ClassInfoEndpoints : Endpoints {

    override fun register(server: BackendServer) {
        // The signed-in student's courses, by year and semester.
        server.route("GET", "/api/me/courses") { call ->
            KnowledgeEndpoints.requireApp(call)
            val session = session(server, call)
            val ids = enrolments(server, session).toSet()
            val mine = courses(server).filter { it.get("id").asInt in ids }
            val years = mine.groupBy { it.get("year").asInt }.toSortedMap().entries.mapIndexed { index, (year, inYear) ->
                mapOf("year" to year, "no" to index + 1, "semesters" to inYear.groupBy { it.get("semester").asInt }
                    .toSortedMap().map { (no, list) ->
                        mapOf("no" to no, "courses" to list.map { course ->
                            mapOf("id" to course.get("id").asInt, "section" to course.get("section").asString,
                                "subject" to course.get("subject"))
                        })
                    })
            }
            BackendServer.ok(mapOf("years" to years))
        }
        // Courses whose code or name holds the query, paged by limit and offset.
        server.route("GET", "/api/courses/search") { call ->
            KnowledgeEndpoints.requireApp(call)
            val name = call.query["name"].orEmpty().trim().lowercase()
            val limit = call.query["limit"]?.toIntOrNull() ?: 20
            val offset = call.query["offset"]?.toIntOrNull() ?: 0
            val found = courses(server).filter { course ->
                val subject = course.getAsJsonObject("subject")
                listOf("code", "nameEn", "nameTh").any { subject.get(it).asString.lowercase().contains(name) }
            }
            BackendServer.ok(mapOf("courses" to found.drop(offset).take(limit).map { course ->
                mapOf("id" to course.get("id").asInt, "year" to course.get("year").asInt,
                    "semester" to course.get("semester").asInt, "subject" to course.get("subject"))
            }))
        }
        server.route("GET", "/api/courses/{courseId}") { call ->
            KnowledgeEndpoints.requireApp(call)
            val id = call.pathParams["courseId"]?.toIntOrNull()
            val course = courses(server).firstOrNull { it.get("id").asInt == id }
                ?: throw ApiFailure("40401", "No course $id", 404)
            val subject = course.getAsJsonObject("subject")
            BackendServer.ok(mapOf(
                "course" to mapOf("subjectId" to subject.get("code").asString, "subjectNameTh" to subject.get("nameTh").asString,
                    "subjectNameEn" to subject.get("nameEn").asString, "credits" to subject.get("credits").asInt),
                "instructors" to course.get("instructors"),
                "courseOverview" to course.get("courseOverview")))
        }
        // The transcript of the signed-in student, given the student id and birth date on file.
        server.route("POST", "/api/me/transcript") { call ->
            KnowledgeEndpoints.requireApp(call)
            val session = session(server, call)
            val userId = session.user.get("userId").asString
            val body = call.json
            val transcript = server.state.obj("classinfo").getAsJsonObject("transcripts").getAsJsonObject(userId)
            val birthDate = body.get("birthDate")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            if (transcript == null || body.get("studentId")?.takeIf { it.isJsonPrimitive }?.asString != userId ||
                digits(birthDate).isEmpty() || digits(birthDate) != digits(transcript.get("birthDate").asString)) {
                throw ApiFailure("40101", "Student id or birth date is incorrect", 200)
            }
            BackendServer.ok(mapOf("transcriptUrl" to transcript.get("transcriptUrl").asString))
        }
    }

    /**
     * The class-info calls carry the access token in the deviceID header (Authorization holds the
     * deals token); no session there is the app's "session expired".
     */
    private fun session(server: BackendServer, call: Call): State.Session = server.state.requireSession(call, listOf("deviceID"))

    private fun courses(server: BackendServer): List<JsonObject> =
        server.state.obj("classinfo").getAsJsonArray("courses").map { it.asJsonObject }

    private fun enrolments(server: BackendServer, session: State.Session): List<Int> =
        server.state.obj("classinfo").getAsJsonObject("enrolments")
            .getAsJsonArray(session.user.get("userId").asString)?.map { it.asInt } ?: emptyList()

    /** Birth dates match on their digits, so "14/05/1999" and "14-05-1999" are the same. */
    private fun digits(date: String): String = date.filter { it.isDigit() }
}
