/*
 * Declares the MVP contract for directory search. The presenter is driven by text change
 * callbacks, and the view shows loading, then results, then hides loading.
 */
package th.ac.pelnevex.mobile.module.directory.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse

class DirectorySearchContract{
    interface DirectorySearchView : MvpView {
        /** The host activity; the presenter hands it an expired session. */
        fun getContext(): Context
        fun showLoading()
        fun showResults(response: DirectoryResponse)
        fun hideLoading()
    }
    interface DirectorySearchPresenter :BasePresenter<DirectorySearchView>{
        /**
         * Parameters mirror TextWatcher.onTextChanged, except that start may be null.
         */
        fun onTextChanged(text : CharSequence,start: Int?, before : Int,count: Int)


    }
}
