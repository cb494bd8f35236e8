/*
 * Keeps a term-and-privacy view between attachView and detachView and supplies two RxJava
 * consumers that pass a server call's outcome to it. SuccessConsumer turns a response into
 * showSuccess, showError or a thrown ResponseErrorException. ErrorConsumer sends flagged response
 * errors to the shared HTTP manager and everything else to showError. The view is cleared on
 * detach and read with safe calls, so results that arrive after detach are dropped.
 */
package th.ac.pelnevex.mobile.module.about.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.CommonResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.about.contract.TermAndPrivacyContracts
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class AboutViewAttacher : TermAndPrivacyContracts.TermAndPrivacyPresenter {

    var view: TermAndPrivacyContracts.TermAndPrivacyView? = null

    override fun attachView(view: MvpView) {
        // Throws ClassCastException for any other MvpView type.
        this.view = view as TermAndPrivacyContracts.TermAndPrivacyView
    }

    override fun detachView() {
        view = null
    }

    class SuccessConsumer<T>(private val attacher: AboutViewAttacher) : Consumer<T> {

        override fun accept(t: T) {
            val response = t as CommonResponse
            val formatUtils = UniversityFormatUtils.getInstance()

            when {
                // This check runs before data.success. When isUniversityId accepts the result
                // code, the response is thrown as an error carrying the code as text, the
                // description and the developer message.
                UniversityFormatUtils.getInstance().isUniversityId(response.resultCode) -> throw ResponseErrorException(ExceptionResponse(resultCode = response.resultCode.toString()
                        , resultDescription = response.resultDescription, developerMessage = response.developerMessage))
                response.data.success -> attacher.view?.showSuccess()
                else -> attacher.view?.showError()
            }
        }
    }

    class ErrorConsumer<T>(private val attacher: AboutViewAttacher) : Consumer<T> {

        override fun accept(t: T) {
            val throwable = t as Throwable
            throwable.printStackTrace()

            if (throwable is ResponseErrorException) {
                // With a null view, or a context that is not a BaseActivity, this path does
                // nothing and does not call showError either.
                if (throwable.isResultCode42202) {
                    (attacher.view?.getContext() as? BaseActivity)?.let { UniversityHttpManager.getInstance().handleError(throwable, it, finishOnLogout = true) }
                } else attacher.view?.showError()
            } else attacher.view?.showError()
        }

    }
}
