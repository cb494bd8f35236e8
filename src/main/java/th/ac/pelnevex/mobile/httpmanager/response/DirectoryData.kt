/*
 * One page of directory entries together with its PaginationInfo, both empty by default.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class DirectoryData(
    @SerializedName("directories") var directories: ArrayList<Directory> = ArrayList(),
    @SerializedName("paginationInfo") var paginationInfo: PaginationInfo = PaginationInfo()
)
