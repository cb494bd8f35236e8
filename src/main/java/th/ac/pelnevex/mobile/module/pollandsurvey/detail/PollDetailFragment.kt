/*
 * Shows one poll's detail screen: its title, a description that can collapse and expand, the end
 * date, an image and a start button. onCreate reads the poll model and two strings from the
 * arguments on first creation, or from saved state afterwards. newInstance, onCreate and
 * onSaveInstanceState all share the keys "dataInfo", "typeFrom" and "pollTypeName". onViewCreated
 * binds the views and enables the button only for a poll that has questions, passes
 * UniversityFormatUtils.isTodayAfter and has voted status "N". Tapping the button sets shared
 * flags in AppSettings and asks the host PollandSurveyDetailActivity to show the screen for the
 * current question's type.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollSubmitRequest
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyDetailActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.contract.PollSurveyContract
import th.ac.pelnevex.mobile.module.pollandsurvey.presenter.NoOpPollListView
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.pollSubmitRequests
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

/**
 * Implements OnRefreshListener only with an empty callback, so a refresh changes nothing on this
 * screen.
 */
class PollDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, PollSurveyContract.PollSurveyEmptyView {
    /**
     * Null until onCreate runs; onViewCreated dereferences questionList with !!, so it needs a
     * poll to be set by then.
     */
    private var pollInfo: PollSurveyInfoModel? = null
    /**
     * Stays 0 in this class, so the start button always opens the poll's first question.
     */
    private var questionIndex: Int = 0
    var pollTypeName: String = ""
    var typeFrom: String? = ""
    private var pollDescription: String? = ""
    /**
     * Holds the description for the current language; every expand, collapse and start handler
     * writes this value back into the description view.
     */
    var description: String? = ""
    /**
     * Set in onCreate by casting baseActivity, so this fragment must be hosted by
     * PollandSurveyDetailActivity or the cast throws.
     */
    lateinit var act: PollandSurveyDetailActivity
    private var presenter : PollSurveyContract.PollSurveyEmptyPresenter = NoOpPollListView()


    /**
     * Hands back the same presenter instance, so its runtime type must also be a BasePresenter for
     * this cast to succeed.
     */
    override fun createPresenter(): BasePresenter<*> {
        return presenter as BasePresenter<*>
    }

    override fun onRefresh() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        act = baseActivity as PollandSurveyDetailActivity
        // Saved state wins over arguments, so a recreated fragment keeps the poll it was showing.
        if (savedInstanceState != null) {
            pollInfo = savedInstanceState.getParcelable("dataInfo")
            typeFrom = savedInstanceState.getString("typeFrom")
            pollTypeName = savedInstanceState.getString("pollTypeName") ?: ""

        } else {
            // The arguments must carry a "dataInfo" parcelable; if it is missing, !! throws a
            // NullPointerException.
            pollInfo = arguments?.getParcelable<PollSurveyInfoModel>("dataInfo")!!
            typeFrom = arguments?.getString("typeFrom")
            // A missing name becomes the empty string, matching the non-null field type.
            pollTypeName = arguments?.getString("pollTypeName") ?: ""
        }

    }

    /**
     * Uses the same keys that onCreate reads, so the restore branch there finds these values.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("dataInfo", pollInfo)
        outState.putString("typeFrom", typeFrom)
        outState.putString("pollTypeName", pollTypeName)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_poll_and_survey_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("okkkkkkk1 :" + ((pollInfo?.questionList!!.isEmpty()).toString()))
        println("okkkkkkk2 :" + (UniversityFormatUtils.getInstance().isTodayAfter(pollInfo?.pollStartDate ?: "", pollInfo?.pollEndDate ?: "").toString()))
        println("okkkkkkk 3:"+ ( (pollInfo?.pollVotedStatus == "N").toString()))

        // RxTextView.text returns a Consumer, and calling accept sets the title right away, in
        // English or Thai depending on AppSettings.
        RxTextView.text(view.findViewById<TextView>(R.id.tv_poll_title_detail)).accept(if (AppSettings.getInstance().isEnglish()) {
            pollInfo?.pollTitleEn
        } else {
            pollInfo?.pollTitleTh
        })

        // Picks the English or Thai description by the same language check used for the title.
        pollDescription = if (AppSettings.getInstance().isEnglish()) {
            pollInfo?.pollDescEn
        } else {
            pollInfo?.pollDescTh
        }
        description = pollDescription
        println("text L "+ pollInfo?.pollDescEn?.length)




        view.findViewById<TextView>(R.id.tv_poll_info_detail).text = description

        // True only when description is non-null; with a null description the collapse logic never
        // runs.
        if (description?.length != null) {
            // Once laid out, collapse descriptions longer than two lines behind the expand row
            view.findViewById<TextView>(R.id.tv_poll_info_detail).post {
                // lineCount is only meaningful after layout, hence the post. For example, a
                // three-line description gets capped at two lines, disabled, has nested scrolling
                // turned off and shows the expand row. A one- or two-line text instead hides both
                // the divider and the expand row.
                if (view.findViewById<TextView>(R.id.tv_poll_info_detail).lineCount > 2) {

                    view.findViewById<TextView>(R.id.tv_poll_info_detail).text = description
                    view.findViewById<NestedScrollView>(R.id.nes_poll_detail).isNestedScrollingEnabled = false
                    view.findViewById<TextView>(R.id.tv_poll_info_detail).maxLines = 2
                    view.findViewById<TextView>(R.id.tv_poll_info_detail).isEnabled = false
                    view.findViewById<View>(R.id.poll_detail_line).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.item_description_layout).visibility = View.VISIBLE


                } else {
                    view.findViewById<TextView>(R.id.tv_poll_info_detail).text = description
                    view.findViewById<NestedScrollView>(R.id.nes_poll_detail)
                    view.findViewById<View>(R.id.poll_detail_line).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.item_description_layout).visibility = View.GONE
                }
            }
        }

        // Expands the description: no line cap, nested scrolling back on, the divider shown, and
        // the expand row swapped for the collapse row. throttleFirst drops any repeat taps within
        // 500 ms of the first.
        RxView.clicks(view.findViewById<LinearLayout>(R.id.item_description_layout))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any) {
                        view.findViewById<TextView>(R.id.tv_poll_info_detail).text = description
                        view.findViewById<TextView>(R.id.tv_poll_info_detail).maxLines = Integer.MAX_VALUE
                        view.findViewById<TextView>(R.id.tv_poll_info_detail).isEnabled = true
                        view.findViewById<NestedScrollView>(R.id.nes_poll_detail).isNestedScrollingEnabled = true
                        view.findViewById<LinearLayout>(R.id.item_description_layout).visibility = View.GONE
                        view.findViewById<View>(R.id.poll_detail_line).visibility = View.VISIBLE
                        view.findViewById<LinearLayout>(R.id.item_description_layout2).visibility = View.VISIBLE
                    }

                })

        // Collapses again by undoing every change the expand handler made, returning to the
        // two-line state with the expand row visible.
        RxView.clicks(view.findViewById<LinearLayout>(R.id.item_description_layout2))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any) {
                        view.findViewById<TextView>(R.id.tv_poll_info_detail).text = description
                        view.findViewById<TextView>(R.id.tv_poll_info_detail).maxLines = 2
                        view.findViewById<TextView>(R.id.tv_poll_info_detail).isEnabled = false
                        view.findViewById<NestedScrollView>(R.id.nes_poll_detail).isNestedScrollingEnabled = false
                        view.findViewById<View>(R.id.poll_detail_line).visibility = View.GONE
                        view.findViewById<LinearLayout>(R.id.item_description_layout2).visibility = View.GONE
                        view.findViewById<LinearLayout>(R.id.item_description_layout).visibility = View.VISIBLE

                    }

                })

        // A missing end date is passed to formatDate as an empty string.
        RxTextView.text(view.findViewById<TextView>(R.id.tv_poll_end_date)).accept(UniversityFormatUtils.getInstance().formatDate(pollInfo?.pollEndDate ?: ""))

        // The image view is visible only when the URL is non-blank. Glide shows bg_poll_default
        // while loading and when loading fails.
        RxView.visibility(view.findViewById<AdjustableImageView>(R.id.imv_poll_detail)).accept(pollInfo?.pollImageUrl?.isNotBlank())
        Glide.with(context)
                .load(pollInfo?.pollImageUrl)
                .apply(RequestOptions().placeholder(R.drawable.bg_poll_default).error(R.drawable.bg_poll_default))
                .into(view.findViewById<AdjustableImageView>(R.id.imv_poll_detail))


        // The start button is enabled only for open polls that have questions and were not voted yet
        if (pollInfo?.questionList!!.isEmpty().not()) {
            if (UniversityFormatUtils.getInstance().isTodayAfter(pollInfo?.pollStartDate ?: "", pollInfo?.pollEndDate  ?:"")) {
                if (pollInfo?.pollVotedStatus == "N") {
                    // Enabled only on this innermost path; every other path reaches the disable
                    // call at the end of the method.
                    RxView.enabled(view.findViewById<Button>(R.id.btn_poll_detail)).accept(true)

                        // The click subscription is attached only when all three checks pass, so a
                        // disabled button never gets a handler.
                        RxView.clicks(view.findViewById<Button>(R.id.btn_poll_detail))
                                .throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(object : Consumer<Any> {
                                    override fun accept(t: Any) {

                                        // Resets the description before leaving this screen, using
                                        // a length of 90 characters rather than a line count. For
                                        // example, a 120-character description is capped at two
                                        // lines with the expand row shown, while a 60-character
                                        // one hides that row.
                                        if ((description?.length ?: 0) > 90)
                                        {
                                            view.findViewById<TextView>(R.id.tv_poll_info_detail).text = description
                                            view.findViewById<TextView>(R.id.tv_poll_info_detail).maxLines = 2
                                            view.findViewById<NestedScrollView>(R.id.nes_poll_detail).isSmoothScrollingEnabled = false
                                            view.findViewById<View>(R.id.poll_detail_line).visibility = View.GONE
                                            view.findViewById<LinearLayout>(R.id.item_description_layout2).visibility = View.GONE
                                            view.findViewById<LinearLayout>(R.id.item_description_layout).visibility = View.VISIBLE
                                        }
                                        else
                                        {
                                            view.findViewById<TextView>(R.id.tv_poll_info_detail).text = description
                                            view.findViewById<NestedScrollView>(R.id.nes_poll_detail)
                                            view.findViewById<View>(R.id.poll_detail_line).visibility = View.GONE
                                            view.findViewById<LinearLayout>(R.id.item_description_layout).visibility = View.GONE
                                        }

                                        // Marks a poll as in progress in the shared settings
                                        // before navigating to the question screens.
                                        AppSettings.getInstance().pollInProgress = true
                                        // The map is created and seeded only when none exists; an
                                        // existing map is left as it is.
                                        if (AppSettings.getInstance().pollSubmitRequests == null) {
                                            println()
                                            AppSettings.getInstance().pollSubmitRequests = hashMapOf()
                                            // 99988 is the fallback key when the poll has no id
                                            AppSettings.getInstance().pollSubmitRequests!!.put(pollInfo?.pollId ?: 99988, PollSubmitRequest())
                                        }

                                        // Dispatches on the question type: 1 multi-choose, 2
                                        // radio, 3 comment, 4 star point; any other id does
                                        // nothing. With questionIndex 0 and five questions, each
                                        // call receives 0 and 5 along with the name and source
                                        // strings.
                                        when (pollInfo?.questionList!![questionIndex].questionTypeId) {
                                            1 ->{
                                                println("fifa" + questionIndex + "na kub" + pollInfo!!.questionList[questionIndex].questionTypeId)
                                                act.showMultiChooseFragment(pollInfo, questionIndex, pollInfo!!.questionList.size,pollTypeName,typeFrom)}
                                            2 ->act.showRadioFragment(pollInfo, questionIndex, pollInfo!!.questionList.size,pollTypeName,typeFrom)
                                            3 ->act.showCommentFragment(pollInfo!!, questionIndex, pollInfo!!.questionList.size,pollTypeName,typeFrom)
                                            4 ->act.showStarPointFragment(pollInfo!!, questionIndex, pollInfo!!.questionList.size,pollTypeName,typeFrom)
                                        }

                                    }

                                })
                    // Returning here skips the disable call below, so the button stays enabled
                    // with its click handler attached.
                    return
                }
            }
        }
        // Reached when the poll has no questions, fails the date check, or has a voted status
        // other than "N".
        RxView.enabled(view.findViewById<Button>(R.id.btn_poll_detail)).accept(false)

    }

    companion object {
        /**
         * Builds the arguments under the same keys onCreate reads. A null pollInfo is stored
         * as-is, and then the !! in onCreate throws.
         */
        fun newInstance(pollInfo: PollSurveyInfoModel?, pollTypeName: String?, typeFrom: String?): PollDetailFragment {
            val fragment = PollDetailFragment()
            val bundle = Bundle()
            bundle.putParcelable("dataInfo", pollInfo)
            bundle.putString("pollTypeName", pollTypeName)
            bundle.putString("typeFrom", typeFrom)
            fragment.arguments = bundle
            return fragment
        }
    }

}
