package th.ac.pelnevex.mobile.module.deals.affiliate

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.EarnAndBurnPointContentResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.EarnAndBurnPointMasterResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.EarnAndBurnActivity
import th.ac.pelnevex.mobile.module.deals.adapter.EarnAndBurnAdapter
import th.ac.pelnevex.mobile.module.deals.callbacks.EarnBurnContract
import th.ac.pelnevex.mobile.module.deals.presenter.DealEarnPresenter

/**
 * One tab of the points screen (EarnAndBurnFragment's fragmentContainer): the user's point
 * transactions of one kind, page by page (from page 0, the next page when the list is scrolled to
 * its end, until the server says it was the last). [listType] is DealEarnPresenter's code for the
 * kind, which EarnAndBurnAdapter also reads (EARN rows show "+", others "-"). Pulling to refresh
 * on the points screen reaches the tab on show through EarnAndBurnActivity.callback and reloads it.
 */
abstract class PointTransactionsFragment(private val listType: Int) : BaseFragment(),
        EarnBurnContract.EarnBurnView, EarnAndBurnActivity.ActionListener {

    private val presenter = DealEarnPresenter()
    private val items = ArrayList<EarnAndBurnPointContentResponseModel>()
    private var adapter: EarnAndBurnAdapter? = null
    private var page = 0
    private var isLast = false
    private var loading = false
    private var reloadPending = false

    override fun createPresenter(): BasePresenter<*> = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_earn_burn_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = EarnAndBurnAdapter(listType)
        view.findViewById<RecyclerView>(R.id.rvEarnBurn).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@PointTransactionsFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!recyclerView.canScrollVertically(1) && !isLast && !loading) loadPage()
                }
            })
        }
        (activity as? EarnAndBurnActivity)?.callback = this
        onActionSelected()
    }

    /** Reloads the list from its first page. */
    override fun onActionSelected() {
        if (loading) {
            reloadPending = true
            return
        }
        page = 0
        isLast = false
        items.clear()
        loadPage()
    }

    private fun loadPage() {
        loading = true
        presenter.loadEarnAndBurnPoints(page, listType)
    }

    private fun takePendingReload(): Boolean {
        if (!reloadPending) return false
        reloadPending = false
        onActionSelected()
        return true
    }

    override fun showEarnAndBurnPoints(earnAndBurnPoints: EarnAndBurnPointMasterResponseModel) {
        loading = false
        if (takePendingReload()) return
        if (page == 0) items.clear()
        earnAndBurnPoints.data?.content?.let { items.addAll(it) }
        isLast = earnAndBurnPoints.data?.isLast ?: true
        page++
        showItems()
    }

    override fun showNoData() {
        loading = false
        if (takePendingReload()) return
        isLast = true
        showItems()
    }

    private fun showItems() {
        val root = view ?: return
        adapter?.setItems(items)
        adapter?.notifyDataSetChanged()
        root.findViewById<TextView>(R.id.tvNoTransaction).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        /** DealEarnPresenter's code for the earned points (GET transpoint/getEarn). */
        const val EARN = 13256
        /** DealEarnPresenter's code for the spent points (GET transpoint/getBurn). */
        const val BURN = 33124
    }
}
