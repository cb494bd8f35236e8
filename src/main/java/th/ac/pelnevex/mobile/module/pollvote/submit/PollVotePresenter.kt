/*
 * Builds a poll vote request from a poll key and the chosen choice ids, then posts it through the
 * member or the visitor endpoint, depending on whether the user is logged in. The result comes
 * back on the main thread to the attached view. A failure result code is thrown inside the success
 * callback, so it ends up in the same error handler as network failures. attachView must run
 * before submitVote for any callback to reach the screen, and detachView silences the callbacks
 * that arrive later.
 */
package th.ac.pelnevex.mobile.module.pollvote.submit

import android.annotation.SuppressLint

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.ArrayList

import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.ChoiceLists
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PullVoteRequest
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.pollvote.contract.PollVoteContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

import app.base.mvp.core.contract.MvpView

class PollVotePresenter : PollVoteContract.PollPresenter {

    /**
     * Null once detached; every callback goes through safe calls, so late results are dropped.
     */
    var view: PollVoteContract.PollVoteView? = null


    override fun detachView() {
        this.view = null
    }

    override fun attachView(mvpView: MvpView) {
        // The attached view must implement PollVoteView, or this cast throws.
        this.view = mvpView as PollVoteContract.PollVoteView
    }

    @SuppressLint("CheckResult")
    override fun submitVote(pollKey: String?, choiceLists: ArrayList<String>) {
        // Needs the application context to be set, since the !! throws on null.
        val deviceID = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val token = AppSettings.getInstance().getToken()
        // Formatted as "latitude,longitude", for example 13.7 and 100.5 give "13.7,100.5".
        val locationTemp: String = AppSettings.getInstance().getmCurrentLocation().run { "$latitude,$longitude" }
        var submitResisPublishOb: Observable<EventSubmitRegisResponse>? = null
        val pullVoteRequest = PullVoteRequest()
        // A null poll key is sent as an empty string.
        pullVoteRequest.pollKey = pollKey ?: ""
        val choice = ArrayList<ChoiceLists>()
        // Wraps each choice id in its own ChoiceLists in the same order; an empty list sends no
        // choices.
        for (index in 0 until choiceLists.size) {
            val response = ChoiceLists()
            response.choiceId = choiceLists[index]
            choice.add(response)
        }
        pullVoteRequest.choiceLists = choice

        // Both endpoints take the same arguments; only the member or visitor path differs.
        if (AppSettings.getInstance().isLoggedIn()) {
            submitResisPublishOb = UniversityHttpManager.getInstance().pullVoteApi?.postSubmitPullMember(token, "SWU", "007", deviceID, locationTemp, pullVoteRequest)
        } else {
            submitResisPublishOb = UniversityHttpManager.getInstance().pullVoteApi?.postSubmitPullVisitor(token, "SWU", "007", deviceID, locationTemp, pullVoteRequest)
        }

        // If pullVoteApi is null, nothing is subscribed and the view gets no callback at all.
        submitResisPublishOb?.observeOn(AndroidSchedulers.mainThread())?.subscribe(Consumer<EventSubmitRegisResponse> {
            val response = it

            // parseInt throws on a non-numeric code; RxJava 2 routes exceptions thrown here to the
            // error consumer below.
            if (UniversityFormatUtils.getInstance().isUniversityId(Integer.parseInt(response.resultCode))) {
                throw ResponseErrorException(ExceptionResponse(response.resultCode.toString(), response.resultDescription, response.developerMessage))
            } else {
                if (response.data.success) {
                    view?.showSubmitSuccess(response)
                } else {
                    view?.showSubmitDone(response)
                }
            }
        }, Consumer<Throwable> {
            val throwable = it
            throwable.printStackTrace()
            // Only code 42202 goes to the shared handler, and only when the view's context is the
            // base activity; every other failure shows the location error.
            if(throwable is ResponseErrorException){
                if (throwable.isResultCode42202) {
                    (view?.getContext() as? UniversityBaseActivity)?.let { UniversityHttpManager.getInstance().handleError(throwable, it, true) }
                }else{
                    view?.showLocationError()
                }
            } else {
                view?.showLocationError()
            }
        })
    }
}
