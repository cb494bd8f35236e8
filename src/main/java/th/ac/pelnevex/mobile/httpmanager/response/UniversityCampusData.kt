/*
 * The campus list is nullable, so readers must handle null as well as empty.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class UniversityCampusData(
    @SerializedName("campuses") var campuses: ArrayList<Campuse>? = ArrayList()
)
