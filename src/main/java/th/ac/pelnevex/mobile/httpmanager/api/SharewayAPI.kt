/*
 * Reads and records the user's Shareway term agreement. The GET returns the inquiry result, and
 * the POST sends a SharewayAgreeStatusServiceRequest body. Both send the same five headers, with
 * the SSO token as Authorization, and return Observables of their typed responses.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SharewayAgreeStatusServiceRequest
import th.ac.pelnevex.mobile.httpmanager.response.InquirySharewayTermAgreeResponse
import th.ac.pelnevex.mobile.httpmanager.response.SharewayAgreeStatusServiceResponse

interface SharewayAPI {
    /**
     * Only this call in the interface has a request body, which is sent with the declared JSON
     * content type.
     */
    @Headers("Content-Type: application/json")
    @POST("sharewayAgreeStatusService")
    fun acceptSharewayTermAndCondition(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Body sharewayAgreeStatusServiceRequest: SharewayAgreeStatusServiceRequest
    ): Observable<SharewayAgreeStatusServiceResponse>

    @GET("inquirySharewayTermAgree")
    fun getSharewayTermAndCondition(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String
    ): Observable<InquirySharewayTermAgreeResponse>
}
