/*
 * When invoked, forwards the stored tile to the fragment's onTileAuthRequest, which does all of
 * its handling.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import th.ac.pelnevex.mobile.httpmanager.response.MenuData

internal class RefreshMenuAction(
   private val handler: MenuSelectHandler,
   private val menuData: MenuData
) : Function0<Unit> {

   override fun invoke() {
      handler.fragment.onTileAuthRequest(menuData)
   }

}
