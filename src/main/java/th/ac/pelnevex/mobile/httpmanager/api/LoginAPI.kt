/*
 * Declares three calls made with a signed-in token: a consent withdrawal, a profile fetch and an
 * acceptRoot post. Each passes the token in the Authorization header, together with device id, app
 * id, function code and request timestamp. The deconsent call also sends the token as a form
 * field.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import com.google.gson.JsonObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.response.CommonResponse
import th.ac.pelnevex.mobile.httpmanager.response.UserProfileModel
import retrofit2.http.GET

interface LoginAPI {

    @FormUrlEncoded
    @POST("me/deconsent")
    @Headers("Content-Type: application/json")
    fun inquiryDeconsentApplication(@Header("Authorization") Token: String,
                                    @Header("deviceID") DeviceID: String,
                                    @Header("appID") AppID: String,
                                    @Header("funcCode") FuncCode: String,
                                    @Header("rqDTTM") RqDTTM: String,
                                    @Field("token") token: String):
            Observable<CommonResponse>

    /**
     * A GET for the v3 profile path; the reply is converted into UserProfileModel.
     */
    @Headers("Content-Type: application/json")
    @GET("v3/me/profile")
    fun inquiryMyProfile(@Header("Authorization") Token: String,
                         @Header("deviceID") DeviceID: String,
                         @Header("appID") AppID: String,
                         @Header("funcCode") FuncCode: String,
                         @Header("rqDTTM") RqDTTM: String):
            Observable<UserProfileModel>

    /**
     * The reply is a raw Gson JsonObject rather than a typed model, so callers have to read its
     * fields by name.
     */
    @POST("acceptRoot")
    @Headers("Content-Type: application/json")
    fun postAcceptRoot(
        @Header("Authorization") Token: String,
        @Header("deviceID") DeviceID: String,
        @Header("appID") AppID: String,
        @Header("funcCode") FuncCode: String,
        @Header("rqDTTM") RqDTTM: String): Observable<JsonObject>

}
