/*
 * Reacts to a Boolean emission for the calendar tile of DirectMainFragment, but never reads the
 * emitted value. Outside edit mode it passes fixedMenus[1] and a launch block to
 * onMenuRequireAuth. That block opens KuCalendarActivity only while ApiSession reports the app
 * online.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.module.calendar.activity.KuCalendarActivity

internal class CalendarMenuConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean?) {

      // In tile edit mode the tap only leaves edit mode: the list redraws and the calendar stays closed.
      if (fragment.directMainAdapter.isEditMode) {
         fragment.directMainAdapter.isEditMode = false
         fragment.directMainAdapter.notifyDataSetChanged()
      } else {
         // fixedMenus must hold at least two entries. The launch runs inside the block given to
         // onMenuRequireAuth, not directly here.
         fragment.onMenuRequireAuth(fragment.fixedMenus[1]) {


            val ctx = fragment.activityMain
            if (ApiSession.isOnline()) {
               val intent = Intent(ctx, KuCalendarActivity::class.java)
               intent.putExtra("fromMain", true)
               // Request code 1 means KuCalendarActivity's result returns to activityMain.
               ctx.startActivityForResult(intent, 1)
               ctx.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
            } else {
               ctx.showNoInternetError()
            }
         }
      }
      // Tracked on every tap, including edit-mode exits and offline taps.
      DirectMainFragment.trackEvent("Calendar_select", null)
   }
}
