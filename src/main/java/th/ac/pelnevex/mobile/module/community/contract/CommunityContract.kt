package th.ac.pelnevex.mobile.module.community.contract

import a.a.a.a.a.a_2
import a.a.a.a.a.c_2

import th.ac.pelnevex.mobile.httpmanager.response.CommunityResponse

class CommunityContract {

    /**
     * Gets either an empty-state signal or the loaded response.
     */
    interface CommunityView : c_2 {

        fun showEmptyState()

        fun showCommunities(community: CommunityResponse)
    }

    interface CommunityPresenter : a_2<CommunityView> {

        fun loadCommunities()
    }
}
