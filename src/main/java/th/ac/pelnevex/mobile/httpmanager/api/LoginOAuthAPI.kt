/*
 * Declares the authentication calls: OAuth login, credential login, logout, token refresh and a
 * deal-side login. The two login calls send no Authorization header and return LoginDataModel.
 * Logout, refresh and the deal login each pass an existing token in Authorization. Every call also
 * sends device id, app id, function code and request timestamp headers.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.requestmodel.LoginRequestModel
import th.ac.pelnevex.mobile.httpmanager.requestmodel.LogoutRequestModel
import th.ac.pelnevex.mobile.httpmanager.response.CommonResponse
import th.ac.pelnevex.mobile.httpmanager.response.LoginOAuthByDealModel
import th.ac.pelnevex.mobile.httpmanager.response.RefreshTokenResponse
import th.ac.pelnevex.mobile.module.login.model.LoginDataModel

interface LoginOAuthAPI {

    /**
     * Form-encoded: the token goes in a "token" form field, and no Authorization header is sent.
     */
    @FormUrlEncoded
    @POST("auth/loginWithOAuth")
    fun loginOAuthService(@Header("deviceID") DeviceID: String,
                          @Header("appID") AppID: String,
                          @Header("funcCode") FuncCode: String,
                          @Header("rqDTTM") RqDTTM: String,
                          @Field("token") token: String): Observable<LoginDataModel>

    /**
     * Posts a LoginRequestModel as JSON with no Authorization header. The reply uses the same
     * LoginDataModel as the OAuth login.
     */
    @Headers("Content-Type: application/json")
    @POST("auth/login")
    fun loginService(@Header("deviceID") DeviceID: String,
                     @Header("appID") AppID: String,
                     @Header("funcCode") FuncCode: String,
                     @Header("rqDTTM") RqDTTM: String,@Body request: LoginRequestModel): Observable<LoginDataModel>


    /**
     * Logout needs both the current token in Authorization and a LogoutRequestModel JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("auth/logout")
    fun logoutService(@Header("Authorization") Token: String,
                      @Header("deviceID") DeviceID: String,
                      @Header("appID") AppID: String,
                      @Header("funcCode") FuncCode: String,
                      @Header("rqDTTM") RqDTTM: String,
                      @Body request: LogoutRequestModel): Observable<CommonResponse>

    /**
     * An empty POST that carries the current token in Authorization; the new token comes back in
     * RefreshTokenResponse.
     */
    @POST("auth/refreshToken")
    @Headers("Content-Type: application/json")
    fun refreshTokenService(@Header("Authorization") Token: String,
                            @Header("deviceID") DeviceID: String,
                            @Header("appID") AppID: String,
                            @Header("funcCode") FuncCode: String,
                            @Header("rqDTTM") RqDTTM: String): Observable<RefreshTokenResponse>


    /**
     * An empty POST with the token passed as the last header; the reply is read into
     * LoginOAuthByDealModel.
     */
    @POST("auth/v2/deals")
    fun loginOAuthFromDeal(@Header("deviceID") DeviceID: String,
                           @Header("appID") AppID: String,
                           @Header("funcCode") FuncCode: String,
                           @Header("rqDTTM") RqDTTM: String,
                           @Header("Authorization") Token: String): Observable<LoginOAuthByDealModel>
}
