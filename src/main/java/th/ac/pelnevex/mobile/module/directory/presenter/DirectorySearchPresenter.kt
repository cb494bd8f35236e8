/*
 * Runs paged directory searches, filtered by type, for the search screen. The view is set by
 * attachView and cleared by detachView. onTextChanged reads the user id, device id and token from
 * AppSettings, requests one page from the directory API and observes the result on the Android
 * main thread. It then shows the results, hides the loading indicator when the page is empty, or
 * handles the error the same way DirectoryListPresenter does.
 */
package th.ac.pelnevex.mobile.module.directory.presenter

import android.annotation.SuppressLint
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.directory.contract.DirectorySearchContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import app.base.mvp.core.contract.MvpView

class DirectorySearchPresenter: DirectorySearchContract.DirectorySearchPresenter {
    private var view: DirectorySearchContract.DirectorySearchView? = null

    override fun detachView() {
        this.view = null
    }

    override fun attachView(mvpView: MvpView) {
        this.view = mvpView as DirectorySearchContract.DirectorySearchView
    }

    /**
     * Suppresses the lint warning about ignoring the Disposable returned by subscribe, which is
     * not stored.
     */
    @SuppressLint("CheckResult")
    override fun onTextChanged(query: CharSequence, typeId: Int?, currentPage: Int, recordPerPage: Int) {
        // typeId must be non-null, because it is unwrapped with !! when the request is built.
        // currentPage and recordPerPage are passed to getDirectory unchanged.
        if (query.isBlank() && query.isEmpty()) {
            // Because of the && only an empty query stops here; a whitespace-only query is still
            // sent. The !! requires an attached view.
            view!!.hideLoading()
            return
        }

        //parameter
        val userId: String = AppSettings.getInstance().getUserId()
        val deviceId: String = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        var token = ""
        if (AppSettings.getInstance().getToken().isNotBlank())
            token = AppSettings.getInstance().getToken()

        //service
        UniversityHttpManager.getInstance().directoryApi!!
                .getDirectory(deviceId, "SWU", "001", userId, token, typeId!!, query.toString(),
                        1, currentPage, recordPerPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            //success
                            if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                                // Thrown into the error lambda below, like the other directory
                                // requests.
                                throw ResponseErrorException(content = ExceptionResponse(it.resultCode.toString(), it.resultDescription, it.developerMessage))
                            }
                            // An empty page hides the loading indicator instead of calling
                            // showResults.
                            if (it.data.directories.size > 0) {
                                view?.showResults(it)
                            }else{
                                view?.hideLoading()
                            }
                        },
                        {
                            //error
                            it.printStackTrace()
                            // Code 42202 goes to handleError when the context is a BaseActivity;
                            // every other failure calls showLoading.
                            when (it) {
                                is ResponseErrorException -> { //error with resultCode and ExceptionResponse
                                    if (it.isResultCode42202) {
                                        if (view?.getContext() is UniversityBaseActivity)
                                            UniversityHttpManager.getInstance().handleError(it, view?.getContext() as UniversityBaseActivity, true)
                                    } else {
                                        view?.showLoading()
                                    }
                                }

                                else -> { //Unknown error

                                    view?.showLoading()
                                }
                            }
                        }
                )
    }

}
