/*
 * Exchanges an SsoRequest body plus an Authorization header for an SsoResponse at
 * auth/v1/sso/token. It sends none of the deviceID, appID, funcCode or rqDTTM headers that the
 * other interfaces use.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import th.ac.pelnevex.mobile.httpmanager.requestmodel.SsoRequest
import th.ac.pelnevex.mobile.httpmanager.response.SsoResponse

interface SsoAuthAPI {
    @Headers("Content-Type: application/json")
    @POST("auth/v1/sso/token")
    fun getTokenSSO(
        @Header("Authorization") authorization: String,
        @Body request: SsoRequest
    ): Observable<SsoResponse>
}
