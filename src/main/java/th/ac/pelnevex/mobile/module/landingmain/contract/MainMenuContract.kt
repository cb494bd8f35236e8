/*
 * Defines how the home screen and its presenter open main-menu tiles. Some tiles need server data
 * first: WeSpace data, incident report settings or the My Deal terms. Each result comes back
 * together with the MenuData it was requested for, so the view knows which tile to open. View
 * pairs with Presenter and has one shared error and no-connection path. View2 has separate success
 * and error callbacks for each request.
 */
package th.ac.pelnevex.mobile.module.landingmain.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.MyDealTermAndConditionResponse
import th.ac.pelnevex.mobile.httpmanager.response.WeSpaceDataResponse

class MainMenuContract {
    interface View : MvpView {
        fun hideLoading()
        fun openWeSpace(menuData: MenuData, responseData: WeSpaceDataResponse)
        fun openMyDeal(responseData: MyDealTermAndConditionResponse, menuData: MenuData)
        fun openIncidentReport(menuData: MenuData, response: IncidentReportSettingResponse)
        fun showLoading()
        fun showError()
        fun showNoConnection()
        fun openMenu(menuData: MenuData)
    }

    /**
     * The home screen's side of MyDealTermPresenter: the My Deal terms and their acceptance, the
     * WeSpace address and the incident report settings, each with the tile it was asked for.
     */
    interface View2 : MvpView {
        fun getContext(): Context
        fun hideLoading()
        fun showMyDealTerm(response: MyDealTermAndConditionResponse, menuData: MenuData)
        fun showMyDealTermError()

        /** The terms were accepted: the tile opens. */
        fun showAcceptTermSuccess(menuData: MenuData)
        fun showAcceptTermError()
        fun showWeSpaceData(menuData: MenuData, weSpaceDataResponse: WeSpaceDataResponse)
        fun showWeSpaceError()
        fun showIncidentReportSetting(menuData: MenuData, incidentReportResponse: IncidentReportSettingResponse)
        fun showIncidentReportError()
    }

    interface Presenter : BasePresenter<View> {
        fun loadWeSpaceData(menuData: MenuData)
        fun loadIncidentReportSetting(menuData: MenuData)
        fun loadMyDealTerm(menuData: MenuData)
        fun acceptMyDeal(menuData: MenuData)
        /**
         * Both page getters return String?, so callers must handle a page that is missing from the
         * terms response.
         */
        fun getAgreementPage1(responseTerm: MyDealTermAndConditionResponse): String?
        fun getAgreementPage2(responseTerm: MyDealTermAndConditionResponse): String?
    }
}
