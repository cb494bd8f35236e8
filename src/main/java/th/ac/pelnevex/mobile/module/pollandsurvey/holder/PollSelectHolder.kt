/*
 * Poll row holder whose click handler fetches the chosen poll's details from the poll-and-survey
 * API and hands them to the callback given at construction. PollSelectHandler is a Consumer fed by
 * some click source: it shows the activity's progress dialog, logs an analytics event and calls
 * fetchPollInfo. On the main thread it then either passes the response data and the poll's English
 * type name to holder.callback, or shows an error dialog closed by DismissDialogListener. The
 * progress dialog is dismissed on both paths.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.holder

import android.support.v7.widget.RecyclerView
import android.view.View

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.UniversityHttpManager
import th.ac.pelnevex.mobile.httpmanager.response.Poll
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfo
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfoData
import th.ac.pelnevex.mobile.module.pollandsurvey.PollandSurveyActivity
import th.ac.pelnevex.mobile.utils.ApplicationContextor
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class PollSelectHolder(itemView: View, val callback: (PollSurveyInfoData, String) -> Unit) : RecyclerView.ViewHolder(itemView) {

    companion object {
        /**
         * Builds the getPollInfo request from stored settings; the non-null assertions throw
         * before any request exists if the application context, the API or poll_id is null.
         */
        @JvmStatic
        fun fetchPollInfo(poll_id: Int?): Observable<PollSurveyInfo> {

            AppSettings.getInstance()
            val token = AppSettings.getInstance().getAccessToken()
            AppSettings.getInstance()
            val context = ApplicationContextor.getInstance().context
            val deviceId = AppSettings.getInstance().getDeviceId(context!!)
            val id = AppSettings.getInstance().getUserId()
            val name = AppSettings.getInstance().username


            return UniversityHttpManager.getInstance().pollAndSurveyApi!!.getPollInfo(
                    deviceID = deviceId,
                    appID = "SWU",
                    funcCode = "001",
                    rqDTTM = token,
                    token = id,
                    xAuth = name,
                    pollId = poll_id!!
            )

        }
    }

    // Loads the selected poll's info and hands it to the holder's callback.
    class PollSelectHandler(private val holder: PollSelectHolder, private val poll: Poll, private val activity: PollandSurveyActivity) : Consumer<Any> {
        /**
         * The emitted value is ignored, and every call starts a new fetch.
         */
        override fun accept(itemView: Any) {
            activity.showProgressDialog()

            UniversityAnalyticUtils.getInstance().trackEvent("PollAndSurvey_select", null)

            val render = fetchPollInfo(poll.pollId)

            // Only delivery moves to the main thread; no subscribeOn is set here, so the request's
            // own thread depends on the API's observable.
            render.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<PollSurveyInfo> { pollInfo ->
                        activity.dismissProgressDialog()
                        val data = pollInfo.data

                        // If pollTypeNameEn is null, the template passes the text "null", not a
                        // null value.
                        holder.callback(data, "${poll.pollTypeNameEn}")
                    }, Consumer<Throwable> {
                        activity.dismissProgressDialog()
                        val title = activity.getString(R.string.common_sorry_university)
                        val message = activity.getString(R.string.messenge_error_public_qr)
                        activity.showDialogWithCallback(title, message, DismissDialogListener)
                    })
        }
    }
}
