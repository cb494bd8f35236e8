/*
 * Holds the list of directory types, empty by default.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class DirectoryTypeData(
    @SerializedName("directoryTypes") var directoryTypes: ArrayList<DirectoryType> = ArrayList()
)
