/*
 * Backs the university directory screen. It searches directory entries by query, loads category
 * types on refresh, and turns a tapped entry's phone numbers into a call dialog. Both network
 * calls read the user id, device id and token from AppSettings, call the directory API and deliver
 * results on the Android main thread. A response whose result code passes isUniversityId is thrown
 * as a ResponseErrorException so it reaches the error handler. The view is set by attachView and
 * cleared by detachView, and view calls use ?., so results that arrive after detaching are
 * dropped.
 */
package th.ac.pelnevex.mobile.module.directory.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.contract.UniversityDirectoryContract
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import app.base.mvp.core.contract.MvpView

class DirectoryListPresenter : UniversityDirectoryContract.UniversityDirectoryPresenter {
    private var view: UniversityDirectoryContract.UniversityDirectoryView? = null

    override fun detachView() {
        this.view = null
    }

    override fun attachView(mvpView: MvpView) {
        // The unchecked cast throws ClassCastException if the attached view does not implement
        // UniversityDirectoryView.
        this.view = mvpView as UniversityDirectoryContract.UniversityDirectoryView
    }

    /**
     * Fetches entries that match the query text. It passes 0 where DirectorySearchPresenter passes
     * typeId, 0 for currentPage and 1000 for recordPerPage, so a single request covers the whole
     * list.
     */
    override fun onQueryChanged(query: CharSequence) {
        // isBlank already covers the empty case, so an empty or whitespace-only query just hides
        // the loading indicator and sends no request.
        if (query.isBlank() || query.isEmpty()) {
            view?.hideLoading()
            return
        }
        //parameter
        val userId: String = AppSettings.getInstance().getUserId()
        // The application context must already be set, because the !! throws if it is null.
        val deviceId: String = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        // An empty string is sent when no token is stored or the stored one is blank.
        var token = ""
        if (AppSettings.getInstance().getToken().isNotBlank())
            token = AppSettings.getInstance().getToken()

        //service
        UniversityHttpManager.getInstance().directoryApi!!
                .getDirectory(deviceId, "SWU", "001", userId, token, 0, query.toString(),
                        1, 0, 1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            //success
                            if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                                // In RxJava 2, an exception thrown from the success lambda is
                                // caught by the subscriber, which disposes the stream and passes
                                // the exception to the error lambda below, where the
                                // ResponseErrorException branch handles it.
                                throw ResponseErrorException(content = ExceptionResponse(it.resultCode.toString(), it.resultDescription, it.developerMessage))
                            }
                            // Reached only when the result code does not pass isUniversityId.
                            view?.showDirectories(it)
                        },
                        {
                            //error
                            it.printStackTrace()
                            // A ResponseErrorException with code 42202 goes to handleError. Any
                            // other ResponseErrorException, and any other failure, calls
                            // showLoading.
                            when (it) {
                                is ResponseErrorException -> { //error with resultCode and ExceptionResponse
                                    if (it.isResultCode42202) {
                                        // If the view's context is not a BaseActivity, a 42202
                                        // error is only printed.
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

    /**
     * Collects every callable contact from every phone-number entry into one list. Entries with
     * two numbers and one number give three contacts, which opens the multi-number picker, while
     * exactly one contact opens the single-call dialog. With no phone numbers the tap does
     * nothing.
     */
    override fun onDirectoryClick(activity: UniversityDirectoryActivity, directory: Directory) {
        if (directory.phoneNumbers.isNotEmpty()) {
            val temp: ArrayList<String> = arrayListOf()
            for (i in directory.phoneNumbers.indices) {
                for (j in directory.phoneNumbers[i].callableContacts.indices) {
                    temp.add(directory.phoneNumbers[i].callableContacts[j])
                }
            }
            // With more than one number the user must choose; otherwise the first and only number
            // is offered directly.
            if (temp.size > 1)
                activity.showMultiCallSelection(temp, false, ContactPickerCallback(activity))
            else {
                activity.showEmergencyCall(temp[0], false, SingleContactCallback(activity))
            }
        }
    }

    /**
     * Listener for the multi-number picker: the chosen number is dialled through the activity with
     * an empty second argument.
     */
    class ContactPickerCallback
    (private val activity: UniversityDirectoryActivity) : AppDialogFragment.OnDirectoryListener {
        override fun onSelect(number: String) {
            activity.callPhone(number, "")
        }

        // Cancelling the picker takes no action.
        override fun onCancel() {

        }
    }

    /**
     * Listener for the single-number dialog. It behaves the same as ContactPickerCallback but is
     * passed to showEmergencyCall.
     */
    class SingleContactCallback (private val activity: UniversityDirectoryActivity) : AppDialogFragment.OnDirectoryListener {
        override fun onSelect(number: String) {
            activity.callPhone(number, "")
        }

        override fun onCancel() {

        }
    }

    /**
     * Loads the category types with the same user id, device id and token as onQueryChanged, and
     * shows them through showTypes.
     */
    override fun onRefresh() {
        //parameter
        val userId: String = AppSettings.getInstance().getUserId()
        val deviceId: String = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        var token = ""
        if (AppSettings.getInstance().getToken().isNotBlank())
            token = AppSettings.getInstance().getToken()

        //service
        UniversityHttpManager.getInstance().directoryApi!!
                .getCatagoryType(deviceId, "SWU", "001", userId, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            //success
                            if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                                // Routed to the error lambda in the same way as in onQueryChanged.
                                throw ResponseErrorException(content = ExceptionResponse(it.resultCode.toString(), it.resultDescription, it.developerMessage))
                            }
                            view?.showTypes(it)
                        },
                        {
                            //error
                            it.printStackTrace()
                            // Same error handling as onQueryChanged: code 42202 goes to
                            // handleError when the context is a BaseActivity, and every other
                            // failure calls showLoading.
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
