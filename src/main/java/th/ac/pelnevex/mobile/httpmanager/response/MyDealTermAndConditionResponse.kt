/*
 * Holds the deal terms reply: result code and descriptions, and under "data" the Thai and English
 * agreement texts held by MyDealTermData.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class MyDealTermAndConditionResponse(
    @SerializedName("resultCode") var resultCode: Int = 0,
    @SerializedName("resultDescription") var resultDescription: String = "",
    @SerializedName("developerMessage") var developerMessage: String = "",
    @SerializedName("data") var data: MyDealTermData = MyDealTermData()
)
