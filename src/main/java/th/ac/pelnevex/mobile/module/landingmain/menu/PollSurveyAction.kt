/*
 * Opens the poll and survey screen for a tile. It passes the tile as a Parcelable extra and stores
 * the tile's Thai and English names in AppSettings.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import android.os.Parcelable
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyActivity
import th.ac.pelnevex.mobile.utils.AppSettings

internal class PollSurveyAction(
   private val handler: MenuSelectHandler,
   private val menuData: MenuData

) : Function0<Unit> {

   override fun invoke() {


      val ctx = handler.fragment.activityMain
      val tile = menuData


      val intent = Intent(ctx, PollandSurveyActivity::class.java)
      // The cast throws ClassCastException if this MenuData instance is not Parcelable.
      intent.putExtra("menuData", tile as Parcelable)
      AppSettings.getInstance().pollSurveyTitleTh = tile.nameTh
      AppSettings.getInstance().pollSurveyTitleEn = tile.nameEn
      // No online check or transition animation is applied here.
      ctx.startActivity(intent)

   }

}
