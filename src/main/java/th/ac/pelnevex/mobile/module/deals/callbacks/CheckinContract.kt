/*
 * Binds a check-in presenter with three argument-free calls, for the landing deal, the daily
 * check-in and SCB authorization, to a view with one display method per result.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.DailyCheckinResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.LandingDealResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBAuthorizeResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel

class CheckinContract {

    interface CheckinPresenter : BasePresenter<CheckinView> {
        fun loadLandingDeal()
        fun checkin()
        fun authorizeSCB()
    }

    interface CheckinView : MvpView {
        fun showCheckin(dailyCheckin: DailyCheckinResponseModel)
        fun showLandingDeal(landingDeal: LandingDealResponse)
        fun showSCBAuthorize(landingDeal: SCBAuthorizeResponseModel)
        /**
         * Only the SCB status result is nullable, so this is the one display method that must
         * handle a missing value.
         */
        fun showCheckinSCBStatus(status: SCBStatusResponseModel?)
    }
}
