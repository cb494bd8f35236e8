package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.content.Context
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel

/**
 * None of these calls takes a page number, and the view declares no callbacks.
 */
class ListContract {

    interface ListPresenter : BasePresenter<ListView> {
        fun loadPage()
        fun loadNextPage()
        fun refreshPage()
    }

    /**
     * What OnBoardPresenter reports: a failed SCB call's status, a failure message, and
     * createProgressDialog once the initial data is in (the onboarding decision).
     */
    interface ListView : MvpView {
        fun showStatusDescription(statusData: SCBStatusResponseModel)
        fun showMessage(message: MessageModelResponse)
        fun createProgressDialog()
        fun getContext(): Context
    }
}
