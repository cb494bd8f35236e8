/*
 * Adds a new SharewayFragment, tagged "SharewayFragment", into activityMain's content_container.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.widget.FrameLayout
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.shareway.view.SharewayFragment

internal class ShareWayAction(
   private val handler: MenuSelectHandler
) : Function0<Unit> {

   override fun invoke() {
      val act = handler.fragment.activityMain
      // add keeps any existing fragment in the container, and each call adds another instance.
      // commit is applied asynchronously.
      act.supportFragmentManager.beginTransaction().add(
         act.findViewById<FrameLayout>(R.id.content_container).id,
         SharewayFragment.newInstance(), "SharewayFragment"
      ).commit()
   }

}
