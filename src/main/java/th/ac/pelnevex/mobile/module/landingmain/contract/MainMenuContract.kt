package th.ac.pelnevex.mobile.module.landingmain.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.httpmanager.response.MyDealTermAndConditionResponse
import th.ac.pelnevex.mobile.httpmanager.response.WeSpaceDataResponse

class MainMenuContract {
    interface View : c_2 {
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
    interface Presenter : a_2<View> {
        fun loadWeSpaceData(menuData: MenuData)
        fun loadIncidentReportSetting(menuData: MenuData)
        fun loadMyDealTermAndCondition(menuData: MenuData)
        fun selectMenu(menuData: MenuData)
        fun getTermAndConditionTitle(responseTerm: MyDealTermAndConditionResponse): String
        fun getTermAndConditionDetail(responseTerm: MyDealTermAndConditionResponse): String
    }
}
