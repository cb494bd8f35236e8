/*
 * Presenter for the onboarding screen: it sends deal and SCB register requests, observes each
 * reply on the Android main thread and pushes the outcome into the OnBoardActivity it was built
 * with. loadPage fetches initial data, copies its flags and the SCB key and secret into the
 * AppSettings singleton, then either opens the terms screen or shows a progress dialog.
 * refreshPage reads that SCB key and secret back from AppSettings, so it needs a successful
 * loadPage first. loadNextPage asks the server to stop showing onboarding. attachView and
 * detachView do nothing, so the view stays set for the presenter's whole life.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import android.content.Intent
import android.net.Uri
import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.common.CommonUtils.isYes
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.api.SCBRegisterAPI
import th.ac.pelnevex.mobile.httpmanager.response.InitialDataResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBAuthorizeResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SkipOnBoardResponseModel
import th.ac.pelnevex.mobile.module.deals.activity.OnBoardActivity
import th.ac.pelnevex.mobile.module.deals.activity.TermAndConditionForDealActivity
import th.ac.pelnevex.mobile.module.deals.callbacks.ListContract
import th.ac.pelnevex.mobile.utils.AppSettings
import app.base.mvp.core.contract.MvpView

class OnBoardPresenter(mView: OnBoardActivity)
    : ListContract.ListPresenter {

    /**
     * Nullable so every callback can go through view?.apply, but nothing here ever sets it to
     * null.
     */
    internal var view: OnBoardActivity? = mView

    /** Built from the activity as its ListView (the only ListView there is). */
    constructor(view: ListContract.ListView) : this(view as OnBoardActivity)
    /**
     * Worked out once at construction: "en" gives "EN" and any other language gives "TH", so a
     * later language change doesn't reach this presenter.
     */
    private val languageCode = if (AppSettings.getInstance().language == "en") {
        "EN"
    }else{
        "TH"
    }

    /**
     * Shared fallback text for the error handlers; loadPage's handler overwrites both languages,
     * while loadNextPage's overwrites only messageEn, so its Thai text is whatever an earlier
     * failure left.
     */
    internal var message: MessageModelResponse? = MessageModelResponse("", "", "", "")

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {
    }

    override fun loadPage() {
        // If dealApi is null, nothing is requested and the user sees nothing.
        UniversityHttpManager.getInstance().dealApi?.apply {
            initialDealData(
                AppSettings.getInstance().token,
                AppSettings.getInstance().userKey,
                languageCode)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.apply {
                subscribe({
                    val initialData = it as InitialDataResponseModel
                    // A code counts as success if it contains "200" anywhere. With RxJava 2's
                    // lambda subscriber, a throw in this block, such as from a null resultCode,
                    // goes to the error handler below.
                    if (initialData.resultCode!!.contains("200")) {
                        view?.apply onBoard@{
                            this.initialData = initialData
                            this.initialData?.data?.apply initData@{
                                // Each "!!" below throws on a missing field, which skips the
                                // remaining settings and the screen choice.
                                shouldShowOnBoard = showOnBoardFlag!!.isYes()
                                // These writes must come before the isTermsAccepted check below,
                                // which reads the value just stored from showTermAndCon.
                                AppSettings.getInstance()
                                        .apply {
                                           scbApiKey = this@initData.scbApiKey!!
                                           scbApiSecret = this@initData.scbApiSecret!!
                                            showDailyCheckin = this@initData.showDailyCheckin!!.isYes()
                                            loginEasyFlag = this@initData.loginEasyFlag!!.isYes()
                                            msgDailyCheckin = this@initData.msgDailyCheckin.orEmpty()
                                            points = this@initData.userPoint!!
                                            isTermsAccepted = this@initData.showTermAndCon!!.isYes()
                                            // toString() on a null value gives the text "null",
                                            // whereas orEmpty() above gives "".
                                            termAndCondition = this@initData.termAndCon.toString()
                                            showFirstLoginEasy = this@initData.showFirstLoginEasy!!.isYes()
                                            msgFirstLoginEasy = this@initData.msgFirstLoginEasy.toString()
                                        }

                                if(AppSettings.getInstance().isTermsAccepted) {
                                     // The terms screen is started for a result with request code
                                     // 9980; otherwise the progress dialog is shown instead.
                                     startActivityForResult(Intent(this@onBoard, TermAndConditionForDealActivity::class.java), 9980)
                                } else {
                                    this@onBoard.createProgressDialog()
                                }
                            }
                        }


                    } else {
                        view?.apply {
                            showMessage(initialData.message!!)
                        }
                    }
                }, {
                    // Any failure, whatever its cause, is shown as the same fixed login-failure
                    // text in both languages.
                    message?.messageEn = "Login failed"
                    message?.messageTh = "ล็อกอินไม่สำเร็จ"
                    view?.apply {
                        showMessage(message!!)
                    }
                })
            }
        }
    }

    override fun loadNextPage() {
        UniversityHttpManager.getInstance().dealApi?.apply {
            doNotShowOnBoardAgain(AppSettings.getInstance().token, AppSettings.getInstance().userKey)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.apply {
                subscribe({
                    val doNotShowOnBoardAgain = it as SkipOnBoardResponseModel
                    if (doNotShowOnBoardAgain.resultCode!!.contains("200")){
                        // The skip flag is set only on this response object, which nothing else
                        // here keeps.
                        doNotShowOnBoardAgain.skip = true
                    } else {
                        doNotShowOnBoardAgain.skip = false
                        view?.apply {
                            // A failed response is expected to carry a message
                            doNotShowOnBoardAgain.message!!
                        }
                    }
                }, {
                    // The throwable's text may be null.
                    message?.messageEn = it.message
                    view?.apply {
                        showMessage(message)

                    }
                })

            }
        }
    }

    /**
     * Requests SCB authorization with the stored key, secret and device id, then either opens the
     * returned callback link or shows the status.
     */
    override fun refreshPage() {
        UniversityHttpManager.getInstance().scbRegisterApi?.apply {
          val authorize =   SCBRegisterAPI.SCBAuthorizeHelper.authorize(
              this,
              AppSettings.getInstance().scbApiKey,
              AppSettings.getInstance().scbApiSecret,
              AppSettings.getInstance().scbApiKey,
              AppSettings.getInstance().scbDeviceId,
              languageCode)

            authorize?.observeOn(AndroidSchedulers.mainThread())
                    ?.apply {
                        subscribe({
                            val scbAuthorizeModel = it as SCBAuthorizeResponseModel
                            // Only status code 1000 opens the link; any other code, or a missing
                            // status, takes the else branch.
                            if (scbAuthorizeModel.status?.code == 1000) {
                                view?.apply {
                                    showDetailBox()
                                    // The detail box is shown before the ACTION_VIEW intent hands
                                    // callbackData to whatever app handles that URI.
                                    startActivity(Intent(Intent.ACTION_VIEW).apply {
                                        data = Uri.parse(scbAuthorizeModel.data?.callbackData)
                                    })

                                }
                            }else{
                                view?.apply {
                                    showStatusDescription(scbAuthorizeModel.status!!)
                                }
                            }
                        }, {
                            // A transport error becomes a status model with code 0 and the
                            // throwable's text, so it is shown the same way as a server status.
                            val model = SCBStatusResponseModel(0, it.message)
                            view?.apply {
                                showStatusDescription(model)
                            }
                        })
                    }
        }
    }
}
