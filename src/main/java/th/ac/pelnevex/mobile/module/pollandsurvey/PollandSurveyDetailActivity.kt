/*
 * Shows the detail of one poll or survey and hosts its question screens in a single fragment
 * container. onCreate reads the poll from saved state or the intent, then takes one of two paths:
 * it fetches the poll from the server (for the ACTION_POLL_INFO action or a "poll" JSON extra), or
 * it shows the detail fragment at once from a QR-scanned model or passed survey data. Fragments
 * call the public show methods to move between question types, and each call replaces the
 * container. The returnToList and finishOnBack flags decide whether leaving reopens the poll list
 * or only closes this screen.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_polland_survey.*
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.exception.ResponseErrorException
import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfo
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoData
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoModel
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollQuizFragment
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollCommentFragment
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollDetailFragment
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollRadioFragment
import th.ac.pelnevex.mobile.module.pollandsurvey.detail.PollStarFragment
import th.ac.pelnevex.mobile.base.BaseActivity as UniversityBaseActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.UniversityFormatUtils

class PollandSurveyDetailActivity : UniversityBaseActivity() {

    private var pollId: Int = 0
    private var qrPollInfo: PollSurveyInfoModel? = null
    private var surveyData: PollSurveyInfoData? = null
    private var pendingFlag: Boolean? = false
    private var pollTypeName: String? = ""
    private var finishOnBack: Boolean = false
    var returnToList = false
    private var pollInfoDisposable: Disposable? = null

    /**
     * Builds the poll-info request from credentials held in the AppSettings singleton. It only
     * returns the Observable, so nothing is sent until loadPollInfo subscribes. A null pollId, a
     * missing application context or an uncreated API throws here, before any request is made.
     */
    private fun fetchPollInfo(pollId: Int?): Observable<PollSurveyInfo> {
        val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
        val token = AppSettings.getInstance().getToken()
        val userId = AppSettings.getInstance().userId
        val userToken = AppSettings.getInstance().userToken
        val pollAndSurveyApi = UniversityHttpManager.getInstance().pollAndSurveyApi!!
        return pollAndSurveyApi.getPollInfo(token, "SWU", "001", deviceId, userId, userToken, pollId!!)
    }

    @SuppressLint("CheckResult")
    private fun loadPollInfo(pollId: Int, noti: String) {
        // Drops any request still in flight so that only the latest response updates the title and
        // the container.
        pollInfoDisposable?.dispose()
        pollInfoDisposable = fetchPollInfo(pollId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { pollInfoRes: PollSurveyInfo ->

                    if (UniversityFormatUtils.getInstance().isUniversityId(pollInfoRes.resultCode)) {
                        throw ResponseErrorException(ExceptionResponse(pollInfoRes.resultCode.toString(),pollInfoRes.resultDescription,pollInfoRes.developerMessage))
                    } else {
                        // A null pollInfo throws here and also goes to the error consumer. An
                        // empty question list opens a dialog whose OK does nothing, and the
                        // container is left as it was.
                        if (!pollInfoRes.data.pollInfo!!.questionList.isEmpty()) {
                            tv_title_poll_survey.text =
                                    if(isEnglish()) pollInfoRes.data.pollInfo?.pollTitleEn
                                    else pollInfoRes.data.pollInfo?.pollTitleTh

                            // noti is passed as the fragment's status, and every call shown here
                            // passes "". The "NOTI" source marks a poll that was loaded from the
                            // server.
                            showDetailFragment(pollInfoRes.data.pollInfo, noti, "NOTI")

                        } else {
                            showInfoDialog(getString(R.string.create_event_dialog_error_location_title), getString(R.string.dialog_try_again_qr_code),
                                    object : AppDialogFragment.OnErrorOkListener {
                                        override fun onOk() {}
                                    })
                        }
                    }

                },Consumer { throwable: Throwable ->
                    throwable.printStackTrace()

                    UniversityHttpManager.getInstance().handleError(throwable, this@PollandSurveyDetailActivity ,true)
                })
    }

    /**
     * With a saved bundle, surveyData and pollTypeName are restored from that bundle. pollId and
     * qrPollInfo are always read from getIntent(), which survives recreation. The local
     * pollTypeName is copied to the field at the end, so the field is overwritten even when the
     * value is null.
     */
    private fun readPollArguments(savedInstanceState: Bundle?) {
        var pollTypeName: String? = null
        if (savedInstanceState != null) {
            surveyData =
                    savedInstanceState.getParcelable<PollSurveyInfoData>("pollSurveyInfoData")
            pollTypeName = savedInstanceState.getString("pollTypeName")
            pollId = intent.getIntExtra("pollId", 0)
            qrPollInfo = intent?.extras?.getParcelable<PollSurveyInfoModel>("pollInfoFormQr")
        } else {
            pollId = intent.getIntExtra("pollId", 0)
            qrPollInfo = intent?.extras?.getParcelable<PollSurveyInfoModel>("pollInfoFormQr")
            surveyData =
                    intent?.extras?.getParcelable<PollSurveyInfoData>("pollSurveyInfoData")
            pollTypeName =
                    intent?.extras?.getString("pollTypeName")
        }
        this.pollTypeName = pollTypeName
    }

    /**
     * Opens a multiple-choice question and pushes it onto the back stack, so system back returns
     * to the previous screen. The pendingFlag argument is stored under "indexPagePoll" and
     * indexPosition under "size", and the three question screens below map their arguments the
     * same way.
     */
    fun showMultiChooseFragment(pollInfo: PollSurveyInfoModel?, pendingFlag: Int, indexPosition: Int, noti: String?, label: String?) {
        supportFragmentManager.beginTransaction().apply {
            replace(
                    content_container_poll.id,
                    PollQuizFragment().apply {
                        val bundle = Bundle()
                        bundle.putParcelable("question",pollInfo)
                        bundle.putInt("indexPagePoll",pendingFlag)
                        bundle.putInt("size",indexPosition)
                        bundle.putString("typeName",noti)
                        bundle.putString("typeFrom",label)
                        arguments = bundle
                    },
                    "PollSurveyMultiChooseFragment"
            ).addToBackStack("PollSurveyQuizFragment").commit()
        }
    }

    /**
     * Unlike the question screens, the detail screen is not added to the back stack. Back from it
     * is therefore handled in onBackPressed, not by popping fragments.
     */
    fun showDetailFragment(pollInfo: PollSurveyInfoModel?, status: String?,  noti: String) {
        supportFragmentManager.beginTransaction().apply {
            replace(
                    content_container_poll.id,
                    PollDetailFragment.newInstance(pollInfo, status, noti),
                    "PollSurveyDetailFragment"
            ).commit()
        }

    }

    fun showRadioFragment(pollInfo: PollSurveyInfoModel?, pendingFlag: Int, indexPosition: Int, noti: String?, label: String?) {

        supportFragmentManager.beginTransaction().apply {
            replace(
                    content_container_poll.id,
                    PollRadioFragment().apply {
                        val bundle = Bundle()
                        // PollRadioFragment reads its model under "dataInfo", while the other
                        // fragments use "question" or "pollInfo".
                        bundle.putParcelable("dataInfo",pollInfo)
                        bundle.putInt("indexPagePoll",pendingFlag)
                        bundle.putInt("size",indexPosition)
                        bundle.putString("typeName",noti)
                        bundle.putString("typeFrom",label)
                        arguments = bundle
                    },
                    "PollSurveyRadioFragment"
            ).addToBackStack("PollSurveyRadioFragment").commit()

        }
    }

    fun showStarPointFragment(pollInfo: PollSurveyInfoModel?, pendingFlag: Int, indexPosition: Int, noti: String?, label: String?) {
        supportFragmentManager.beginTransaction().apply {
            replace(
                    content_container_poll.id,
                    PollStarFragment().apply {
                        val bundle = Bundle()
                        bundle.putParcelable("pollInfo",pollInfo)
                        bundle.putInt("indexPagePoll",pendingFlag)
                        bundle.putInt("size",indexPosition)
                        bundle.putString("typeName",noti)
                        bundle.putString("typeFrom",label)
                        arguments = bundle

                    },
                    "PollSurveyStarPointFragment"
            ).addToBackStack("PollSurveyStarPointFragment").commit()
        }
    }

    /**
     * Despite its name, this opens the poll list activity and closes this screen, so the user
     * returns to the list.
     */
    fun createProgressDialog() {
        startActivity(Intent(this, PollandSurveyActivity::class.java))
        finish()
    }

    fun showCommentFragment(pollInfo: PollSurveyInfoModel?, pendingFlag: Int, indexPosition: Int,  noti: String?, label: String?) {
        supportFragmentManager.beginTransaction().apply {
            replace(
                    content_container_poll.id,
                    PollCommentFragment().apply {
                        val bundle = Bundle()
                        bundle.putParcelable("question",pollInfo)
                        bundle.putInt("indexPagePoll",pendingFlag)
                        bundle.putInt("size",indexPosition)
                        bundle.putString("typeName",noti)
                        bundle.putString("typeFrom",label)
                        arguments = bundle

                    },
                    "PollSurveyCommentFragment"
            ).addToBackStack("PollSurveyCommentFragment").commit()
        }
    }

    fun openMainActivity() {
        startActivity(Intent(this, UniversityMainActivity::class.java))
        finish()
    }

    /**
     * Gives a caller that started this screen for a result RESULT_OK with an empty data intent.
     */
    fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Opens the list on top without finishing, so this screen stays below it in the task.
     */
    fun openPollListAndStay() {
        startActivity(Intent(this, PollandSurveyActivity::class.java))
    }

    /**
     * When the detail screen is showing, back either just finishes or reopens the list, depending
     * on finishOnBack. For any question screen, super pops the fragment back stack, or finishes if
     * the stack is empty. The slide-down animation is applied in both cases.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(content_container_poll.id)
        if (fragment is PollDetailFragment) {
            if (finishOnBack) finish()
            else createProgressDialog()
        } else super.onBackPressed()
        overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_polland_survey)

        // This must run before the branches below, because they read pollId, qrPollInfo,
        // surveyData and pollTypeName.
        readPollArguments(savedInstanceState)

        setSupportActionBar(toolbar_poll)
        setupToolbarWithListener(toolbar_poll, BackClickListener())

        // The toolbar's built-in title is hidden because the poll title goes into
        // tv_title_poll_survey.
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        if ("ACTION_POLL_INFO" == intent?.extras?.getString("actionCode")) {

            // Toolbar back reopens the list only when the user did not come from the poll survey
            // section.
            if (!AppSettings.getInstance().isFromPollSurvey)returnToList = true

            loadPollInfo(pollId, "")
            // Returning here skips the direct display below, so the detail screen appears only
            // after the fetch succeeds.
            return
        }

        // For example, {"pollId": 12} loads poll 12. Text that is not JSON, or has no "pollId"
        // key, throws out of onCreate, not into the Rx error handler.
        if(intent?.extras?.getString("poll") != null){

            returnToList = true
            // The "poll" extra is a JSON object carrying the poll id
            loadPollInfo(Gson().fromJson(intent?.extras?.getString("poll"), JsonObject::class.java).get("pollId").asInt , "")


            return
        }

        // A QR-scanned model wins over surveyData and is shown with an empty status and the
        // "QRCODE" source. Otherwise surveyData's poll is shown with pollTypeName as its status.
        // If surveyData is null, the fragment receives a null poll and the title is null. This
        // runs on recreation too, so any restored fragment is replaced by a fresh detail screen.
        if (qrPollInfo != null) {
            tv_title_poll_survey.text =
                    if(isEnglish()) qrPollInfo?.pollTitleEn
                    else qrPollInfo?.pollTitleTh
            showDetailFragment(qrPollInfo, "", "QRCODE")
        } else {
            tv_title_poll_survey.text =
                    if(isEnglish()){ surveyData?.pollInfo?.pollTitleEn
                    } else { surveyData?.pollInfo?.pollTitleTh }
            showDetailFragment(surveyData?.pollInfo, pollTypeName, "")
        }

    }

    /**
     * The new extras go through the saved-state branch of readPollArguments. That updates
     * surveyData and pollTypeName, but pollId and qrPollInfo are still read from getIntent(),
     * which is not replaced here. No fragment is shown again here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        readPollArguments(intent?.extras)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only surveyData and pollTypeName are saved. The rest is read from the intent again in
     * onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("pollSurveyInfoData", surveyData)
        outState.putString("pollTypeName", pollTypeName)
    }

    override fun onDestroy() {
        // Disposing stops a late response from touching views after the activity is gone.
        pollInfoDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Handles the toolbar's back arrow, separately from the system back button. The flag is
     * cleared before the list is reopened, so a second tap only finishes.
     */
    private inner class BackClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if(returnToList){
                returnToList = false;
                createProgressDialog();
            } else {
                finish()
            }
            overridePendingTransition(R.anim.slide_idle_in, R.anim.slide_down)
        }
    }

}
