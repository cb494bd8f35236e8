/*
 * Shows a deal's redeem code as plain text, a QR image or a barcode, and counts down to the code's
 * expiry. newInstance packs the response into the arguments, and onCreate unpacks it.
 * onViewCreated then either starts an ExpiryTimer or calls onExpired, and wires the three buttons
 * to listeners that call back into selectButton and showMode through the companion helpers. The
 * three code fields and currentMode are shared state: onExpired overwrites the codes with
 * sentinels and redraws whichever mode currentMode holds. The host must be a DealRedeemActivity,
 * which can push a new response through onRedeemResponse.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.Fragment
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

import th.ac.pelnevex.mobile.R.id.barcodeBox
import th.ac.pelnevex.mobile.R.id.btBarCode
import th.ac.pelnevex.mobile.R.id.btCode
import th.ac.pelnevex.mobile.R.id.btQRCode
import th.ac.pelnevex.mobile.R.id.imgBarcodeExpiredOverlay
import th.ac.pelnevex.mobile.R.id.imgExpiredOverlay
import th.ac.pelnevex.mobile.R.id.ivBarcode
import th.ac.pelnevex.mobile.R.id.ivQRCode
import th.ac.pelnevex.mobile.R.id.qrCodeBox
import th.ac.pelnevex.mobile.R.id.tvBarcode
import th.ac.pelnevex.mobile.R.id.tvCountdownExpired
import th.ac.pelnevex.mobile.R.id.tvExpiredOverlay
import th.ac.pelnevex.mobile.R.id.tvPaymentCode
import th.ac.pelnevex.mobile.R.id.tvPaymentType
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.RedeemResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.DealRedeemActivity
import android.support.v4.app.c
import android.support.v4.app.d
import android.support.v4.app.h
import com.bumptech.glide.d

class RedeemByCodeFragment : Fragment(), DealRedeemActivity.RedeemListener {
    /**
     * Read from the arguments in onCreate and replaced in onRedeemResponse. It is null when no
     * response was passed, and onViewCreated treats that as expired.
     */
    private var redeemResponse: RedeemResponseModel? = null

    /**
     * Companion members can reach this class's private functions, so these helpers let the
     * separate listener classes call selectButton and showMode.
     */
    companion object {
        /**
         * Builds a fragment whose arguments hold the response under the key that onCreate reads
         * back, so the key must change in both places at once.
         */
        @JvmStatic
        fun newInstance(redeemRespons: RedeemResponseModel): RedeemByCodeFragment {
            return RedeemByCodeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("redeemPaymentObj", redeemRespons)
                }
            }
        }

        @JvmStatic
        fun applyMode(fragment: RedeemByCodeFragment, mode: Int) {
            fragment.showMode(mode)
        }

        @JvmStatic
        fun applyButton(fragment: RedeemByCodeFragment, v: View) {
            fragment.selectButton(v)
        }

        /**
         * The form DealRedeemActivity calls with its nullable response; a missing response reads
         * back as null, which shows the code as expired.
         */
        @JvmStatic
        @JvmName("newInstanceOfNullable")
        fun newInstance(redeemRespons: RedeemResponseModel?): RedeemByCodeFragment {
            // Nullability is not part of the JVM signature, so without the JvmName above this
            // overload would clash with the non-null one.
            return RedeemByCodeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("redeemPaymentObj", redeemRespons)
                }
            }
        }
    }

    /**
     * Clears the selected state on all three buttons before selecting v, so only one button looks
     * selected when v is one of them.
     */
    private fun selectButton(v: View) {
        requireView().findViewById<Button>(btCode).isSelected = false
        requireView().findViewById<Button>(btQRCode).isSelected = false
        requireView().findViewById<Button>(btBarCode).isSelected = false
        v.isSelected = true
    }

    /**
     * A null code leaves the text view empty, and the type label is null when the fragment has no
     * context.
     */
    private fun showPaymentCode(paymentCode: String?) {
        requireView().findViewById<TextView>(tvPaymentCode).text = paymentCode
        requireView().findViewById<TextView>(tvPaymentType).text =
            this.context?.resources?.getText(R.string.button_type_code)
    }

    /**
     * Held so that onDestroy and onRedeemResponse can cancel it. It stays null when the code had
     * already expired when the view was created.
     */
    private var countDownTimer: CountDownTimer? = null

    private fun cancelTimer() {
        countDownTimer?.cancel()
    }

    /**
     * Hides all six mode views first, so a switch never leaves the previous mode showing, and then
     * reveals the set for this mode. A value that matches none of the three constants leaves
     * everything hidden.
     */
    private fun showMode(mode: Int) {
        requireView().findViewById<TextView>(tvPaymentCode).visibility = View.GONE
        requireView().findViewById<ImageView>(ivQRCode).visibility = View.GONE
        requireView().findViewById<LinearLayout>(barcodeBox).visibility = View.GONE
        requireView().findViewById<FrameLayout>(qrCodeBox).visibility = View.GONE
        requireView().findViewById<TextView>(tvBarcode).visibility = View.GONE
        requireView().findViewById<TextView>(tvPaymentType).visibility = View.GONE
        when (mode) {
            codeMode -> {
                requireView().findViewById<TextView>(tvPaymentCode).visibility = View.VISIBLE
                requireView().findViewById<TextView>(tvPaymentType).visibility = View.VISIBLE
                showPaymentCode(paymentCode)
            }
            qrMode -> {
                requireView().findViewById<ImageView>(ivQRCode).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(qrCodeBox).visibility = View.VISIBLE
                // "Expired" is the sentinel that onExpired writes. The overlay sits over a QR
                // image that still encodes that sentinel text.
                if (qrCode == "Expired") {
                    requireView().findViewById<ImageView>(imgExpiredOverlay).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(tvExpiredOverlay).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(imgExpiredOverlay).visibility = View.GONE
                    requireView().findViewById<TextView>(tvExpiredOverlay).visibility = View.GONE
                }
                showQrCode(qrCode)
            }
            barcodeMode -> {
                requireView().findViewById<LinearLayout>(barcodeBox).visibility = View.VISIBLE
                requireView().findViewById<TextView>(tvBarcode).visibility = View.VISIBLE
                requireView().findViewById<TextView>(tvPaymentType).visibility = View.VISIBLE
                // The same sentinel check as in QR mode, but only the image overlay is toggled
                // here, because showBarcode handles the caption.
                if (barcodeCode == "Expired") {
                    requireView().findViewById<ImageView>(imgBarcodeExpiredOverlay).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(imgBarcodeExpiredOverlay).visibility = View.GONE
                }
                showBarcode(barcodeCode)
            }
        }
    }

    /**
     * These hold redeemCode while the code is valid, or the sentinels after onExpired. showMode
     * reads them each time it draws a mode.
     */
    private var paymentCode: String? = null
    private var qrCode: String? = null
    private var barcodeCode: String? = null
    /**
     * Set by the cast in onViewCreated. It is used to enable or disable paying through the host.
     */
    private var activity: DealRedeemActivity? = null

    /**
     * showMode's when tells these apart by equality only, so they must stay distinct, or the first
     * matching branch would take both modes.
     */
    val codeMode = 11233
    val barcodeMode = 22132
    val qrMode = 9876
    /**
     * These are shared across redraws, and every showQrCode or showBarcode call encodes its input
     * again.
     */
    private val writer = MultiFormatWriter()
    private val encoder = BarcodeEncoder()

    /**
     * Set by the click listeners and read by onExpired, so an expiry redraws whatever the user
     * last chose. It starts as code mode to match the first showMode call in onViewCreated.
     */
    var currentMode = codeMode

    private fun showQrCode(qrCode: String?) {
        if (qrCode != null) try {
            // Requests a 500 by 500 matrix. A null code draws nothing and leaves any earlier image
            // in place.
            val bitMatrix = writer.encode(qrCode, BarcodeFormat.QR_CODE, 500, 500)
            val bitmap = encoder.createBitmap(bitMatrix)
            Glide.with(context!!).d().load(bitmap).into(requireView().findViewById<ImageView>(ivQRCode))
        } catch (e: WriterException) {
            // Only WriterException is caught, and the image view keeps what it showed before.
            e.printStackTrace()
        }
    }

    private fun showBarcode(barcode: String?) {
        // The label is set even when barcode is null, so barcode mode always shows its type label.
        requireView().findViewById<TextView>(tvPaymentType).text =
            this.context?.resources?.getString(R.string.button_type_barcode)
        if (barcode != null) try {
            // Requests a 1500 by 200 CODE_128 strip. The sentinel is encoded too, so an expired
            // code still draws bars under the overlay.
            val bitMatrix = writer.encode(barcode, BarcodeFormat.CODE_128, 1500, 200)
            val bitmap = encoder.createBitmap(bitMatrix)
            requireView().findViewById<ImageView>(ivBarcode).setImageBitmap(bitmap)
            // Only the caption marks expiry: red warning text replaces the code shown in black.
            if (barcode == "Expired") {
                requireView().findViewById<TextView>(tvBarcode).text = "Barcode is expired"
                requireView().findViewById<TextView>(tvBarcode).setTextColor(Color.parseColor("#D00000"))
            } else {
                requireView().findViewById<TextView>(tvBarcode).text = barcode
                requireView().findViewById<TextView>(tvBarcode).setTextColor(Color.parseColor("#000000"))
            }

        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are absent when the fragment was not built through newInstance, and
        // redeemResponse then stays null.
        arguments?.let {
            redeemResponse = it.getParcelable("redeemPaymentObj")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_redeem_by_code, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any further onTick or onFinish callbacks from reaching this fragment.
        cancelTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * ExpiryTimer.onFinish calls this, and onViewCreated calls it when the code is already past
     * expiry. It replaces the countdown with dashes, swaps the three codes for sentinels, asks the
     * host to disable paying and redraws currentMode.
     */
    fun onExpired() {
        val minute = this.resources.getString(R.string.time_minute)
        val second = this.resources.getString(R.string.time_second)
        requireView().findViewById<TextView>(tvCountdownExpired).text = "- $minute : - $second"
        paymentCode = "-"
        qrCode = "Expired"
        barcodeCode = "Expired"
        activity?.disablePayBySCB()
        showMode(currentMode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This cast throws ClassCastException for any other host type. Registering as the listener
        // is what lets the activity call onRedeemResponse.
        activity = this.context as DealRedeemActivity
        activity?.listener = this
        val expireTime = redeemResponse?.data?.expireDtm
        // expireDtm is compared with System.currentTimeMillis, so it is read as epoch
        // milliseconds. For example, an expiry 90000 ms away starts a timer whose first tick shows
        // about 1 min : 30 sec.
        if (expireTime == null || expireTime.toLong() <= System.currentTimeMillis()) {
            onExpired()
        } else {
            val remainingTime = expireTime!!.toLong() - System.currentTimeMillis()
            val minute = this.resources.getString(R.string.time_minute)
            val second = this.resources.getString(R.string.time_second)
            countDownTimer = ExpiryTimer(this, minute, second, remainingTime).start()
            // While the code is valid, all three modes show the same redeemCode. These fields are
            // set before the showMode call below.
            paymentCode = redeemResponse?.data?.redeemCode
            qrCode = redeemResponse?.data?.redeemCode
            barcodeCode = redeemResponse?.data?.redeemCode
        }
        // Each listener gets this fragment so it can go through the companion helpers and update
        // currentMode.
        requireView().findViewById<Button>(btCode).setOnClickListener(CodeClickListener(this))
        requireView().findViewById<Button>(btQRCode).setOnClickListener(QrClickListener(this))
        requireView().findViewById<Button>(btBarCode).setOnClickListener(BarcodeClickListener(this))
        // The initial selection and mode match the default value of currentMode.
        selectButton(requireView().findViewById(btCode))
        showMode(codeMode)

        // Pay by Easy is enabled.
        if (redeemResponse?.data?.isEasy == true) {
            // This runs whether or not the code has expired, after any disablePayBySCB call from
            // onExpired. A null isEasy counts as false, and a null easyCode skips setup.
            val easyCode = redeemResponse?.data?.easyCode
            if (easyCode != null) {
                activity?.setupPayBySCB(easyCode)
            }
        }
    }

    override fun onRedeemResponse(redeemResponseModel: RedeemResponseModel) {
        // dont need timer anymore
        cancelTimer()
        // onViewCreated reads the stored response, so the new one takes effect only when the view
        // is created again.
        redeemResponse = redeemResponseModel
        // fragmentManager is null when the fragment is detached, and each step below then does
        // nothing. The extra step runs only on Android O and later.
        val transaction = fragmentManager?.beginTransaction()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            transaction?.h()
        }
        transaction?.c(this)?.d(this)?.d()
    }
}
