package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class ClassinfoMyTranscriptData(
    @SerializedName("transcriptUrl") var transcriptUrl: String? = ""
)
