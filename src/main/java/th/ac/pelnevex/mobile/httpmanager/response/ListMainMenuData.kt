package th.ac.pelnevex.mobile.httpmanager.response

import com.google.gson.annotations.SerializedName

data class ListMainMenuData(
    @SerializedName("menus") var menus: ArrayList<MenuData> = ArrayList()
)
