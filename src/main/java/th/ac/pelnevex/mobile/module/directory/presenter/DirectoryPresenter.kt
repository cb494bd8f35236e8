/*
 * Loads directory entries from the directory API, filters an already loaded response by a keyword,
 * and starts a call flow when an entry is clicked. attachView casts and stores the view and
 * detachView clears it. Network results arrive on the Android main thread and reach the view only
 * if it is still attached. A response flagged by isUniversityId is thrown inside the success
 * consumer, which sends it to the error consumer; there, errors flagged isResultCode42202 go to
 * the shared handleError.
 */
package th.ac.pelnevex.mobile.module.directory.presenter

import android.annotation.SuppressLint
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.contract.DirectoryListContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import io.reactivex.functions.Consumer
import java.util.Locale

class DirectoryPresenter : DirectoryListContract.DirectoryListPresenter {
    private var view: DirectoryListContract.DirectoryListView? = null

    override fun detachView() {
        view = null
    }

    /**
     * Requests the directory list for the given position, sending the device id, the access token
     * and the saved search keyword, or an empty string when that keyword is blank. The returned
     * disposable is not kept, which is what the CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    override fun onItemSelected(position: Int) {

        UniversityHttpManager.getInstance().directoryApi!!.run {
            getDirectory(AppSettings.getInstance()!!.getDeviceId(ApplicationContextor.getInstance().context!!), "SWU", "001", AppSettings.getInstance()!!.accessToken,
                    if (!AppSettings.getInstance()!!.searchKeyword.isBlank()) AppSettings.getInstance()!!.searchKeyword else "",
                    position, "", 1, 0, 1000)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        // Throwing here makes RxJava's lambda observer dispose the subscription
                        // and pass the exception to the error consumer below, so flagged responses
                        // share one handling path with network errors.
                        if (UniversityFormatUtils.getInstance().isUniversityId(it.resultCode)) {
                            throw ResponseErrorException(ExceptionResponse(it.resultCode.toString(), it.resultDescription, it.developerMessage))
                        }
                        // The result is dropped if the view has been detached by the time it
                        // arrives.
                        view?.showDirectories(it)
                    }, Consumer {
                        it.printStackTrace()
                        if (it is ResponseErrorException) {
                            // Only errors flagged isResultCode42202 go to handleError. The cast
                            // throws if the view is detached or its context is not a
                            // UniversityBaseActivity.
                            // The check below lets it run only when the cast cannot throw.
                            if (it.isResultCode42202) {
                                if (view?.getContext() is UniversityBaseActivity)
                                    UniversityHttpManager
                                            .getInstance()
                                            .handleError(it, view?.getContext() as UniversityBaseActivity, true)
                            } else {
                                // nothing is passed to the view here
                                view
                            }
                        } else {
                            view
                        }

                    })
        }
    }

    override fun attachView(view: MvpView) {
        this.view = view as DirectoryListContract.DirectoryListView
    }


    /**
     * Keeps each directory where the keyword appears in a name field or in any callable contact of
     * its phones or emails. The English name, campus and major fields are lowercased with the
     * default locale before comparing, while facultyNameEn and all Thai fields are matched
     * case-sensitively. For example, keyword "sci" matches nameEn "Science" but not facultyNameEn
     * "Science". An empty keyword keeps every directory, because contains of an empty sequence is
     * always true.
     */
    override fun filterDirectories(it: DirectoryResponse, keyword: CharSequence): ArrayList<Directory> {
        val filterList = ArrayList<Directory>()
        it.data!!.directories!!.forEach { directory ->

            val emIds = arrayListOf<String>()
            // A directory can hold several email and phone entries, each with several callable
            // contacts; both lists are flattened so that one substring hit in any of them is
            // enough.
            for (i in 0 until directory.emails!!.size) {
                for (k in 0 until directory.emails!![i].callableContacts!!.size) {
                    emIds.add(directory.emails!![i].callableContacts!![k])
                }
            }
            val emps = arrayListOf<String>()
            for (i in 0 until directory.phoneNumbers!!.size){
                for(l in 0 until directory.phoneNumbers!![i].callableContacts!!.size){
                    emps.add(directory.phoneNumbers!![i].callableContacts!![l])
                }
            }
            println("check array " + containsAny(emps ,keyword))
            // The || chain stops at the first matching field, so later fields are neither compared
            // nor null-checked; a null field reached before any match throws from its !!.
            val add =
                            directory.facultyNameEn!!.contains(keyword) ||
                            directory.nameEn!!.lowercase(Locale.getDefault()).contains(keyword.toString().lowercase(Locale.getDefault())) ||
                            directory.facultyNameTh!!.contains(keyword) ||
                            directory.campusNameEn!!.lowercase(Locale.getDefault()).contains(keyword.toString().lowercase(Locale.getDefault())) ||
                            directory.campusNameTh!!.contains(keyword) ||
                            directory.majorNameEn!!.lowercase(Locale.getDefault()).contains(keyword.toString().lowercase(Locale.getDefault())) ||
                            directory.majorNameTh!!.contains(keyword) ||
                            directory.nameTh!!.contains(keyword) ||
            containsAny(emps ,keyword) ||      //phone
            containsAny(emIds ,keyword)   //email
            if (add) {
                filterList.add(directory)
            }
        }
        return filterList
    }

    /**
     * Returns true at the first element that contains str as a case-sensitive substring; an empty
     * list gives false.
     */
    private fun containsAny(list: List<String> , str: CharSequence): Boolean {
        var contain = false
            for (t in list.indices) {
                if(list[t].contains(str)) {
                    contain = true
                    break
                }
            }
        return contain
    }

    /**
     * Does nothing when the directory has no phone numbers. Otherwise it gathers the callable
     * contacts of all phone entries. If there is more than one, they go to a selection dialog;
     * otherwise the first one is passed to showEmergencyCall. In both cases a choice calls
     * callPhone with the "EmegencyCall_select" tag, and cancelling does nothing.
     */
    override fun onDirectoryClick(activity: UniversityDirectoryActivity, directory: Directory) {
        if (directory.phoneNumbers!!.isNotEmpty()) {
            val callableContacts = arrayListOf<String>()
            for (i in 0 until directory.phoneNumbers!!.size) {
                for (k in 0 until directory.phoneNumbers!![i].callableContacts!!.size) {
                    callableContacts.add(directory.phoneNumbers!![i].callableContacts!![k])
                }
            }
            if (callableContacts.size > 1) {
                activity.showMultiCallSelection(callableContacts, false, object : AppDialogFragment.OnDirectoryListener {
                    override fun onSelect(number: String) {
                        activity.callPhone(number, "EmegencyCall_select")
                    }

                    override fun onCancel() {}
                })
            } else {
                val number = callableContacts[0]
                activity.showEmergencyCall(number, false, object : AppDialogFragment.OnDirectoryListener {
                    override fun onSelect(number: String) {
                        activity.callPhone(number, "EmegencyCall_select")
                    }

                    override fun onCancel() {}
                })
            }
        }
    }

}
