/*
 * When invoked, hands the stored tile to activityMain.openMenuLink, where all handling of its link
 * takes place.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import th.ac.pelnevex.mobile.httpmanager.response.MenuData

internal class OpenMenuAction(
   private val handler: MenuSelectHandler,
   private val menuData: MenuData
) : Function0<Unit> {

   override fun invoke() {
      handler.fragment.activityMain.openMenuLink(menuData)
   }

}
