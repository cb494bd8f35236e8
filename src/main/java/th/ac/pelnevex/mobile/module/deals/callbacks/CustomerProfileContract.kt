/*
 * Pairs a presenter with two separate loads, the SCB customer profile and expired points, with a
 * view that shows each nullable result. The view can also show an empty state through showEmpty.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.ExpirePointMasterResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBCustomerProfileResponseModel

class CustomerProfileContract {

    interface CustomerProfilePresenter : BasePresenter<CustomerProfileView> {
        fun loadCustomerProfile()
        fun loadExpiredPoints()
    }

    interface CustomerProfileView : MvpView {
        fun showCustomerProfile(profile: SCBCustomerProfileResponseModel?)
        fun showExpiredPoints(expiredPoints: ExpirePointMasterResponseModel?)
        fun showEmpty()
    }
}
