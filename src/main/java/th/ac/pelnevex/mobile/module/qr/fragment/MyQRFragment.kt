package th.ac.pelnevex.mobile.module.qr.fragment

import app.base.mvp.core.contract.BasePresenter
import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.MyQRCodeResponse
import th.ac.pelnevex.mobile.module.qr.activity.UniversityQRActivity
import th.ac.pelnevex.mobile.module.qr.checkin.QrCodePresenter
import th.ac.pelnevex.mobile.module.qr.contract.MyQrContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

/**
 * Hosts one child in content_container: a card or NotFoundUid fragment when isMyProfile is true,
 * otherwise a QRCodeFragment.
 */
class MyQRFragment : BaseFragment(),
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener,
        MyQrContract.MyQRView,
        QRCodeFragment.RequestQRCodeListener {

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    /**
     * showError and showErrorOnQRFragment look the QR child up by the literal "QRCodeFragment", so
     * qrCodeTag must keep that value.
     */
    private val cardProfileTag = "CardProfileFragment"
    private val qrCodeTag = "QRCodeFragment"

    var presenter: MyQrContract.MyQRPresenter = QrCodePresenter()
    var autoConnect = true
    private var isMyProfile = false

    lateinit var activityMain: UniversityQRActivity

    lateinit var rxPermissions: RxPermissions

    private var locationRequest: LocationRequest? = null

    var googleApiClient: GoogleApiClient? = null

    class ErrorDialogListener(private val fragment: MyQRFragment) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
            fragment.activityMain.finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only on first creation; on restore the saved bundle is used, and a
        // missing key gives false.
        if (savedInstanceState == null) {
            isMyProfile = arguments?.getBoolean("isMyProfile", false) ?: false
        } else {
            isMyProfile = savedInstanceState.getBoolean("isMyProfile")
        }
        // Throws ClassCastException if the host activity is not a UniversityQRActivity.
        activityMain = baseActivity as UniversityQRActivity

        rxPermissions = RxPermissions(activityMain)

        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(activityMain)
                    .addConnectionCallbacks(this as GoogleApiClient.ConnectionCallbacks)
                    .addOnConnectionFailedListener(this as GoogleApiClient.OnConnectionFailedListener)
                    .addApi(LocationServices.API)
                    .build()
        }
        if (googleApiClient != null) {
            googleApiClient!!.connect()
        } else {
            Toast.makeText(activityMain, "google api not connect", Toast.LENGTH_LONG).show()
        }


        val createFastestInterval: Long = 50L
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(createFastestInterval)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_main_my_qr, container, false)
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * googleApiClient is built in onCreate, which always runs before onStart, so the !! here
     * holds.
     */
    override fun onStart() {
        if (autoConnect) {
            googleApiClient!!.connect()
        }
        super.onStart()
    }

    override fun onStop() {
        // removeLocationUpdates is called only when j() returns true, and always before g().
        if (googleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
        }
        googleApiClient!!.disconnect()
        super.onStop()
    }

    companion object {
        /**
         * A null or blank email counts as incomplete; an email of "  " gives false.
         */
        private fun isProfileComplete(): Boolean =
                !(UniversityRealmUtils.getInstance().getProfileEmail() ?: "").isBlank()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isMyProfile) {
            // Only a null email shows this dialog; a non-null but blank email goes on and ends in
            // NotFoundUidFragment.
            if (UniversityRealmUtils.getInstance().getProfileEmail() != null) {
                // Status "N" needs only a non-blank email for the card; any other status also
                // needs a non-blank uid.
                if (AppSettings.getInstance().uidCheckFlag == "N") {
                    val fragment: Fragment = if (isProfileComplete()) {
                        CardProfileFragment.newInstance()
                    } else {
                        NotFoundUidFragment()
                    }
                    // Every branch uses cardProfileTag, so a lookup by that tag finds whichever
                    // fragment was chosen.
                    childFragmentManager.beginTransaction().replace(requireView().findViewById<FrameLayout>(R.id.content_container).id, fragment, cardProfileTag).commit()
                } else {
                    val userProfile = UniversityRealmUtils.getInstance().getUserProfile()
                    val student = userProfile?.uid
                    if ((student ?: "").isNotBlank()) {
                        if (isProfileComplete()) {
                            childFragmentManager.beginTransaction().replace(requireView().findViewById<FrameLayout>(R.id.content_container).id, CardProfileFragment.newInstance(), cardProfileTag).commit()
                        } else {
                            showCardProfileFragment()
                        }
                    } else {
                        showCardProfileFragment()
                    }
                }
            } else {
                activityMain.showDialogWithCallback(getString(R.string.create_event_dialog_error_location_title),
                        getString(R.string.messenge_error_public_qr), ErrorDialogListener(this))
            }
        } else {
            childFragmentManager.beginTransaction().replace(requireView().findViewById<FrameLayout>(R.id.content_container).id, QRCodeFragment().also { QRCodeFragment.setMainMyQRFragment(this) }, qrCodeTag).commit()
        }
    }

    /**
     * Places NotFoundUidFragment, not CardProfileFragment.
     */
    private fun showCardProfileFragment() {
        childFragmentManager.beginTransaction().replace(requireView().findViewById<FrameLayout>(R.id.content_container).id, NotFoundUidFragment(), cardProfileTag).commit()
    }

    override fun showQRCodeUnavailable() {
        activityMain.dismissProgressDialog()
        showErrorOnQRFragment()
    }

    override fun onLocationChanged(location: Location?) {
        // A null location throws NullPointerException here instead of reaching locationSubject.
        AppSettings.getInstance().locationSubject.onNext(location!!)
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        // Location permission is asked only in QR code mode; in profile mode no location updates
        // are requested.
        if (!isMyProfile) {
            rxPermissions
                    .request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(LocationPermissionListener(this))
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }

    override fun showQrCode(response: MyQRCodeResponse) {
        activityMain.dismissProgressDialog()
        // When no QRCodeFragment is attached, as in profile mode, this only dismisses the progress
        // dialog.
        val fragment = childFragmentManager.findFragmentByTag(qrCodeTag)
        if (fragment is QRCodeFragment) {
            Glide.with(fragment.activityQR).load(response.data?.qrCodeImageUrl).into(fragment.requireView().findViewById<ImageView>(R.id.imv_qrcode))
            fragment.presenter.onQRCodeShown()
            fragment.requireView().findViewById<ImageView>(R.id.imv_qrcode).visibility = View.VISIBLE
            RxView.visibility(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_gps_disable)).accept(false)
            RxView.visibility(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_error_service)).accept(false)
            RxView.visibility(fragment.requireView().findViewById<TextView>(R.id.tv_qr_cannot_gen)).accept(false)
        }
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun showError() {
        activityMain.dismissProgressDialog()
        val fragment = childFragmentManager.findFragmentByTag("QRCodeFragment")
        if (fragment is QRCodeFragment) {
            fragment.compositeDispose.clear()
            fragment.compositeDispose.dispose()
            RxView.visibility(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_error_service)).accept(true)
            RxView.visibility(fragment.requireView().findViewById<TextView>(R.id.tv_qr_cannot_gen)).accept(true)
            RxView.visibility(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_gps_disable)).accept(false)
            RxView.visibility(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_qr_refresh)).accept(false)
            // Placeholder for the countdown while no QR code is valid.
            fragment.requireView().findViewById<TextView>(R.id.tv_time_coutdown).text = "--:--"
        }
    }

    class LocationPermissionListener(private val fragment: MyQRFragment) : Consumer<Any> {
        override fun accept(any: Any?) {
            // A null or non-Boolean result throws on this cast.
            if (any as Boolean) {
                if (AppSettings.getInstance().isGpsEnabled(fragment.context)) {
                    fragment.activityMain.showProgressDialog()
                    // Updates are requested before connectQr, and the progress dialog shown just
                    // above stays open until a show method dismisses it.
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            fragment.googleApiClient,
                            fragment.locationRequest,
                            fragment)
                    fragment.presenter.connectQr(fragment.activityMain, fragment.googleApiClient)
                } else {
                    AppSettings.getInstance().openLocationSettings(fragment.context)
                }
            } else {
                val activity = fragment.activityMain
                (activity.supportFragmentManager.findFragmentByTag("MainMyQRFragment") as MyQRFragment).showErrorOnQRFragment()
                activity.createProgressDialog()
            }
        }
    }


    override fun requestNewQRCode() {
        // On the GPS path the dialog is dismissed later by showQrCode, showError or
        // showQRCodeUnavailable; the other path dismisses it at once.
        activityMain.showProgressDialog()

        if (AppSettings.getInstance().isGpsEnabled(context)) {
            presenter.connectQr(activityMain, googleApiClient)
        } else {
            activityMain.dismissProgressDialog()
            showErrorOnQRFragment()
        }
    }

    fun showErrorOnQRFragment() {
        // Does nothing when no QRCodeFragment is attached.
        val fragment = childFragmentManager.findFragmentByTag("QRCodeFragment")
        if (fragment is QRCodeFragment) {
            fragment.resetQRCodeView()
        }
    }

    /** The presenter's name for [showQRCodeUnavailable]: the server answered without a QR code. */
    override fun showLoading() = showQRCodeUnavailable()
}

/** The fragment UniversityQRActivity and the main screen host (MyQRFragment). */
typealias MainMyQRFragment = MyQRFragment
