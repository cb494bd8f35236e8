/*
 * Declares the MVP contract for a directory list screen. The presenter filters a DirectoryResponse
 * by a query into a new list and handles item selection by position. It also handles clicks, which
 * arrive with the host UniversityDirectoryActivity and the clicked Directory. The view only
 * renders a whole response.
 */
package th.ac.pelnevex.mobile.module.directory.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity

class DirectoryListContract{
    interface DirectoryListView : MvpView {
        /** The host activity; the presenter hands it an expired session. */
        fun getContext(): Context
        fun showDirectories(response: DirectoryResponse)
    }
    interface DirectoryListPresenter : BasePresenter<DirectoryListView> {
        fun onDirectoryClick(activity: UniversityDirectoryActivity, directory: Directory)
        fun filterDirectories(response: DirectoryResponse, query: CharSequence): ArrayList<Directory>
        fun onItemSelected(position : Int)



    }

}
