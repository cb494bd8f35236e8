/*
 * Runs a free-text deal search over one of three lists, chosen by the whichPage argument, and
 * pages more results in as the user scrolls. Typing resets paging and the list, then search fills
 * searchRequest and calls requestPage, which dispatches to a presenter method according to
 * whichPage. The presenter answers through showDeal or showNoDeal. The host SearchDealActivity
 * pushes refreshes and favourite changes through the listener set in onViewCreated. page,
 * isLoading, isLastPage, contentList, searchRequest and previousWord are shared by the text
 * watcher, the scroll listener and the presenter callbacks.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import kotlinx.android.synthetic.main.fragment_search_deal.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants.ParamKeys
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SearchDealRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.ContentModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.DealModelResponse
import th.ac.pelnevex.mobile.module.deals.activity.SearchDealActivity
import th.ac.pelnevex.mobile.module.deals.adapter.SearchDealAdapter
import th.ac.pelnevex.mobile.module.deals.callbacks.SearchDealContract
import th.ac.pelnevex.mobile.module.deals.presenter.DealSearchPresenter
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import app.base.mvp.core.contract.BasePresenter

class SearchDealFragment : BaseFragment(), SearchDealActivity.SearchResultListener, SearchDealContract.SearchDealView {
    companion object {}

    override fun createPresenter(): BasePresenter<*>? = presenter

    /**
     * Empties the list and requests page 0 again with the current searchRequest, then reattaches
     * the keyboard-hiding focus listener.
     */
    override fun onRefresh() {
        contentList.clear()
        adapter.notifyDataSetChanged()

        page = 0
        requestPage()

        setupFocusListener()
    }

    override fun onFavoriteChanged(dealId: Int?, isFavorite: Boolean?) {
        // Fails fast when the fragment is not attached to its search activity
        context as SearchDealActivity

        // Updates the favourite flag of each row matching dealId. In the favourite list, an
        // unfavourited deal is removed, the whole list is refreshed and the loop stops. Elsewhere
        // only that row is rebound, with the item passed as the change payload.
        for (index in 0 until contentList.size) {
            if (contentList[index].dealId == dealId) {
                contentList[index].favorite = isFavorite

                if (whichPage == "favoriteList" && !isFavorite!!) {
                    if(contentList.size == 1)
                        contentList.clear()
                    else
                        contentList.remove(contentList[index])

                    adapter.items = contentList
                    rvSearchDeal.adapter.notifyDataSetChanged()
                    break
                }

                adapter.items = contentList
                rvSearchDeal.adapter.notifyItemChanged(index, contentList[index])
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            // whichPage selects the presenter call, the analytics channel and whether
            // unfavouriting removes a row.
            dealType = bundle.getString("dealType")
            whichPage = bundle.getString("whichPage")
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_search_deal, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    internal lateinit var adapter: SearchDealAdapter
    /**
     * isLoading is set when scrolling triggers a page and cleared by showDeal or showNoDeal. It
     * prevents duplicate requests while one is pending.
     */
    internal var isLoading = false
    /**
     * Taken from the response's isLast flag, and stops the scroll listener from asking for more
     * pages.
     */
    internal var isLastPage = false

    internal var page = 0
    internal var visibleItemCount = 0
    internal var totalItemCount  = 0
    internal var firstVisibleItem = 0

    /**
     * Set to 1 for queries longer than one character. With 0, showDeal discards results and leaves
     * the list empty.
     */
    internal var searchMode = 0

    private var dealType: String? = null
    private var dealResponse: DealModelResponse? = null
    private var whichPage: String? = null

    private var previousRequestTime: Long = 0

    private var presenter: SearchDealContract.SearchDealPresenter? = DealSearchPresenter()
    /**
     * dealType is still null when this initialiser runs, because onCreate has not been called yet.
     * search writes dealType before every request.
     */
    private var searchRequest = SearchDealRequestModel(dealType, "                 ")

    internal var contentList: MutableList<ContentModelResponse> = mutableListOf()
    private var requestStartTime = System.currentTimeMillis()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (context as SearchDealActivity).listener = this

        editTextSearch.addTextChangedListener(SearchTextWatcher())
        setupFocusListener()

        adapter = SearchDealAdapter()
        adapter.query = dealType
        adapter.category = whichPage
        rvSearchDeal.adapter = adapter
        rvSearchDeal.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvSearchDeal.addOnScrollListener(PagingScrollListener())
    }

    private fun setupFocusListener() {
        // Hides the soft keyboard whenever the search field loses focus.
        editTextSearch.setOnFocusChangeListener({ v, hasFocus  ->
            if(!hasFocus) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE)
                (imm as InputMethodManager).hideSoftInputFromWindow(v.windowToken, 0)
            }
        })
    }

    inner class PagingScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            visibleItemCount = recyclerView?.childCount!!
            val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
            totalItemCount = layoutManager.itemCount
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

            // Fires when the last item becomes visible; for example, first visible 15 plus 5
            // visible children equals a total of 20. If the current query differs from
            // previousWord, paging restarts at 0; otherwise the next page is requested.
            if((firstVisibleItem + visibleItemCount == totalItemCount) && !isLastPage && !isLoading) {
                isLoading = true

                if(previousWord != searchRequest.freeTextSearch)
                    page = 0
                else
                    page++

                requestPage()
            }
        }
    }

    inner class SearchTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        /**
         * Every text change restarts paging and empties the list. Queries longer than one
         * character search in mode 1. Shorter ones switch to mode 0 and send the same fixed string
         * searchRequest was created with, so the response is discarded.
         */
        override fun onTextChanged(searchFreeText: CharSequence?, start: Int, before: Int, count: Int) {
            page = 0

            contentList.clear()
            adapter.notifyDataSetChanged()

            if(searchFreeText != null) {
                if(searchFreeText.length > 1) {
                    searchMode = 1

                    requestStartTime = System.currentTimeMillis()
                    search(searchFreeText.toString())
                } else {
                    searchMode = 0

                    contentList.clear()
                    adapter.notifyDataSetChanged()
                    search("                 ")
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }

    }

    /**
     * Holds the query whose results are currently shown, so a new query can be told apart from
     * paging through the same one.
     */
    private var previousWord: String = ""
    fun search(searchText: String) {
        searchRequest.dealType = dealType
        searchRequest.freeTextSearch = searchText

        requestPage()

        // The analytics channel follows the list. The deal list reports dealType as text,
        // including "null" when it is unset.
        val channels: String = when (whichPage) {
            "dealList" -> dealType.toString()
            "favoriteList" -> "FAVOURITE"
            "historyList" -> "HISTORY"
            else -> ""
        }

        UniversityAnalyticUtils.getInstance().trackEvent("DealsSearch_select",
                hashMapOf(ParamKeys.parameter to searchText, ParamKeys.channels to channels))
    }

    override fun showDeal(dealModelResponse: DealModelResponse) {
        isLoading = false

        // In mode 1, page 0 replaces the list and later pages are appended. In mode 0 the list is
        // cleared.
        if(searchMode == 1) {
            dealResponse = dealModelResponse

            if (page == 0) {
                contentList.clear()
                adapter.notifyDataSetChanged()
            }

            contentList.addAll(dealModelResponse.data?.content!!)
            isLastPage = dealModelResponse.data?.isLast!!

            previousRequestTime = requestStartTime
            requestStartTime = 0

            // If these results belong to a different query than the one shown before, page returns
            // to 0 before previousWord is updated.
            if(previousWord != searchRequest.freeTextSearch)
                page = 0

            previousWord = searchRequest.freeTextSearch!!
        } else {
            contentList.clear()
        }

        adapter.items = contentList
        adapter.notifyDataSetChanged()
    }

    override fun showNoDeal() {
        // Only clears the loading flag, so a later scroll can try again. The list is left as it
        // is.
        isLoading = false
    }

    fun requestPage() {
        // Each list value maps to its own presenter method. A null or unmatched whichPage sends no
        // request.
        when(whichPage) {
            "dealList" -> presenter?.searchDeals(searchRequest, page)
            "historyList" -> presenter?.searchDealsFirstPage(searchRequest, page)
            "favoriteList" -> presenter?.searchDealsNextPage(searchRequest, page)
        }
    }
}
