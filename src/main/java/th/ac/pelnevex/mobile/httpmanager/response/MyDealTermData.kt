/*
 * Holds the deal agreement text in Thai and English, both as one whole agreement and split into
 * two pages. Each field is nullable and starts as an empty string.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class MyDealTermData(
    @SerializedName("agreementTH") var agreementTH: String? = "",
    @SerializedName("agreementEN") var agreementEN: String? = "",
    @SerializedName("agreementPage1TH") var agreementPage1TH: String? = "",
    @SerializedName("agreementPage1EN") var agreementPage1EN: String? = "",
    @SerializedName("agreementPage2TH") var agreementPage2TH: String? = "",
    @SerializedName("agreementPage2EN") var agreementPage2EN: String? = ""
)
