/*
 * Opens the QR scanner from the main screen only when the emitted Boolean is true; false emissions
 * do nothing.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.module.qr.activity.ScanQrcodeActivity

internal class QrScanConsumer(private val fragment: DirectMainFragment) : Consumer<Boolean> {
   override fun accept(t: Boolean?) {
      // A null emission throws here, so upstream must emit non-null values.
      if (t!!) {
         DirectMainFragment.trackEvent("QRScanner_select", null)
         val intent = Intent(fragment.activityMain, ScanQrcodeActivity::class.java)

         intent.putExtra("ScanFromPage", 1)
         intent.putExtra("isScanFromMain", true)
         // The activity is started through the fragment, but the transition is applied on
         // activityMain.
         fragment.startActivity(intent)
         fragment.activityMain.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
      }
   }
}
