/*
 * Loads the deal terms, WeSpace data and incident report settings, and posts acceptance of the
 * deal terms, through the APIs of UniversityHttpManager. Results go to an attached
 * MainMenuContract.View2. Each request method reads the user id and access token from AppSettings;
 * all but loadMyDealTerm also read the device id. It then sends fixed literal arguments, switches
 * to the Android main thread and subscribes. In the success consumer, result codes accepted by
 * isUniversityId are thrown as ResponseErrorException so that the error consumer handles them
 * together with network failures. A view must be attached before a response arrives, or the result
 * is silently dropped.
 */
package th.ac.pelnevex.mobile.module.landingmain.presenter

import app.base.mvp.core.contract.MvpView
import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.MyDealTermAndConditionResponse
import th.ac.pelnevex.mobile.module.landingmain.contract.MainMenuContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class MyDealTermPresenter: MainMenuContract.Presenter {

    /**
     * Null until attachView and after detachView. Every callback reaches the view through a safe
     * call, so a response that arrives while detached does nothing.
     */
    private var view: MainMenuContract.View2? = null

    override fun attachView(view: MvpView) {
        // The unchecked cast throws ClassCastException if the given view does not implement View2.
        this.view = view as MainMenuContract.View2
    }

    override fun detachView() {
        view = null
    }

    /**
     * Suppresses the lint warning for the Disposable returned by subscribe, which is not kept
     * here.
     */
    @SuppressLint("CheckResult")
    override fun loadMyDealTerm(menuData: MenuData) {
        val userId = AppSettings.getInstance().userId
        val authToken = AppSettings.getInstance().getAccessToken()
        // If termAndConditionApi is null, the safe-call chain stops and no request is sent. The
        // view is then never told anything.
        UniversityHttpManager.getInstance().termAndConditionApi
                ?.getMyDealTermAndCondition(authToken, "SWU", "001", userId)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // Error result codes are thrown so they reach the error consumer below
                    if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                        // RxJava's lambda subscriber catches an exception thrown from the success
                        // consumer and passes it to the error consumer below. There it takes the
                        // ResponseErrorException branches.
                        throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(),
                                it.resultDescription, it.developerMessage))
                    } else if (it.resultCode == 20000) {
                        view?.showMyDealTerm(it, menuData)
                    } else {
                        view?.showMyDealTermError()
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    // Anything that is not a ResponseErrorException, such as a network or parsing
                    // failure, is shown as a plain error.
                    if (throwable !is ResponseErrorException) {
                        view?.showMyDealTermError()
                        return@subscribe
                    } else if (throwable.isResultCode42202) {
                        UniversityHttpManager
                                .getInstance()
                                .handleError(throwable, view?.getContext() as? UniversityBaseActivity ?: return@subscribe, false)
                    } else {
                        view?.showMyDealTermError()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun loadWeSpaceData(menuData: MenuData) {
        val userId = AppSettings.getInstance().userId
        val authToken = AppSettings.getInstance().getAccessToken()
        // The non-null assertion throws before any request is made if ApplicationContextor has no
        // context.
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        UniversityHttpManager.getInstance().weSpaceApi
                ?.getWeSpaceData(deviceId, "SWU", "001", userId, authToken)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(),
                                it.resultDescription, it.developerMessage))
                    } else {
                        // Unlike loadMyDealTerm, there is no 20000 check here. Every code that
                        // isUniversityId rejects is passed to showWeSpaceData as a success.
                        view?.showWeSpaceData(menuData, it)
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    if (throwable !is ResponseErrorException) {
                        view?.showWeSpaceError()
                        return@subscribe
                    } else if (throwable.isResultCode42202) {
                        UniversityHttpManager
                                .getInstance()
                                .handleError(throwable, view?.getContext() as? UniversityBaseActivity ?: return@subscribe, false)
                    } else {
                        view?.showWeSpaceError()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun loadIncidentReportSetting(menuData: MenuData) {
        val userId = AppSettings.getInstance().userId
        val authToken = AppSettings.getInstance().getAccessToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        UniversityHttpManager.getInstance().reportApi
                ?.getIncidentReportSetting(deviceId, "SWU", "001", userId, authToken)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(),
                                it.resultDescription, it.developerMessage))
                    } else {
                        // As with WeSpace data, any code not caught by isUniversityId is delivered
                        // to showIncidentReportSetting without a 20000 check.
                        view?.showIncidentReportSetting(menuData, it)
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    if (throwable !is ResponseErrorException) {
                        view?.showIncidentReportError()
                        return@subscribe
                    } else if (throwable.isResultCode42202) {
                        UniversityHttpManager
                                .getInstance()
                                .handleError(throwable, view?.getContext() as? UniversityBaseActivity ?: return@subscribe, false)
                    } else {
                        view?.showIncidentReportError()
                    }
                })
    }

    @SuppressLint("CheckResult")
    override fun acceptMyDeal(menuData: MenuData) {
        val userId = AppSettings.getInstance().userId
        val authToken = AppSettings.getInstance().getAccessToken()
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        // This call sends the device id first and the token last, unlike
        // getMyDealTermAndCondition, which takes the token first and no device id.
        UniversityHttpManager.getInstance().termAndConditionApi
                ?.postAcceptTermMyDeal(deviceId, "SWU", "001", userId, authToken)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(),
                                it.resultDescription, it.developerMessage))
                    } else if (it.resultCode == 20000) {
                        // Stored profiles are reset before the view is told of success, so the
                        // view callback runs after the reset has been called.
                        UniversityRealmUtils.getInstance().resetProfiles()
                        view?.showAcceptTermSuccess(menuData)
                    } else {
                        view?.showAcceptTermError()
                    }
                }, { throwable ->
                    throwable.printStackTrace()
                    if (throwable !is ResponseErrorException) {
                        view?.showAcceptTermError()
                        return@subscribe
                    } else if (throwable.isResultCode42202) {
                        UniversityHttpManager
                                .getInstance()
                                .handleError(throwable, view?.getContext() as? UniversityBaseActivity ?: return@subscribe, false)
                    } else {
                        view?.showAcceptTermError()
                    }
                })
    }

    /**
     * Returns the English or Thai first page according to AppSettings.isEnglish at call time. The
     * result may be null.
     */
    override fun getAgreementPage1(response: MyDealTermAndConditionResponse): String? {
        if (AppSettings.getInstance().isEnglish) {
            return response.data.agreementPage1EN
        } else {
            return response.data.agreementPage1TH

        }
    }

    /**
     * Same language choice as getAgreementPage1, applied to the second page.
     */
    override fun getAgreementPage2(response: MyDealTermAndConditionResponse): String? {
        if (AppSettings.getInstance().isEnglish) {
            return response.data.agreementPage2EN
        } else {
            return response.data.agreementPage2TH

        }
    }

}
