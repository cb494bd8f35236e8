/*
 * Shows one star-rating poll question inside PollandSurveyDetailActivity and records the score the
 * user picks. onCreate reads the poll, page index, page count and type strings from saved state or
 * arguments. onViewCreated then builds the title, image, labels and one or two rating bars from
 * the question at pageIndex, and restores any earlier score through calculateRating. The Next
 * button saves the summed score with saveAnswer and then either opens the fragment for the next
 * question's type or asks the presenter to submit the poll. The presenter answers through
 * showSubmitResult or showSubmitError, and onDetach clears or blanks the stored answers depending
 * on the page.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import app.base.mvp.core.contract.BasePresenter
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.squareup.picasso.Picasso
import com.willy.ratingbar.BaseRatingBar
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_poll_and_survey_star_point.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.Answer
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveySubmitContract
import th.ac.pelnevex.mobile.module.pollandsurvey.presenter.PollSubmitPresenterImpl
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.calculateRating
import th.ac.pelnevex.mobile.utils.pollSubmitRequests
import th.ac.pelnevex.mobile.utils.saveAnswer
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollStarFragment : BaseFragment(), PollSurveySubmitContract.PollSurveySubmitView {
    /**
     * Set in onCreate by casting baseActivity, so it throws if the host is another activity;
     * reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var act: PollandSurveyDetailActivity
    /**
     * Value of the first bar (rb_star); the answer saved for this page is starRating +
     * secondStarRating.
     */
    private var starRating = 0
    /**
     * Value of the second bar (rb_star2), which only takes input once the first bar is at 5.
     */
    private var secondStarRating = 0


    private var pollInfo: PollSurveyInfoModel? = null
    /**
     * Zero-based position of this question in questionList; pageCount is the total shown in the
     * "n/total" title.
     */
    private var pageIndex: Int = 0
    private var pageCount: Int = 0
    /**
     * Created here and handed to the base class through createPresenter; its submit results come
     * back through showSubmitResult and showSubmitError.
     */
    internal var presenter: PollSurveySubmitContract.PollSurveySubmitPresenter = PollSubmitPresenterImpl()
    private var typeName : String? = ""
    /**
     * Decides where closing the success dialog leads: "QRCODE", "NOTI" or any other value.
     */
    private var typeFrom : String? = ""
    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    override fun showLoading() {
        act.showDialogWithCallback(getString(R.string.common_sorry_university),
            getString(R.string.messenge_error_public_qr), DismissDialogCallback )
    }


    /**
     * Called by the presenter after a successful submit; the dialog text comes from the server
     * reply in the app's current language.
     */
    override fun showSubmitResult(submitRes: PollSurveySubmit) {
        var pollSubmitReq = AppSettings.getInstance().pollSubmitRequests
        // Removes this poll's entry from the stored submit requests. A null map skips the removal,
        // but a null pollInfo throws on the !!.
        pollSubmitReq?.remove(pollInfo?.pollId!!)
        // data!! throws if the reply has no data block; the same holds for detail on the next
        // line.
        val title = if(AppSettings.getInstance().isEnglish()) submitRes.data!!.titleMsgEn else submitRes.data!!.titleMsgTh
        val detail = if(AppSettings.getInstance().isEnglish()) submitRes.data!!.msgEn else submitRes.data!!.msgTh
        // Closing the dialog opens the main activity for QRCODE, the poll list for NOTI, and a
        // progress dialog for any other typeFrom. Each branch returns without showing anything if
        // the fragment has no base activity.
        if(typeFrom == "QRCODE"){
            println("acti")
            if( baseActivity == null )return
            baseActivity?.showPollSubmitSuccess( title, detail, object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).openMainActivity()
                }
            })
        }
        else if(typeFrom == "NOTI"){
            if( baseActivity == null )return
            baseActivity?.showPollSubmitSuccess( title, detail, object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).openPollListAndStay()
                }
            })
        }else{
            if( baseActivity == null )return
            baseActivity?.showPollSubmitSuccess( title, detail, object : AppDialogFragment.OnCloseListener {
                override fun onClose() {
                    (activity as PollandSurveyDetailActivity).createProgressDialog()
                }
            })
        }
    }

    /**
     * Closing the error dialog always goes back to the main activity. If baseActivity is null, the
     * safe call shows nothing.
     */
    override fun showSubmitError(submitRes: PollSurveySubmit) {
        val title = if(AppSettings.getInstance().isEnglish()) submitRes.data!!.titleMsgEn else submitRes.data!!.titleMsgTh
        val detail = if(AppSettings.getInstance().isEnglish()) submitRes.data!!.msgEn else submitRes.data!!.msgTh
        baseActivity?.showPollSubmitSuccess( title, detail, object : AppDialogFragment.OnCloseListener {
            override fun onClose() {
                (activity as PollandSurveyDetailActivity).openMainActivity()
            }
        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.act = baseActivity as PollandSurveyDetailActivity
        // Saved state takes precedence over arguments, so a recreated fragment keeps its page even
        // if the arguments were never updated.
        if (savedInstanceState != null) {
            this.pollInfo = savedInstanceState.getParcelable("pollInfo")
            this.pageIndex = savedInstanceState.getInt("indexPagePoll")
            this.pageCount = savedInstanceState.getInt("size")
            this.typeName = savedInstanceState.getString("typeName")
            this.typeFrom = savedInstanceState.getString("typeFrom")

        } else {
            // Throws if the arguments Bundle or the pollInfo parcelable is missing. getInt returns
            // 0 for a missing key, so its !! only fails when arguments is null.
            this.pollInfo = arguments?.getParcelable<PollSurveyInfoModel>("pollInfo")!!
            this.pageIndex = arguments?.getInt("indexPagePoll")!!
            this.pageCount = arguments?.getInt("size")!!
            this.typeName = arguments?.getString("typeName")
            this.typeFrom = arguments?.getString("typeFrom")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate, or restoring after recreation loses the
        // page.
        outState.putParcelable("pollInfo", pollInfo)
        outState.putInt("indexPagePoll", pageIndex)
        outState.putInt("size", pageCount)
        outState.putString("typeName", typeName)
        outState.putString("typeFrom", typeFrom)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_poll_and_survey_star_point, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Leaving the first page clears every selected answer and sets pollSubmitRequests to null, so
        // the poll restarts next time. Later pages save their state with empty text and 0.
        if (pageIndex == 0) {
            println("if indexRadio : $pageIndex")
            // Marks every answer of every question as unselected. The cast to Answer and
            // pollInfo!! throw if the list holds another type or pollInfo is null.
            for (i in 0 until pollInfo!!.questionList.size) {
                for (j in 0 until pollInfo!!.questionList.get(i).answerList.size) {
                    (pollInfo!!.questionList.get(i).answerList.get(j) as Answer).isSelected = false
                }
            }
            AppSettings.getInstance().pollSubmitRequests = null
        } else {
            AppSettings.getInstance().saveAnswer(pollInfo, pageIndex, "", 0)
        }
        super.onDetach()
        println("detach")
    }
    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("typeFROM viewcre : $typeFrom")
        // When isAtLeast(pageIndex + 1, pageCount) holds, the button reads as submit, and the
        // click handler submits instead of opening another page.
        if (UniversityFormatUtils.getInstance().isAtLeast( (pageIndex + 1), pageCount  )) {
            btn_next_star.text = getString(R.string.btn_poll_submit)

        }

        //set text title
        var title: CharSequence = (if (AppSettings.getInstance().isEnglish()) (pageIndex + 1).toString() + "/" + pageCount.toString() + " : " + pollInfo!!.questionList.get(pageIndex).questionEn else (pageIndex + 1).toString() + "/" + pageCount.toString() + " : " + pollInfo!!.questionList.get(pageIndex).questionTh )
        // Appends "*" and colours only that last character red. For a title "1/3 : Q" (length 7),
        // the text becomes length 8 and the span covers [7, 8).
        val AS = "$title*"
        title = SpannableStringBuilder(AS).apply {
            setSpan(ForegroundColorSpan(Color.RED), title.length, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Only questions with questionRequire "Y" get the asterisked title.
        if (pollInfo?.questionList?.get( pageIndex)?.questionRequire == "Y") {
            RxTextView.text( tv_title_star).accept(title)
        } else {
            // optional questions show the title without the red asterisk
            RxTextView.text( tv_title_star).accept( if (AppSettings.getInstance().isEnglish()) (pageIndex + 1).toString() + "/" + pageCount.toString() + " : " + pollInfo!!.questionList.get(pageIndex).questionEn else (pageIndex + 1).toString() + "/" + pageCount.toString() + " : " + pollInfo!!.questionList.get(pageIndex).questionTh)
        }
        //set image
        var imageUrl =  pollInfo?.questionList?.get( pageIndex)?.questionImageUrl
        // questionImageUrl!! throws if the URL is null. An empty URL hides the image view, and any
        // other value is loaded with Picasso.
        val imgLength = imageUrl!!.isEmpty()
        if(imgLength){
            imv_pic_star_comment.visibility = View.GONE
        }else{
            imv_pic_star_comment.visibility = View.VISIBLE
            var url = pollInfo?.questionList?.get( pageIndex)?.questionImageUrl
            if (url != null && url.isNotEmpty() ) {
                Picasso.with(activity).load( url )
                    .into(imv_pic_star_comment, null)
            }

        }
        // more than 5 points are spread over a second star bar
        if(pollInfo!!.questionList.get(pageIndex  ).answerRatingPoint!! > 5){
            rb_star2.visibility = View.VISIBLE
                rb_star2.stepSize = 1F
                // Only the extra points go to the second bar: answerRatingPoint 8 gives rb_star2 3
                // stars. In this branch rb_star's star count is not set, so it keeps whatever the
                // layout gives it.
                rb_star2.setNumStars(pollInfo!!.questionList.get(pageIndex  ).answerRatingPoint!!-5)

        }else{
                // Points of 5 or fewer use the first bar alone, with whole-star steps.
                rb_star.setNumStars(pollInfo!!.questionList.get(pageIndex  ).answerRatingPoint!!)
                rb_star.stepSize = 1F
        }


        tv_max_rating.text = pollInfo!!.questionList.get(pageIndex  ).answerHighestRatingText
        // Labels the top score as "<answerRatingPoint> = " next to answerHighestRatingText, and
        // the bottom as "<lowest point> = <lowest text>".
        tv_max_like.text = pollInfo!!.questionList.get(pageIndex  ).answerRatingPoint!!.toString()+" = "
        tv_low_rating.text = "${pollInfo!!.questionList.get(pageIndex  ).answerLowestRatingPoint}"+" = "+pollInfo!!.questionList.get(pageIndex  ).answerLowestRatingText
        starRating  = rb_star.rating.toInt()

        try {
            // Restores a score saved earlier for this page. A saved 7 fills rb_star to 5 and
            // rb_star2 to 2, while a saved 3 sets only rb_star to 3.
            var saveRating = AppSettings.getInstance().calculateRating(pollInfo!!, pageIndex)
            if(saveRating  > 5){
                rb_star.rating = 5F
                rb_star2.rating = (saveRating -5F).toInt().toFloat()
            }
            else rb_star.rating = saveRating.toInt().toFloat()

            if ( pollInfo?.questionList?.get( pageIndex)?.questionRequire == "Y")
                // A required question enables Next only when the restored score is above 0;
                // optional questions always allow it.
                RxView.enabled( btn_next_star).accept( saveRating > 0 )
            else
                RxView.enabled( btn_next_star).accept( true )

            // rb_star2 becomes an indicator (read-only) until rb_star reaches 5, so the second bar
            // cannot be filled before the first is full.
            rb_star2.isIndicator = ! ( rb_star.rating >= 5 )

            //set save data
            starRating  = rb_star.rating.toInt()
            secondStarRating  = rb_star2.rating.toInt()
        } catch (e: Exception){
            e.printStackTrace()
            starRating  = rb_star.rating.toInt()
            rb_star2.isIndicator =  ( rb_star.rating < 5 )
        }
        rb_star.setOnRatingChangeListener(object : BaseRatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingBar: BaseRatingBar, rating: Float) {
                starRating = rating.toInt()
                // Dropping the first bar below 5 locks rb_star2 and resets it to 0, so a saved
                // total above 5 always has a full first bar.
                rb_star2.isIndicator = ( rating < 5 )
                rb_star2.rating = ( if(rating < 5)0F else rb_star2.rating )
                if ( pollInfo?.questionList?.get( pageIndex)?.questionRequire == "Y")
                    RxView.enabled( btn_next_star).accept( rating > 0 )
                else
                    RxView.enabled( btn_next_star).accept( true )
            }
        })
        rb_star2.setOnRatingChangeListener(object : BaseRatingBar.OnRatingChangeListener {
            override fun onRatingChange(ratingBar: BaseRatingBar, rating: Float) {
                // Kept separately and added to starRating only when the answer is saved.
                secondStarRating = rating.toInt()
            }
        })


        // throttleFirst passes the first tap and drops any further taps within 500 ms, so a double
        // tap cannot save or navigate twice.
        RxView.clicks( btn_next_star)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(object: Consumer<Any> {
                override fun accept(t: Any) {
                    println("Result star1 = ${starRating}")
                    println("Result star2 = ${secondStarRating}")
                    println("Result star pollid = ${pollInfo?.pollId }")
                    // Saves the sum of both bars: 5 on rb_star and 3 on rb_star2 are stored as 8.
                    AppSettings.getInstance().saveAnswer(pollInfo, pageIndex, "", starRating+secondStarRating)
                    if( !UniversityFormatUtils.getInstance().isAtLeast( (pageIndex + 1), pageCount  ) ){
                        // Opens the fragment matching the next question's type: 1 multi-choice, 2
                        // radio, 3 comment, 4 another star page. A null type returns and any other
                        // value does nothing. Reading index pageIndex + 1 throws if questionList
                        // is shorter.
                        when (pollInfo!!.questionList.get(pageIndex + 1).questionTypeId) {
                            1 -> {
                                getPollActivity().showMultiChooseFragment(pollInfo, pageIndex + 1, pageCount, typeName, typeFrom)
                            }
                            2 -> {
                                getPollActivity().showRadioFragment(pollInfo, pageIndex + 1, pageCount, typeName, typeFrom)

                            }
                            3 -> {
                                getPollActivity().showCommentFragment(pollInfo, pageIndex + 1, pageCount, typeName, typeFrom)

                            }
                            4 -> {
                                getPollActivity().showStarPointFragment(pollInfo, pageIndex + 1, pageCount, typeName, typeFrom)

                            }
                            null -> {
                                return
                            }
                        }
                    }
                    else{
                        // Throws if pollSubmitRequests or this poll's entry is missing.
                        println( (starRating+secondStarRating)
                            .toString()+"click btn star = "+
                                    AppSettings.getInstance().pollSubmitRequests!![pollInfo!!.pollId]!!.questionList.get(pageIndex).answerRatingPoint)
                        //tracking
                        UniversityAnalyticUtils.getInstance().trackEvent("PollAndSurvey_submit", hashMapOf<String, String>(
                            Constants.ParamKeys.categoryName to "Category",
                            Constants.ParamKeys.submitPoll to typeName!!,
                            Constants.ParamKeys.pollAndSurveyTitle to "Poll And Survey Title",
                            Constants.ParamKeys.submitPoll to pollInfo!!.pollTitleEn!!)
                            )
                        // Submits using the answers already saved through saveAnswer. The outcome
                        // arrives through showSubmitResult or showSubmitError.
                        presenter.submitPollSurvey(pollInfo!!.pollId)


                    }
                }

            })
        RxView.clicks( btn_back_star)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe(object: Consumer<Any> {
                override fun accept(t: Any) {
                    // Saves the current score before going back, so calculateRating can restore it
                    // when this page is shown again.
                    AppSettings.getInstance().saveAnswer(pollInfo, pageIndex, "", starRating+secondStarRating)
                    activity?.onBackPressed()
                }

            })
    }
    /**
     * Returns act, so calling this before onCreate has set act throws.
     */
    fun  getPollActivity(): PollandSurveyDetailActivity {
        return this.act as PollandSurveyDetailActivity
    }

    companion object
}
