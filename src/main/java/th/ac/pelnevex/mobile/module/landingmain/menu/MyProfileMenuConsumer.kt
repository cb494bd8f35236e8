/*
 * Handles the my-profile tile. Outside edit mode it opens UniversityQRActivity with isMyProfile
 * set, through onMenuRequireAuth with fixedMenus[0].
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.qr.activity.UniversityQRActivity

internal class MyProfileMenuConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean?) {

      // In tile edit mode the tap only leaves edit mode, so the profile opens on a later tap.
      if (fragment.directMainAdapter.isEditMode) {
         fragment.directMainAdapter.isEditMode = false
         fragment.directMainAdapter.notifyDataSetChanged()
      } else {
         // No online check is made before this launch, unlike the map and calendar tiles.
         fragment.onMenuRequireAuth(fragment.fixedMenus[0]) {
            val ctx = fragment.activityMain
            val intent = Intent(ctx, UniversityQRActivity::class.java)
            intent.putExtra("isMyProfile", true)
            ctx.startActivity(intent)
            ctx.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
         }
      }
      // Recorded for every tap, edit-mode exits included.
      DirectMainFragment.trackEvent("MyProfile_select", null)
   }
}
