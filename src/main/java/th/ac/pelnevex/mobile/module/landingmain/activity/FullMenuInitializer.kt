/*
 * Builds the full main-menu list by parsing the main-menu JSON held in AppSettings as a
 * MainMenuResponse and returning its data; it serves as a lazy initializer.
 */
package th.ac.pelnevex.mobile.module.landingmain.activity

import com.google.gson.Gson
import th.ac.pelnevex.mobile.httpmanager.response.ListMainMenuData
import th.ac.pelnevex.mobile.httpmanager.response.MainMenuResponse
import th.ac.pelnevex.mobile.utils.AppSettings

internal object FullMenuInitializer : () -> ListMainMenuData {
    override fun invoke(): ListMainMenuData {
        return Gson().fromJson(
            AppSettings.getInstance().mainMenuJson,
            MainMenuResponse::class.java
        ).data
    }
}
