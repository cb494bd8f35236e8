/*
 * Opens OnBoardActivity for a tile when online, first storing the tile's localized name as the
 * shared toolbar title.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.deals.activity.OnBoardActivity
import th.ac.pelnevex.mobile.utils.AppSettings

internal class OnBoardAction(
   private val handler: MenuSelectHandler,
   private val menuData: MenuData

) : Function0<Unit> {

   override fun invoke() {

      val ctx = handler.fragment.activityMain
      val tile = menuData


      // Offline, nothing happens at all: no error is shown, unlike the directory action.
      if (ApiSession.isOnline()) {
         // A language of "en" picks nameEn; any other value, null included, picks nameTh. The
         // title is written before startActivity runs.
         AppSettings.getInstance().toolbarTitle =
            if ("en" == AppSettings.getInstance().language)
               tile.nameEn
            else
               tile.nameTh

         ctx.startActivity(Intent(ctx, OnBoardActivity::class.java))

         ctx.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
      }
   }

}
