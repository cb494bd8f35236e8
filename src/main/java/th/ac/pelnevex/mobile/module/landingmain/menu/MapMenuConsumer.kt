/*
 * Handles the map tile emission without reading the Boolean. Outside edit mode it routes through
 * onMenuRequireAuth with fixedMenus[2]. Inside that block, the map opens only while online;
 * otherwise the no-internet error shows.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.module.map.activity.UniversityMapActivity

internal class MapMenuConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean?) {

      // In tile edit mode the tap only leaves edit mode: the list is redrawn and the map is not opened.
      if (fragment.directMainAdapter.isEditMode) {
         fragment.directMainAdapter.isEditMode = false
         fragment.directMainAdapter.notifyDataSetChanged()
      } else {
         // The map starts without a request code, unlike the calendar tile, so no result returns
         // to activityMain.
         fragment.onMenuRequireAuth(fragment.fixedMenus[2]) {
            val ctx = fragment.activityMain
            if (ApiSession.isOnline()) {
               ctx.startActivity(Intent(ctx, UniversityMapActivity::class.java))
               ctx.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
            } else {
               ctx.showNoInternetError()
            }
         }
      }
      // Tracked after either branch.
      DirectMainFragment.trackEvent("Map_select", null)
   }
}
