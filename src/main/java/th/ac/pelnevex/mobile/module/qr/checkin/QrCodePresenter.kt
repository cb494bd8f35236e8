/*
 * Requests a check-in QR code from the server and routes the outcome to a MyQRView. connectQr
 * fills a MyQRCodeRequest with the device's coordinates when the location client is connected. It
 * then calls qrService with the stored access token, device id and language, and handles the reply
 * on the main thread. detachView disposes the pending request and drops the view, so a later reply
 * reaches neither callback.
 */
package th.ac.pelnevex.mobile.module.qr.checkin

import android.annotation.SuppressLint
import android.content.Context
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.MyQRCodeRequest
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.qr.contract.MyQrContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.AppSettings

class QrCodePresenter : MyQrContract.MyQRPresenter {

    private var view: MyQrContract.MyQRView? = null
    private var context: Context? = null
    private var locationClient: GoogleApiClient? = null
    /**
     * Holds the in-flight qrService subscription so detachView can cancel it.
     */
    private var disposable: Disposable? = null

    override fun detachView() {
        disposable?.dispose()
        disposable = null
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        view = mvpView as MyQrContract.MyQRView
    }

    @SuppressLint("MissingPermission", "CheckResult")
    override fun connectQr(context: Context, locationClient: GoogleApiClient?) {
        this.context = context
        this.locationClient = locationClient
        var request = MyQRCodeRequest()
        if (locationClient != null && locationClient.isConnected) {
            var location = LocationServices.FusedLocationApi.getLastLocation(locationClient)
            // When the fused provider has no last fix, both coordinates come from the location
            // cached in AppSettings.
            if (location != null) {
                request.latitude = location.latitude
            } else {
                request.latitude = AppSettings.getInstance().getmCurrentLocation().latitude
                location = AppSettings.getInstance().getmCurrentLocation()
            }
            // Longitude is read from whichever location was chosen above; with no connected
            // client, neither coordinate is set.
            request.longitude = location.longitude
        }
        request.reservedField = ""

        val language = AppSettings.getInstance().getLanguage()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val api = UniversityHttpManager.getInstance().universityBasicApi!!
        disposable = api.qrService(AppSettings.getInstance().accessToken, deviceId,
                      "ACME",
                      "004",
                      language,
                      request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (UniversityFormatUtils.getInstance().isUniversityId(response.resultCode)) {
                    // RxJava routes an exception thrown in the success consumer to the error
                    // consumer below, so this result code takes the ResponseErrorException branch.
                    throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(),
                                                                   response.resultDescription ?: "",
                                                                   response.developerMessage ?: ""))
                }
                // Only 20000 shows the code; any other code that passed the check above calls
                // showLoading instead.
                if (20000 == response.resultCode) {
                    view?.showQrCode(response)
                } else {
                    view?.showLoading()
                }
            }, { error ->
                when (error) {
                    is ResponseErrorException -> {
                        if (error.isResultCode42202) {
                            // A 42202 result goes to the shared error handler, which needs the
                            // view's context as the app's BaseActivity; if the view is gone,
                            // nothing happens.
                            view?.let { UniversityHttpManager.getInstance().handleError(error, it.getContext() as UniversityBaseActivity, true) }
                        } else {
                            view?.showError()
                        }
                    }
                    else -> {
                        // Any error that is not a ResponseErrorException ends in the generic error
                        // state.
                        view?.showError()
                    }
                }
                            })

    }
}
