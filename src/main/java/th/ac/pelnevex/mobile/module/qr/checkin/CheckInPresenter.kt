/*
 * Presents the QR check-in flow: it holds a nullable view between attachView and detachView, sends
 * event check-ins, and turns server replies and errors into calls on that view. checkIn builds an
 * EventCheckInRequest from the scanned key, an e-mail and, when a location client is usable,
 * coordinates. It picks the member or visitor endpoint by login state and passes the reply chain
 * the EventCheckInCallback and EventCheckInErrorCallback pair. The nested Consumer classes come in
 * success and error pairs for check-in, submit, registration info, class check-in, friend profile,
 * add-friend and poll replies. Every success handler throws ResponseErrorException when
 * isUniversityId accepts the result code, and every error handler sends such an exception flagged
 * isResultCode42202 to UniversityHttpManager.handleError and otherwise calls a view method. The
 * only state they share is presenter.view, read at the moment each reply arrives.
 */
package th.ac.pelnevex.mobile.module.qr.checkin

import android.annotation.SuppressLint
import android.location.Location

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices

import io.b.f_2
import io.b.a
import com.google.android.gms.common.api.j
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import app.base.mvp.core.contract.MvpView

import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ErrorDetailException
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventCheckInRequest
import th.ac.pelnevex.mobile.httpmanager.response.AddFriendListResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventClassCheckInResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventRegInfoResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.FriendProfileResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollInfoResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfo
import th.ac.pelnevex.mobile.module.qr.contract.CheckInContract
import th.ac.pelnevex.mobile.module.qr.contract.context
import th.ac.pelnevex.mobile.realm.KUContactRealmModel
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class CheckInPresenter : CheckInContract.Presenter {

    private var cachedText: String = ""
    /**
     * Backs getItem and starts empty, so getItem throws IndexOutOfBoundsException for any position
     * until a list is assigned; for example, after items = listOf("a", "b"), getItem(1) returns
     * "b" and getItem(2) throws.
     */
    var items: List<String> = emptyList()

    /**
     * Set by attachView and cleared by detachView; every callback below reads it through its
     * presenter when a reply arrives, and the view calls use ?. so they are skipped while it is
     * null.
     */
    var view: CheckInContract.View? = null

    override fun detachView() {
        view = null
    }

    override fun attachView(view: MvpView) {
        // Unchecked cast: any MvpView that is not a CheckInContract.View makes this throw
        // ClassCastException instead of attaching.
        this.view = view as CheckInContract.View
    }

    /**
     * Sends one check-in: mefrience becomes the request's evtRegKey and qrMemberId its email,
     * coordinates are added when possible, and the reply goes to the check-in callback pair.
     * MissingPermission is suppressed for getLastLocation, so the caller has to hold location
     * permission before calling.
     */
    @SuppressLint("MissingPermission", "CheckResult")
    fun checkIn(mefrience: String, qrMemberId: String, eventRegInfoResponse: EventRegInfoResponse, googleApiClient: GoogleApiClient?) {
        val myToken = AppSettings.getInstance().token
        // The !! makes this throw NullPointerException when ApplicationContextor has no context,
        // before any request is built.
        val androidDeviceKey = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val myUserId = AppSettings.getInstance().userId
        var lastLocation: Location? = null
        // Location is read only when a client is passed and j() on it returns true; otherwise
        // lastLocation stays null.
        if (googleApiClient != null && googleApiClient.j()) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        }
        val request = EventCheckInRequest()
        request.evtRegKey = mefrience
        request.email = qrMemberId
        // The same two conditions as above guard the coordinates: with no client, or when j()
        // returns false, latitude and longitude stay as EventCheckInRequest initialises them and
        // the stored fallback below is not used either.
        if (googleApiClient != null) {
            if (googleApiClient.j()) {
                if (lastLocation != null) {
                    request.latitude = lastLocation.latitude.toString()
                    request.longitude = lastLocation.longitude.toString()
                } else {
                    // no fix from the fused provider: use the location the app stored last
                    request.latitude = AppSettings.getInstance().getmCurrentLocation().latitude.toString()
                    request.longitude = AppSettings.getInstance().getmCurrentLocation().longitude.toString()
                }
            }
        }
        val response: f_2<EventSubmitRegisResponse>
        // Login state picks the endpoint: a logged-in user goes to updateMemberEventCheckin,
        // anyone else to updateVisitorEventCheckin. Both get the same user id, device id, token
        // and request, so the request itself does not change. universityBasicApi!! throws when the
        // API is not set up.
        if (AppSettings.getInstance().isLoggedIn) {
            response = UniversityHttpManager.getInstance().universityBasicApi!!.updateMemberEventCheckin(myUserId, androidDeviceKey, "SWU", "007", myToken, request)
        } else {
            response = UniversityHttpManager.getInstance().universityBasicApi!!.updateVisitorEventCheckin(myUserId, androidDeviceKey, "SWU", "007", myToken, request)
        }
        // eventRegInfoResponse travels inside the success callback so the view receives it next to
        // the check-in reply; the error callback needs only the presenter.
        response.a(AndroidSchedulers.mainThread())
                .a(EventCheckInCallback(this, eventRegInfoResponse), EventCheckInErrorCallback(this))
    }

    fun getItem(position: Int): String {
        return items.get(position)
    }

    /**
     * Success handler for checkIn. The result code is converted with toInt() for isUniversityId,
     * and when that check passes the reply becomes a ResponseErrorException thrown out of accept.
     * Otherwise data.success chooses showCheckInSuccess, which also gets the registration info, or
     * showCheckInFailed.
     */
    class EventCheckInCallback(private val presenter: CheckInPresenter, private val eventRegInfoResponse: EventRegInfoResponse) : Consumer<Any> {

        override fun accept(o: Any) {
            val eventSubmitRegisResponse = o as EventSubmitRegisResponse
            if (UniversityFormatUtils.getInstance().isUniversityId(eventSubmitRegisResponse.resultCode.toInt())) {
                throw ResponseErrorException(ExceptionResponse(eventSubmitRegisResponse.resultCode.toString(), eventSubmitRegisResponse.resultDescription,
                    eventSubmitRegisResponse.developerMessage))
            } else {
                if (eventSubmitRegisResponse.data.success) {
                    presenter.view?.showCheckInSuccess(eventSubmitRegisResponse, eventRegInfoResponse)
                } else {
                    presenter.view?.showCheckInFailed(eventSubmitRegisResponse)
                }
            }
        }
    }

    /**
     * Error handler for checkIn, written for the ResponseErrorException its success handler
     * throws. Only a ResponseErrorException with isResultCode42202 goes to
     * UniversityHttpManager.handleError, with the view's context as a BaseActivity. Anything else,
     * for example an IOException or a ResponseErrorException without that flag, ends in
     * onCheckInError.
     */
    class EventCheckInErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            error.printStackTrace()
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.onCheckInError()
                }
            } else {
                presenter.view?.onCheckInError()
            }
        }
    }

    /**
     * Same split as EventCheckInErrorCallback, with showEmpty as the fallback; unlike most error
     * handlers here it does not print the stack trace.
     */
    class EventSubmitErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.showEmpty()
                }
            } else {
                presenter.view?.showEmpty()
            }
        }
    }

    /**
     * Unlike the other success handlers it does not look at data.success: any reply whose code
     * isUniversityId rejects goes to showSubmitResultWithInfo together with the stored
     * registration info.
     */
    class EventSubmitCallback(private val presenter: CheckInPresenter, private val eventRegInfoResponse: EventRegInfoResponse) : Consumer<Any> {

        override fun accept(o: Any) {
            val eventSubmitRegisResponse = o as EventSubmitRegisResponse
            if (UniversityFormatUtils.getInstance().isUniversityId(eventSubmitRegisResponse.resultCode.toInt())) {
                throw ResponseErrorException(ExceptionResponse(eventSubmitRegisResponse.resultCode, eventSubmitRegisResponse.resultDescription,
                    eventSubmitRegisResponse.developerMessage))
            } else {
                presenter.view?.showSubmitResultWithInfo(eventSubmitRegisResponse, eventRegInfoResponse)
            }
        }
    }

    /**
     * Fallback here is onRetry, for every error that is not a ResponseErrorException flagged
     * isResultCode42202.
     */
    class EventRegDetailErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            error.printStackTrace()
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.onRetry()
                }
            } else {
                presenter.view?.onRetry()
            }
        }
    }

    /**
     * mefriendship is only forwarded: showRegInfoMessage gets it when data.success is true, and
     * refreshView, which takes no arguments, runs when it is false.
     */
    class EventRegDetailCallback(private val presenter: CheckInPresenter, private val mefriendship: String) : Consumer<Any> {

        override fun accept(o: Any) {
            val eventRegInfoResponse = o as EventRegInfoResponse
            if (UniversityFormatUtils.getInstance().isUniversityId(eventRegInfoResponse.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(eventRegInfoResponse.resultCode.toString(),
                    eventRegInfoResponse.resultDescription, eventRegInfoResponse.developerMessage))
            } else {
                if (eventRegInfoResponse.data.success) {
                    presenter.view?.showRegInfoMessage(eventRegInfoResponse, mefriendship)
                } else {
                    presenter.view?.refreshView()
                }
            }
        }
    }

    class ClassCheckInErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.onSuccess()
                }
            } else {
                presenter.view?.onSuccess()
            }
        }
    }

    /**
     * Both branches pass the reply's data object to the view; data.success only decides whether it
     * goes to showCheckInResult with mefriendship or to showCheckInData without it.
     */
    class ClassCheckInCallback(private val presenter: CheckInPresenter, private val mefriendship: String) : Consumer<Any> {

        override fun accept(o: Any) {
            val eventClassCheckInResponse = o as EventClassCheckInResponse

            if (UniversityFormatUtils.getInstance().isUniversityId(eventClassCheckInResponse.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(eventClassCheckInResponse.resultCode.toString(),
                    eventClassCheckInResponse.resultDescription, eventClassCheckInResponse.developerMessage))
            } else {
                if (eventClassCheckInResponse.data.success) {
                    presenter.view?.showCheckInResult(eventClassCheckInResponse.data, mefriendship)
                } else {
                    presenter.view?.showCheckInData(eventClassCheckInResponse.data)
                }
            }
        }
    }

    /**
     * data.success chooses the view method: true calls showRegInfoError with the reply and
     * mefriendship, false calls showRegInfo with the reply alone.
     */
    class EventRegInfoCallback(private val presenter: CheckInPresenter, private val mefriendship: String) : Consumer<Any> {

        override fun accept(o: Any) {
            val eventRegInfoResponse = o as EventRegInfoResponse
            if (UniversityFormatUtils.getInstance().isUniversityId(eventRegInfoResponse.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(eventRegInfoResponse.resultCode.toString(),
                    eventRegInfoResponse.resultDescription, eventRegInfoResponse.developerMessage))
            } else {
                if (eventRegInfoResponse.data.success) {
                    presenter.view?.showRegInfoError(eventRegInfoResponse, mefriendship)
                } else {
                    presenter.view?.showRegInfo(eventRegInfoResponse)
                }
            }
        }
    }

    /**
     * Fallback is hideProgress for every error that handleError does not take.
     */
    class EventRegInfoErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            error.printStackTrace()
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.hideProgress()
                }
            } else {
                presenter.view?.hideProgress()
            }
        }
    }

    /**
     * Fallback is onNetworkError, the same view method FriendProfileSuccessCallback uses when a
     * reply reports no success.
     */
    class FriendProfileErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            error.printStackTrace()
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.onNetworkError()
                }
            } else {
                presenter.view?.onNetworkError()
            }
        }
    }

    class FriendProfileSuccessCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val friendProfileResponse = o as FriendProfileResponse
            var validUniversityId: Boolean = UniversityFormatUtils.getInstance().isUniversityId(friendProfileResponse.resultCode)
            if (validUniversityId) {
                throw ResponseErrorException(ExceptionResponse(friendProfileResponse.resultCode.toString(),
                    friendProfileResponse.resultDescription, friendProfileResponse.developerMessage))
            } else {
                // Safe call on data: a reply with null data and one with data.success false both
                // reach onNetworkError; only data.success == true shows the profile.
                if (friendProfileResponse.data?.success == true) {
                    presenter.view?.showFriendProfile(friendProfileResponse)
                } else {
                    presenter.view?.onNetworkError()
                }
            }
        }
    }

    /**
     * ErrorDetailException is tested first; it is the type AddFriendSuccessCallback throws when
     * the server reports no success, and it goes whole to showApiError. ResponseErrorException
     * then gets the usual handleError or hideLoading split, and any other Throwable only hides
     * loading.
     */
    class AddFriendErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            error.printStackTrace()
            if (error is ErrorDetailException) {
                presenter.view?.showApiError(error)
            } else if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.hideLoading()
                }
            } else {
                presenter.view?.hideLoading()
            }
        }
    }

    class AddFriendSuccessCallback(private val presenter: CheckInPresenter, private val mefriendship: String) : Consumer<Any> {

        override fun accept(o: Any) {
            val addFriendListResponse = o as AddFriendListResponse
            val validUniversityId: Boolean = UniversityFormatUtils.getInstance().isUniversityId(addFriendListResponse.resultCode)
            if (validUniversityId) {
                throw ResponseErrorException(ExceptionResponse(addFriendListResponse.resultCode.toString(),
                    addFriendListResponse.resultDescription, addFriendListResponse.developerMessage))
            } else {
                // On success the reply is copied field by field into a new KUContactRealmModel
                // marked as a friend, with firstNameTh taken from data.friendNameTh. The display
                // name passed with it follows the language setting: fullNameEN when isEnglish,
                // otherwise fullNameTH.
                if (addFriendListResponse.data.success) {
                    val kuContactRealmModel = KUContactRealmModel()
                    kuContactRealmModel.setFriend(true)
                    kuContactRealmModel.firstNameTh = addFriendListResponse.data.friendNameTh
                    kuContactRealmModel.lastNameTh = addFriendListResponse.data.lastNameTh
                    kuContactRealmModel.firstNameEn = addFriendListResponse.data.firstNameEn
                    kuContactRealmModel.lastNameEn = addFriendListResponse.data.lastNameEn
                    kuContactRealmModel.profileImageUrl = addFriendListResponse.data.profileImageUrl
                    kuContactRealmModel.userId = addFriendListResponse.data.userId
                    kuContactRealmModel.studentCode = addFriendListResponse.data.studentCode
                    kuContactRealmModel.contactEmail = addFriendListResponse.data.contactEmail
                    presenter.view?.showContact(kuContactRealmModel, mefriendship,
                        if (AppSettings.getInstance().isEnglish) addFriendListResponse.data.fullNameEN else addFriendListResponse.data.fullNameTH
                    )
                } else {
                    // On failure nothing is shown here: an ErrorDetailException gets the localized
                    // title as errorCode and the localized message as errorMessage, English when
                    // isEnglish and Thai otherwise. It is thrown out of accept, and
                    // AddFriendErrorCallback is the handler written to show that type.
                    val errorDetailException = ErrorDetailException()
                    errorDetailException.errorCode = if (AppSettings.getInstance().isEnglish)
                        addFriendListResponse.data.titleMsgEn
                    else
                        addFriendListResponse.data.titleMsgTh
                    errorDetailException.errorMessage = if (AppSettings.getInstance().isEnglish)
                        addFriendListResponse.data.msgEn
                    else
                        addFriendListResponse.data.msgTh
                    throw errorDetailException
                }
            }
        }
    }

    /**
     * data.success true sends the reply and mefriendship to showPollInfoMessage; false sends only
     * the reply to showPollInfo.
     */
    class PollInfoCallback(private val presenter: CheckInPresenter, private val mefriendship: String) : Consumer<Any> {

        override fun accept(o: Any) {
            val pollInfoResponse = o as PollInfoResponse
            if (UniversityFormatUtils.getInstance().isUniversityId(pollInfoResponse.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(pollInfoResponse.resultCode.toString(),
                    pollInfoResponse.resultDescription, pollInfoResponse.developerMessage))
            } else {
                if (pollInfoResponse.data.success) {
                    presenter.view?.showPollInfoMessage(pollInfoResponse, mefriendship)
                } else {
                    presenter.view?.showPollInfo(pollInfoResponse)
                }
            }
        }
    }

    class PollInfoErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            error.printStackTrace()
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.showProgress()
                }
            } else {
                presenter.view?.showProgress()
            }

        }
    }

    /**
     * Three outcomes after the isUniversityId check. Any result code other than 20000 shows
     * createLogoutDialog with the localized title and message. Code 20000 with an empty
     * questionList shows the same dialog, and with questions opens showPollSurvey. Example: code
     * 20000 and three questions reaches showPollSurvey, while code 20000 and none gives the
     * dialog. pollInfo!! throws NullPointerException when the code is 20000 but pollInfo is null.
     */
    class PollSurveyCallback(private val presenter: CheckInPresenter, private val mefriendship: String) : Consumer<Any> {

        override fun accept(o: Any) {
            val pollSurveyInfo = o as PollSurveyInfo
            if (UniversityFormatUtils.getInstance().isUniversityId(pollSurveyInfo.resultCode)) {
                throw ResponseErrorException(ExceptionResponse(pollSurveyInfo.resultCode.toString(),
                    pollSurveyInfo.resultDescription, pollSurveyInfo.developerMessage))
            } else {
                if (pollSurveyInfo.resultCode != 20000) {
                    if (AppSettings.getInstance().isEnglish) {
                        presenter.view?.createLogoutDialog(pollSurveyInfo.data.titleMsgEn, pollSurveyInfo.data.msgEn)
                    } else {
                        presenter.view?.createLogoutDialog(pollSurveyInfo.data.titleMsgTh, pollSurveyInfo.data.msgTh)
                    }

                } else if (pollSurveyInfo.data.pollInfo!!.questionList.isEmpty()) {
                    if (AppSettings.getInstance().isEnglish) {
                        presenter.view?.createLogoutDialog(pollSurveyInfo.data.titleMsgEn, pollSurveyInfo.data.msgEn)
                    } else {
                        presenter.view?.createLogoutDialog(pollSurveyInfo.data.titleMsgTh, pollSurveyInfo.data.msgTh)
                    }

                } else {
                    presenter.view?.showPollSurvey(pollSurveyInfo.data.pollInfo, mefriendship)
                }
            }
        }
    }

    class PollSurveyErrorCallback(private val presenter: CheckInPresenter) : Consumer<Any> {

        override fun accept(o: Any) {
            val error = o as Throwable
            error.printStackTrace()
            if (error is ResponseErrorException) {
                if (error.isResultCode42202) {
                    UniversityHttpManager.getInstance().handleError(
                            error, presenter.view?.context as BaseActivity, true)
                } else {
                    presenter.view?.onSuccess()
                }
            } else {
                presenter.view?.onSuccess()
            }

        }
    }

    /**
     * [checkIn] under the name the scanner calls it: the scanned check-in key, and the e-mail the
     * check-in dialog gives (the profile's for a member, the typed one for a visitor).
     */
    fun submitEventCheckIn(evtRegKey: String, email: String, eventRegInfoResponse: EventRegInfoResponse, googleApiClient: GoogleApiClient?) =
            checkIn(evtRegKey, email, eventRegInfoResponse, googleApiClient)

    // The scanner's names for the callbacks above, joined by what each one shows: registration
    // info opens the registration form (showRegInfoMessage), check-in info opens the check-in
    // dialog (showRegInfoError).

    class FriendProfileCallback(presenter: CheckInPresenter) : Consumer<Any> by FriendProfileSuccessCallback(presenter)

    /**
     * Kotlin class delegation: accept forwards to an EventRegDetailCallback built here from the
     * same presenter, with scanData becoming its mefriendship, so the behaviour is identical.
     */
    class RegInfoCallback(presenter: CheckInPresenter, scanData: String) : Consumer<Any> by EventRegDetailCallback(presenter, scanData)

    /**
     * Forwards accept to a new EventRegDetailErrorCallback, so the result is onRetry unless
     * handleError takes the error.
     */
    class RegInfoErrorCallback(presenter: CheckInPresenter) : Consumer<Any> by EventRegDetailErrorCallback(presenter)

    /**
     * Forwards accept to a new EventRegInfoCallback, with scanData passed as its mefriendship.
     */
    class CheckInInfoCallback(presenter: CheckInPresenter, scanData: String) : Consumer<Any> by EventRegInfoCallback(presenter, scanData)

    /**
     * Forwards accept to a new EventRegInfoErrorCallback, whose fallback is hideProgress.
     */
    class CheckInInfoErrorCallback(presenter: CheckInPresenter) : Consumer<Any> by EventRegInfoErrorCallback(presenter)
}

/** Marks the contact as a friend (the realm model's isFriend). */
private fun KUContactRealmModel.setFriend(friend: Boolean) {
    // Private to this file; AddFriendSuccessCallback calls it on each contact it builds before
    // handing the contact to the view.
    isFriend = friend
}
