/*
 * Declares the MVP contract for the community list. The presenter loads communities and replies
 * through the view, either with a response to show or with an empty state.
 */
package th.ac.pelnevex.mobile.module.community.contract

import android.content.Context
import app.base.mvp.core.contract.BasePresenter
import app.base.mvp.core.contract.MvpView

import th.ac.pelnevex.mobile.httpmanager.response.CommunityResponse

class CommunityContract {

    interface CommunityView : MvpView {
        /** The host activity; the presenter hands it an expired session. */
        fun getContext(): Context

        fun showEmptyState()

        fun showCommunities(community: CommunityResponse)
    }

    interface CommunityPresenter : BasePresenter<CommunityView> {

        fun loadCommunities()
    }
}
