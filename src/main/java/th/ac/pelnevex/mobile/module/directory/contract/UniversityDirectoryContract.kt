/*
 * Declares the MVP contract for the main directory screen. The view brackets work with showLoading
 * and hideLoading and renders directory and type responses through separate calls. The presenter
 * reacts to refresh, to query changes and to directory clicks, which carry the host
 * UniversityDirectoryActivity.
 */
package th.ac.pelnevex.mobile.module.directory.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryTypeResponse
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity

class UniversityDirectoryContract{
    interface UniversityDirectoryView : MvpView {
        /** The host activity; the presenter hands it an expired session. */
        fun getContext(): Context

        fun showLoading()
        fun showDirectories(response: DirectoryResponse)
        fun showTypes(response: DirectoryTypeResponse)
        fun hideLoading()
    }
    interface UniversityDirectoryPresenter : BasePresenter<UniversityDirectoryView> {
        fun onDirectoryClick(activity: UniversityDirectoryActivity, directory: Directory)
        fun onRefresh()
        /**
         * Takes a raw CharSequence, so a view can forward each text change without converting it
         * first.
         */
        fun onQueryChanged(query: CharSequence)
    }
}
