/*
 * Posts to auth/v1/wespace with only the five standard headers and no body, and returns the reply
 * as a WeSpaceDataResponse. The SSO token travels in the Authorization header.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import th.ac.pelnevex.mobile.httpmanager.response.WeSpaceDataResponse

interface WeSpaceAPI {
    @Headers("Content-Type: application/json")
    @POST("auth/v1/wespace")
    fun getWeSpaceData(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String
    ): Observable<WeSpaceDataResponse>
}
