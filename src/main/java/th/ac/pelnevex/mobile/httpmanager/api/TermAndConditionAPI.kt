/*
 * Fetches and accepts terms and conditions, covering both the general terms and the MyDeal terms.
 * The two GET calls send only the four device and app headers, with no Authorization. The accept
 * and version-check calls add the SSO token as Authorization.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import th.ac.pelnevex.mobile.httpmanager.requestmodel.TermAndConditionNameVersionRequests
import th.ac.pelnevex.mobile.httpmanager.response.AcceptTermResponse
import th.ac.pelnevex.mobile.httpmanager.response.CurrentTermAndCondition
import th.ac.pelnevex.mobile.httpmanager.response.MyDealTermAndConditionResponse
import th.ac.pelnevex.mobile.httpmanager.response.TermsAndConditionResponse

interface TermAndConditionAPI {
    /**
     * The TermAndConditionNameVersionRequests body states what is being accepted. The reply type,
     * AcceptTermResponse, is shared with postAcceptTermMyDeal.
     */
    @Headers("Content-Type: application/json")
    @POST("me/termAndCondition")
    fun postAcceptTerm(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Body request: TermAndConditionNameVersionRequests
    ): Observable<AcceptTermResponse>

    @Headers("Content-Type: application/json")
    @GET("termAndPolicy")
    fun getTermAndCondition(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String
    ): Observable<TermsAndConditionResponse>

    /**
     * Unlike postAcceptTerm, this POST declares no body, so the headers alone make up the request.
     */
    @Headers("Content-Type: application/json")
    @POST("mydealAgreeStatusService")
    fun postAcceptTermMyDeal(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String
    ): Observable<AcceptTermResponse>

    /**
     * X-Authorization is filled from ufid and sent alongside the SSO token in Authorization. Like
     * postAcceptTermMyDeal, this is a POST with no body.
     */
    @Headers("Content-Type: application/json")
    @POST("me/currentTermAndCondition")
    fun checkVersionOfTermAndCondition(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Header("X-Authorization") ufid: String
    ): Observable<CurrentTermAndCondition>

    /**
     * Like getTermAndCondition, this call sends no Authorization header.
     */
    @Headers("Content-Type: application/json")
    @GET("inquiryMyDealTermAgree")
    fun getMyDealTermAndCondition(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String
    ): Observable<MyDealTermAndConditionResponse>
}
