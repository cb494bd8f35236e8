package th.ac.pelnevex.mobile.module.qr.contract

import io.reactivex.Flowable
import io.reactivex.Observable

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class CountdownContract {

    /**
     * The view receives the whole countdown stream of Long values rather than one remaining count.
     */
    interface PollingView : MvpView {

        fun showCountdown(countdown: Flowable<Long>)

        /** The countdown as the QR fragment reads it. */
        fun showCountdown(countdown: Observable<Long>)
    }

    interface PollingPresenterContract : BasePresenter<PollingView> {

        fun setTimerEnabled(isTimerEnabled: Boolean)

        fun startTimer()

        /** A fresh QR code shows: its validity countdown starts. */
        fun onQRCodeShown() = startTimer()
    }

}
