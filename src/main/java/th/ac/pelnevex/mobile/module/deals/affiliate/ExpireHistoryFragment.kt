package th.ac.pelnevex.mobile.module.deals.affiliate

import th.ac.pelnevex.mobile.module.deals.presenter.HistoryPresenter

/**
 * The second tab of HistoryActivity: the user's deals that have expired (POST
 * history/findExpiredDealsPage), paged and reloaded like [HistoryFragment].
 */
class ExpireHistoryFragment : HistoryFragment() {

    override fun requestPage(presenter: HistoryPresenter, page: Int) = presenter.loadHistoryDetail(page)

    companion object {
        fun newInstance() = ExpireHistoryFragment()
    }
}
