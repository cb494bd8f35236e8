/*
 * Declares Retrofit endpoints for course search, course detail, the caller's registered courses
 * and the transcript, each returning an RxJava Observable whose request runs on subscription. As
 * in the other API interfaces here, the header annotations send token as deviceID, deviceLang as
 * funcCode and type as rqDTTM, alongside appID and Authorization.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import th.ac.pelnevex.mobile.httpmanager.requestmodel.ClassinfoMyTranscriptRequest
import th.ac.pelnevex.mobile.httpmanager.response.ClassInfoRegisterCourseResponse
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoAvailabeCourseResponse
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoCourseDetailResponse
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoMyTranscriptResponse

interface ClassInfoAPI {

    /**
     * Here limit comes before offset in the argument list, and the query names decide what is
     * sent, so swapping the two Int arguments asks for a different page.
     */
    @Headers( "Content-Type: application/json")
    @GET("courses/search")
    fun getAvailableCourse(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Query("name") name: String,
        @Query("limit") limit : Int,
        @Query("offset") offset : Int
    ): Observable<ClassinfoAvailabeCourseResponse>

    /**
     * courseId fills the {courseId} path segment.
     */
    @Headers( "Content-Type: application/json")
    @GET("courses/{courseId}")
    fun getCourseInfo(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Path("courseId") courseId: Int
    ): Observable<ClassinfoCourseDetailResponse>

    /**
     * Takes no path, query or body values, so only the five headers vary between calls.
     */
    @Headers( "Content-Type: application/json")
    @GET("me/courses")
    fun getMyRegisterCourse(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String
    ): Observable<ClassInfoRegisterCourseResponse>

    @Headers( "Content-Type: application/json")
    @POST("me/transcript")
    fun postMyTranscript(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Body body : ClassinfoMyTranscriptRequest
    ): Observable<ClassinfoMyTranscriptResponse>

}
