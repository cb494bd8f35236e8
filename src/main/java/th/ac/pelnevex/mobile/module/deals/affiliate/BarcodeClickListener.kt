/*
 * Handles taps on the barcode button. It marks the button selected, redraws the fragment in
 * barcode mode, re-enables the QR button and records barcode as the current mode.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.view.View
import android.widget.Button

import th.ac.pelnevex.mobile.R

class BarcodeClickListener(private val fragment: RedeemByCodeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        RedeemByCodeFragment.applyButton(fragment, v)
        RedeemByCodeFragment.applyMode(fragment, fragment.barcodeMode)
        fragment.requireView().findViewById<Button>(R.id.btQRCode).isEnabled = true
        fragment.currentMode = fragment.barcodeMode
    }
}
