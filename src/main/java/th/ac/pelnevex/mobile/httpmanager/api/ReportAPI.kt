/*
 * Submits incident reports as multipart forms and fetches the report settings. A member submission
 * includes an Authorization header, while a visitor submission has no Authorization parameter at
 * all. Both submit calls build the same form: four named text parts followed by any number of
 * prebuilt parts.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import java.util.ArrayList
import th.ac.pelnevex.mobile.httpmanager.response.EventSubmitRegisResponse
import th.ac.pelnevex.mobile.httpmanager.response.IncidentReportSettingResponse

interface ReportAPI {
    /**
     * The four RequestBody arguments are sent, in this order, as the parts title, location,
     * category and description. A null RequestBody or a null listPart is left out of the form.
     * Each element of listPart becomes its own part, keeping the name and headers it was built
     * with.
     */
    @Multipart
    @POST("member/incidentReportSubmition")
    fun memberIncidentReportSubmission(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") accessToken: String?,
        @Part("title") name: RequestBody?,
        @Part("location") lastName: RequestBody?,
        @Part("category") email: RequestBody?,
        @Part("description") phoneNumber: RequestBody?,
        @Part listPart:ArrayList<MultipartBody.Part>?
    ): Observable<EventSubmitRegisResponse>

    /**
     * This builds the same form as the member call, but the request carries no Authorization
     * header.
     */
    @Multipart
    @POST("visitor/incidentReportSubmition")
    fun visitorIncidentReportSubmission(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Part("title") name: RequestBody?,
        @Part("location") lastName: RequestBody?,
        @Part("category") email: RequestBody?,
        @Part("description") phoneNumber: RequestBody?,
        @Part listPart:ArrayList<MultipartBody.Part>?
    ): Observable<EventSubmitRegisResponse>

    /**
     * Authorization is nullable here, so a null accessToken sends the settings request without
     * that header.
     */
    @GET("incidentReportSetting")
    fun getIncidentReportSetting(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") accessToken: String?
    ): Observable<IncidentReportSettingResponse>

}
