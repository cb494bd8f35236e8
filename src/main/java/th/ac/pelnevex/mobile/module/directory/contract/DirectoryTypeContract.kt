/*
 * Declares the MVP contract for choosing a directory type. The view renders the types as a
 * DirectoryResponse, and the presenter handles a type click whose argument may be null.
 */
package th.ac.pelnevex.mobile.module.directory.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryType

class DirectoryTypeContract{
    interface DirectoryTypeView : MvpView {
        /** The host activity; the presenter hands it an expired session. */
        fun getContext(): Context
        fun showTypes(type: DirectoryResponse)
    }
    interface DirectoryTypePresenter : BasePresenter<DirectoryTypeView> {
        fun onTypeClick(type: DirectoryType?)
    }
}
