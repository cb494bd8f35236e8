package th.ac.pelnevex.mobile.module.landingmain.menu

import th.ac.pelnevex.mobile.httpmanager.response.MenuData

internal class SsoLaunchAction(
   private val handler: MenuSelectHandler,
   private val menuData: MenuData

   ) : Function0<Unit> {

   override fun invoke() {

      // Hands the whole SSO flow to the fragment's requestSsoToken.
      handler.fragment.requestSsoToken(menuData)
   }

}
