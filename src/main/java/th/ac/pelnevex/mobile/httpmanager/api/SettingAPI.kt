/*
 * Holds two authenticated setting calls that return the raw reply as a Gson JsonObject rather than
 * a typed model, so callers read its fields by name. One uploads a profile image as a single
 * multipart part. The other posts to a notification path chosen by event id.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface SettingAPI {
    @Multipart
    @POST("me/changeProfilepicture")
    fun postImageProfileUniversity(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Part image: MultipartBody.Part
    ): Observable<JsonObject>

    /**
     * eventId fills the path, so eventId 42 posts to notification/42. No body or form fields are
     * declared, so the path and headers alone identify the notification.
     */
    @POST("notification/{eventId}")
    @Headers("Content-Type: application/x-www-form-urlencoded")
    fun deleteNotification(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Path("eventId") eventId: Int
    ): Observable<JsonObject>
}
