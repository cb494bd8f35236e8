/*
 * Holds one poll in the user's poll list as read by Gson. The dates, voted status and can-vote
 * flag are kept as the server's strings, not parsed, and every text field may be null.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class Poll(
    @SerializedName("pollId") var pollId: Int = 0,
    @SerializedName("pollTitleEn") var pollTitleEn: String? = "",
    @SerializedName("pollTitleTh") var pollTitleTh: String? = "",
    @SerializedName("pollImageUrl") var pollImageUrl: String? = "",
    @SerializedName("pollEndDate") var pollEndDate: String? = "",
    @SerializedName("pollVotedDate") var pollVotedDate: String? = "",
    @SerializedName("pollVotedStatus") var pollVotedStatus: String? = "",
    @SerializedName("pollCanVote") var pollCanVote: String? = "",
    @SerializedName("pollTypeNameEn") var pollTypeNameEn: String? = ""
)
