/*
 * Reads campus map data: the list of campuses, place types, places on a campus, all bus routes on
 * a campus, and one route by number. Each call is a GET sending the same five headers, with the
 * SSO token as Authorization. The route and place listings take campusId as a query parameter
 * rather than as part of the path.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import th.ac.pelnevex.mobile.httpmanager.response.InquiryRouteBusData
import th.ac.pelnevex.mobile.httpmanager.response.UniversityBusRoute
import th.ac.pelnevex.mobile.httpmanager.response.UniversityCampus
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceResponse
import th.ac.pelnevex.mobile.httpmanager.response.UniversityPlaceType

interface UniversityMapApi {
    @Headers("Content-Type: application/json")
    @GET("routes?")
    fun getAllRoutes(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Query("campusId") campusId: Int
    ): Observable<UniversityBusRoute>

    @Headers("Content-Type: application/json")
    @GET("campuses")
    fun inquiryAllCampuses(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String
    ): Observable<UniversityCampus>

    @Headers("Content-Type: application/json")
    @GET("places/placeTypes")
    fun getPlaceType(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String
    ): Observable<UniversityPlaceType>

    /**
     * offset and limit are sent as query parameters alongside campusId, each as its decimal text;
     * for example, offset 20 and limit 10 send offset=20 and limit=10.
     */
    @Headers("Content-Type: application/json")
    @GET("places?")
    fun getPlaceByCampus(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Query("campusId") campusId: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<UniversityPlaceResponse>

    /**
     * The Int path fills the last segment, so 5 requests routes/5. The reply is an
     * InquiryRouteBusData rather than the UniversityBusRoute that getAllRoutes returns.
     */
    @Headers("Content-Type: application/json")
    @GET("routes/{path}")
    fun getRouteBus(
        @Header("deviceID") deviceID: String,
        @Header("appID") appID: String,
        @Header("funcCode") funcCode: String,
        @Header("rqDTTM") rqDTTM: String,
        @Header("Authorization") SSOToken: String,
        @Path("path") path: Int
    ): Observable<InquiryRouteBusData>

}
