/*
 * Opens the university directory from the handler fragment's activityMain with the slide-up
 * transition when ApiSession reports online. Offline, it shows the no-internet error instead.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity

internal class DirectoryAction(
   private val handler: MenuSelectHandler

) : Function0<Unit> {

   override fun invoke() {
      val ctx = handler.fragment.activityMain
      if (ApiSession.isOnline()) {
         ctx.startActivity(Intent(ctx, UniversityDirectoryActivity::class.java))
         ctx.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
      } else {
         ctx.showNoInternetError()
      }
   }

}
