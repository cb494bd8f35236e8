/*
 * Finishes SCB sign-in when the app is opened by a link that carries a "code" query parameter.
 * onCreate stores that code in AppSettings and asks the presenter to load the SCB profile. The
 * presenter answers through the view methods. showSCBToken sends a create-profile request built
 * from the token and the stored auth code and API key. showCustomerProfileCreated saves the
 * returned keys, flags and points, then closes the screen. showMessage and showSCBStatus open a
 * login-failed dialog instead. The auth code must be stored before loadSCBProfile runs, because
 * showSCBToken reads it back from AppSettings.
 */
package th.ac.pelnevex.mobile.module.deals.activity

import android.content.Context
import android.os.Bundle
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.api.CreateCustomerProfileResponseModel
import th.ac.pelnevex.mobile.httpmanager.requestmodel.CreateSCBUserProfileRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.SCBStatusResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBTokenResponseModel
import th.ac.pelnevex.mobile.module.deals.callbacks.SCBProfileContract
import th.ac.pelnevex.mobile.module.deals.presenter.SCBRegisterPresenter
import th.ac.pelnevex.mobile.module.deals.showOneButtonDialog
import th.ac.pelnevex.mobile.utils.AppSettings

class SCBRegisterAuthenActivity : BaseActivity(), SCBProfileContract.SCBProfileView {

    /**
     * The presenter is built when the activity is constructed and is handed this activity as its
     * view.
     */
    private var presenter: SCBProfileContract.SCBProfilePresenter? = SCBRegisterPresenter(this)

    /**
     * The title and button text follow the language setting. Only the "Positive" result finishes
     * the activity; any other result leaves it open.
     */
    private fun showLoginDialog(msg: String?) {
        CommonUtils.showOneButtonDialog(this, if (AppSettings.getInstance().getLanguage() == "en") "Login failed" else "ล็อกอินไม่สำเร็จ", msg, if (AppSettings.getInstance().getLanguage() == "en") "Ok" else "ตกลง") {
            when (it) {
                "Positive" -> {
                    finish()
                }
            }
        }
    }

    override fun showCustomerProfileCreated(model: CreateCustomerProfileResponseModel) {
        // If data is null nothing is saved, but the activity still finishes. The fields read with
        // !! must be present in the response, or a NullPointerException is thrown.
        model.data?.let { result ->
            AppSettings.getInstance().setScbApiKey(result.scbApiKey!!)
            AppSettings.getInstance().setScbApiSecret(result.scbApiSecret!!)
            AppSettings.getInstance().setShowDailyCheckin(CommonUtils.isYes(result.showDailyCheckin!!))
            AppSettings.getInstance().setLoginEasyFlag(CommonUtils.isYes(result.loginEasyFlag!!))
            // A null or empty check-in message is stored as "".
            AppSettings.getInstance().setMsgDailyCheckin(if (result.msgDailyCheckin.isNullOrEmpty()) "" else result.msgDailyCheckin!!)
            AppSettings.getInstance().setPoints(result.userPoint!!)
            AppSettings.getInstance().setShowFirstLoginEasy(CommonUtils.isYes(result.showFirstLoginEasy!!))

            AppSettings.getInstance().setMsgFirstLoginEasy(result.msgFirstLoginEasy?.toString() ?: "")
        }
        finish()
    }

    override fun showMessage(response: MessageModelResponse?) {
        // A failed login clears the login-easy flag before the dialog is shown.
        AppSettings.getInstance().setLoginEasyFlag(false)
        showLoginDialog(if (AppSettings.getInstance().getLanguage() == "en") response?.messageEn else response?.messageTh)
    }

    override fun showSCBStatus(model: SCBStatusResponseModel?) {
        showLoginDialog(model?.description)
    }

    override fun showSCBToken(model: SCBTokenResponseModel) {
        presenter?.run {
            // The second argument has the form "<tokenType> <accessToken>", for example "Bearer
            // abc123".
            createSCBUserProfile(CreateSCBUserProfileRequestModel(request_key, "${model.data?.tokenType} ${model.data?.accessToken}", AppSettings.getInstance().getAuthCode(), AppSettings.getInstance().getScbApiKey()))
        }
    }

    override fun getContext(): Context {
        return this@SCBRegisterAuthenActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scbregister_authen)
        // Without a data URI nothing is loaded, and the screen shows only its layout.
        intent.data?.run {
            AppSettings.getInstance().setAuthCode(getQueryParameter("code"))
            presenter?.loadSCBProfile()
        }
    }
}
