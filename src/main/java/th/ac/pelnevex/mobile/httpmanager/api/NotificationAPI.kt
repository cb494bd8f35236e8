/*
 * Declares two paged GET calls, one for the notification list and one for the invitee profiles of
 * an event. Both send the device, app, function-code, timestamp and Authorization headers. Both
 * always send offset and limit as query values.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeProfileNoti
import th.ac.pelnevex.mobile.httpmanager.response.NotificationResponseModel

interface NotificationAPI {

    /**
     * The offset and limit values are non-null, so Retrofit always appends both to the
     * "notifications?" path.
     */
    @GET("notifications?")
    @Headers("Content-Type: application/json")
    fun inquiryListNotification(@Header("deviceID") deviceId:String
                      , @Header("appID") AppId:String
                      , @Header("funcCode") FuncCode:String
                      , @Header("rqDTTM") RqDTTM:String
                      , @Header("Authorization") Token:String
                      , @Query("offset") offset: Int,
                                @Query("limit") limit: Int)
            : Observable<NotificationResponseModel>

    /**
     * Adds a required eventId query value before offset and limit; the reply is parsed as
     * GetInviteeProfileNoti.
     */
    @GET("notifications/invitee?")
    @Headers("Content-Type: application/json")
    fun getInviteeProfileNotification(@Header("deviceID") deviceId:String
                                     , @Header("appID") AppId:String
                                     , @Header("funcCode") FuncCode:String
                                     , @Header("rqDTTM") RqDTTM:String
                                     , @Header("Authorization") Token:String
                                     , @Query("eventId") eventId: Int
                                     , @Query("offset") offset: Int,
                                     @Query("limit") limit: Int)
            : Observable<GetInviteeProfileNoti>


}
