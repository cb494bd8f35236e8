package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.qr.activity.UniversityQRActivity
import th.ac.pelnevex.mobile.utils.AppSettings

internal class MyQrCodeConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean?) {
      // Login is read from AppSettings at tap time and the emitted value is ignored. Logged-out
      // taps refresh the main activity and track no event.
      if (AppSettings.getInstance().isLoggedIn()) {
         val intent = Intent(fragment.mainActivity, UniversityQRActivity::class.java)
         fragment.startActivity(intent)
         fragment.mainActivity.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
         DirectMainFragment.trackEvent("MyQRCode_select", null)
      } else
         DirectMainFragment.refreshMainActivity(fragment)
   }
}
