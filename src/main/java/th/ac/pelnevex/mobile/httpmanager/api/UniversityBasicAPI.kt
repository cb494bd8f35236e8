/*
 * Covers event registration, event check-in, the information views for both, polls, the user's QR
 * code and class check-in. Most event calls come in member and visitor pairs that differ only in
 * the v2/member or v2/visitor path segment. Each pair shares its request and response types, so a
 * caller builds the same request for either one. Every method here takes the SSO token first,
 * followed by deviceID, appID, funcCode and rqDTTM, whereas the other interfaces put Authorization
 * after rqDTTM.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventCheckInRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventClassCheckInRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventRegInfoRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.EventSubmitRegisRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.MyQRCodeRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.PollInfoRequest
import th.ac.pelnevex.mobile.httpmanager.response.EventClassCheckInResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventRegInfoResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.MyQRCodeResponse
import th.ac.pelnevex.mobile.httpmanager.response.PollInfoResponse

interface UniversityBasicAPI {
    /**
     * All five leading parameters are Strings. Passing arguments in the order the other interfaces
     * use still compiles, but it sends the token as deviceID and shifts every other header. Use
     * named arguments or check the order when calling.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/member/EventSubmitRegister")
    fun updateMemberEventRegistration(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventSubmitRegisRequest
    ): Observable<EventSubmitRegisResponse>

    @Headers("Content-Type: application/json")
    @POST("v2/visitor/EventSubmitRegister")
    fun updateVisitorEventRegistration(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventSubmitRegisRequest
    ): Observable<EventSubmitRegisResponse>

    /**
     * This posts an EventRegInfoRequest to the registration info view service and returns an
     * EventRegInfoResponse. Its visitor twin differs only in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/member/ViewEventRegistrationInfoService")
    fun updateMemberEventRegistrationInfo(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventRegInfoRequest
    ): Observable<EventRegInfoResponse>

    @Headers("Content-Type: application/json")
    @POST("v2/visitor/ViewEventRegistrationInfoService")
    fun updateVisitorEventRegistrationInfo(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventRegInfoRequest
    ): Observable<EventRegInfoResponse>

    /**
     * Check-in reuses EventSubmitRegisResponse, the same reply type as registration, so code that
     * handles the result can serve both.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/member/EventCheckin")
    fun updateMemberEventCheckin(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventCheckInRequest
    ): Observable<EventSubmitRegisResponse>

    @Headers("Content-Type: application/json")
    @POST("v2/visitor/EventCheckin")
    fun updateVisitorEventCheckin(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventCheckInRequest
    ): Observable<EventSubmitRegisResponse>

    /**
     * The check-in info view takes the same EventRegInfoRequest and returns the same
     * EventRegInfoResponse as the registration info view; only the path differs.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/member/ViewEventCheckinInfoService")
    fun updateMemberEventCheckInInfo(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventRegInfoRequest
    ): Observable<EventRegInfoResponse>

    @Headers("Content-Type: application/json")
    @POST("v2/visitor/ViewEventCheckinInfoService")
    fun updateVisitorEventCheckInInfo(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventRegInfoRequest
    ): Observable<EventRegInfoResponse>

    /**
     * This posts to poll without the v2 prefix that the event calls use, and it has no member or
     * visitor split.
     */
    @Headers("Content-Type: application/json")
    @POST("poll")
    fun postPollInfo(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: PollInfoRequest
    ): Observable<PollInfoResponse>

    /**
     * Posts a MyQRCodeRequest to me/qrcode and returns a MyQRCodeResponse, with one call for all
     * users.
     */
    @Headers("Content-Type: application/json")
    @POST("me/qrcode")
    fun qrService(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: MyQRCodeRequest
    ): Observable<MyQRCodeResponse>

    /**
     * Class check-in has its own request and response types and, like qrService, no member or
     * visitor variant.
     */
    @Headers("Content-Type: application/json")
    @POST("v2/ClassCheckIn")
    fun updateEventClassCheckIn(
        @Header("Authorization") SSOToken: String,
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Body request: EventClassCheckInRequest
    ): Observable<EventClassCheckInResponse>
}
