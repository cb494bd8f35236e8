/*
 * Shows a list of affiliate links fetched through a presenter. Once the view is created, the
 * fragment asks the presenter for the links. The presenter then calls back showAffiliateLink,
 * which builds a new adapter over the response data. It attaches that adapter with a vertical
 * layout manager to the list and switches between the list and an empty-state text. The callback
 * must arrive while the fragment's view exists.
 */
package th.ac.pelnevex.mobile.module.deals.affiliate

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.AffiliateLinkModelResponse
import th.ac.pelnevex.mobile.module.deals.adapter.AffiliateLinkAdapter
import th.ac.pelnevex.mobile.module.deals.callbacks.AffiliateLinkContract
import th.ac.pelnevex.mobile.module.deals.presenter.AffiliateLinkPresenter

class AffiliateLinkFragment : BaseFragment(), AffiliateLinkContract.View {
    lateinit var adapter: AffiliateLinkAdapter
    private var layoutManager: LinearLayoutManager? = null
    private var affiliateLink: AffiliateLinkModelResponse? = null

    /**
     * Created along with the fragment and handed to the base class through createPresenter, so the
     * instance the base class manages is the same one asked for links in onViewCreated.
     */
    private var presenter: AffiliateLinkContract.AffiliateLinkPresenter = AffiliateLinkPresenter()

    override fun createPresenter(): BasePresenter<*> = presenter

    companion object {
        fun getInstance() = AffiliateLinkFragment()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(th.ac.pelnevex.mobile.R.layout.fragment_affiliate_link, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Placed here rather than in onCreateView because the callback finds its views through
        // requireView, which only works after onCreateView has returned the inflated layout.
        presenter.requestAffiliateLink()
    }

    override fun showAffiliateLink(affiliateLink: AffiliateLinkModelResponse) {
        this.affiliateLink = affiliateLink

        // A fresh adapter is built on every callback, so items from an earlier response are
        // dropped rather than merged.
        adapter = AffiliateLinkAdapter(baseActivity!! as FragmentActivity, context)
        // The response's data list must be non-null here, or this line throws before any view is
        // touched.
        adapter.items = this.affiliateLink!!.data!!

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.rvAffiliate).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.rvAffiliate).adapter = adapter

        // With zero items the empty text shows and the list is removed from layout; one or more
        // items reverses both.
        if (this.affiliateLink?.data?.isNullOrEmpty()!!) {
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rvAffiliate).visibility = View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvAffiliate).visibility = View.VISIBLE
        }

        requireView().findViewById<RecyclerView>(R.id.rvAffiliate).adapter!!.notifyDataSetChanged()
    }
}
