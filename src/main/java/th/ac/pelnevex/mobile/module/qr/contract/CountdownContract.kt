package th.ac.pelnevex.mobile.module.qr.contract

import io.reactivex.Flowable

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

class CountdownContract {

    /**
     * The view receives the whole countdown stream of Long values rather than one remaining count.
     */
    interface PollingView : MvpView {

        fun showCountdown(countdown: Flowable<Long>)
    }

    interface PollingPresenterContract : BasePresenter<PollingView> {

        fun setTimerEnabled(isTimerEnabled: Boolean)

        fun startTimer()
    }

}
