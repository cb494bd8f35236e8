package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

/**
 * The home screen's menus. The stored main menu is the v3/tile answer as it came, so its "tile"
 * list is read as the menus too.
 */
data class ListMainMenuData(
    @SerializedName(value = "menus", alternate = ["tile"]) var menus: ArrayList<MenuData> = ArrayList()
)
