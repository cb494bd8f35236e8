/*
 * Handles taps on the code button. It marks the button selected, shows the payment code text,
 * re-enables the QR button and records code mode so that onExpired redraws it.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.view.View
import android.widget.Button

import th.ac.pelnevex.mobile.R

class CodeClickListener(private val fragment: RedeemByCodeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        RedeemByCodeFragment.applyButton(fragment, v)
        RedeemByCodeFragment.applyMode(fragment, fragment.codeMode)
        fragment.requireView().findViewById<Button>(R.id.btQRCode).isEnabled = true
        RedeemByCodeFragment.applyMode(fragment, fragment.codeMode)
        fragment.currentMode = fragment.codeMode
    }
}
