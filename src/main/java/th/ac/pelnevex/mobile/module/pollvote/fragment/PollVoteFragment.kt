/*
 * Shows one poll's title, description and choices and sends the user's vote through a
 * PollVoteContract presenter. The presenter is attached while the view exists and reports back
 * through the show methods. Each of those methods hides the progress that SubmitConsumer shows and
 * then opens a dialog. The adapter reports selection changes to SelectionListener, which turns the
 * submit button on or off. Clicks on the button reach SubmitConsumer, which reads pollKey,
 * pollInfo and the adapter from this fragment.
 */
package th.ac.pelnevex.mobile.module.pollvote.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import kotlinx.android.synthetic.main.fragment_pull_vote.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollInfo
import th.ac.pelnevex.mobile.module.pollvote.activity.PollVoteActivity
import th.ac.pelnevex.mobile.module.pollvote.adapter.PollVoteAdapter
import th.ac.pelnevex.mobile.module.pollvote.contract.PollVoteContract
import th.ac.pelnevex.mobile.module.pollvote.submit.PollVotePresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import java.util.concurrent.TimeUnit
import app.base.mvp.core.contract.BasePresenter

class PollVoteFragment : BaseFragment(), PollVoteContract.PollVoteView {

    /**
     * These are internal so that SubmitConsumer can read them when building the vote.
     */
    internal var pollInfo: PollInfo? = null
    internal var pollKey: String? = null
    internal var presenter: PollVoteContract.PollPresenter = PollVotePresenter()
    /**
     * The cast means the host activity must be a PollVoteActivity; the adapter is created on first
     * use, in onViewCreated.
     */
    val adapter by lazy { PollVoteAdapter(baseActivity as PollVoteActivity) }

    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments come from newInstance; after recreation the same keys are read from saved
        // state.
        if (savedInstanceState == null) {
            pollInfo = arguments?.getParcelable("pollInfo")
            pollKey = arguments?.getString("pollKey")
        } else {
            pollInfo = savedInstanceState.getParcelable("pollInfo")
            pollKey = savedInstanceState.getString("pollKey")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_pull_vote, container, false)
        presenter.attachView(this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Poll flags are the strings "Y" and "N". The anonymous label shows only for "Y", and null
        // pollInfo hides it.
        RxView.visibility(tv_anonymous).accept(pollInfo?.anonymous == "Y")
        // INVISIBLE rather than GONE keeps the label's space in the layout.
        if (pollInfo?.multipleVote == "N") {
            tv_allow_choose.visibility = View.INVISIBLE
        }
        RxTextView.text(tv_title_poll).accept(if (AppSettings.getInstance().isEnglish) pollInfo?.titleEn else pollInfo?.titleTh)
        RxTextView.text(tv_desc_poll).accept(if (AppSettings.getInstance().isEnglish) pollInfo?.descEn else pollInfo?.descTh)
        rc_poll_choose.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@PollVoteFragment.context)
            // Only "Y" allows several selections; "N", any other value or null gives single
            // selection, which matches the branch SubmitConsumer takes.
            this@PollVoteFragment.adapter.multiSelect = pollInfo?.multipleVote == "Y"
            this@PollVoteFragment.adapter.choices = pollInfo?.choiceList
            adapter = this@PollVoteFragment.adapter
        }
        // throttleFirst drops taps within 500 ms of an accepted one, so a quick double tap sends
        // one vote.
        RxView.clicks(btn_poll_submit).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SubmitConsumer(this))
        adapter.onSelectionChanged = SelectionListener(this)
        // The button starts disabled until SelectionListener sees at least one selected choice.
        setSubmitButtonEnabled(false)
    }

    /**
     * After the user dismisses the dialog, the activity finishes with RESULT_OK.
     */
    override fun showLocationError() {
        hideProgress2()
        baseActivity?.showDialogWithCallback(
                getString(R.string.create_event_dialog_error_location_title),
                getString(R.string.messenge_error_public_qr),
                object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                        (baseActivity as PollVoteActivity).createProgressDialog()
                    }
                })
    }

    /**
     * The title and message come from response.data in the app's current language. Closing the
     * dialog returns RESULT_OK.
     */
    override fun showSubmitSuccess(response: EventSubmitRegisResponse) {
        val dataResponse = response.data
        val title = if (AppSettings.getInstance().isEnglish) dataResponse.titleMsgEn else dataResponse.titleMsgTh
        val msg = if (AppSettings.getInstance().isEnglish) dataResponse.msgEn else dataResponse.msgTh
        hideProgress2()
        baseActivity?.showPollSubmitSuccess(title, msg, object : AppDialogFragment.OnCloseListener {
            override fun onClose() {
                (baseActivity as PollVoteActivity).createProgressDialog()
            }
        })
    }

    /**
     * Unlike showSubmitSuccess, the dialog button finishes the activity without setting a result.
     */
    override fun showSubmitDone(response: EventSubmitRegisResponse) {
        val dataResponse = response.data
        val title = if (AppSettings.getInstance().isEnglish) dataResponse.titleMsgEn else dataResponse.titleMsgTh
        val msg = if (AppSettings.getInstance().isEnglish) dataResponse.msgEn else dataResponse.msgTh
        hideProgress2()

        baseActivity?.showDialogWithCallback(
                title,
                msg,
                object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        dialog.dismiss()
                        (baseActivity as PollVoteActivity).finish()
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun setSubmitButtonEnabled(b: Boolean) {
        RxView.enabled(btn_poll_submit).accept(b)
    }

    companion object {

        /**
         * The argument keys must match the ones onCreate reads.
         */
        fun newInstance(pollInfo: PollInfo?, pollKey: String?): PollVoteFragment {

            val fragment = PollVoteFragment()
            val bundle = Bundle()
            bundle.putParcelable("pollInfo", pollInfo)
            bundle.putString("pollKey", pollKey)
            fragment.arguments = bundle

            return fragment
        }
    }


}
