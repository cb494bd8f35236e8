/*
 * Shows a host activity's polls in a list with pull-to-refresh, backed by a presenter that calls
 * back into this view. onCreate takes the host activity and builds the adapter, whose click
 * callback either shows a message dialog or opens the detail screen. The view lifecycle attaches
 * and detaches the presenter, and onViewCreated wires the list and starts the first load. On
 * success the polls are sorted and handed to the adapter; showLoading ends the screen with a
 * dialog. act must be set in onCreate before any callback runs.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_poll_and_survey.*
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.response.Poll
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyListModel
import th.ac.pelnevex.mobile.module.pollandsurvey.DialogConfirmListener
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.adapter.PollAdapter
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveyListContract
import th.ac.pelnevex.mobile.module.pollandsurvey.presenter.PollListPresenterImpl
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollListFragment : BaseFragment(), PollSurveyListContract.PollSurveyListView {
    override fun createPresenter(): BasePresenter<*> = presenter

    /**
     * Built with the fragment, so createPresenter can return it before any view exists.
     */
    private val presenter: PollSurveyListContract.PollSurveyListPresenter = PollListPresenterImpl()

    lateinit var act: PollandSurveyActivity
    lateinit var adp: PollAdapter
    private val pollIds = arrayListOf<Int>()

    override fun showLoading() {
        println("show loading")
        // Clears both the progress dialog and the refresh spinner, then shows the not-found text
        // and a dialog whose button finishes the host activity.
        act.dismissProgressDialog()

        srl_pollRefresh.isRefreshing = false
        rc_poll_main.visibility = View.GONE
        tv_poll_not_found_data.visibility = View.VISIBLE
        tv_poll_not_found_data.text = getString(R.string.text_default_data_not_found)
        act.showDialogWithCallback(
            getString(R.string.common_sorry_university),
            getString(R.string.messenge_error_public_qr), { it, _ ->
                it.dismiss()
                getPollActivity().finish()
            }
        )
    }

    override fun showPollSurveyList(pollSurveyListModel: PollSurveyListModel) {
        println("showPollSurveyList success")
        act.dismissProgressDialog()
        val listPoll = pollSurveyListModel.data.polls

        if (listPoll.isEmpty()) {
            rc_poll_main.visibility = View.GONE
            tv_poll_not_found_data.visibility = View.VISIBLE
            tv_poll_not_found_data.text = getString(R.string.text_default_data_not_found)
        } else {
            rc_poll_main.visibility = View.VISIBLE
            tv_poll_not_found_data.visibility = View.GONE

            // Kotlin's sortWith is stable, so the later voted-status sort keeps the date order
            // within each group. For example, C(unvoted, newest), A(voted, newer), B(unvoted,
            // older) sort by date to C, A, B and then to C, B, A.
            if (listPoll.size > 1) {
                listPoll.sortWith(PollDateComparator())
            }
            listPoll.sortWith(PollVotedComparator())

            adp.polls = listPoll
            adp.activity = act
            adp.notifyDataSetChanged()
        }

            // Runs on both the empty and non-empty paths, so a pull-to-refresh spinner always
            // stops.
            srl_pollRefresh.isRefreshing = false
    }

    // Newest voted date first
    class PollDateComparator : Comparator<Poll> {

        override fun compare(o1: Poll, o2: Poll): Int {

            // o2 is formatted as the first operand, which reverses the natural order so larger
            // values sort first. A null voted date is formatted as an empty string.
            val date1 = UniversityFormatUtils.getInstance().formatDateTime(o2.pollVotedDate ?: "")
            val date2 = UniversityFormatUtils.getInstance().formatDateTime(o1.pollVotedDate ?: "")
            return compareValues(date1, date2)
        }
    }

    // Polls not yet voted come first
    class PollVotedComparator : Comparator<Poll> {
        override fun compare(o1: Poll, o2: Poll): Int {
            // false sorts before true, so any status other than "Y", null included, comes first.
            return compareValues(o1.pollVotedStatus == "Y", o2.pollVotedStatus == "Y")
        }
    }

    fun getPollActivity(): PollandSurveyActivity {
        return act
    }

    companion object

    fun loadPolls() {
        act.showProgressDialog()
        presenter.loadPollSurveyList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment is hosted by any other activity type.
        act = baseActivity as PollandSurveyActivity
        adp = PollAdapter { poll, pollTypeName ->

            val activity = getPollActivity()
            // Throws before either branch if the adapter passes a null type name.
            val typeName = pollTypeName!!

            // A null poll also takes this branch, because null is not equal to "", and the dialog
            // then gets empty strings.
            if (poll?.titleMsgEn != ""){
                val titleMsg = if(AppSettings.getInstance().isEnglish()) poll?.titleMsgEn else poll?.titleMsgTh
                val msg = if(AppSettings.getInstance().isEnglish()) poll?.msgEn else poll?.msgTh
                activity.dismissProgressDialog()
                activity.showDialogWithCallback(titleMsg?:"",msg?:"" ,  DialogConfirmListener(activity))
            }else{
                val itent = Intent(activity, PollandSurveyDetailActivity::class.java)
                itent.putExtra("pollSurveyInfoData", poll)
                itent.putExtra("pollTypeName", typeName)
                // The result returns to the host activity, not to this fragment.
                activity.startActivityForResult(itent, 3321)
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_poll_and_survey, container, false)
        // Paired with detachView in onDestroyView, so presenter callbacks only reach a live view.
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rc_poll_main.setHasFixedSize(true)
        rc_poll_main.layoutManager = LinearLayoutManager(act)
        rc_poll_main.adapter = adp

        // The first load shows the progress dialog, while a pull-to-refresh relies on the spinner
        // alone.
        loadPolls()

        srl_pollRefresh.setOnRefreshListener {
            presenter.loadPollSurveyList()
            srl_pollRefresh.isRefreshing = true
        }


    }

}
