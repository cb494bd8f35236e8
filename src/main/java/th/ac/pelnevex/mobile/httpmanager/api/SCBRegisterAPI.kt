/*
 * Wraps two authorization requests: SCBGetToken posts a token request body, and
 * SCBRegisterAuthorize sends only headers. SCBAuthorizeHelper.authorize forwards the caller's key,
 * secret, resource owner id, request id and language. It fills the last two headers with fixed
 * values, so callers never pass them.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SCBRegisterTokenRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBAuthorizeResponseModel
import th.ac.pelnevex.mobile.httpmanager.response.SCBTokenResponseModel

interface SCBRegisterAPI {

    @Headers(
            "Content-Type: application/json"
    )
    /**
     * Every argument here is nullable, and a null header value drops that header. For example, a
     * null UUID sends no requestUId header.
     */
    @POST("v1/oauth/token")
    fun SCBGetToken(
            @Header("resourceOwnerId") secretKey: String?,
            @Header("requestUId") UUID: String?,
            @Header("accept-language") language: String?,
            @Body tokenRequest: SCBRegisterTokenRequestModel?
    ): Observable<SCBTokenResponseModel>

    @GET("v2/oauth/authorize")
    @Headers(
            "Content-Type: application/json"
    )
    fun SCBRegisterAuthorize(
            @Header("apikey") key: String?,
            @Header("apisecret") secret: String?,
            @Header("resourceOwnerId") secretKey: String?,
            @Header("requestUId") UUID: String?,
            @Header("accept-language") languages: String?,
            @Header("endState") mobile_app: String?,
            @Header("response-channel") mobile: String?
    ): Observable<SCBAuthorizeResponseModel>

    class SCBAuthorizeHelper {
        companion object {
            @JvmStatic
            fun authorize(
                    api: SCBRegisterAPI,
                    key: String,
                    secret: String,
                    secretKey: String,
                    uuid: String,
                    languages: String
            ): Observable<SCBAuthorizeResponseModel> {
                // The fixed strings go to the endState and response-channel headers. Every call
                // through this helper therefore sends endState: mobile_app and response-channel:
                // mobile.
                return api.SCBRegisterAuthorize(key, secret, secretKey, uuid,languages,"mobile_app","mobile")
            }
        }
    }
}
