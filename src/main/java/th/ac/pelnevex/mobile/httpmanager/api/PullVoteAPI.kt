/*
 * Sends a PullVoteRequest to either member/poll or visitor/poll and returns an Observable of
 * EventSubmitRegisResponse. Both calls take identical arguments, so the caller chooses the
 * endpoint only by which method it calls.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PullVoteRequest
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse

interface PullVoteAPI {
    /**
     * accessToken is nullable. When it is null, Retrofit leaves the Authorization header out of
     * the request rather than sending an empty value.
     */
    @POST("member/poll")
    fun postSubmitPullMember(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") accessToken: String?,
        @Body request: PullVoteRequest
    ): Observable<EventSubmitRegisResponse>

    @POST("visitor/poll")
    fun postSubmitPullVisitor(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") accessToken: String?,
        @Body request: PullVoteRequest
    ): Observable<EventSubmitRegisResponse>
}
