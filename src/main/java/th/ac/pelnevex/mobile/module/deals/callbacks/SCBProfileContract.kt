/*
 * Connects an SCB profile presenter with its view. The presenter loads the SCB profile and creates
 * an SCB user profile from a request model. The view receives a token, a nullable status, the
 * created customer profile or a nullable message, and lends the presenter its Context.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.content.Context
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.httpmanager.api.CreateCustomerProfileResponseModel
import th.ac.pelnevex.mobile.httpmanager.requestmodel.CreateSCBUserProfileRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBTokenResponseModel

class SCBProfileContract {
    interface SCBProfilePresenter : BasePresenter<SCBProfileView> {
        /**
         * request_key has a default getter, so implementers need not override it, and it reads
         * AppSettings on every access instead of keeping a copy.
         */
        fun loadSCBProfile()

        /** The request UID of this SCB sign-in, sent again as requestUId when the profile is created. */
        val request_key: String
            get() = AppSettings.getInstance().scbRequestId

        fun createSCBUserProfile(requestModel: CreateSCBUserProfileRequestModel)
    }

    interface SCBProfileView : MvpView {
        fun showSCBToken(model: SCBTokenResponseModel)

        fun showSCBStatus(model: SCBStatusResponseModel?)

        fun showCustomerProfileCreated(model: CreateCustomerProfileResponseModel)

        fun showMessage(model: MessageModelResponse?)
        fun getContext(): Context
    }
}
