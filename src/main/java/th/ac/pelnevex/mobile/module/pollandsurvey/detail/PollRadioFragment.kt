/*
 * Shows one single-choice question of a poll, chosen by indexPage from a shared
 * PollSurveyInfoModel, and on the next button either opens the fragment for the following question
 * or submits the whole poll. State comes from the arguments on first creation and from the saved
 * bundle after recreation, under the same five keys that onSaveInstanceState writes back. Answers
 * go to AppSettings.saveAnswer before moving forward, going back or detaching, and getAnswerList
 * reads them back to restore the chosen answer. Submission goes through the presenter, whose
 * result callbacks open dialogs whose close action depends on typeFrom.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.squareup.picasso.Picasso
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_poll_and_survey_radio.*
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.adapter.RadioChoiceAdapter
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveySubmitContract
import th.ac.pelnevex.mobile.module.pollandsurvey.presenter.PollSubmitPresenterImpl
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.getAnswerList
import th.ac.pelnevex.mobile.utils.pollSubmitRequests
import th.ac.pelnevex.mobile.utils.saveAnswer
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollRadioFragment : BaseFragment(), PollSurveySubmitContract.PollSurveySubmitView {

    /**
     * Hands the base class the same presenter instance that the next button later calls
     * submitPollSurvey on, since the field is set when the fragment is constructed.
     */
    override fun createPresenter(): BasePresenter<*> = presenter

    /**
     * Assigned in onCreate from baseActivity, so any use before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var act: PollandSurveyDetailActivity

    /**
     * Zero-based position in questionList, while the screen shows indexPage + 1 over size, and
     * both go to isAtLeast to decide whether this is the submit page.
     */
    var indexPage = 0
    var size = 0
    var typeName: String? = ""
    /**
     * showSubmitError compares this with "QRCODE" and "NOTI"; any other value, null included,
     * falls to finishWithResult.
     */
    var typeFrom: String? = ""

    var presenter: PollSurveySubmitContract.PollSurveySubmitPresenter = PollSubmitPresenterImpl()

    private var pollInfo: PollSurveyInfoModel? = null

    private var adapter: RadioChoiceAdapter? = null

    /**
     * Opens no progress indicator; it shows an error dialog whose only button dismisses it through
     * DismissListener.
     */
    override fun showLoading() {
        val title = getString(R.string.common_sorry_university)
        val message = getString(R.string.messenge_error_public_qr)
        act.showDialogWithCallback(title, message, DismissListener)
    }

    override fun showSubmitResult(result: PollSurveySubmit) {
        // On success this poll's id is removed from the pending submit requests; pollInfo and its
        // pollId must be non-null or the !! throws.
        AppSettings.getInstance().pollSubmitRequests?.remove(pollInfo!!.pollId!!)

        // Title and message each pick the English or Thai field by the app language setting.
        val title = if (AppSettings.getInstance().isEnglish()) result.data.titleMsgEn else result.data.titleMsgTh
        val msg = if (AppSettings.getInstance().isEnglish()) result.data.msgEn else result.data.msgTh

        // Closing the result dialog makes the host activity call createProgressDialog.
        baseActivity?.showPollSubmitSuccess(title, msg, object : AppDialogFragment.OnCloseListener {
            override fun onClose() {
                (activity as PollandSurveyDetailActivity).createProgressDialog()
            }
        })
    }

    override fun showSubmitError(result: PollSurveySubmit) {
        val title = if (AppSettings.getInstance().isEnglish()) result.data.titleMsgEn else result.data.titleMsgTh
        val msg = if (AppSettings.getInstance().isEnglish()) result.data.msgEn else result.data.msgTh

        // Picks the close action by typeFrom: "QRCODE" opens the main activity, "NOTI" opens the
        // poll list, anything else finishes with a result.
        val listener = when {
            typeFrom == "QRCODE" -> {
                println("if typeFrom : $typeFrom")
                object : AppDialogFragment.OnCloseListener {
                    override fun onClose() {
                        (activity as PollandSurveyDetailActivity).openMainActivity()
                    }
                }
            }

            (typeFrom == "NOTI") -> object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).openPollListAndStay()
                }
            }

            else -> object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).finishWithResult()
                }
            }
        }

        baseActivity?.showPollSubmitSuccess(title, msg, listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        act = baseActivity as PollandSurveyDetailActivity
        // After recreation the saved bundle is used and the arguments are not read at all.
        if (savedInstanceState != null) {
            pollInfo = savedInstanceState.getParcelable("dataInfo")
            indexPage = savedInstanceState.getInt("indexPagePoll")
            size = savedInstanceState.getInt("size")
            typeName = savedInstanceState.getString("typeName")
            typeFrom = savedInstanceState.getString("typeFrom")
        } else {
            // On first creation the arguments must exist and must hold "dataInfo", or the !!
            // throws; a missing int key only gives 0.
            pollInfo = getArguments()?.getParcelable<PollSurveyInfoModel>("dataInfo")!!
            indexPage = getArguments()?.getInt("indexPagePoll")!!
            size = getArguments()?.getInt("size")!!
            typeName = getArguments()?.getString("typeName")
            typeFrom = getArguments()?.getString("typeFrom")
        }
    }

    /**
     * Writes the same keys onCreate reads, so the page position and origin survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("dataInfo", pollInfo)
        outState.putInt("indexPagePoll", indexPage)
        outState.putInt("size", size)
        outState.putString("typeName", typeName)
        outState.putString("typeFrom", typeFrom)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_poll_and_survey_radio, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Leaving from the first question clears isSelected on every answer of every question and
     * clears the stored answers, while any later page saves its answers instead.
     */
    override fun onDetach() {
        if (indexPage == 0) {
            println("if indexRadio : $indexPage")
            for (indexCheckRadio in 0 until pollInfo!!.questionList.size) {
                for (i in 0 until pollInfo!!.questionList[indexCheckRadio].answerList.size) {
                    pollInfo!!.questionList[indexCheckRadio].answerList[i].isSelected = false
                }
            }
            AppSettings.getInstance().clearSelectedAnswers()
        } else {
            AppSettings.getInstance().saveAnswer(pollInfo, indexPage, "", 0)
        }
        super.onDetach()
        println("-------PollRadioFragment == onDetach - Success")
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("typeFrom : $typeFrom")
        // Adapter
        adapter = RadioChoiceAdapter((getActivity() as PollandSurveyDetailActivity?)!!)

        // Recycler View
        rc_radio.setHasFixedSize(true)
        val gridRadio = rc_radio
        gridRadio.layoutManager = LinearLayoutManager(act)
        gridRadio.isNestedScrollingEnabled = false
        try {
            // getAnswerList may throw, so the catch below falls back to the plain answer list with
            // nothing preselected.
            val hashRadio = AppSettings.getInstance().getAnswerList(pollInfo, indexPage)
            // Falls back to the plain answers when nothing is saved or the adapter is missing
            hashRadio?.let {
                println("if lists Not Null")
                adapter?.run {
                    answers = pollInfo!!.questionList[indexPage].answerList
                    selectedAnswer = it.first()
                }
            } ?: run {
                println("if lists Null")
                adapter?.run {
                    answers = pollInfo!!.questionList[indexPage].answerList
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            println("if lists Null2")
            adapter?.answers = pollInfo!!.questionList[indexPage].answerList
        }

        gridRadio.adapter = adapter

        // Title Image
        val titleImage = pollInfo?.questionList?.get(indexPage)?.questionImageUrl!!
        val titleImageView = imv_title_radio
        if (titleImage.isEmpty()) {
            titleImageView.visibility = View.GONE
        } else {
            titleImageView.visibility = View.VISIBLE
            if (titleImage.isNotEmpty()) {
                Picasso.with(activity).load(titleImage).into(titleImageView, null)
            }
        }

        // Title Name
        println(((indexPage + 1).toString() + "/" + pollInfo!!.questionList.size.toString() + "size =" + size.toString()))
        // The same isAtLeast check decides here whether the button reads as submit and, in the
        // click handler, whether to submit or advance, so the two stay in step.
        if (UniversityFormatUtils.getInstance().isAtLeast(indexPage + 1, size)) {
            btn_next_radio.text = getString(R.string.btn_poll_submit)
        }

        // For example, indexPage 1 and size 5 give "2/5 : " followed by the question in the
        // current language.
        val title: String = "${indexPage + 1}/$size : ${if (AppSettings.getInstance().isEnglish()) pollInfo?.questionList!![indexPage].questionEn else pollInfo?.questionList!![indexPage].questionTh}"

        val ss = SpannableStringBuilder("$title*")
        // The span runs from title.length to ss.length, so only the appended asterisk is red; a
        // 12-character title colours range 12 to 13.
        ss.setSpan(ForegroundColorSpan(Color.RED), title.length, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Bind UI components
        bindQuestion(ss)

        // throttleFirst drops taps that come within 500 ms of a handled one, so a quick double tap
        // cannot submit twice or open two fragments.
        RxView.clicks(btn_next_radio)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(o: Any) {
                        // Saves before branching, so the answer is stored whether the poll is
                        // submitted or the next page opens.
                        AppSettings.getInstance().saveAnswer(pollInfo, indexPage, "", 0)

                        if (UniversityFormatUtils.getInstance().isAtLeast(indexPage + 1, size)) {
                            println("asdf : " + pollInfo!!.pollId)
                            // Add Analytic
                            UniversityAnalyticUtils.getInstance().trackEvent("PollAndSurvey_submit", hashMapOf(
                                    Constants.ParamKeys.categoryName to "Category",
                                    Constants.ParamKeys.submitPoll to typeName!!,
                                    Constants.ParamKeys.pollAndSurveyTitle to "Poll And Survey Title",
                                    Constants.ParamKeys.submitPoll to pollInfo!!.pollTitleEn!!))
                            // The result comes back through showSubmitResult or showSubmitError.
                            presenter.submitPollSurvey(pollInfo!!.pollId)
                        } else {
                            // goto Next Page
                            val nextType = pollInfo!!.questionList[indexPage + 1].questionTypeId
                            // The next question's questionTypeId selects its fragment: 1
                            // multi-choice, 2 radio, 3 comment, 4 star points; any other value
                            // does nothing and the user stays on this page.
                            when (nextType) {
                                1 -> act.showMultiChooseFragment(pollInfo, indexPage + 1, size, typeName, typeFrom)
                                2 -> act.showRadioFragment(pollInfo, indexPage + 1, size, typeName, typeFrom)
                                3 -> act.showCommentFragment(pollInfo, indexPage + 1, size, typeName, typeFrom)
                                4 -> act.showStarPointFragment(pollInfo, indexPage + 1, size, typeName, typeFrom)
                            }
                        }
                    }
                })

        RxView.clicks(btn_back_radio)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(o: Any) {
                        // Saves the current answer before popping back, so returning to this page
                        // can restore it.
                        AppSettings.getInstance().saveAnswer(pollInfo, indexPage, "", 0)
                        act.onBackPressed()
                    }
                })
    }

    private fun bindQuestion(title: SpannableStringBuilder) {
        // Only the exact string "Y" marks the question as required; any other value, null
        // included, makes it optional.
        val inputRequire = pollInfo!!.questionList[indexPage].questionRequire == "Y"
        if (inputRequire) {
            // Required questions show the title with the red asterisk, and next stays disabled
            // until at least one answer is selected, checked again on every selection change.
            RxTextView.text(tv_radio).accept(title)
            println("fifa Y list: ${adapter?.answers?.any { it.isSelected }}")
            RxView.enabled(btn_next_radio).accept(adapter?.answers?.any { it.isSelected })
            adapter?.onSelectionChanged = { list ->
                println("fifa Y list: ${list.filter { it.isSelected }.size}")
                RxView.enabled(btn_next_radio).accept(list.filter { it.isSelected }.size > 0)
            }
        } else {
            // Optional questions show the title without the asterisk and enable next at once, but
            // after any selection change next is enabled only while the selected count reaches
            // answerLimit, e.g. a limit of 2 with one selection disables it.
            RxTextView.text(tv_radio)
                    .accept("${indexPage + 1}/$size : ${if (AppSettings.getInstance().isEnglish()) pollInfo?.questionList!![indexPage].questionEn else pollInfo?.questionList!![indexPage].questionTh}")
            println("fifa N")

            RxView.enabled(btn_next_radio).accept(true)
            adapter?.onSelectionChanged = { list ->
                RxView.enabled(btn_next_radio).accept(list.filter { it.isSelected }.size >= pollInfo!!.questionList[indexPage].answerLimit!!)
            }
        }
    }

    /**
     * Singleton callback whose button click only dismisses the dialog; showLoading passes it to
     * the host's dialog.
     */
    internal object DismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    companion object
}
