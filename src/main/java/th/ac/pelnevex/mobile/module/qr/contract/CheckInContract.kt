package th.ac.pelnevex.mobile.module.qr.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

import android.content.Context

import th.ac.pelnevex.mobile.httpmanager.exception.ErrorDetailException
import th.ac.pelnevex.mobile.httpmanager.response.EventClassCheckInData
import th.ac.pelnevex.mobile.httpmanager.response.EventRegInfoResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.FriendProfileResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollInfoResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.realm.KUContactRealmModel

class CheckInContract {

    /**
     * One view covers every scan outcome: class check-in data, event registration info and submit
     * results, poll info and surveys, friend profiles and contacts, plus progress, retry, network
     * and API errors.
     */
    interface View : MvpView {

        fun showEmpty()

        fun onRetry()

        fun onSuccess()

        fun onNetworkError()

        fun showProgress()

        fun hideProgress()

        fun clearData()

        fun refreshView()

        fun showPollInfo(response: PollInfoResponse)

        /**
         * Submit result and submit error both receive the submit response together with the
         * registration info.
         */
        fun showSubmitResultWithInfo(submitRegisResponse: EventSubmitRegisResponse, submitInfoResponse: EventRegInfoResponse)

        /**
         * error is the scanned event key.
         */
        fun showRegInfoError(regInfoResponse: EventRegInfoResponse, error: String)

        fun showSubmitError(submitRegisResponse: EventSubmitRegisResponse, submitInfoResponse: EventRegInfoResponse)

        fun hideLoading()

        fun showCheckInData(eventCheckInData: EventClassCheckInData)

        fun showRegInfo(regInfoResponse: EventRegInfoResponse)

        fun showSubmitResult(submitRegisResponse: EventSubmitRegisResponse)

        fun showFriendProfile(profileResponse: FriendProfileResponse)

        fun showPollSurvey(pollSurveyInfoModel: PollSurveyInfoModel?, name: String)

        fun showContact(contactInfo: KUContactRealmModel, type: String, uid: String)

        fun showCheckInResult(eventCheckInData: EventClassCheckInData, result: String)

        fun showRegInfoMessage(regInfoResponse: EventRegInfoResponse, result: String)

        fun showPollInfoMessage(pollInfoResponse: PollInfoResponse, result: String)

        /**
         * message may be null, but details may not.
         */
        fun createLogoutDialog(message: String?, details: String)

        fun showApiError(exceptionDetail: ErrorDetailException)

        /** The screen that shows the dialogs; an expired session is handed to it. */
        fun getContext(): Context

        fun showErrorMessage(title: String?, message: String?)

        fun onApiError(e: ErrorDetailException)

        /**
         * An event check-in the server accepted: shown as the registration result of the event
         * (the server's title and message with the event's place and time), which closes the
         * scanner.
         */
        fun showCheckInSuccess(response: EventSubmitRegisResponse, regInfo: EventRegInfoResponse) =
                showSubmitError(response, regInfo)

        /** An event check-in the server refused: its title and message, then scan again. */
        fun showCheckInFailed(response: EventSubmitRegisResponse) = showSubmitResult(response)

        /** The check-in could not be sent: the generic error, then scan again. */
        fun onCheckInError() = clearData()

    }

    /**
     * Adds nothing beyond BasePresenter.
     */
    interface Presenter : BasePresenter<View>
}

/** [CheckInContract.View.getContext] as the property the presenter reads. */
val CheckInContract.View.context: Context
    get() = getContext()
