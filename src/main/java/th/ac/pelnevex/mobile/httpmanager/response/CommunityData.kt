/*
 * Holds the list of communities, which stays empty when the answer has none.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class CommunityData(
    @SerializedName("communities") var communities: ArrayList<Community> = ArrayList()
)
