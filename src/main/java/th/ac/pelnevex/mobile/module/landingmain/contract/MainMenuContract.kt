package th.ac.pelnevex.mobile.module.landingmain.contract

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.MyDealTermAndConditionResponse
import th.ac.pelnevex.mobile.httpmanager.response.WeSpaceDataResponse

class MainMenuContract {
    interface View : MvpView {
        fun hideLoading()
        /**
         * Each open* call receives the selected MenuData together with the response it needs.
         */
        fun openWeSpace(menuData: MenuData, responseData: WeSpaceDataResponse)
        fun openMyDeal(responseData: MyDealTermAndConditionResponse, menuData: MenuData)
        fun openIncidentReport(menuData: MenuData, response: IncidentReportSettingResponse)
        fun showLoading()
        fun showError()
        fun showNoConnection()
        fun openMenu(menuData: MenuData)
    }

    /**
     * Each load* method takes the MenuData that the matching View.open* later receives with its
     * response.
     */
    interface Presenter : BasePresenter<View> {
        fun loadWeSpaceData(menuData: MenuData)
        fun loadIncidentReportSetting(menuData: MenuData)
        fun loadMyDealTermAndCondition(menuData: MenuData)
        fun selectMenu(menuData: MenuData)
        fun getTermAndConditionTitle(responseTerm: MyDealTermAndConditionResponse): String
        fun getTermAndConditionDetail(responseTerm: MyDealTermAndConditionResponse): String
    }
}
