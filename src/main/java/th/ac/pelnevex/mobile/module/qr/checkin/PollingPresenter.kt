/*
 * Builds a countdown for a PollingView: a Flowable that ticks once per second on the io scheduler,
 * 60 ticks per round, repeats rounds while stopped is false, and delivers ticks on the main
 * thread.
 */
package th.ac.pelnevex.mobile.module.qr.checkin

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.module.qr.contract.CountdownContract

class PollingPresenter : CountdownContract.PollingPresenterContract {

    private var view: CountdownContract.PollingView? = null

    var stopped = false

    override fun detachView() {
        view = null
    }

    override fun attachView(mvpView: MvpView) {
        view = mvpView as CountdownContract.PollingView
    }

    override fun setTimerEnabled(enabled: Boolean) {
        // Passing true sets stopped, so the countdown ends after its current round rather than at
        // once.
        stopped = enabled
    }

    override fun startTimer() {
        // the 60-tick countdown starts over until stopped is set
        val timer = Flowable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .take(60)
            .repeatUntil { stopped }
            .observeOn(AndroidSchedulers.mainThread())
        // Nothing ticks until the view subscribes, and the view must already be attached here.
        view!!.showCountdown(timer)
    }
}
