/*
 * Shows a paged, vertically scrolling list of deals for the host DealListActivity, which does the
 * loading and reports back through the Listener callbacks this fragment registers in
 * onViewCreated. Swipe-to-refresh, reaching the end of the list and onDealUpdated each call
 * loadDeals on the activity. onDealsLoaded then replaces the shared dealList when page is 0, or
 * appends to it otherwise, and advances page. isLoading and isLastPage gate further requests.
 * onFavouriteChanged edits dealList in place and mirrors the change into the activity's starter
 * data.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.DealListActivity
import th.ac.pelnevex.mobile.module.deals.adapter.DealListAdapter

class DealListFragment : Fragment(), DealListActivity.Listener {

    /**
     * Created in setupRecyclerView, so it must not be read before onViewCreated has run.
     */
    private lateinit var dealListAdapter: DealListAdapter
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Read from the "param1" argument and passed unchanged to every loadDeals call and to the
     * adapter.
     */
    private var dealType: String? = null

    /**
     * These three are refreshed on every scroll event and feed the end-of-list check in
     * onScrolled.
     */
    private var visibleItemCount = 0
    private var totalItemCount = 0
    private var firstVisibleItem = 0

    /**
     * isLoading stays true from the scroll-triggered request until onDealsLoaded clears it.
     * isLastPage comes from the response and blocks further paging once set.
     */
    private var isLoading = false
    private var isLastPage = false
    /**
     * Index of the next page to request. Every reset sets it to 0, which makes the next
     * onDealsLoaded replace the list instead of appending.
     */
    private var page =0
    /**
     * Set by onPageLoaded and reused for every later load and refresh.
     */
    private var category = 0

    private var whichPage : String? = null

    /**
     * The list the adapter is fed through setItems. It is cleared on reset and swapped for the
     * response's own list on page 0.
     */
    private var dealList: MutableList<ContentModelResponse> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dealType = it.getString("param1")
            whichPage = it.getString("whichPage")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_deal_list, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Setup needs the inflated view because every helper looks its widgets up through view!!. The
     * cast throws if the host is any other activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
        val dealListActivity = context as DealListActivity
        dealListActivity.listener = this
    }

    /**
     * Switches between the empty-text view and the list depending on whether the given list has
     * items.
     */
    private fun updateEmptyState(list: List<ContentModelResponse>) {
        if (list.isEmpty()) {
            view!!.findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvDealList).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvDealList).visibility= View.VISIBLE
        }
    }


    /**
     * Builds a fresh layout manager and adapter each time it runs. Stable ids are enabled and item
     * animation is turned off.
     */
    private fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        dealListAdapter = DealListAdapter(activity!!, context!!,dealType,whichPage)
        view!!.findViewById<RecyclerView>(R.id.rvDealList).layoutManager = layoutManager
        dealListAdapter.setHasStableIds(true)
        view!!.findViewById<RecyclerView>(R.id.rvDealList).adapter = dealListAdapter
        view!!.findViewById<RecyclerView>(R.id.rvDealList).itemAnimator = null
        setupScrollListener()
        setupSwipeRefresh()

    }

    private fun setupSwipeRefresh() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Only acts while the spinner is showing. The layout is then disabled so that
                // another pull cannot start; onScrolled re-enables it.
                if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing){
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = false
                    val activity= context as DealListActivity
                    // Resets paging and clears the visible rows before asking the activity for
                    // page 0 again.
                    page= 0
                    dealList.clear()
                    dealListAdapter.notifyDataSetChanged()
                    activity.loadDeals(0, dealType, category)
                }
            }
        })
    }


    private fun setupScrollListener() {
        view!!.findViewById<RecyclerView>(R.id.rvDealList)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                // Example: with firstVisibleItem 7, 3 visible children and itemCount 10, the sum
                // 10 equals the total, so the next page is requested, provided no load is in
                // flight and the last page has not been reached.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Get Recyclerview values
                    visibleItemCount = recyclerView.childCount
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled = true

                    totalItemCount = linearLayoutManager.itemCount
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()

                    // Paginating
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !isLastPage && !isLoading) {
                        isLoading = true
                        val dealListActivity = context as DealListActivity
                        dealListActivity.loadDeals(page, dealType, category)
                    }
                }
            })
    }

    /**
     * Resets to page 0, requests it and rebuilds the recycler setup. Because dealList was just
     * cleared, the empty state is shown until the reload arrives.
     */
    override fun onDealUpdated() {
        page = 0
        dealList.clear()
        val dealListActivity = context as DealListActivity
        dealListActivity.loadDeals(0, dealType, category)
        setupRecyclerView()
        setupScrollListener()

        updateEmptyState(dealList)
    }

    /**
     * The empty state is taken from the response's content before the list is cleared. The !!
     * throws if the response or its content is null.
     */
    override fun onPageLoaded(category: Int, response: DealModelResponse?) {
        page = 0
        this.category = category
        isLastPage = false

        // The new category is stored here, so later scroll and refresh requests use it.
        updateEmptyState(response?.data?.content!!)

        dealList.clear()
        view!!.findViewById<RecyclerView>(R.id.rvDealList).adapter!!.notifyDataSetChanged()

    }

    /**
     * Finds the row with the matching dealId and updates its favorite flag.
     */
    override fun onFavouriteChanged(dealId: Int?, isFavorite: Boolean?) {
        val dealListActivity= context as DealListActivity
        for (i in dealList.indices) {
            if (dealList[i].dealId == dealId) {
                dealList[i].favorite = isFavorite

                // On the favorites page, an unfavorited deal is removed instead of updated. The
                // outer loop must stop right after, since the indices have shifted.
                if (whichPage =="favoriteList" && !isFavorite!!){
                    if (dealList.size==1){
                        dealList.clear()
                    }else{
                        dealList.remove(dealList[i])
                    }
                    dealListAdapter.setItems(dealList)
                    view!!.findViewById<RecyclerView>(R.id.rvDealList).adapter!!.notifyDataSetChanged()
                    val id = dealId!!
                    // Keep the activity's starter deals in sync
                    if (dealListActivity.starter != null) {
                        for (j in dealListActivity.starter!!.data!!.indices) {
                            for (k in dealListActivity.starter!!.data!![j].deals!!.indices) {
                                val model= dealListActivity.starter!!.data!![j].deals!!.get(k)
                                if (model.dealId == id) {
                                    model.favorite = false
                                    dealListActivity.starter!!.data!![j].deals!!.remove(model)
                                    break
                                }
                            }
                        }
                    }
                    break
                }else{
                    dealListAdapter.setItems(dealList)
                    // dealList[i] is passed as the payload, so only that row is rebound.
                    view!!.findViewById<RecyclerView>(R.id.rvDealList).adapter!!.notifyItemChanged(
                        i,
                        dealList[i]
                    )
                    val id = dealId!!
                    val status= isFavorite!!
                    // Keep the activity's starter deals in sync
                    if (dealListActivity.starter != null) {
                        for (j in dealListActivity.starter!!.data!!.indices) {
                            for (k in dealListActivity.starter!!.data!![j].deals!!.indices) {
                                val model= dealListActivity.starter!!.data!![j].deals!!.get(k)
                                if (model.dealId == id) {
                                    model.favorite= status
                                    dealListActivity.starter!!.data!![j].deals!!.set(k,model)
                                }
                            }
                        }
                    }
                }

            }
        }
        updateEmptyState(dealList)
    }

    /**
     * Page 0 replaces dealList with the response's list and scrolls to the top. Later pages append
     * to it.
     */
    override fun onDealsLoaded(response: DealModelResponse) {
        view!!.findViewById<RecyclerView>(R.id.rvDealList).adapter!!.notifyDataSetChanged()

        response.data?.content?.let {
            if (page == 0) {
                dealList= it
                view!!.findViewById<RecyclerView>(R.id.rvDealList)
                    .scrollToPosition(0)
            } else {
                    dealList.addAll(it)
            }
            dealListAdapter.setItems(dealList)
            view!!.findViewById<RecyclerView>(R.id.rvDealList).adapter!!.notifyDataSetChanged()
            // After each successful load, page moves on and the loading gate reopens. isLastPage
            // is read with !!, so a missing isLast throws.
            page += 1
            isLoading = false
            isLastPage = response.data?.isLast!!
        }
    }

    companion object


}
