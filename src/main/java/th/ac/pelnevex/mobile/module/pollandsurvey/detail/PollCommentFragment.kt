/*
 * Shows one free-text comment question of a poll and lets the user move to the next question or
 * submit the poll. onCreate must run first: it sets act and reads the poll model, page index, page
 * count, typeName and typeFrom from the arguments or saved state, and onViewCreated relies on all
 * of them. onViewCreated fills in the title, image and any saved comment, then ties the next
 * button's enabled state to the text in the comment box. The next and back buttons store the
 * comment through saveAnswer before they move on. A submit goes through the presenter, which calls
 * back showSubmitResult or showSubmitError, and each of those routes through the host activity
 * when its dialog closes.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.concurrent.TimeUnit

import app.base.mvp.core.contract.BasePresenter

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollSubmitRequest
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveySubmitContract
import th.ac.pelnevex.mobile.module.pollandsurvey.presenter.PollSubmitPresenterImpl
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.pollSubmitRequests
import th.ac.pelnevex.mobile.utils.saveAnswer
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollCommentFragment : BaseFragment() ,PollSurveySubmitContract.PollSurveySubmitView{
    /**
     * True only when the current question's questionRequire equals "Y" exactly; any other value,
     * including null or a null question entry, makes the question optional.
     */
    private fun isQuestionRequired() : Boolean{
        return pollInfo!!.questionList!![pageIndex]?.questionRequire == "Y"
    }

    /**
     * Gives the base class the single presenter this fragment creates, so submit results come back
     * to this view.
     */
    override fun createPresenter(): BasePresenter<*> = presenter

    override fun showLoading() {
        act.showDialogWithCallback(getString(R.string.common_sorry_university), getString(R.string.messenge_error_public_qr), MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
    }

    /**
     * On success, the poll's entry in pollSubmitRequests is replaced by an empty
     * PollSubmitRequest, which clears the answers kept for this poll id; if the map is null,
     * nothing is stored.
     */
    override fun showSubmitResult(data: PollSurveySubmit) {
        AppSettings.getInstance().pollSubmitRequests?.put(pollInfo!!.pollId!!,PollSubmitRequest())
        // The title and message come from the response in the app's current language, and closing
        // the dialog opens the main activity.
        val title = if(AppSettings.getInstance().isEnglish()) data.data.titleMsgEn else data.data.titleMsgTh
        val msg = if(AppSettings.getInstance().isEnglish()) data.data.msgEn else data.data.msgTh
        baseActivity?.showMessageDialog(title, msg, object : AppDialogFragment.OnCloseListener{
            override fun onClose() {
                (activity as PollandSurveyDetailActivity).openMainActivity()
            }
        })
    }

    /**
     * The message language is chosen the same way as on success, but where the user goes after
     * closing depends on typeFrom, compared case-sensitively: "QRCODE" creates a progress dialog,
     * "NOTI" opens the poll list, and any other value, including null or the empty default,
     * finishes with a result.
     */
    override fun showSubmitError(data: PollSurveySubmit) {
        val title = if(AppSettings.getInstance().isEnglish()) data.data.titleMsgEn   else data.data.titleMsgTh
        val msg = if(AppSettings.getInstance().isEnglish()) data.data.msgEn else data.data.msgTh
        if(typeFrom == "QRCODE") {
            print("")
            baseActivity?.showMessageDialog(title, msg, object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).createProgressDialog()
                }
            })
        }else if(typeFrom == "NOTI"){
            baseActivity?.showMessageDialog(title, msg, object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).openPollListAndStay()
                }
            })
        }else {
            baseActivity?.showMessageDialog(title, msg, object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).finishWithResult()
                }
            })
        }
    }

    /**
     * Set in onCreate by casting baseActivity, so the host must be PollandSurveyDetailActivity,
     * and the fragment must not read act before onCreate.
     */
    lateinit var act: PollandSurveyDetailActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        act = baseActivity as PollandSurveyDetailActivity
        // On first creation the values come from the arguments; after recreation they come from
        // the keys written in onSaveInstanceState. A missing "question" argument throws at the !!,
        // and a missing int key reads as 0.
        if(savedInstanceState == null) {
            pollInfo = arguments?.getParcelable<PollSurveyInfoModel>("question")!!
            pageIndex = arguments!!.getInt("indexPagePoll")
            pageCount = arguments!!.getInt("size")
            typeName = arguments?.getString("typeName")
            typeFrom = arguments?.getString("typeFrom")
        }else{
            pollInfo = savedInstanceState.getParcelable("question")
            pageIndex = savedInstanceState.getInt("indexPagePoll")
            pageCount = savedInstanceState.getInt("size")
            typeName = savedInstanceState.getString("typeName")
            typeFrom = savedInstanceState.getString("typeFrom")
        }
    }

    /**
     * pageIndex is the zero-based position in questionList, and pageCount is the total shown in
     * the title; spaceCount is recounted on every text change.
     */
    var pageIndex = 0
    var pageCount = 0
    var spaceCount = 0
    private var pollInfo: PollSurveyInfoModel? = null
    private val presenter: PollSurveySubmitContract.PollSurveySubmitPresenter =
            PollSubmitPresenterImpl()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_poll_and_survey_comment, container, false)


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * These keys must match the ones onCreate reads back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("question", pollInfo)
        outState.putInt("indexPagePoll", pageIndex)
        outState.putInt("size", pageCount)
        outState.putString("typeName", typeName)
        outState.putString("typeFrom", typeFrom)
    }

    /**
     * typeFrom decides where a failed submit leads, and typeName is passed on to the next
     * fragments and to analytics.
     */
    var typeFrom: String? = ""
    var typeName: String? = ""

    /**
     * Each nested loop dereferences with !!, so a null question or answer list throws here. On
     * later pages, the current text is stored through saveAnswer instead, with this page's index.
     */
    override fun onDetach() {
        if (pageIndex == 0) {
            // Leaving from the first page drops every selection and the pending answers
            println("if indexRadio : $pageIndex")
            for(q in 0 until pollInfo!!.questionList!!.size) {
                for (a in 0 until pollInfo!!.questionList!![q]!!.answerList!!.size) {
                    pollInfo!!.questionList!![q]!!.answerList!![a]!!.isSelected = false
                }
            }
            AppSettings.getInstance().pollSubmitRequests = null
        } else {
            AppSettings.getInstance().saveAnswer(pollInfo, pageIndex, etComment.toString(), 0)
        }
        super.onDetach()
        println()
    }
    private var savedComment = ""
    /**
     * Holds the comment box's live Editable. It is set in onViewCreated and replaced on every
     * edit, and the buttons and onDetach read it.
     */
    lateinit var etComment: Editable

    override fun onStop() {
        super.onStop()
        // Copies the comment box's current text into savedComment each time the fragment stops.
        val comment = requireView().findViewById<AppCompatEditText>(R.id.et_comment).text.toString()
        savedComment = comment
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("typeFrom : $typeFrom")
        // The image view is shown only for a non-null, non-empty URL; otherwise it is set to GONE,
        // so it takes no space.
        if (!pollInfo!!.questionList!![pageIndex]!!.questionImageUrl.isNullOrEmpty()) {
            requireView().findViewById<AdjustableImageView>(R.id.imv_title_comment).visibility = View.VISIBLE
            Glide.with(act
            ).load(pollInfo!!.questionList!![pageIndex]!!.questionImageUrl
            ).into(requireView().findViewById<AdjustableImageView>(R.id.imv_title_comment))
        } else {
            requireView().findViewById<AdjustableImageView>(R.id.imv_title_comment).visibility = View.GONE
        }
        // When isAtLeast holds for the one-based page number and pageCount, the next button gets
        // the submit label, and the click handler below submits instead of opening another
        // question.
        if (UniversityFormatUtils.getInstance().isAtLeast(pageIndex + 1, pageCount)) {
            requireView().findViewById<AppCompatButton>(R.id.btn_next_comment).text =
                    getString(R.string.btn_poll_submit)
        }
        try {
            // Each step of the lookup is null-safe: a missing request, question list or comment
            // fills the box with "". Any exception from the lookup also leaves the box empty.
            val answerComment = AppSettings.getInstance().pollSubmitRequests?.get(pollInfo!!.pollId)
                    ?.questionList?.get(pageIndex)?.answerComment ?: ""
            RxTextView.text(requireView().findViewById<AppCompatEditText>(R.id.et_comment)).accept(answerComment)
        } catch (e: Exception) {
            e.printStackTrace()
            RxTextView.text(requireView().findViewById<AppCompatEditText>(R.id.et_comment)).accept("")
        }
        // The title is the one-based page number, the count and the question text; for example,
        // pageIndex 1 with pageCount 4 gives "2/4 : <question>".
        val tvTitleCommentQuestionNo = if (AppSettings.getInstance().isEnglish()) {
            "${(pageIndex + 1)}/$pageCount : ${pollInfo!!.questionList!![pageIndex]!!.questionEn}"
        } else {
            "${(pageIndex + 1)}/$pageCount : ${pollInfo!!.questionList!![pageIndex]!!.questionTh}"
        }

        // Required questions get a red asterisk after the title
        val strMessage = SpannableStringBuilder("$tvTitleCommentQuestionNo*").apply {
            // The red span runs from the end of the title to the end of the builder, so it covers
            // only the appended "*"; a 20-character title gives the span 20 to 21.
            setSpan(
                    ForegroundColorSpan(Color.RED),tvTitleCommentQuestionNo.length,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // A required question gets the starred title and starts with the button disabled; an
        // optional one gets the plain title and an enabled button.
        if(isQuestionRequired()){
            RxTextView.text(requireView().findViewById<TextView>(R.id.tv_title_comment)).accept(strMessage)
            RxView.enabled(requireView().findViewById<AppCompatButton>(R.id.btn_next_comment)).accept(false)

        }else{
            requireView().findViewById<TextView>(R.id.tv_title_comment).text =
                    if (AppSettings.getInstance().isEnglish()) {
                        "${(pageIndex + 1)}/$pageCount : ${pollInfo?.questionList!![pageIndex]!!.questionEn}"
                    } else {
                        "${(pageIndex + 1)}/$pageCount : ${pollInfo?.questionList!![pageIndex]!!.questionTh}"
                    }
            RxView.enabled(requireView().findViewById<AppCompatButton>(R.id.btn_next_comment)).accept(true)
        }
        val comment = requireView().findViewById<AppCompatEditText>(R.id.et_comment).text.toString()

        // The button state is computed again from the text restored above, so a required question
        // whose saved comment is non-empty starts enabled.
        RxView.enabled(requireView().findViewById<AppCompatButton>(R.id.btn_next_comment)).accept(
                if(isQuestionRequired()) comment.isNotEmpty() else true
        )

        // The watcher is added after the box is prefilled, so the prefill does not trigger it; it
        // runs after every later edit.
        requireView().findViewById<AppCompatEditText>(R.id.et_comment).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    etComment = s
                    val countLength = etComment.length
                    // The count is reset on each call so that spaces are not counted again across
                    // edits; only ' ' counts, so tabs or newlines are treated as content.
                    spaceCount = 0
                    println()
                    // A comment made only of spaces is not accepted
                    for (i in s.indices) {
                        if (s[i] == ' ') {
                            spaceCount++
                            println("count++ : $spaceCount")
                        }
                    }
                    // An empty box disables the button even for an optional question, and it
                    // leaves tv_message_error in whatever state it had, so the error can stay
                    // visible after spaces are deleted.
                    if(countLength == 0){
                        requireView().findViewById<AppCompatButton>(R.id.btn_next_comment).isEnabled = false
                    }else{
                        // Text made entirely of spaces, such as "  " (length 2, spaceCount 2),
                        // shows the error and disables the button; " a" (length 2, spaceCount 1)
                        // enables it.
                        if(countLength ==  spaceCount){
                            requireView().findViewById<TextView>(R.id.tv_message_error).visibility = View.VISIBLE
                            requireView().findViewById<AppCompatButton>(R.id.btn_next_comment).isEnabled = false
                        }
                        else{
                            requireView().findViewById<TextView>(R.id.tv_message_error).visibility = View.GONE
                            requireView().findViewById<AppCompatButton>(R.id.btn_next_comment).isEnabled = true
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Starts etComment with the prefilled text, so a click before any edit still stores the
        // restored comment.
        etComment = requireView().findViewById<AppCompatEditText>(R.id.et_comment).text!!

        // throttleFirst lets the first click through and drops any more within 500 ms, so one tap
        // cannot navigate or submit twice. The answer is saved before any navigation or submit.
        RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btn_next_comment))
                .throttleFirst(500, TimeUnit.MILLISECONDS
                ).subscribe {
                    AppSettings.getInstance().saveAnswer(pollInfo, pageIndex, etComment.toString(), 0)
                    if (!UniversityFormatUtils.getInstance().isAtLeast(pageIndex + 1, pageCount)) {
                        // The next question's type picks the fragment: 1 multiple choice, 2 radio,
                        // 3 comment, 4 star points. Any other type leaves the user on this
                        // page.
                        val questionNo = pollInfo!!.questionList!![pageIndex + 1]!!.questionTypeId
                        when (questionNo) {
                            1 -> {
                                act.showMultiChooseFragment(
                                        pollInfo,
                                        pageIndex + 1,
                                        pageCount,typeName,typeFrom
                                )
                            }
                            2 -> {
                                act.showRadioFragment(
                                        pollInfo,
                                        pageIndex + 1,
                                        pageCount,typeName,typeFrom
                                )
                            }
                            3 -> {
                                act.showCommentFragment(
                                        pollInfo,
                                        pageIndex + 1,
                                        pageCount,typeName,typeFrom
                                )
                            }
                            4 -> {
                                act.showStarPointFragment(
                                        pollInfo,
                                        pageIndex + 1,
                                        pageCount,typeName,typeFrom
                                )
                            }
                            else -> {
                            }
                        }
                    } else {
                        // After the event is logged, the poll is submitted by id; the outcome
                        // arrives through showSubmitResult or showSubmitError.
                        UniversityAnalyticUtils.getInstance().trackEvent(
                                "PollAndSurvey_submit",
                                hashMapOf(
                                        Constants.ParamKeys.categoryName to "Category",
                                        Constants.ParamKeys.submitPoll to typeName!!,
                                        Constants.ParamKeys.pollAndSurveyTitle to "Poll And Survey Title",
                                        Constants.ParamKeys.submitPoll to pollInfo!!.pollTitleEn!!
                                )
                        )
                        presenter.submitPollSurvey(pollInfo!!.pollId)
                        }
                    }
        // The back button also stores the comment first, then hands over to the activity's back
        // handling; if the fragment has no activity, only the save happens.
        RxView.clicks(requireView().findViewById<AppCompatButton>(R.id.btn_back_comment))
                .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    AppSettings.getInstance().saveAnswer(pollInfo, pageIndex, etComment.toString(), 0)
                    activity?.onBackPressed()
                }

    }

    companion object

}
