/*
 * The events found under the "events" key, empty by default.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class InquiryEventData(
    @SerializedName("events") var events: ArrayList<Event> = ArrayList()
)
