/*
 * Presenter that fetches the user's point conditions from the deal API and, on the main thread,
 * either hands the whole response to the view or shows a one-button "Sorry" dialog. Server
 * failures show the response's own message, while transport errors wrap the throwable's text in a
 * MessageModelResponse for the same dialog. The dialog text is chosen by the app's language
 * setting. attachView and detachView do nothing, so the view passed to the constructor stays in
 * use.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.common.CommonUtils
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.MessageModelResponse
import th.ac.pelnevex.mobile.httpmanager.response.PointConditionResponseMasterModel
import th.ac.pelnevex.mobile.module.deals.callbacks.PointConditionContract
import th.ac.pelnevex.mobile.module.deals.showOneButtonDialog
import th.ac.pelnevex.mobile.utils.AppSettings
import app.base.mvp.core.contract.MvpView

class PointConditionPresenter(view: PointConditionContract.PointConditionView?)
    : PointConditionContract.PointConditionPresenter {

    /**
     * Nullable, so when there is no view every result is dropped without a dialog.
     */
    internal var view = view

    override fun detachView() {
    }

    override fun attachView(mvpView: MvpView) {
    }

    /** Shows [message] under "Sorry", in the app's language, on the view's screen. */
    private fun PointConditionContract.PointConditionView.showMessage(message: MessageModelResponse?) =
            CommonUtils.showOneButtonDialog(context, context.getString(R.string.common_sorry_university),
                    if ("en" == AppSettings.getInstance().language) message?.messageEn else message?.messageTh,
                    context.getString(R.string.ok_btn_text), null)

    override fun loadPointConditions() {
        UniversityHttpManager.getInstance()
                .dealApi
                ?.apply {
                    // If dealApi is null, nothing is requested and no dialog appears.
                    getPointCondition(AppSettings.getInstance().token, AppSettings.getInstance().userKey)
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.apply {
                                subscribe({
                                    val pointConditionModel = it as PointConditionResponseMasterModel
                                    // Success means the code contains "200"; a null resultCode
                                    // throws here, and RxJava 2 passes that to the error handler
                                    // below.
                                    if (pointConditionModel.resultCode!!.contains("200")){
                                        view?.apply {
                                            showPointConditions(pointConditionModel)
                                        }
                                    }else{
                                        view?.apply {
                                            // The message may be null here, and the dialog then
                                            // opens with no body text.
                                            pointConditionModel.message
                                                    .let { showMessage(it) }
                                        }
                                    }

                                },{
                                    val err = it as Throwable
                                    view?.apply {
                                        // The throwable's text fills two of the four fields, so
                                        // the same dialog path used for server failures can show
                                        // it.
                                        MessageModelResponse("", err.message, "", err.message)
                                                .let { showMessage(it) }
                                    }
                                })
                            }

                }

    }
}
