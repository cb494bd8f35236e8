/*
 * Fetches the directory listing for a chosen directory type and shows it on the attached type
 * view. attachView casts and stores the view and detachView clears it. Results are observed on the
 * Android main thread and dropped when no view is attached. Responses flagged by isUniversityId
 * are rethrown into the error path, and only result code 20000 reaches showTypes.
 */
package th.ac.pelnevex.mobile.module.directory.presenter

import android.annotation.SuppressLint
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.directory.contract.DirectoryTypeContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import io.reactivex.functions.Consumer

class DirectoryTypePresenter : DirectoryTypeContract.DirectoryTypePresenter {

    private var view: DirectoryTypeContract.DirectoryTypeView? = null


    override fun detachView() {
        view = null
    }

    override fun attachView(view: MvpView) {
        this.view = view as DirectoryTypeContract.DirectoryTypeView
    }

    /**
     * Sends the same request as the directory list, but with the type's id in place of a list
     * position. A null type throws from type!! before any request is made. The subscription is not
     * stored.
     */
    @SuppressLint("CheckResult")
    override fun onTypeClick(type: DirectoryType?) {
        UniversityHttpManager
                .getInstance().directoryApi!!.getDirectory(AppSettings.getInstance()!!.getDeviceId(ApplicationContextor.getInstance().context!!), "SWU", "001",
                        AppSettings.getInstance()!!.accessToken, if (!AppSettings.getInstance()!!.searchKeyword.isBlank()) AppSettings.getInstance()!!.searchKeyword else "", type!!.id, "", 1, 0, 1000)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Throwing inside the success consumer makes RxJava route the exception to the
                    // error consumer below instead of letting it escape here.
                    if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(), it.resultDescription, it.developerMessage))
                    }
                    // Any other result code that isUniversityId did not flag is ignored and never
                    // reaches the view.
                    if (it.resultCode == 20000)
                        view?.showTypes(it)
                }, Consumer {
                    // Only ResponseErrorException flagged isResultCode42202 is handled; every
                    // other error is dropped silently. A detached view is skipped; the cast throws
                    // if its context is not a UniversityBaseActivity.
                    if (it is ResponseErrorException) {
                        if (it.isResultCode42202) {
                            val currentView = view ?: return@Consumer
                            UniversityHttpManager
                                    .getInstance()
                                    .handleError(it, currentView.getContext() as UniversityBaseActivity, true)

                        }
                    }
                })
    }
}
