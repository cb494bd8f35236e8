package th.ac.pelnevex.mobile.httpmanager.response

import java.util.Date

/**
 * What one calendar day entry carries: the event's start and end as dates, its name (data), the
 * event itself (i), its type, place and number of invitees.
 */
data class CalendatData(
    var startDate: Date,
    var endDate: Date,
    var data: String?,
    var i: Event,
    var dataEventType: GetMyEventEventType,
    var locationName: String?,
    var inviteesCount: Int
)
