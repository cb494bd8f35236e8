/*
 * Declares the Retrofit calls for polls and surveys under the v2/poll path: a list, one poll by
 * numeric id or by string key, and a submit. Every call sends the same six headers: deviceID,
 * appID, funcCode, rqDTTM, Authorization and X-Authorization. A caller therefore needs all six
 * values before making any of these requests. Each method returns an RxJava Observable of the
 * converted response body.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollSubmitRequest
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyInfo
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveyListModel
import th.ac.pelnevex.mobile.httpmanager.response.PollSurveySubmit

interface PollAndSurveyAPI {

    @Headers("Content-Type: application/json")
    @GET("v2/poll")
    fun getPollList(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") token: String,
        @Header("X-Authorization") xAuth: String
    ): Observable<PollSurveyListModel>

    @Headers("Content-Type: application/json")
    @GET("v2/poll/{pollId}")
    fun getPollInfo(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") token: String,
        @Header("X-Authorization") xAuth: String,
        @Path("pollId") pollId: Int
    ): Observable<PollSurveyInfo>

    @Headers("Content-Type: application/json")
    @GET("v2/poll/key/{key}")
    fun getPollInfoByKey(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") token: String,
        @Header("X-Authorization") xAuth: String,
        @Path("key") key: String
    ): Observable<PollSurveyInfo>

    @Headers("Content-Type: application/json")
    @POST("v2/poll")
    fun getPollSubmit(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") token: String,
        @Header("X-Authorization") xAuth: String,
        @Body request: PollSubmitRequest
    ): Observable<PollSurveySubmit>
}
