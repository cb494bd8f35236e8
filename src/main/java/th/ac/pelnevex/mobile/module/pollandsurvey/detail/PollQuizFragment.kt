/*
 * Shows one question page of a poll or survey inside PollandSurveyDetailActivity and moves the
 * user through the questions. newInstance packs the survey, page index, question count, type name
 * and source into arguments. onCreate reads them back from saved state or those arguments, and
 * onViewCreated fills the choice list, title and image and wires the next and back buttons. Next
 * stores the answer in AppSettings and then either asks the activity for the fragment that matches
 * the next question's type or, on the last page, submits through the presenter. The submit outcome
 * arrives in showSubmitResult or showSubmitError, which show a dialog.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_poll_and_survey_quiz.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollSubmitRequest
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.adapter.PollChoiceAdapter
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveySubmitContract
import th.ac.pelnevex.mobile.module.pollandsurvey.presenter.PollSubmitPresenterImpl
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.getAnswerList
import th.ac.pelnevex.mobile.utils.pollSubmitRequests
import th.ac.pelnevex.mobile.utils.saveAnswer
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils
import app.base.mvp.core.contract.BasePresenter

class PollQuizFragment: BaseFragment(), PollSurveySubmitContract.PollSurveySubmitView {
    /**
     * Set in onCreate by casting baseActivity, so the host must be a PollandSurveyDetailActivity;
     * because it is lateinit, reading it before onCreate throws.
     */
    lateinit var act: PollandSurveyDetailActivity
    private var pageIndex: Int = 0
    private var questionCount: Int = 0
    private var typeName: String? = ""
    private var typeFrom: String? = ""
    private var surveyInfo: PollSurveyInfoModel? = null
    private val history = ArrayList<String>()
    companion object {
        // The bundle keys here must match the ones read in onCreate and written in
        // onSaveInstanceState, or a restored page loses its position.
        fun newInstance(surveyInfo: PollSurveyInfoModel, pageIndex: Int, questionCount: Int,typeName : String?,typeFrom : String?): PollQuizFragment {
                val args = Bundle()
                args.putParcelable("question", surveyInfo)
                args.putInt("indexPagePoll", pageIndex)
                args.putInt("size", questionCount)
                args.putString("typeName", typeName)
                args.putString("typeFrom", typeFrom)
                val fragment = PollQuizFragment()
                fragment.arguments = args
                return fragment
        }
    }

    /**
     * Built together with the fragment, and createPresenter hands the base class this same
     * instance.
     */
    private val presenter: PollSurveySubmitContract.PollSurveySubmitPresenter = PollSubmitPresenterImpl()

    override fun createPresenter(): BasePresenter<*>? {
        return presenter
    }

    /**
     * Lazy, so the adapter is built on first use in onViewCreated, when baseActivity is already
     * attached.
     */
    private val adp: PollChoiceAdapter by lazy {
        PollChoiceAdapter(baseActivity as PollandSurveyDetailActivity)
    }

    /**
     * Stateless callback shared by every showLoading dialog; it only closes the dialog that was
     * clicked.
     */
    private object DismissListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(f: MaterialDialog, which: DialogAction) {
            f.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        act = baseActivity as PollandSurveyDetailActivity
        // Saved state wins over arguments, so a recreated fragment resumes with the values written
        // by onSaveInstanceState.
        if (savedInstanceState != null) {
            surveyInfo = savedInstanceState.getParcelable("question")
            pageIndex = savedInstanceState.getInt("indexPagePoll")
            questionCount = savedInstanceState.getInt("size")
            typeName = savedInstanceState.getString("typeName")
            typeFrom = savedInstanceState.getString("typeFrom")

        } else {
            // The !! throws if the fragment was made without arguments. typeFrom is the only value
            // allowed to stay null.
            surveyInfo = arguments?.getParcelable<PollSurveyInfoModel>("question")!!
            pageIndex = arguments?.getInt("indexPagePoll")!!
            questionCount = arguments?.getInt("size")!!
            typeName = arguments?.getString("typeName")!!
            typeFrom = arguments?.getString("typeFrom")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("question", surveyInfo)
        outState.putInt("indexPagePoll", pageIndex)
        outState.putInt("size", questionCount)
        outState.putString("typeName", typeName)
        outState.putString("typeFrom", typeFrom)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_poll_and_survey_quiz, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // On any page after the first, the current answer is saved. Detaching from page 0 instead
        // clears isSelected on every answer of every question and wipes the stored selections, so
        // earlier progress is dropped.
        when (pageIndex != 0) {
            true -> {
                AppSettings.getInstance().saveAnswer(surveyInfo, pageIndex, "",0)
            }
            false -> {
                println("if indexRadio : " + pageIndex)
                for (i in 0 until surveyInfo!!.questionList.size) {
                    for (q in 0 until surveyInfo!!.questionList[i].answerList.size) {
                        surveyInfo!!.questionList[i].answerList[q].isSelected = false
                    }
                }
                AppSettings.getInstance().clearSelectedAnswers()
            }
        }
        super.onDetach()
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("typeFrom : "+typeFrom)
        rc_poll_quiz.setHasFixedSize(true)
        rc_poll_quiz.layoutManager = LinearLayoutManager(act)
        rc_poll_quiz.isNestedScrollingEnabled = false
        // If stored answers exist for this page, the adapter gets them as well, so returning to a
        // page shows the earlier choice. Any exception falls back to the plain answer list.
        try {
            val tmpListSavedAnswer =
                AppSettings.getInstance().getAnswerList(surveyInfo, pageIndex)
            if (tmpListSavedAnswer != null) {
                val l = surveyInfo!!.questionList[pageIndex].answerList
                adp.savedAnswers = tmpListSavedAnswer
                adp.answers = l
            } else {
                adp.answers = surveyInfo!!.questionList[pageIndex].answerList
            }
        } catch (e: Exception) {
            e.printStackTrace()
            adp.answers = surveyInfo!!.questionList[pageIndex].answerList
        }
        rc_poll_quiz.adapter = adp

        val imageUrl = surveyInfo!!.questionList[pageIndex].questionImageUrl
        // The !! throws on a null URL; an empty URL hides the image view instead of loading it.
        if (imageUrl!!.isNotEmpty()) {
            imv_title.visibility = View.VISIBLE
            if (imageUrl.isNotEmpty()) {
                Picasso.with(activity).load(imageUrl).into(imv_title)
            }
        } else {
            imv_title.visibility = View.GONE
        }
        // The next button shows the submit label when isAtLeast(pageIndex + 1, questionCount)
        // holds; for index 2 of 3 questions the call is isAtLeast(3, 3).
        if (UniversityFormatUtils.getInstance().isAtLeast(pageIndex + 1, questionCount)) {
            btn_next.text = getString(R.string.btn_poll_submit)
        }

        val titleBuilder = StringBuilder()
        // For pageIndex 1 and questionCount 5 the title starts "2/5 : ", followed by the English
        // or Thai question chosen by isEnglish.
        titleBuilder.append(pageIndex + 1).append("/").append(questionCount).append(" : ")
            .append(if (AppSettings.getInstance().isEnglish) surveyInfo!!.questionList[pageIndex].questionEn else surveyInfo!!.questionList[pageIndex].questionTh)
        val titleString = titleBuilder.toString()
        val builder = SpannableStringBuilder("$titleString*")
        val question = surveyInfo!!.questionList[pageIndex]
        // A required question ("Y") gets a red asterisk through HTML and keeps next disabled until
        // at least one answer is selected.
        if (question.questionRequire == "Y") {
            tv_title.text = Html.fromHtml(titleString + "<font color='#EE0000'>*</font>")
            tv_title2.text = getString(R.string.tv_select_multi)
            RxView.enabled(btn_next).accept(false)
            // The adapter passes its answer list on each selection change; the button is enabled
            // only while one or more items have isSelected set.
            adp.selectionListener = {
                val selectedItems = it.filter { it.isSelected }
                if (selectedItems.size > 0) {
                    setNextEnabled()
                } else {
                    RxView.enabled(btn_next).accept(false)
                }
            }
        } else {
            // Optional questions show the title without the asterisk and enable next from the
            // start, so the user can skip them.
            RxTextView.text(tv_title).accept(titleString)
            tv_title2.text = getString(R.string.tv_select_multi)
            setNextEnabled()
            adp.selectionListener = { _ ->
                RxView.enabled(btn_next).accept(true)
            }
        }

        // throttleFirst ignores further taps for 500 ms after an accepted one, so a double tap
        // saves and navigates or submits only once.
        RxView.clicks(btn_next).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The answer is saved before branching, so it is stored whether the user moves on or
            // submits.
            AppSettings.getInstance().saveAnswer(surveyInfo, pageIndex, "",0)
            if(UniversityFormatUtils.getInstance().isAtLeast(pageIndex + 1, questionCount)){
                val map = HashMap<String, String>()
                map[Constants.ParamKeys.categoryName] = "Category"
                map[Constants.ParamKeys.submitPoll] = typeName!!
                map[Constants.ParamKeys.pollAndSurveyTitle] = "Poll And Survey Title"
                map[Constants.ParamKeys.submitPoll] = surveyInfo!!.pollTitleEn!!
                // The analytics event is sent before the submit call, whatever the submit's
                // outcome turns out to be.
                UniversityAnalyticUtils.getInstance().trackEvent("PollAndSurvey_submit", map)

                // The presenter's result is shown through showSubmitResult or showSubmitError of
                // this view.
                presenter.submitPollSurvey(surveyInfo!!.pollId)
            } else {
                // The next question's type id picks its fragment: 1 multi choice, 2 radio, 3
                // comment, 4 star points. Any other id leaves the user on this page.
                when (surveyInfo!!.questionList[pageIndex + 1].questionTypeId) {
                    1 -> act.showMultiChooseFragment(surveyInfo,pageIndex + 1, questionCount,typeName,typeFrom)
                    2 -> act.showRadioFragment(surveyInfo,pageIndex + 1, questionCount,typeName,typeFrom)
                    3 -> act.showCommentFragment(surveyInfo,pageIndex + 1, questionCount,typeName,typeFrom)
                    4 -> act.showStarPointFragment(surveyInfo,pageIndex + 1, questionCount,typeName,typeFrom)
                }
            }
        }

        // Back also saves the current answer before letting the activity handle the back press.
        RxView.clicks(btn_choice).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            AppSettings.getInstance().saveAnswer(surveyInfo, pageIndex, "",0)
            activity?.onBackPressed()
        }
    }

    /**
     * Shows a sorry dialog with the public QR error text; DismissListener only closes it.
     */
    override fun showLoading() {
        val errorMessage = getString(R.string.messenge_error_public_qr)
        act.showDialogWithCallback(
            getString(R.string.common_sorry_university),
            errorMessage,
            DismissListener
        )
    }
    private fun setNextEnabled() {
        RxView.enabled(btn_next).accept(true)
    }
    /**
     * On success, the stored request for this poll is replaced with an empty PollSubmitRequest,
     * then the dialog is shown; closing it calls createProgressDialog on the host.
     */
    override fun showSubmitResult(result: PollSurveySubmit) {
        val savedStateMap = AppSettings.getInstance().pollSubmitRequests
        // If AppSettings returns no map, nothing is reset.
        savedStateMap?.set(surveyInfo!!.pollId!!, PollSubmitRequest())
        val titleMsg =
            if (AppSettings.getInstance().isEnglish) result.data.titleMsgEn else result.data.titleMsgTh
        val statusMsg =
            if (AppSettings.getInstance().isEnglish) result.data.msgEn else result.data.msgTh
        println("typeName : "+typeName)
        // The safe call means no dialog is shown when the fragment has no base activity.
        baseActivity?.showPollSubmitSuccess(titleMsg,statusMsg,object : AppDialogFragment.OnCloseListener {
            override fun onClose() {
                (activity as PollandSurveyDetailActivity).createProgressDialog()
            }
        })
    }

    /**
     * The message text is picked by language exactly as in showSubmitResult, but the stored
     * request is left untouched.
     */
    override fun showSubmitError(result: PollSurveySubmit) {
        val titleMsg =
            if (AppSettings.getInstance().isEnglish) result.data.titleMsgEn else result.data.titleMsgTh
        val statusMsg =
            if (AppSettings.getInstance().isEnglish) result.data.msgEn else result.data.msgTh
        // The close action depends on the source: "QRCODE" opens the main activity, "NOTI" opens
        // the poll list, and any other value, null included, finishes with a result.
        val callbackListener: AppDialogFragment.OnCloseListener = if(typeFrom == "QRCODE"){
            println("10000100000")
            object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).openMainActivity()
                }
            }
        } else if(typeFrom == "NOTI"){
            object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).openPollListAndStay()
                }
            }
        } else {
            object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).finishWithResult()
                }
            }
        }
        // The same dialog method as on success is used, with the source-specific close listener
        // chosen above.
        baseActivity?.showPollSubmitSuccess(titleMsg,statusMsg,callbackListener)


    }

}
