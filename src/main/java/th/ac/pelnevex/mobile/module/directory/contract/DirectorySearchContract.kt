package th.ac.pelnevex.mobile.module.directory.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse

class DirectorySearchContract{
    interface DirectorySearchView : c_2 {
        fun showLoading()
        fun showResults(response: DirectoryResponse)
        fun hideLoading()
    }
    interface DirectorySearchPresenter :a_2<DirectorySearchView>{
        /**
         * The arguments mirror TextWatcher.onTextChanged, except that start may be null here.
         */
        fun onTextChanged(text : CharSequence,start: Int?, before : Int,count: Int)


    }
}
