/*
 * Wraps the list of MenuData tiles; an absent tile key leaves it empty.
 */
package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class TileData(
    @SerializedName("tile") var tile: ArrayList<MenuData> = ArrayList()
)
