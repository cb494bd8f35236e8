package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.qr.activity.UniversityQRActivity
import th.ac.pelnevex.mobile.utils.AppSettings

internal class MyQrCodeConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean?) {
      // Login is read from AppSettings at tap time and the emitted value is ignored. Logged-out
      // taps open the log-in screen and track no event.
      if (AppSettings.getInstance().isLoggedIn()) {
         val intent = Intent(fragment.activityMain, UniversityQRActivity::class.java)
         fragment.startActivity(intent)
         fragment.activityMain.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
         DirectMainFragment.trackEvent("MyQRCode_select", null)
      } else
         fragment.activityMain.showLoginFragment()
   }
}
