package th.ac.pelnevex.mobile.module.landingmain.menu

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.Constants

internal class DrawerCloseConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean) {
      // The event is tracked first, so it is logged even if the drawer lookup fails.
      DirectMainFragment.trackEvent("ProfilePic_select", null)
      fragment.mainActivity.findViewById<DrawerLayout>(R.id.drawer).c(Gravity.END)
      // Screen tracking casts baseView to Activity and is skipped when baseView is null.
      fragment.baseView?.let { view -> view
         .analyticUtils.trackScreen(view as Activity, Constants.ScreenNames.notificationScreen) }
   }
}
