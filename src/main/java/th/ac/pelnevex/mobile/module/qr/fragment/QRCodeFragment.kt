/*
 * Shows the student's ID as a CODE_128 barcode and a countdown for a QR code, and opens the
 * scanner when the scan area is tapped and camera permission is granted. A PollingPresenter,
 * attached in onCreateView, hands a tick stream to showCountdown. showCountdown writes mm:ss into
 * a text view and, when the stream completes, asks the shared MyQRFragment for a new QR code. The
 * companion must receive that MyQRFragment before onAttach runs. Subscriptions gather in
 * compositeDispose, which is created in onCreate and cleared in resetQRCodeView and onDestroy.
 */
package th.ac.pelnevex.mobile.module.qr.fragment

import app.base.mvp.core.contract.BasePresenter
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.EnumMap
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.module.qr.activity.ScanQrcodeActivity
import th.ac.pelnevex.mobile.module.qr.activity.UniversityQRActivity
import th.ac.pelnevex.mobile.module.qr.checkin.PollingPresenter
import th.ac.pelnevex.mobile.module.qr.contract.CountdownContract
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class QRCodeFragment: BaseFragment(), CountdownContract.PollingView {

    companion object {

        /**
         * Held statically and shared by every instance. It must be set before onAttach, onPause,
         * onStop or a scan click reads it, or UninitializedPropertyAccessException is thrown.
         */
        private lateinit var mainMyQRFragment: MyQRFragment

        fun setMainMyQRFragment(main: MyQRFragment) {
            mainMyQRFragment = main
        }

        fun getMainMyQRFragment()= mainMyQRFragment

        /**
         * Encodes data with ZXing into a black-on-white ARGB_8888 bitmap. It returns null for
         * blank input, or when the writer rejects the data with IllegalArgumentException.
         */
        private fun createBarcodeBitmap(data: String, format: BarcodeFormat): Bitmap? {
            if (data.isBlank()) {
                return null
            }
            // Characters beyond Latin-1 need an explicit UTF-8 hint
            var encoding: String? = null
            // Stops at the first char above 0xFF. For example, "AB12" finds none, so no hints are
            // passed, while a Thai character sets UTF-8 and ends the loop.
            loop@ for (index in 0 until data.length) {
                if (data[index] > 0xFF.toChar()) {
                    encoding = "UTF-8"
                    break@loop
                }
            }
            val hints: MutableMap<EncodeHintType, Any>?
            if (encoding != null) {
            hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
            hints.put(EncodeHintType.CHARACTER_SET, encoding)
            } else {
                hints = null
            }
            val mWriter = MultiFormatWriter()
            val result: BitMatrix
            try {
                // 600 and 200 are the requested width and height. For one-dimensional formats,
                // ZXing widens the matrix when the code needs more modules than fit.
                result = mWriter.encode(data, format, 600, 200, hints)
            } catch (iae: IllegalArgumentException) {
                return null
            }
            val w = result.width
            val h = result.height
            // Row-major buffer: pixel (x, y) sits at y * w + x, the layout that setPixels reads
            // with stride w.
            val pixels = IntArray(w * h)
            for (y in 0 until h) {
                val offset = y * w
                for (x in 0 until w) {
                    pixels[offset + x] = if (result.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h)

            return bitmap
        }
    }

    override fun createPresenter(): BasePresenter<*> = presenter

    lateinit var rxPermission: RxPermissions

    lateinit var compositeDispose: CompositeDisposable
    lateinit var requestQRCode: RequestQRCodeListener
    val presenter: CountdownContract.PollingPresenterContract = PollingPresenter()

    /**
     * Each value t from the stream updates the shown time. On completion, the timer is turned off
     * and requestQRCode is asked for a new code.
     */
    override fun showCountdown(observable: Observable<Long>) {
        var minute = 10
        var sec = 60
        var count = 0
        val countDownQR = observable
                .subscribe({ t ->
                    println("time : " + t)

                    // t = 0 gives 59 and t = 59 gives 0.
                    sec = 59 - t.toInt()
                    // minute starts at 10 and drops by one whenever t is a multiple of 60,
                    // including t = 0. The first tick therefore shows 09:59.
                    if (t.toInt() % 60 == 0) {
                        minute -= 1
                    }
                    println("count :" + count)
                    println()
                    // count is local to this call and rises only on ticks where t is 0.
                    // setTimerEnabled(true) is reached only after ten such ticks in one
                    // subscription.
                    if (count == 10) {
                        presenter.setTimerEnabled(true)
                    }

                    if (t.toInt() == 0) {
                        count++
                    }
                    // The minute always gets a leading "0", and the seconds get one only in this
                    // branch. For example, minute 9 and sec 5 give "09:05", while minute 9 and sec
                    // 30 give "09:30".
                    if (minute < 10 && sec < 10) {
                        view!!.findViewById<TextView>(R.id.tv_time_coutdown).text =
                                "0" + minute + ":0" + sec
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_time_coutdown).text =
                                "0" + minute + ":" + sec
                    }
                },
                        {},
                        {

                            println("onComplete : ")

                            if (compositeDispose.isDisposed) {
                                compositeDispose.clear()
                                compositeDispose.dispose()
                            }
                            presenter.setTimerEnabled(false)

                            // requestQRCode is the shared MyQRFragment, cast in onAttach.
                            requestQRCode.requestNewQRCode()
                        })
        // onDestroy and resetQRCodeView dispose it through the composite. Once the composite
        // itself has been disposed, RxJava disposes any newly added subscription at once.
        compositeDispose.add(countDownQR)
    }

    /** The presenter's countdown (a Flowable) as the Observable [showCountdown] takes. */
    override fun showCountdown(countdown: Flowable<Long>) = showCountdown(countdown.toObservable())

    override fun onDestroyView() {
        super.onDestroyView()
        println(":: onDestroyView()")
        presenter.detachView()

    }

    /**
     * Stops the countdown subscriptions and shows the GPS-disabled state. It hides the error and
     * refresh panels, disables scanning, shows "--:--" and greys the scan label.
     */
    fun resetQRCodeView() {
        compositeDispose.clear()
        compositeDispose.dispose()
        showGpsDisabled()
        RxView.visibility(view!!.findViewById<LinearLayout>(R.id.ll_parent_error_service)).accept(false)
        RxView.visibility(view!!.findViewById<LinearLayout>(R.id.ll_parent_qr_refresh)).accept(false)
        RxView.enabled(view!!.findViewById<LinearLayout>(R.id.ll_parent_scan_qr)).accept(false)
        RxView.enabled(view!!.findViewById<ImageView>(R.id.imv_scaner_qr)).accept(false)
        view!!.findViewById<TextView>(R.id.tv_time_coutdown).text = "--:--"
        view!!.findViewById<TextView>(R.id.tv_scan_qr_code).setTextColor(
                ContextCompat.getColor(activityQR, R.color.line_sepreate_button))

    }

    private fun setBarcodeVisible(visible: Boolean) {
        RxView.visibility(view!!.findViewById<CardView>(R.id.cv_my_barcode)).accept(visible)
    }

    /**
     * Reveals the GPS-disabled panel and the cannot-generate message.
     */
    private fun showGpsDisabled() {
        RxView.visibility(view!!.findViewById<LinearLayout>(R.id.ll_parent_gps_disable)).accept(true)
        RxView.visibility(view!!.findViewById<TextView>(R.id.tv_qr_cannot_gen)).accept(true)
    }

    /**
     * Implemented by the MyQRFragment that is cast in onAttach, and called each time a countdown
     * completes.
     */
    interface RequestQRCodeListener {
        fun requestNewQRCode()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null profile or studentId makes uid!! throw. A blank ID hides the barcode card.
        val uid = UniversityRealmUtils.getInstance().getUserProfile()?.studentId
        if (uid!!.isBlank()) {
            setBarcodeVisible(false)
        } else {

            setBarcodeVisible(true)
            RxTextView.text(view!!.findViewById<TextView>(R.id.tv_id_1d)).accept(uid)

            try {
                // A null bitmap from createBarcodeBitmap leaves the image view empty.
                val myBarcode = createBarcodeBitmap(uid, BarcodeFormat.CODE_128)
                view!!.findViewById<ImageView>(R.id.imv_my_barcode).setImageBitmap(myBarcode)
            } catch (e: WriterException) {
                e.printStackTrace()
            }
        }

        val scanQr = view!!.findViewById<LinearLayout>(R.id.ll_parent_scan_qr)
        // throttleFirst drops clicks that come within 500 ms of the last accepted one. ensure asks
        // for CAMERA and emits true only when it is granted.
        RxView.clicks(scanQr)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(rxPermission.ensure(Manifest.permission.CAMERA))
                .subscribe {

                    if (it) {
                        UniversityAnalyticUtils.getInstance().trackEvent("QRScanner_select",null)
                        val context = activityQR
                        val intent = Intent(context, ScanQrcodeActivity::class.java)
                        intent.putExtra("ScanFromPage", 1)
                        // Request code 10 is matched again in onActivityResult.
                        startActivityForResult(intent, 10)
                    }

                    // Runs on every click, whether permission was granted or not.
                    getMainMyQRFragment().autoConnect = false
                }
        println(":: onViewCreated()")
    }

    /**
     * Set in onCreate. The host must be a UniversityQRActivity, or the cast there throws
     * ClassCastException.
     */
    lateinit var activityQR : UniversityQRActivity

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater!!.inflate(R.layout.fragment_qrcode, container, false)

        // The presenter is attached here and detached in onDestroyView, so its callbacks follow
        // the view's lifetime.
        presenter.attachView(this)
        println(":: onCreateView()")
        return view
    }

    override fun onPause() {
        super.onPause()
        println(":: onPause()")

        getMainMyQRFragment().autoConnect = false

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // Casts the shared MyQRFragment, not the context. It must implement RequestQRCodeListener,
        // or ClassCastException is thrown.
        requestQRCode = getMainMyQRFragment() as RequestQRCodeListener

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here so that it exists before onCreateView attaches the presenter and
        // showCountdown adds to it.
        compositeDispose = CompositeDisposable()

        activityQR = (baseActivity as UniversityQRActivity)
        // RxPermissions is bound to the hosting activity for the camera request.
        rxPermission = RxPermissions(activityQR)
    }

    override fun onStop() {
        super.onStop()
        getMainMyQRFragment().autoConnect = false
        println(":: onStop()")
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDispose.clear()
        compositeDispose.dispose()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful scan, the activity is closed only when it is not showing the user's
        // own profile.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if(!activityQR.isMyProfile){
                activityQR.finish()
            }
        }
    }
}
