/*
 * Shows the community list inside KuCommunityDetailActivity, with pull-to-refresh. onCreate casts
 * the host and builds the adapter, and onCreateView attaches this view to a
 * CommunityMemberPresenter. onViewCreated then wires the list, shows the host's progress dialog
 * and requests the first load. The presenter answers through showCommunities or showEmptyState;
 * both dismiss the dialog, stop the refresh spinner and switch between the list and a not-found
 * message. Tapping a row logs an analytics event and opens the item's content URL in a web view
 * screen.
 */
package th.ac.pelnevex.mobile.module.community.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.base.mvp.core.contract.BasePresenter

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.httpmanager.response.CommunityResponse
import th.ac.pelnevex.mobile.module.community.adapter.CommunityDetailAdapter
import th.ac.pelnevex.mobile.module.community.activity.KuCommunityDetailActivity
import th.ac.pelnevex.mobile.module.community.contract.CommunityContract
import th.ac.pelnevex.mobile.module.community.presenter.CommunityMemberPresenter
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class CommunityFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    CommunityContract.CommunityView {

    /**
     * The presenter is created with the fragment, and createPresenter hands this same instance to
     * the base class.
     */
    private val presenter: CommunityContract.CommunityPresenter =
        CommunityMemberPresenter()

    override fun createPresenter(): BasePresenter<CommunityContract.CommunityView> {
        return presenter
    }

    override fun onRefresh() {
        // The spinner is set explicitly so it shows even when onRefresh is called from code. Each
        // presenter reply clears it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_pullRefresh).isRefreshing = true
        presenter.loadCommunities()
    }

    override fun showCommunities(community: CommunityResponse) {
        activityDetail.dismissProgressDialog()

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_pullRefresh).isRefreshing = false

        // An empty list gets the same not-found layout as showEmptyState. The adapter keeps its
        // previous items, but the list is hidden.
        if (community.data.communities.isEmpty()) {

            with(requireView()) {

                findViewById<RecyclerView>(R.id.rc_detail_main_list).visibility = View.GONE
                findViewById<TextView>(R.id.tv_not_found_data).run {

                    visibility = View.VISIBLE
                    text = getString(R.string.text_default_data_not_found)
                }
            }

        } else {

            with(requireView()) {

                findViewById<RecyclerView>(R.id.rc_detail_main_list).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_not_found_data).visibility = View.GONE
            }

            detailAdapter.let {

                // The whole list is replaced and redrawn, with no per-item diff.
                it.items = community.data.communities
                it.notifyDataSetChanged()
            }
        }
    }

    override fun showEmptyState() {

        activityDetail.dismissProgressDialog()

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_pullRefresh).isRefreshing = false

        with(requireView()) {

            findViewById<RecyclerView>(R.id.rc_detail_main_list).visibility = View.GONE
            findViewById<TextView>(R.id.tv_not_found_data).run {

                visibility = View.VISIBLE
                text = getString(R.string.text_default_data_not_found)
            }
        }
    }

    /**
     * Both lateinit fields are assigned in onCreate, before any view callback reads them.
     */
    lateinit var detailAdapter: CommunityDetailAdapter

    lateinit var activityDetail: KuCommunityDetailActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This throws ClassCastException if any other activity hosts the fragment.
        activityDetail = (baseActivity as KuCommunityDetailActivity)
        detailAdapter = CommunityDetailAdapter(activity = activityDetail)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_ku_community_detail, container, false)

        // The view is attached before onViewCreated calls loadCommunities, so the presenter has a
        // view to reply to. onDestroyView detaches it.
        presenter.attachView(this@CommunityFragment)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_pullRefresh).setOnRefreshListener(this@CommunityFragment)

        requireView().findViewById<RecyclerView>(R.id.rc_detail_main_list).let {

            it.layoutManager = LinearLayoutManager(activityDetail)
            it.setHasFixedSize(true)
            it.adapter = detailAdapter

            // The progress dialog appears only for this first load. Pull refreshes show the swipe
            // spinner instead.
            activityDetail.showProgressDialog()
            presenter.loadCommunities()

            // Only spaces in titleEn are replaced, so a title "Green Campus" gives the event name
            // "KUCommunity_Green_Campus_select".
            detailAdapter.onItemClick = {

                val eventName = "KUCommunity_TitleName_select".replace("TitleName", it.titleEn.replace(" ", "_"))

                UniversityAnalyticUtils.getInstance().trackEvent(eventName = eventName, parameters = hashMapOf(Constants.ParamKeys.communityId to it.id.toString()))

                activityDetail.let { activity ->

                    val intent = Intent(activity, UniversityWebViewActivity::class.java)
                    // The web view title follows the same language rule as the row text, and the
                    // content URL is passed under "University_URL".
                    intent.putExtra("menu_title", if (AppSettings.getInstance().language == "en") it.titleEn else it.titleTh)
                    intent.putExtra("University_URL", it.contentUrl)
                    intent.putExtra("WEBVIEW_FROM", "BUNDLE_WEBVIEW_COMUNITY")
                    activity.startActivity(intent)
                    // Opens with a slide-up, the reverse of this activity's slide-down close.
                    activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                }
            }
        }
    }

    companion object {}
}
