/*
 * Declares two GET calls that fetch knowledge content, one for visitors and one for members. They
 * differ only in the path segment, "visitor" or "member". Both send the same five headers and
 * parse into KnowledgeResponse.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.response.KnowledgeResponse

interface KnowledgeApi {
    /**
     * Reads the visitor knowledge feed; the Authorization header is still required here.
     */
    @GET("v2/visitor/knowledge")
    @Headers("Content-Type: application/json")
    fun getKnowLedgeForVisitor(@Header("deviceID") deviceId:String
                        , @Header("appID") AppId:String
                        , @Header("funcCode") FuncCode:String
                        , @Header("rqDTTM") RqDTTM:String
                        , @Header("Authorization") Token:String)
            : Observable<KnowledgeResponse>

    @GET("v2/member/knowledge")
    @Headers("Content-Type: application/json")
    fun getKnowLedgeForMember(@Header("deviceID") deviceId:String
                               , @Header("appID") AppId:String
                               , @Header("funcCode") FuncCode:String
                               , @Header("rqDTTM") RqDTTM:String
                               , @Header("Authorization") Token:String)
            : Observable<KnowledgeResponse>
}
