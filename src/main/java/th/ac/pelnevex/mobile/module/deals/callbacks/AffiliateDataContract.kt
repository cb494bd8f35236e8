/*
 * Pairs a presenter that loads affiliate data from a data model response with a view that shows
 * either a custom affiliate link or a message. Both results may be null, and the view lends the
 * presenter its Context.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import android.content.Context
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkCustomModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkDataModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse

class AffiliateDataContract {

    interface AffiliateDataPresenter : BasePresenter<AffiliateDataView> {
        fun loadAffiliateData(model: AffiliateLinkDataModelResponse)
    }

    interface AffiliateDataView  : MvpView {
        fun showCustomAffiliateLink(model: AffiliateLinkCustomModelResponse?)
        fun showAffiliateMessage(model: MessageModelResponse?)
        fun getContext(): Context
    }
}
