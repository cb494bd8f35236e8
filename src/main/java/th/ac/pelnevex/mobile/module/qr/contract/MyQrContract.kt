package th.ac.pelnevex.mobile.module.qr.contract

import android.content.Context

import com.google.android.gms.common.api.GoogleApiClient

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

import th.ac.pelnevex.mobile.httpmanager.response.MyQRCodeResponse

class MyQrContract {

    interface MyQRView : MvpView {

        fun showLoading()

        fun showQrCode(mResultResponse: MyQRCodeResponse)

        fun showError()

        /** No QR code can be had now (the server answered without one): the error state. */
        fun showQRCodeUnavailable()

        /** The host's context; the presenter hands an expired session to its activity. */
        fun getContext(): Context?
    }

    interface MyQRPresenter : BasePresenter<MyQRView> {
        /**
         * Takes a Context and the googleApiClient; the outcome reaches the view through
         * showLoading, showQrCode or showError.
         */
        fun connectQr(activity: Context, googleApiClient: GoogleApiClient?)
    }
}
