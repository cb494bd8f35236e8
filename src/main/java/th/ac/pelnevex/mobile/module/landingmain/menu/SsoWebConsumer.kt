/*
 * Receives the SSO response for a tile and opens a web view at the tile's ssoUrl with the
 * "BUNDLE_WEBVIEW_SSO" key.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.constants.LocalizedItem
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.SsoResponse
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity

internal class SsoWebConsumer(
   private val fragment: DirectMainFragment,
   private val menuData: MenuData
) : Consumer<SsoResponse> {

   override fun accept(res: SsoResponse?) {

      // res and its data must be non-null, since the token is read from res!!.data. The parameter
      // value comes from getParamValue.
      fragment.activityMain.openWebViewActivity(
         LocalizedItem(
            menuData.nameTh,
            menuData.nameEn,
            menuData.ssoUrl,
            UniversityMainActivity.getParamValue(menuData)
         ), "BUNDLE_WEBVIEW_SSO", res!!.data.token
      )
   }

}
