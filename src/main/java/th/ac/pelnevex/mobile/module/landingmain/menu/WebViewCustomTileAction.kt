/*
 * Opens a web view at a custom tile's externalUrl, titled with the tile's Thai and English names.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import th.ac.pelnevex.mobile.constants.LocalizedItem
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity

internal class WebViewCustomTileAction(
   private val handler: MenuSelectHandler,
   private val menuData: MenuData
) : Function0<Unit> {

   override fun invoke() {

      val ctx = handler.fragment.activityMain
      val tile = menuData
      // Passes an empty token, unlike the SSO path, which passes the response token. The parameter
      // value comes from getParamValue.
      ctx.openWebViewActivity(
         LocalizedItem(
            tile.nameTh,
            tile.nameEn,
            tile.externalUrl,
            UniversityMainActivity.getParamValue(tile)
         ), "BUNDLE_WEBVIEW_CUSTOMTILE", ""
      )

   }

}
