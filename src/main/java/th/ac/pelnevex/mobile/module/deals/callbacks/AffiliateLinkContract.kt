/*
 * Declares a presenter with a no-argument request for an affiliate link, and a view that receives
 * the non-null link response. View extends it without adding members.
 */
package th.ac.pelnevex.mobile.module.deals.callbacks

import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkModelResponse

class AffiliateLinkContract {

    interface AffiliateLinkView : MvpView {
        fun showAffiliateLink(link: AffiliateLinkModelResponse)
    }

    /** The name the fragment implements. */
    interface View : AffiliateLinkView

    interface AffiliateLinkPresenter : BasePresenter<AffiliateLinkView> {
        fun requestAffiliateLink()
    }
}
