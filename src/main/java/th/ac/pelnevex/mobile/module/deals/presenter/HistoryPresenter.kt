/*
 * Fetches two paged deal history lists for the attached HistoryContract view: loadHistory uses
 * getNewHistory and loadHistoryDetail uses getExpireDealHistory. Both send the device, session and
 * language fixed at construction. Replies are handled on the main thread, and only results whose
 * code contains "200" reach the view; other codes and request errors are dropped without notice.
 */
package th.ac.pelnevex.mobile.module.deals.presenter

import app.base.mvp.core.contract.MvpView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.HistoryModelResponse
import th.ac.pelnevex.mobile.module.deals.callbacks.HistoryContract
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.ApplicationContextor

class HistoryPresenter() : HistoryContract.HistoryPresenter {

    private var view: HistoryContract.HistoryView? = null
    private val sessionId = AppSettings.getInstance().sessionId
    private val deviceId = AppSettings.getInstance().getDeviceId(ApplicationContextor.getInstance().context!!)
    private val langCode = if ("en" == AppSettings.getInstance().language) "EN" else "TH"

    override fun attachView(view: MvpView) {
        // The cast throws if the given view is not a HistoryView.
        this.view = view as HistoryContract.HistoryView
    }

    override fun loadHistory(page: Int) {
        // dealApi!! throws at once if the API is not set, before any request starts.
        UniversityHttpManager.getInstance().dealApi!!
                .getNewHistory(deviceId, sessionId, langCode, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { o ->
                    val promotionResponse = o as HistoryModelResponse
                    val resultCode = promotionResponse.resultCode

                    // A null resultCode throws here; a code such as "404" simply shows nothing.
                    if (resultCode!!.contains("200")) {
                        view?.let {
                            it.showHistory(promotionResponse)
                        }
                    }
                }, Consumer { _ -> })
    }

    override fun loadHistoryDetail(page: Int) {
        UniversityHttpManager.getInstance().dealApi!!
                .getExpireDealHistory(deviceId, sessionId, langCode, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { o ->
                    val historyResponse = o as HistoryModelResponse
                    val resultCode = historyResponse.resultCode

                    if (resultCode!!.contains("200")) {
                        // Once detachView has set view to null, a late reply is discarded here.
                        view?.let {
                            it.showHistoryDetail(historyResponse)
                        }
                    }
                }, Consumer { _ -> })
    }

    override fun detachView() {
        view = null
    }
}
