/*
 * Holds the knowledge items listed under the JSON key "knowledge".
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class KnowledgeData(
    @SerializedName("knowledge") var knowledge: ArrayList<Knowledge> = ArrayList()
)
