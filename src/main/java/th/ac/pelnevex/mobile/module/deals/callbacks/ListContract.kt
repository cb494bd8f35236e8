package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

/**
 * None of these calls takes a page number, and the view declares no callbacks.
 */
class ListContract {

    interface ListPresenter : BasePresenter<ListView> {
        fun loadPage()
        fun loadNextPage()
        fun refreshPage()
    }

    interface ListView : MvpView
}
