/*
 * Handles taps on the QR button. It disables that button while QR mode is showing, marks it
 * selected, redraws in QR mode and records it as the current mode.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.view.View
import android.widget.Button

import th.ac.pelnevex.mobile.R

class QrClickListener(private val fragment: RedeemByCodeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireView().findViewById<Button>(R.id.btQRCode).isEnabled = false
        RedeemByCodeFragment.applyButton(fragment, v)
        RedeemByCodeFragment.applyMode(fragment, fragment.qrMode)
        fragment.currentMode = fragment.qrMode
    }
}
