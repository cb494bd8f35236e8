/*
 * Declares two Retrofit GET endpoints for community data, one under a member path and one under a
 * visitor path, both taking the same five headers and parsing into CommunityResponse.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers

import th.ac.pelnevex.mobile.httpmanager.response.CommunityResponse

interface CommunityAPI {
    @Headers( "Content-Type: application/json")
    @GET("v2/member/community")
    fun getCommunityMember(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String

    ): Observable<CommunityResponse>

    /**
     * Unlike CalendarAPI's inquiryEventVisitor, this visitor call still takes an Authorization
     * header argument.
     */
    @Headers( "Content-Type: application/json")
    @GET("v2/visitor/community")
    fun getCommunityVisitor(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String

    ): Observable<CommunityResponse>

}
