/*
 * Hosts either the user's profile card or a QR code view, and drives location-based QR fetching.
 * isMyProfile comes from the arguments or the saved state and chooses the child in onViewCreated:
 * the profile branch checks the stored email, uidCheckFlag and uid to pick CardProfileFragment or
 * NotFoundUidFragment, and the other branch hosts a QRCodeFragment. When googleApiClient reports
 * onConnected outside profile mode, location permissions are requested; if they are granted and
 * GPS is on, location updates start and the presenter's connectQr runs. The presenter answers
 * through showQrCode, showError or showQRCodeUnavailable, which find the QRCodeFragment child by
 * its tag and change its views.
 */
package th.ac.pelnevex.mobile.module.qr.fragment

import app.base.mvp.core.contract.BasePresenter
import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.a
import android.support.v4.app.b
import android.support.v4.app.d
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.f_2
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.g
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.a
import com.google.android.gms.common.api.b
import com.google.android.gms.common.api.e
import com.google.android.gms.common.api.j
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.h
import com.google.android.gms.location.a
import com.google.android.gms.location.b
import io.b.d.e_2
import io.b.a
import io.b.d.a
import com.i.a.b
import io.reactivex.disposables.a
import io.reactivex.disposables.b
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.MyQRCodeResponse
import th.ac.pelnevex.mobile.module.qr.activity.UniversityQRActivity
import th.ac.pelnevex.mobile.module.qr.checkin.QrCodePresenter
import th.ac.pelnevex.mobile.module.qr.contract.MyQrContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class MyQRFragment : BaseFragment(),
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.g,
        MyQrContract.MyQRView,
        QRCodeFragment.RequestQRCodeListener {

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    /**
     * Tags used when adding the child fragments; showQrCode finds the QR child by qrCodeTag, and
     * showError and showErrorOnQRFragment use the same text written out.
     */
    private val cardProfileTag = "CardProfileFragment"
    private val qrCodeTag = "QRCodeFragment"

    var presenter: MyQrContract.MyQRPresenter = QrCodePresenter()
    /**
     * Only onStart reads this, and nothing in this class sets it to false.
     */
    var autoConnect = true
    /**
     * Kept across recreation by onSaveInstanceState under the key isMyProfile; it defaults to
     * false when the arguments are missing or lack the key.
     */
    private var isMyProfile = false

    lateinit var activityMain: UniversityQRActivity

    lateinit var rxPermissions: com.i.a.b_2

    private var locationRequest: LocationRequest? = null

    var googleApiClient: g? = null

    /**
     * Callback for the dialog shown when no profile email is stored: it dismisses the dialog and
     * finishes the host activity.
     */
    class ErrorDialogListener(private val fragment: MyQRFragment) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: f_2, which: DialogAction) {
            dialog.dismiss()
            fragment.activityMain.finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh start reads the flag from the arguments and a restore reads the value
        // onSaveInstanceState saved, so both paths give the same mode.
        if (savedInstanceState == null) {
            isMyProfile = arguments?.getBoolean("isMyProfile", false) ?: false
        } else {
            isMyProfile = savedInstanceState.getBoolean("isMyProfile")
        }
        // The cast throws ClassCastException if the host is not a UniversityQRActivity;
        // activityMain is used later for dialogs, permissions and the progress dialog.
        activityMain = baseActivity as UniversityQRActivity

        rxPermissions = com.i.a.b_2(activityMain)

        // Built once per instance, with this fragment registered for both connection callbacks and
        // connection-failure callbacks.
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(activityMain)
                    .addConnectionCallbacks(this as GoogleApiClient.ConnectionCallbacks)
                    .addOnConnectionFailedListener(this as GoogleApiClient.OnConnectionFailedListener)
                    .a(h.a)
                    .b()
        }
        if (googleApiClient != null) {
            googleApiClient!!.e()
        } else {
            Toast.makeText(activityMain, "google api not connect", Toast.LENGTH_LONG).show()
        }


        val createFastestInterval: Long = 50L
        // Built once here and reused for every requestLocationUpdates call that
        // LocationPermissionListener makes.
        locationRequest = LocationRequest.create()
                .a(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .b()
                .a(createFastestInterval)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isMyProfile", isMyProfile)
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

    override fun onStart() {
        // onCreate has already assigned googleApiClient before onStart runs, and the !! depends on
        // that.
        if (autoConnect) {
            googleApiClient!!.e()
        }
        super.onStart()
    }

    override fun onStop() {
        // Location updates for this fragment are removed only when j() on the client returns true;
        // g() is called on the client on every stop regardless.
        if (googleApiClient!!.j()) {
            h.b.removeLocationUpdates(googleApiClient, this)
        }
        googleApiClient!!.g()
        super.onStop()
    }

    companion object {
        /**
         * Null and whitespace-only emails both count as incomplete, because null becomes an empty
         * string before isBlank.
         */
        private fun isProfileComplete(): Boolean =
                !(UniversityRealmUtils.getInstance().getProfileEmail() ?: "").isBlank()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In profile mode a null email shows the error dialog. With uidCheckFlag "N", a complete
        // email gives CardProfileFragment and anything else gives NotFoundUidFragment. With any
        // other flag, CardProfileFragment needs both a non-blank uid and a complete email, so a
        // uid of "  " or an email of "   " leads to NotFoundUidFragment.
        if (isMyProfile) {
            if (UniversityRealmUtils.getInstance().getProfileEmail() != null) {
                if (AppSettings.getInstance().uidCheckFlag == "N") {
                    val fragment: Fragment = if (isProfileComplete()) {
                        CardProfileFragment.newInstance()
                    } else {
                        NotFoundUidFragment()
                    }
                    childFragmentManager.a().b(requireView().findViewById<FrameLayout>(R.id.content_container).id, fragment, cardProfileTag).d()
                } else {
                    val userProfile = UniversityRealmUtils.getInstance().getUserProfile()
                    val student = userProfile?.uid
                    if ((student ?: "").isNotBlank()) {
                        if (isProfileComplete()) {
                            childFragmentManager.a().b(requireView().findViewById<FrameLayout>(R.id.content_container).id, CardProfileFragment.newInstance(), cardProfileTag).d()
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
            // In QR mode the child is added under qrCodeTag, and this fragment, which implements
            // QRCodeFragment.RequestQRCodeListener, is handed to QRCodeFragment through
            // setMainMyQRFragment.
            childFragmentManager.a().b(requireView().findViewById<FrameLayout>(R.id.content_container).id, QRCodeFragment().also { QRCodeFragment.setMainMyQRFragment(this) }, qrCodeTag).d()
        }
    }

    /**
     * Serves both the blank-uid case and the incomplete-profile case, and always passes a
     * NotFoundUidFragment under cardProfileTag.
     */
    private fun showCardProfileFragment() {
        childFragmentManager.a().b(requireView().findViewById<FrameLayout>(R.id.content_container).id, NotFoundUidFragment(), cardProfileTag).d()
    }

    override fun showQRCodeUnavailable() {
        activityMain.dismissProgressDialog()
        showErrorOnQRFragment()
    }

    /**
     * Each location delivered here is pushed to locationSubject in AppSettings; the !! requires
     * the location to be non-null.
     */
    override fun a(location: Location?) {
        AppSettings.getInstance().locationSubject.onNext(location!!)
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        // Only QR mode asks for location permissions; in profile mode a connection does nothing
        // here.
        if (!isMyProfile) {
            rxPermissions
                    .b(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .a(LocationPermissionListener(this))
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
    }

    override fun showQrCode(response: MyQRCodeResponse) {
        activityMain.dismissProgressDialog()
        // If no QRCodeFragment sits under qrCodeTag, as in profile mode, the response is dropped
        // once the progress dialog is dismissed.
        val fragment = childFragmentManager.a(qrCodeTag)
        if (fragment is QRCodeFragment) {
            // On success the QR image is loaded and made visible, the child's presenter is told it
            // was shown, and the GPS, service-error and cannot-generate views all get false.
            Glide.with(fragment.activityQR).load(response.data?.qrCodeImageUrl).into(fragment.requireView().findViewById<ImageView>(R.id.imv_qrcode))
            fragment.presenter.onQRCodeShown()
            fragment.requireView().findViewById<ImageView>(R.id.imv_qrcode).visibility = View.VISIBLE
            com.d.a.c.b_2.f(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_gps_disable)).a(false)
            com.d.a.c.b_2.f(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_error_service)).a(false)
            com.d.a.c.b_2.f(fragment.requireView().findViewById<TextView>(R.id.tv_qr_cannot_gen)).a(false)
        }
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun showError() {
        activityMain.dismissProgressDialog()
        val fragment = childFragmentManager.a("QRCodeFragment")
        if (fragment is QRCodeFragment) {
            fragment.compositeDispose.b()
            fragment.compositeDispose.a()
            // Error state: the service-error panel and the cannot-generate text get true, the GPS
            // and refresh panels get false, and the countdown text is set to "--:--".
            com.d.a.c.b_2.f(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_error_service)).a(true)
            com.d.a.c.b_2.f(fragment.requireView().findViewById<TextView>(R.id.tv_qr_cannot_gen)).a(true)
            com.d.a.c.b_2.f(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_gps_disable)).a(false)
            com.d.a.c.b_2.f(fragment.requireView().findViewById<LinearLayout>(R.id.ll_parent_qr_refresh)).a(false)
            fragment.requireView().findViewById<TextView>(R.id.tv_time_coutdown).text = "--:--"
        }
    }

    /**
     * Receives the permission result as Any and casts it to Boolean. Granted with GPS on starts
     * location updates with the shared locationRequest and asks the presenter for a QR code.
     * Granted with GPS off opens the location settings, and denied resets the QR view.
     */
    class LocationPermissionListener(private val fragment: MyQRFragment) : e_2<Any> {
        override fun accept(any: Any?) {
            if (any as Boolean) {
                if (AppSettings.getInstance().isGpsEnabled(fragment.context)) {
                    fragment.activityMain.showProgressDialog()
                    h.b.requestLocationUpdates(
                            fragment.googleApiClient,
                            fragment.locationRequest,
                            fragment)
                    fragment.presenter.connectQr(fragment.activityMain, fragment.googleApiClient)
                } else {
                    AppSettings.getInstance().openLocationSettings(fragment.context)
                }
            } else {
                // On denial, the fragment that the activity's supportFragmentManager holds under
                // the tag "MainMyQRFragment" is cast to MyQRFragment to reset its QR view, and
                // then createProgressDialog is called on the activity.
                val activity = fragment.activityMain
                (activity.supportFragmentManager.a("MainMyQRFragment") as MyQRFragment).showErrorOnQRFragment()
                activity.createProgressDialog()
            }
        }
    }


    /**
     * With GPS on, connectQr runs and the progress dialog stays up until showQrCode, showError or
     * showQRCodeUnavailable dismisses it. With GPS off, the dialog is dismissed and the QR view is
     * reset at once.
     */
    override fun requestNewQRCode() {
        activityMain.showProgressDialog()

        if (AppSettings.getInstance().isGpsEnabled(context)) {
            presenter.connectQr(activityMain, googleApiClient)
        } else {
            activityMain.dismissProgressDialog()
            showErrorOnQRFragment()
        }
    }

    /**
     * Does nothing when no QRCodeFragment is found under that tag, for example in profile mode.
     */
    fun showErrorOnQRFragment() {
        val fragment = childFragmentManager.a("QRCodeFragment")
        if (fragment is QRCodeFragment) {
            fragment.resetQRCodeView()
        }
    }

    /** The presenter's name for [showQRCodeUnavailable]: the server answered without a QR code. */
    override fun showLoading() = showQRCodeUnavailable()
}

/** The fragment UniversityQRActivity and the main screen host (MyQRFragment). */
typealias MainMyQRFragment = MyQRFragment
