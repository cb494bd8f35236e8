/*
 * Handles the profile-picture tap and ignores the emitted Boolean. It tracks the tap, opens the
 * drawer from its end side, and records the notification screen view.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants

internal class DrawerCloseConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean) {
      DirectMainFragment.trackEvent("ProfilePic_select", null)
      // activityMain's layout must contain a DrawerLayout with id R.id.drawer for this call to
      // succeed.
      fragment.activityMain.findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.END)
      // Screen tracking casts baseActivity to Activity and is skipped when baseActivity is null.
      fragment.baseActivity?.let { view -> view
         .analyticUtils.trackScreen(view as Activity, Constants.ScreenNames.notificationScreen) }
   }
}
