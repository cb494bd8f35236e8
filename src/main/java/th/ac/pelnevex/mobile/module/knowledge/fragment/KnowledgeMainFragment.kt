/*
 * Shows the knowledge list inside KuKnowledgeActivity. onCreate takes the host activity and builds
 * the adapter, then onViewCreated wires pull-to-refresh and the RecyclerView, shows a progress
 * dialog and starts the first load. The presenter is attached when the view is inflated and
 * detached when the view is destroyed. Its replies arrive through showKnowledge or showEmpty, and
 * both dismiss the dialog and stop the refresh spinner. After that, the fragment shows either the
 * list or the not-found text. onCreate must run before onViewCreated because the adapter and
 * activity fields are lateinit.
 */
package th.ac.pelnevex.mobile.module.knowledge.fragment

import app.base.mvp.core.contract.BasePresenter
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.jetbrains.anko.support.v4.find
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.KnowledgeResponse
import th.ac.pelnevex.mobile.module.knowledge.KuKnowledgeActivity
import th.ac.pelnevex.mobile.module.knowledge.adapter.KnowledgeMainAdapter
import th.ac.pelnevex.mobile.module.knowledge.contract.KnowledgeContract
import th.ac.pelnevex.mobile.module.knowledge.presenter.KnowledgePresenter as KnowledgePresenterImpl

class KnowledgeMainFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, KnowledgeContract.KnowledgeView {
    /**
     * Hands BaseFragment the same instance that loadKnowledge is later called on.
     */
    override fun createPresenter(): BasePresenter<*> = presenter

    private var presenter: KnowledgeContract.KnowledgePresenter = KnowledgePresenterImpl()

    /**
     * A pull-to-refresh shows only the swipe spinner, not the progress dialog used for the first
     * load.
     */
    override fun onRefresh() {
        find<SwipeRefreshLayout>(R.id.srl_pullRefresh).isRefreshing = true
        presenter.loadKnowledge()
    }

    override fun showKnowledge(response: KnowledgeResponse) {
        acivityKnow.dismissProgressDialog()
        find<SwipeRefreshLayout>(R.id.srl_pullRefresh).isRefreshing = false

        // An empty list shows the same not-found state as showEmpty. A non-empty list replaces the
        // adapter's whole list and rebinds every row.
        val know = response.data.knowledge
        if (know.isEmpty()) {
            find<RecyclerView>(R.id.rc_know_main).setVisibility(View.GONE)
            find<TextView>(R.id.tv_not_found_data).apply {
                setVisibility(View.VISIBLE)
            }
            find<TextView>(R.id.tv_not_found_data).text = getString(R.string.text_default_data_not_found)
        } else {
            find<RecyclerView>(R.id.rc_know_main).setVisibility(View.VISIBLE)
            find<TextView>(R.id.tv_not_found_data).apply {
                setVisibility(View.GONE)
            }
            knowMainAdapter.knowledges = know
            knowMainAdapter.notifyDataSetChanged()
        }
    }

    override fun showEmpty() {
        acivityKnow.dismissProgressDialog()
        find<SwipeRefreshLayout>(R.id.srl_pullRefresh).isRefreshing = false
        find<RecyclerView>(R.id.rc_know_main).setVisibility(View.GONE)
        find<TextView>(R.id.tv_not_found_data).apply {
            setVisibility(View.VISIBLE)
        }
        find<TextView>(R.id.tv_not_found_data).text = getString(R.string.text_default_data_not_found)
    }

    /**
     * Both fields are assigned in onCreate. Reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var acivityKnow: KuKnowledgeActivity
    lateinit var knowMainAdapter: KnowledgeMainAdapter
    private val titles = ArrayList<String>()

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        acivityKnow = baseActivity as KuKnowledgeActivity
        knowMainAdapter = KnowledgeMainAdapter(acivityKnow)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_know_main, container, false).apply {
            // The show methods look up views through find, which needs the inflated view.
            // Attaching here and detaching in onDestroyView ties the presenter to the view's
            // lifetime.
            presenter.attachView(this@KnowledgeMainFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        find<SwipeRefreshLayout>(R.id.srl_pullRefresh).setOnRefreshListener(this@KnowledgeMainFragment)
        find<RecyclerView>(R.id.rc_know_main).apply {
            // Row changes do not resize the RecyclerView itself, so it can skip re-measuring on
            // adapter updates.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(acivityKnow)
            adapter = this@KnowledgeMainFragment.knowMainAdapter
        }

        // The dialog stays up until showKnowledge or showEmpty dismisses it.
        acivityKnow.showProgressDialog()
        presenter.loadKnowledge()
    }

}
