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
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.HistoryModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.HistoryActivity
import th.ac.pelnevex.mobile.module.deals.adapter.DealListAdapter2
import th.ac.pelnevex.mobile.module.deals.callbacks.HistoryContract
import th.ac.pelnevex.mobile.module.deals.presenter.HistoryPresenter

/**
 * The first tab of HistoryActivity: the deals the user has redeemed (POST
 * history/findYourDealsPage), page by page (from page 0, the next page when the list is scrolled
 * to its end, until the server says it was the last). The rows are DealListItems of the
 * "historyList" page: a tap opens the deal or its redemption code. When HistoryActivity gets a
 * result back from those screens (or from the search) it calls [onActionSelected], which reloads
 * the list.
 */
open class HistoryFragment : BaseFragment(), HistoryContract.HistoryView, HistoryActivity.ActionListener {

    private val presenter = HistoryPresenter()
    private val deals = ArrayList<ContentModelResponse>()
    private var adapter: DealListAdapter2? = null
    private var page = 0
    private var isLast = false
    private var loading = false

    override fun createPresenter(): BasePresenter<*> = presenter

    /** Asks for one page of this tab's deals. */
    protected open fun requestPage(presenter: HistoryPresenter, page: Int) = presenter.loadHistory(page)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_deal_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = DealListAdapter2(activity!!, context, "historyList")
        view.findViewById<RecyclerView>(R.id.rvHistory).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@HistoryFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (!recyclerView.canScrollVertically(1) && !isLast && !loading) loadPage()
                }
            })
        }
        (activity as? HistoryActivity)?.callback = this
        onActionSelected()
    }

    /** Reloads the list from its first page. */
    override fun onActionSelected() {
        page = 0
        isLast = false
        deals.clear()
        loadPage()
    }

    private fun loadPage() {
        loading = true
        requestPage(presenter, page)
    }

    override fun showHistory(history: HistoryModelResponse) = showPage(history)

    override fun showHistoryDetail(history: HistoryModelResponse) = showPage(history)

    private fun showPage(history: HistoryModelResponse) {
        loading = false
        if (page == 0) deals.clear()
        history.data?.content?.let { deals.addAll(it) }
        isLast = history.data?.isLast ?: true
        page++
        val root = view ?: return
        adapter?.setItems(deals)
        adapter?.notifyDataSetChanged()
        root.findViewById<TextView>(R.id.tvNoHistory).visibility = if (deals.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance() = HistoryFragment()
    }
}
