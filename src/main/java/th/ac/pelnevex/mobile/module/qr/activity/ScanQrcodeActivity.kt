/*
 * Runs a ZBar camera scanner that reads a QR code and acts on its text. An http or https URL opens
 * in a browser. Any other text is split into lines: the last line picks a request and the first
 * line is sent as its key. Requests go out through UniversityHttpManager, are observed on the main
 * thread, and are handled by CheckInPresenter callbacks that report back through this class's
 * CheckInContract.View methods, which show dialogs or open other screens. scanState keeps the
 * camera stopped while a request or dialog is open. A GoogleApiClient, connected in onStart and
 * disconnected in onStop, feeds location fixes to AppSettings and can finish an event check-in
 * that was waiting for a fix.
 */
package th.ac.pelnevex.mobile.module.qr.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.a
import com.google.android.gms.location.b
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_scan_qrcode.*

import org.joda.time.DateTime
import org.joda.time.chrono.BuddhistChronology

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.constants.Constants.ParamKeys
import th.ac.pelnevex.mobile.constants.Constants.ScreenNames
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ErrorDetailException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.AddFriendRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventClassCheckInRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventRegInfoRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventSubmitRegisRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollInfoRequest
import th.ac.pelnevex.mobile.httpmanager.response.EventClassCheckInData
import th.ac.pelnevex.mobile.httpmanager.response.EventRegInfoResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.FriendProfileResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollInfoResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.module.login.activity.UniversitySelectedLoginActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollvote.activity.PollVoteActivity
import th.ac.pelnevex.mobile.module.qr.checkin.CheckInPresenter
import th.ac.pelnevex.mobile.module.qr.contract.CheckInContract
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils
import th.ac.pelnevex.mobile.utils.formatDate
import th.ac.pelnevex.mobile.utils.parseDate

/**
 * Receives Google API connection callbacks, fused location fixes, scanner results and presenter
 * results, so all of these meet in one activity and share the fields below.
 */
class ScanQrcodeActivity : BaseActivity() , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
        , LocationListener, ZBarScannerView.ResultHandler, CheckInContract.View {

    // Lazy, so the RxPermissions helper is built on first use, which happens in onConnected, a
    // dialog listener or onActivityResult, after the activity exists.
    val rxPermission by lazy { RxPermissions(this) }

    // Null until onCreate builds it. Every use goes through a safe call, so any camera call made
    // before then is skipped.
    private var scannerView: ZBarScannerView? = null

    // 0 lets onResume start the camera. handleResult sets it to 1 once it reads non-blank text,
    // which keeps the camera off while a request or dialog is open. Dismiss handlers and
    // onActivityResult set it back to 0 when they restart the preview.
    private var scanState = 0
    // Read from the "isScanFromMain" extra or saved state. It decides whether the my-QR button
    // opens another screen or just finishes this one.
    private var scanFromMain = false
    // A value of 2 makes isFromPageTwo true. That hides the my-QR button and sends scans with an
    // unrecognised key to a friend lookup.
    private var scanFromPage = 0
    // Filled from the "listAddedFriend" list only when launched from page two.
    private var addedFriends: ArrayList<KUContactRealmModel>? = null
    // Set when the user picks a location in the event check-in dialog. onLocationChanged needs it
    // to submit a check-in that was waiting for a fix.
    private var eventRegInfo: EventRegInfoResponse? = null
    private var googleApiClient: GoogleApiClient? = null
    private var locationRequest: LocationRequest? = null
    // Raw text of the last scan, or "" when the scanner result is null.
    private var scannedText = ""
    // Set to true after a return from request 18 with RESULT_OK starts location updates. The next
    // fix submits the pending check-in once and clears the flag.
    private var awaitingLocation = false

    // Holds the lines split from the current scan and is passed into every request callback, so
    // results reach this view through it.
    private var presenter = CheckInPresenter()
    // The location key chosen in the check-in dialog. Together with pendingSchedule (the scanned
    // key) it lets onLocationChanged repeat presenter.submitEventCheckIn with the same arguments
    // that onSelect would use.
    private var pendingScanId = ""
    private var pendingSchedule = ""

    // Runs on every connection, and onStart connects again on each start. It asks for both
    // location permissions and starts updates into onLocationChanged only when they are granted
    // and GPS is on. Otherwise no updates run until the next connection.
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        rxPermission.request(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(Consumer { granted ->
                if (granted as Boolean && AppSettings.getInstance().isGpsEnabled(this@ScanQrcodeActivity)) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleApiClient, locationRequest, this@ScanQrcodeActivity)
                }
            })

    }

    // Nothing is done on suspension; location updates resume only through a later onConnected.
    override fun onConnectionSuspended(suspendedReason: Int) {
    }

    // A failed connection is ignored, so no location updates arrive and AppSettings keeps whatever
    // location it already had.
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    // Publishes every non-null fix to AppSettings' locationSubject. If a check-in is waiting, it
    // submits with the saved schedule, location key and event info. The flag is cleared even when
    // eventRegInfo is null and nothing is sent.
    override fun onLocationChanged(locationChanged: Location?) {
        locationChanged?.let { AppSettings.getInstance().locationSubject.onNext(it) }
        if (awaitingLocation) {
            eventRegInfo?.let {
                presenter.submitEventCheckIn(pendingSchedule, pendingScanId, it, googleApiClient)
            }
            awaitingLocation = false
        }
    }

    // Sets presenter.view before the scanner exists, so callbacks from requests started later can
    // reach this activity.
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupImmersiveStatusBar()
        setContentView(R.layout.activity_scan_qrcode)
        presenter.view = this
        if (googleApiClient == null) {
            googleApiClient = GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this as GoogleApiClient.ConnectionCallbacks)
                    .addOnConnectionFailedListener(this as GoogleApiClient.OnConnectionFailedListener)
                    .addApi(LocationServices.API)
                    .build()
        }
        // The toast appears only if the client is null. Otherwise connection starts here and again
        // in onStart.
        googleApiClient?.connect() ?: Toast.makeText(this,"google api not connect",Toast.LENGTH_LONG).show()

        // Every requestLocationUpdates call in this class uses this request object.
        locationRequest = LocationRequest.create().setPriority(100).b().a(50L)

        // On a fresh launch the settings come from the intent extras. After recreation the same
        // keys are read back from the saved state.
        if (savedInstanceState == null) {
            scanFromPage = intent.extras.getInt("ScanFromPage")
            scanFromMain = intent.getBooleanExtra("isScanFromMain", false)
            // isFromPageTwo depends on scanFromPage, so it must be assigned above before this
            // check.
            if (isFromPageTwo) {
                addedFriends = intent.extras.getParcelableArrayList("listAddedFriend")
            }
        } else {
            scanFromPage = savedInstanceState.getInt("ScanFromPage")
            scanFromMain = savedInstanceState.getBoolean("isScanFromMain")
            if (isFromPageTwo) {
                addedFriends = savedInstanceState.getParcelableArrayList("listAddedFriend")
            }
        }

        setSupportActionBar(toolbar)

        setupToolbarWithListener(toolbar, View.OnClickListener { onBackPressed() })

        // Hides the my-QR button when scanning for a friend from page two and shows it otherwise.
        RxView.visibility(ll_parent_my_qr_code).accept(!isFromPageTwo)


        // Built in code and added to content_container here, before onResume, which registers it
        // as the result handler and starts its camera.
        scannerView = ZBarScannerView(this)
        content_container.addView(scannerView)

        // throttleFirst lets only the first click in each 500 ms window through, so a double tap
        // opens one screen. From main, a logged-in user goes to UniversityQRActivity and this
        // screen finishes; otherwise the login screen opens on top of it. Launched any other way,
        // the click simply finishes.
        RxView.clicks(ll_parent_my_qr_code).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Any> {
                    if (scanFromMain) {
                        if (AppSettings.getInstance().isLoggedIn()) {
                            val intent = Intent(this, UniversityQRActivity::class.java)
                            startActivity(intent)
                            finish()
                        } else {
                            val intent = Intent(this, UniversitySelectedLoginActivity::class.java)
                            startActivity(intent)
                        }
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                    } else {
                        finish()
                    }
                })
    }

    // Stops the camera whenever the screen leaves the foreground. onResume decides whether it
    // comes back.
    override fun onPause() {
        super.onPause()
        scannerView?.stopCamera()

    }

    // Restarts the camera only while no scan is being handled. The URL branch of handleResult
    // leaves scanState at 0, so coming back from the browser restarts scanning here.
    override fun onResume() {
        super.onResume()

        if (scanState == 0) {
            scannerView?.setResultHandler(this) // Register ourselves as a handler for scan results.
            scannerView?.setLaserEnabled(false)// hide laser line
            scannerView?.setBorderColor(ContextCompat.getColor(this, R.color.colorRed))//border
            scannerView?.startCamera() // Start camera on resume

            // Records a screen view on each resume that starts the camera, not when a request or
            // dialog keeps it off.
            analyticUtils.trackScreen(this, ScreenNames.scanQrScreen)
        } else {
            scannerView?.stopCamera()
        }
    }

    // Connecting on every start pairs with the disconnect in onStop, and each connection runs
    // onConnected again to restore location updates.
    override fun onStart() {
        googleApiClient!!.connect()
        super.onStart()
    }

    // Location updates are removed only while the client is connected, then the client
    // disconnects. The next onStart rebuilds both.
    override fun onStop() {
        if (googleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
        }
        googleApiClient!!.disconnect()
        super.onStop()
    }

    // Worked example: "ABC\nUNI_CHK" splits into ["ABC", "UNI_CHK"]. lastIndex is 1, so the key is
    // "UNI_CHK" and the payload sent is "ABC". A one-line code "XYZ" has lastIndex 0, so key and
    // payload are both "XYZ". That matches no branch and shows the invalid-code dialog, unless
    // launched from page two, where it becomes a friend lookup.
    override fun handleResult(rawResult: Result?) {
        scannedText = rawResult?.contents ?: ""
        // URLs are checked before anything else. They open in a viewer and return without touching
        // scanState or the camera.
        if (URLUtil.isHttpUrl(scannedText)||URLUtil.isHttpsUrl(scannedText)){
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scannedText))
            startActivity(intent)
            return
        }
        // The last line of a scanned code names its type
        presenter.items = scannedText.split("\n")
        val index = presenter.items.lastIndex
        val key = presenter.getItem(index)
        val scan =  eventRegInfo?.data?.eventInfo
        // Blank text skips every request and goes to the invalid-code dialog below, whose dismiss
        // restarts the preview.
        if (scannedText.isNotBlank()) {
            // Stopping the camera and setting the flag before any request means a later frame
            // can't start a second request, and onResume won't restart the camera while the
            // request runs.
            scanState = 1
            scannerView?.stopCamera()

            // In page-two mode every key other than these three, including "UNI_ERT_CHK" and
            // "UNI_PSV", is treated as a friend id. The three listed keys fall through to the
            // invalid-code dialog.
            if (isFromPageTwo && key != "UNI_CHK"
                && key != "UNI_ERT"
                && key != "UNI_POLL") {
                showProgressDialog()
                val scanData = presenter.getItem(0)
                val securityToken = AppSettings.getInstance().getAccessToken()
                val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                val token = AppSettings.getInstance().getToken()
                // The first line is the friend id looked up. CheckInPresenter's friend-profile
                // callbacks handle the response and the error.
                UniversityHttpManager.getInstance().calendarApi
                        ?.inquiryFriendProfileAddFriend(udId, "SWU", "007", securityToken, token, scanData)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(CheckInPresenter.FriendProfileCallback(presenter),
                                CheckInPresenter.FriendProfileErrorCallback(presenter))
                return
            }
            else if (!isFromPageTwo && key == "UNI_CHK") {
                // Class check-in needs a logged-in user. Otherwise the login screen opens for
                // request 99, and onActivityResult restarts scanning whatever the login result.
                if (AppSettings.getInstance().isLoggedIn()) {
                    val scanData = presenter.getItem(0)
                    showProgressDialog()
                    val securityToken = AppSettings.getInstance().getAccessToken()
                    val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                    val token = AppSettings.getInstance().getToken()
                    val body = EventClassCheckInRequest()
                    // Coordinates come from the location AppSettings holds at the moment of the
                    // scan, not from a fresh fix.
                    body.longitude = AppSettings.getInstance().getmCurrentLocation().longitude.toString()
                    body.latitude = AppSettings.getInstance().getmCurrentLocation().latitude.toString()
                    body.classScheduleId = scanData
                    UniversityHttpManager.getInstance().universityBasicApi!!
                            .updateEventClassCheckIn(token, udId, "SWU", "007", securityToken, body)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CheckInPresenter.ClassCheckInCallback(presenter, scanData),
                                    CheckInPresenter.ClassCheckInErrorCallback(presenter))
                    return
                } else {
                    startActivityForResult(Intent(this, UniversitySelectedLoginActivity::class.java), 99)
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                    return
                }
            }
            else if (!isFromPageTwo && key == "UNI_ERT") {
                // Event registration works for guests too. The member or visitor endpoint is
                // chosen by login state, and both receive the same body keyed by the first line.
                val scanData = presenter.getItem(0)
                showProgressDialog()
                val securityToken = AppSettings.getInstance().getAccessToken()
                val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                val token = AppSettings.getInstance().getToken()
                val body = EventRegInfoRequest()
                body.evtRegKey = scanData
                val request = if (AppSettings.getInstance().isLoggedIn()) {
                    UniversityHttpManager.getInstance().universityBasicApi!!
                            .updateMemberEventRegistrationInfo(token, udId, "SWU", "007", securityToken, body)
                } else {
                    UniversityHttpManager.getInstance().universityBasicApi!!
                            .updateVisitorEventRegistrationInfo(token, udId, "SWU", "007", securityToken, body)
                }
                request.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CheckInPresenter.RegInfoCallback(presenter, scanData),
                                CheckInPresenter.RegInfoErrorCallback(presenter))
                return
            }
            else if (!isFromPageTwo && key == "UNI_POLL") {
                // Poll lookup needs a logged-in user and otherwise goes through the same
                // login-for-result path as class check-in.
                if (AppSettings.getInstance().isLoggedIn()) {
                    showProgressDialog()
                    val scanData = presenter.getItem(0)
                    val securityToken = AppSettings.getInstance().getAccessToken()
                    val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                    val token = AppSettings.getInstance().getToken()
                    val body = PollInfoRequest()
                    body.pollKey = scanData
                    UniversityHttpManager.getInstance().universityBasicApi
                            ?.postPollInfo(token, udId, "SWU", "007", securityToken, body)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(CheckInPresenter.PollInfoCallback(presenter, scanData),
                                    CheckInPresenter.PollInfoErrorCallback(presenter))
                    return
                } else {
                    startActivityForResult(Intent(this, UniversitySelectedLoginActivity::class.java), 99)
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                    return
                }
            }
            else if (!isFromPageTwo && key == "UNI_ERT_CHK") {
                // Uses the same registration-key body as "UNI_ERT" but the check-in endpoints,
                // again split by login state. Its callbacks end in showRegInfoError, which shows
                // the location-pick dialog.
                val scanData = presenter.getItem(0)
                showProgressDialog()
                val securityToken = AppSettings.getInstance().getAccessToken()
                val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                val token = AppSettings.getInstance().getToken()
                val body = EventRegInfoRequest()
                body.evtRegKey = scanData
                val request = if (AppSettings.getInstance().isLoggedIn()) {
                    UniversityHttpManager.getInstance().universityBasicApi!!
                            .updateMemberEventCheckInInfo(token, udId, "SWU", "007", securityToken, body)
                } else {
                    UniversityHttpManager.getInstance().universityBasicApi!!
                            .updateVisitorEventCheckInInfo(token, udId, "SWU", "007", securityToken, body)
                }
                request.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CheckInPresenter.CheckInInfoCallback(presenter, scanData),
                                CheckInPresenter.CheckInInfoErrorCallback(presenter))
                return
            }
            else if (!isFromPageTwo && key == "UNI_PSV") {
                // Poll-and-survey lookup has no login check. It sends the user id from AppSettings
                // with the first line as the poll key.
                val scanData = presenter.getItem(0)
                showProgressDialog()
                val securityToken = AppSettings.getInstance().getAccessToken()
                val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                val token = AppSettings.getInstance().getToken()
                val memberId = AppSettings.getInstance().getUserId()
                UniversityHttpManager.getInstance().pollAndSurveyApi!!
                        .getPollInfoByKey(udId, "SWU", "001", securityToken, token, memberId, scanData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CheckInPresenter.PollSurveyCallback(presenter, scanData),
                                CheckInPresenter.PollSurveyErrorCallback(presenter))
                return
            }
            // Reached when the text is not blank but its key matches no branch for the current
            // mode. The camera is already stopped, and the dialog's dismiss restarts it.
            showDialog(getString(R.string.dialog_invalid_qr_code),getString(R.string.dialog_try_again_qr_code))
            return

        } else {
            showDialog(getString(R.string.dialog_invalid_qr_code),getString(R.string.dialog_try_again_qr_code))
            return
        }

    }

    // Both arguments must be non-null, because the !! assertions throw otherwise.
    override fun showErrorMessage(title: String?, message: String?) {
        dismissProgressDialog()
        showDialog(title!!, message!!)
    }

    // A missing error code or message is shown as an empty string.
    override fun onApiError(e: ErrorDetailException) {
        dismissProgressDialog()
        showDialog(e.errorCode ?: "",e.errorMessage ?: "")
    }

    // Picks English or Thai text by app language. On dismiss the scanner restarts and the screen
    // stays open.
    override fun showCheckInData(msg: EventClassCheckInData) {
        val dialogTitle = if (AppSettings.getInstance().isEnglish()) msg.titleMsgEn else msg.titleMsgTh
        val dialogMsg = if (AppSettings.getInstance().isEnglish()) msg.msgEn else msg.msgTh
        dismissProgressDialog()
        showDialogWithCallback(dialogTitle, dialogMsg, ) {
            it.dismiss()
            scanState = 0
            scannerView?.startCamera()
            scannerView?.resumeCameraPreview(this@ScanQrcodeActivity)
        }
    }

    // Records the scanned key as the class check-in key. Dismissing then ends the screen with
    // RESULT_OK so the caller can react to a completed check-in.
    override fun showCheckInResult(msg: EventClassCheckInData, scanData: String) {
        val dialogTitle = if (AppSettings.getInstance().isEnglish()) msg.titleMsgEn else msg.titleMsgTh
        val dialogMsg = if (AppSettings.getInstance().isEnglish()) msg.msgEn else msg.msgTh
        UniversityAnalyticUtils.getInstance().trackEvent("QRScanner_scan", hashMapOf(
                ParamKeys.scanType to "class check-in",
                ParamKeys.classCheckInKey to scanData,
        ))
        dismissProgressDialog()
        showDialogWithCallback(dialogTitle, dialogMsg,) {
            it.dismiss()
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    // Shows the event's title and description in the app language. showDialog restarts scanning on
    // dismiss.
    override fun showRegInfo(msg: EventRegInfoResponse) {
        dismissProgressDialog()
        val dialogTitle = if (AppSettings.getInstance().isEnglish())
            msg.data.eventInfo.titleEN
        else
            msg.data.eventInfo.titleTH
        val dialogMsg = if (AppSettings.getInstance().isEnglish())
            msg.data.eventInfo.descEN
        else
            msg.data.eventInfo.descTH
        showDialog(dialogTitle,dialogMsg)
    }

    // Opens a registration form for the scanned event. onRegister sends only when first name, last
    // name, email and the scanned key are non-blank; the phone may be empty. With a required field
    // missing, the form stays open and nothing is sent.
    override fun showRegInfoMessage(msg: EventRegInfoResponse, scanData: String) {
        val titleEvent = buildEventViewData(msg)
        UniversityAnalyticUtils.getInstance().trackEvent("QRScanner_scan", hashMapOf(
                ParamKeys.scanType to "event registration",
                ParamKeys.evtRegKey to msg.data.eventInfo.evtRegKey,
        ))
        dismissProgressDialog()
        val title = titleEvent.title
        val dueEvent = titleEvent.dueEvent
        val placeName = msg.data.eventInfo.placeName
        val isLogin = AppSettings.getInstance().isLoggedIn()
        val listener = object : AppDialogFragment.OnRegistrationListener {
            override fun onRegister(firstName: String, lastName: String, email: String, phoneNumber: String, dialog: AppDialogFragment) {
                if (firstName.isNotBlank() && lastName.isNotBlank() && email.isNotBlank() && scanData.isNotBlank()) {
                    dialog.dismiss()
                    showProgressDialog()
                    // Despite its name this holds the presenter, which the submit callbacks need.
                    // submitResponse keeps the event info so the result dialog can show its title
                    // and date.
                    val scanKey = presenter
                    val submitResponse = msg
                    val securityToken = AppSettings.getInstance().getAccessToken()
                    val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                    val token = AppSettings.getInstance().getToken()
                    val userId = UniversityRealmUtils.getInstance().getUserProfile()?.userId
                    val body = EventSubmitRegisRequest()
                    body.apply {
                        // citizenId is always sent empty, and userId becomes "" when no stored
                        // profile exists.
                        citizenId = ""
                        evtRegKey = submitResponse.data.eventInfo.evtRegKey
                        this.firstName = firstName
                        this.lastName = lastName
                        this.email = email
                        this.userId = userId ?: ""
                        telephone = phoneNumber
                    }
                    // Login state is read again at submit time, so logging in while the form is
                    // open switches to the member endpoint.
                    val request = if (AppSettings.getInstance().isLoggedIn()) {
                        UniversityHttpManager.getInstance().universityBasicApi!!
                                .updateMemberEventRegistration(token, udId,"SWU","007", securityToken, body)
                    } else {
                        UniversityHttpManager.getInstance().universityBasicApi!!
                                .updateVisitorEventRegistration(token, udId,"SWU","007", securityToken, body)
                    }
                    request.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(CheckInPresenter.EventSubmitCallback(scanKey,submitResponse),
                                    CheckInPresenter.EventSubmitErrorCallback(scanKey))
                }
            }

            // Closing the form without registering resumes scanning on this screen.
            override fun onClose() {
                scanState = 0
                scannerView?.startCamera()
                scannerView?.resumeCameraPreview(this@ScanQrcodeActivity)
            }
        }
        // Any exception while building or showing the dialog is printed and swallowed, so this
        // method never throws from here.
        try {
            val dialog = AppDialogFragment()
            dialog.setOnRegistrationListener(listener)
            val bundle = Bundle()
            bundle.putInt("DIALOG_TYPE", 15)
            bundle.putString("title", title)
            bundle.putString("des", "")
            bundle.putString("dueEvent", dueEvent)
            bundle.putString("placeName", placeName)
            bundle.putBoolean("isLogin", isLogin)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "createDialogScannerRegistation")
        }catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    // Shows the server's localised title and message. Dismissing restarts the scanner.
    override fun showSubmitResult(msg: EventSubmitRegisResponse) {
        dismissProgressDialog()
        val dialogTitle = if (AppSettings.getInstance().isEnglish()) msg.data.titleMsgEn else msg.data.titleMsgTh
        val dialogMsg = if (AppSettings.getInstance().isEnglish()) msg.data.msgEn else msg.data.msgTh
        showDialog(dialogTitle,dialogMsg)
    }

    // On success it shows the registration-success dialog with the event title, place and time
    // range, and closing it ends the screen with RESULT_OK. On failure it shows the server message
    // and resumes scanning on dismiss.
    override fun showSubmitResultWithInfo(msg: EventSubmitRegisResponse, eventInfo: EventRegInfoResponse) {
        dismissProgressDialog()
        if (msg.data.success) {
            val dialogTitle = if (AppSettings.getInstance().isEnglish()) msg.data.msgEn else msg.data.msgTh
            val titleEvent = buildEventViewData(eventInfo)
            showScannerRegistrationSuccess(dialogTitle, titleEvent.title, "",
                    eventInfo.data.eventInfo.placeName, titleEvent.dueEvent,
                    object : AppDialogFragment.OnCloseListener {
                        override fun onClose() {
                            setResult(Activity.RESULT_OK)
                            finish()

                        }
                    } )
        } else {
            val dialogTitle = if (AppSettings.getInstance().isEnglish()) msg.data.titleMsgEn else msg.data.titleMsgTh
            val dialogMsg = if (AppSettings.getInstance().isEnglish()) msg.data.msgEn else msg.data.msgTh
            showDialog(dialogTitle,dialogMsg)
        }

    }

    // Asks the user to confirm adding the scanned person. onConfirm sends the first scanned line
    // as friendId, and onClose resumes scanning.
    override fun showFriendProfile(msg: FriendProfileResponse) {
        dismissProgressDialog()
        val listener = object : AppDialogFragment.OnFriendListener {
            override fun onConfirm() {
                showProgressDialog()
                // The presenter, passed to the add-friend callbacks under this name. keyValue is
                // the friend id they also receive.
                val scanData = presenter
                val keyValue = presenter.getItem(0)
                val securityToken = AppSettings.getInstance().getAccessToken()
                val udId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
                val token = AppSettings.getInstance().getToken()
                val body = AddFriendRequest().also {
                    it.friendId = keyValue
                }
                UniversityHttpManager.getInstance().calendarApi
                        ?.inquiryAddFriend(udId,"SWU","007",securityToken, token, body)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(CheckInPresenter.AddFriendSuccessCallback(scanData,keyValue),
                                CheckInPresenter.AddFriendErrorCallback(scanData))
            }

            override fun onClose() {
                scanState = 0
                scannerView?.startCamera()
                scannerView?.resumeCameraPreview(this@ScanQrcodeActivity)
            }
        }
        try {
            // isInviteeSelectType follows the app language, so English names are used when the app
            // is in English. Missing profile data gives empty strings.
            val fullName = if (isInviteeSelectType()) msg.data?.fullNameEN ?: "" else
                msg.data?.fullNameTH ?: ""
            val facultyName = if (isInviteeSelectType()) msg.data?.facultyNameEN ?: ""  else
                msg.data?.facultyNameTH ?: ""
            val profilePicture = msg.data?.profilePicture ?: ""
            val dialog = AppDialogFragment()
            dialog.setOnFriendListener(listener)
            val bundle = Bundle()
            bundle.putInt("DIALOG_TYPE", 20)
            bundle.putString("title", fullName)
            bundle.putString("des", facultyName)
            bundle.putString("FriendImageURL", profilePicture)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "createDialogConfirmAddFriend")
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    // Shows the poll response's localised message. Dismissing restarts the scanner.
    override fun showPollInfo(msg: PollInfoResponse) {
        val dialogTitle = if (AppSettings.getInstance().isEnglish()) msg.data.titleMsgEn else msg.data.titleMsgTh
        val dialogMsg = if (AppSettings.getInstance().isEnglish()) msg.data.msgEn else msg.data.msgTh
        dismissProgressDialog()
        showDialog(dialogTitle,dialogMsg)
    }

    // Records the poll id, then opens PollVoteActivity with the poll info and scanned key for
    // request 88. onActivityResult finishes on RESULT_OK and otherwise resumes scanning.
    override fun showPollInfoMessage(msg: PollInfoResponse, scanData: String) {
        UniversityAnalyticUtils.getInstance().trackEvent("QRScanner_scan", hashMapOf(
                ParamKeys.scanType to "poll",
                ParamKeys.pollId to msg.data.pollInfo.pollId.toString(),
        ))
        dismissProgressDialog()
        val intent = Intent(this, PollVoteActivity::class.java)
        intent.putExtra("pollInfo", msg.data.pollInfo)
        intent.putExtra("pollKey", scanData)
        this@ScanQrcodeActivity.startActivityForResult(intent, 88)
    }

    // msg must be non-null. The detail screen opens for request 99 only when the survey has at
    // least one question, and onActivityResult restarts scanning when it returns.
    override fun showPollSurvey(msg: PollSurveyInfoModel?, scanData: String) {
        dismissProgressDialog()
        if (msg!!.questionList.isNotEmpty()) {
            val intent = Intent(this,PollandSurveyDetailActivity::class.java)
            intent.putExtra("pollInfoFormQr",msg)
            intent.putExtra("keyReg",scanData)
            startActivityForResult(intent,99)
        }
    }

    // Shows the add-friend completion dialog titled with msgK. Completing it returns the contact
    // and its scanned id to the caller in the RESULT_OK intent, then finishes.
    override fun showContact(msg: KUContactRealmModel, scanData: String, msgK: String) {
        UniversityAnalyticUtils.getInstance().trackEvent("QRScanner_scan", hashMapOf(
                ParamKeys.scanType to "add friend",
                ParamKeys.friendId to scanData,
        ))
        dismissProgressDialog()
        val listener = object : AppDialogFragment.OnCompleteListener {
            override fun onComplete() {
                val resultIntent = Intent()
                resultIntent.putExtra("resultScan", msg)
                resultIntent.putExtra("CurrentAddedContact", scanData)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
        try {
            val dialog = AppDialogFragment()
            dialog.setOnCompleteListener(listener)
            val bundle = Bundle()
            bundle.putInt("DIALOG_TYPE", 21)
            bundle.putString("title", msgK)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "createDialogCompleteAddFriend")
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    // Shows the event check-in dialog. Choosing a location saves it, the scanned key and the event
    // info, then asks for location permission. With GPS on, the check-in is submitted at once.
    // With GPS off, location settings open, and the saved fields let a later fix finish the
    // check-in. A denied permission does nothing further.
    override fun showRegInfoError(msg: EventRegInfoResponse, scanData: String) {
        val titleEvent = buildEventViewData(msg)
        UniversityAnalyticUtils.getInstance().trackEvent("QRScanner_scan", hashMapOf(
                ParamKeys.scanType to "event check-in",
                ParamKeys.evtCheckInKey to msg.data.eventInfo.evtRegKey,
        ))
        dismissProgressDialog()
        val title = titleEvent.title
        val desc = titleEvent.desc
        val dueEvent = titleEvent.dueEvent
        val placeName = msg.data.eventInfo.placeName
        val isLogin = AppSettings.getInstance().isLoggedIn()
        val listener = object : AppDialogFragment.OnDirectoryListener {
            override fun onSelect(locationKey: String) {
                pendingScanId = locationKey
                pendingSchedule = scanData
                eventRegInfo = msg
                rxPermission.request(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(Consumer { granted ->
                        if (granted as Boolean) {
                            if (AppSettings.getInstance().isGpsEnabled(this@ScanQrcodeActivity)) {
                                showProgressDialog()
                                presenter.submitEventCheckIn(scanData, locationKey, msg, googleApiClient)
                            } else {
                                AppSettings.getInstance().openLocationSettings(this@ScanQrcodeActivity)
                            }
                        }
                    })
            }

            // Cancelling the check-in dialog resumes scanning on this screen.
            override fun onCancel() {
                scanState = 0
                scannerView?.startCamera()
                scannerView?.resumeCameraPreview(this@ScanQrcodeActivity)
            }

        }
        try {
            val dialog = AppDialogFragment()
            dialog.setOnDirectoryListener(listener)
            val bundle = Bundle()
            bundle.putInt("DIALOG_TYPE", 24)
            bundle.putString("title", title)
            bundle.putString("des", desc)
            bundle.putString("dueEvent", dueEvent)
            bundle.putString("placeName", placeName)
            bundle.putBoolean("isLogin", isLogin)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "createDialogEventCheckInSubmit")
        }catch (e1: Exception) {
            e1.printStackTrace()
        }

    }

    // Reuses the registration-success dialog to show the failure title and message, with the place
    // from the submit response and the time range from the event. Closing it still ends the screen
    // with RESULT_OK.
    override fun showSubmitError(msg: EventSubmitRegisResponse, submitEvent: EventRegInfoResponse) {
        dismissProgressDialog()
        val dialogTitle = if (AppSettings.getInstance().isEnglish()) msg.data.titleMsgEn else msg.data.titleMsgTh
        val titleEvent = buildEventViewData(submitEvent)
        val dialogMsg = if (AppSettings.getInstance().isEnglish()) msg.data.msgEn else msg.data.msgTh
        showScannerRegistrationSuccess( dialogTitle,
                dialogMsg,"", msg.data.placeName, titleEvent.dueEvent,
                object : AppDialogFragment.OnCloseListener {
                    override fun onClose() {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                } )
    }

    // The presenter gets the activity itself as its Context.
    override fun getContext(): Context {
        return this
    }

    // Shows the invalid-code dialog. Unlike showDialog, dismissing it ends the screen with
    // RESULT_CANCELED instead of resuming scanning.
    override fun hideLoading() {
        dismissProgressDialog()
        val dialogMsg = getString(R.string.dialog_invalid_qr_code)
        val dialogTitle = getString(R.string.dialog_try_again_qr_code)
        showDialogWithCallback(dialogMsg, dialogTitle, ) {
            it.dismiss()
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    // This method and the other callbacks down to refreshView all dismiss any progress dialog and
    // show the same location-error title with the public-QR message. Dismissing each one restarts
    // the scanner through showDialog.
    override fun showEmpty() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    override fun onRetry() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    override fun onSuccess() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    override fun onNetworkError() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    override fun showProgress() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    override fun hideProgress() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    override fun clearData() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    override fun refreshView() {
        dismissProgressDialog()
        showDialog(getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr))
    }

    // Shared plain dialog. Every dismiss resets scanState to 0, restarts the camera and resumes
    // the preview with this activity as handler, so the next frame reaches handleResult again.
    private fun showDialog(dialogTitle : String, dialogMsg : String){
        showDialogWithCallback(dialogTitle, dialogMsg,) {
            it.dismiss()
            scanState = 0
            scannerView?.startCamera()
            scannerView?.resumeCameraPreview(this)
        }
    }

    // Computed on each read, so it follows scanFromPage after a restore.
    private val isFromPageTwo: Boolean
        get() = 2 == scanFromPage

    // Builds the event title, description and a two-line time range in the app language. A blank
    // start or end string falls back to the current time. In Thai, only the year is taken from
    // each Buddhist-chronology DateTime and placed into the pattern as digits, which the formatter
    // prints literally, so a year Y shows as Y + 543. Calendar months start at 0, hence the +1 for
    // DateTime. The hour and minute passed to DateTime never reach the text.
    private fun buildEventViewData(msg: EventRegInfoResponse): CommonEventData {
        val event = if (AppSettings.getInstance().isEnglish()) msg.data.eventInfo.titleEN else msg.data.eventInfo.titleTH
        val desc = if (AppSettings.getInstance().isEnglish()) msg.data.eventInfo.descEN else msg.data.eventInfo.descTH
        val startDate =
                if (msg.data.eventInfo.eventStartDate.isNotBlank())
                    parseDate(msg.data.eventInfo.eventStartDate, "yyyy-MM-dd HH:mm:ss", Locale("en"))
                else
                    Date()
        val endDate =
                if (msg.data.eventInfo.eventEndDate.isNotBlank())
                    parseDate(msg.data.eventInfo.eventEndDate, "yyyy-MM-dd HH:mm:ss", Locale("en"))
                else
                    Date()
        val dueEvent = if (AppSettings.getInstance().isEnglish()) {
            "${formatDate(startDate, "dd MMM yyyy, HH:mm", Locale("en"))}" +
                    " - \n${formatDate(endDate, "dd MMM yyyy, HH:mm", Locale("en"))}"
        } else {
            val calenderStart = Calendar.getInstance()
            val calenderEnd = Calendar.getInstance()
            calenderStart.time = startDate
            calenderEnd.time = endDate
            val startDateComplex = DateTime(calenderStart.get(Calendar.YEAR), calenderStart.get(Calendar.MONTH) + 1,
                            calenderStart.get(Calendar.DATE), calenderStart.get(Calendar.HOUR),
                            calenderStart.get(Calendar.MINUTE))
                            .withChronology(BuddhistChronology.getInstance())
            val endDateComplex = DateTime(calenderEnd.get(Calendar.YEAR), calenderEnd.get(Calendar.MONTH) + 1,
                            calenderEnd.get(Calendar.DATE), calenderEnd.get(Calendar.HOUR),
                            calenderEnd.get(Calendar.MINUTE))
                            .withChronology(BuddhistChronology.getInstance())
            "${formatDate(startDate, "dd MMM ${startDateComplex.year}, HH:mm ", Locale("th"))}" +
                    " - \n${formatDate(endDate, 
                            "dd MMM ${endDateComplex.year}, HH:mm ", Locale("th"))}"
        }
        return CommonEventData(event, desc, dueEvent)
    }

    // Request 99 (login or survey) always resumes scanning. Request 18 with RESULT_OK asks for
    // location permission, starts updates, shows progress and sets awaitingLocation so the next
    // fix submits the saved check-in. Request 88 finishes on RESULT_OK and otherwise resumes
    // scanning. Any other request code is ignored.
    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 99) {
            scanState = 0
            scannerView?.startCamera()
            scannerView?.resumeCameraPreview(this)
        } else if (requestCode == 18) {
            if (resultCode == Activity.RESULT_OK) {
                rxPermission.request(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(Consumer { granted ->
                            if (granted as Boolean) {
                                // Unlike onConnected, this path does not check GPS before
                                // requesting updates.
                                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this)
                                showProgressDialog()
                                awaitingLocation = true
                            }
                        })
            }
        } else if (requestCode == 88) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            } else {
                scanState = 0
                scannerView?.startCamera()
                scannerView?.resumeCameraPreview(this)
            }
        }
    }

    // Default back behaviour only; the toolbar's navigation click routes here too.
    override fun onBackPressed() {
        super.onBackPressed()

    }

    /** The presenter's name for [onApiError]. */
    override fun showApiError(exceptionDetail: ErrorDetailException) = onApiError(exceptionDetail)

    /** The presenter's name for [showErrorMessage]: the server's title and message. */
    override fun createLogoutDialog(message: String?, details: String) = showErrorMessage(message, details)

    /** Whether a friend's name and faculty show in English (else in Thai): the app's language. */
    private fun isInviteeSelectType(): Boolean = isEnglish()

}
