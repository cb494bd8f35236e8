/*
 * Declares the Retrofit endpoints for calendar events, invitees and friend lists. Each call
 * returns an RxJava Observable, and the request runs when a caller subscribes to it. Retrofit
 * builds the implementation from the annotations: fixed JSON Content-Type headers, per-call
 * identification headers, integer ids placed in the path, offset and limit paging queries, and
 * bodies serialized from the request models. getInviteeStatus is the one event lookup that sends
 * eventId as a query value rather than in the path.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import th.ac.pelnevex.mobile.httpmanager.requestmodel.AddFriendRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.DeleteInviteeMyEventRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteeMyEmailRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteesLocalContactsRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.UnFriendRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.UpdateEventRequest
import th.ac.pelnevex.mobile.httpmanager.requestmodel.UpdateMyStatusRequest
import th.ac.pelnevex.mobile.httpmanager.response.AcceptTermResponse
import th.ac.pelnevex.mobile.httpmanager.response.AddFriendListResponse
import th.ac.pelnevex.mobile.httpmanager.response.AlertTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.CommonResponse
import th.ac.pelnevex.mobile.httpmanager.response.CreateEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.FriendListResponse
import th.ac.pelnevex.mobile.httpmanager.response.FriendProfileResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetInviteeStatusTypeResponse
import th.ac.pelnevex.mobile.httpmanager.response.GetMyEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.InquiryEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeKuContact
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusResponse
import th.ac.pelnevex.mobile.httpmanager.response.UpdateEventResponse
import th.ac.pelnevex.mobile.httpmanager.response.inviteeEmail

interface CalendarAPI {

    //////################   get event type   ##############//
    @Headers( "Content-Type: application/json")
    @GET("events/eventTypes")
    fun getEventType(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String
    ): Observable<EventTypeResponse>

    //////################   inquiry event   ##############//
    @Headers( "Content-Type: application/json")
    @GET("events")
    fun inquiryEvent(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Query("month") month: Int,
        @Query("year") year: Int,
        @Query("accessType") accessType: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int

    ): Observable<InquiryEventResponse>

    //////################   inquiry event visitors  ##############//
    @Headers( "Content-Type: application/json")
    @GET("events/visitors")
    fun inquiryEventVisitor(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Query("month") month: Int,
        @Query("year") year: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<InquiryEventResponse>

    //////################   get my event by ID   ##############//
    @Headers( "Content-Type: application/json")
    @GET("events/{eventId}")
    fun getMyEventById(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Path("eventId") eventId: Int
    ): Observable<GetMyEventResponse>

    //////################   get my event by ID visitors  ##############//
    @Headers( "Content-Type: application/json")
    @GET("events/visitors/{eventId}")
    fun getMyEventByIdVisitors(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Path("eventId") eventId: Int
    ): Observable<GetMyEventResponse>

    //////################   create event  ##############//
    @Headers( "Content-Type: application/json")
    @POST("events")
    fun createEventType(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Body inquiryFriend : UpdateEventRequest
        ): Observable<CreateEventResponse>

    //////################   delete my event    ##############//
    @Headers( "Content-Type: application/json")
    @DELETE("events/{eventId}")
    fun deleteEvent(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Path("eventId") eventId: Int
    ): Observable<JsonObject>

    //////################   update my event     ##############//
    @Headers( "Content-Type: application/json")
    @PUT("events/{eventId}")
    fun updateEvent(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Path("eventId") eventId: Int,
        @Body updateEvent : UpdateEventRequest
    ): Observable<UpdateEventResponse>

    //////################   get invitee status type     ##############//
    @Headers( "Content-Type: application/json")
    @GET("events/inviteeStatusTypes")
    fun getInviteeStatusType(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String
    ): Observable<GetInviteeStatusTypeResponse>

    //////################   get invitee statu     ##############//
    @Headers( "Content-Type: application/json")
    @GET("events/invitee")
    fun getInviteeStatus(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Query("eventId") eventId: Int,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Observable<InviteeStatusResponse>

    //////################   update my event status     ##############//
    @Headers( "Content-Type: application/json")
    @PUT("events/invitee/{id}")
    fun updateMyEventStatus(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Path("id") inviteeId: Int,
        @Body body : UpdateMyStatusRequest

    ): Observable<AcceptTermResponse>

    //////################   get alert type     ##############//

    @Headers( "Content-Type: application/json")
    @GET("events/alertTypes")
    fun getAlertType(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String
    ): Observable<AlertTypeResponse>

    //////################   get KU contact     ##############//
    @Headers( "Content-Type: application/json")
    @POST("invitees/localContacts")
    fun getKUInviteeContact(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Body body : InviteesLocalContactsRequest
    ): Observable<InviteeKuContact>

    //////################   delete my event invitee     ##############//
    @Headers( "Content-Type: application/json")
    @HTTP(method = "DELETE", path = "events/invitee/{id}", hasBody = true)
    fun deleteMyEventInvitee(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Path("id") id: Int,
        @Body body: DeleteInviteeMyEventRequest
    ): Observable<JsonObject>

    //////################   search invitee by email     ##############//

    @Headers("Content-Type: application/json")
    @POST("invitees/localContacts")
    fun searchInviteebyEmail(
        @Header("deviceID") token: String,
        @Header("appID") appId: String,
        @Header("funcCode") deviceLang: String,
        @Header("rqDTTM") type: String,
        @Header("Authorization") accessToken: String,
        @Body body: InviteeMyEmailRequest.LocalEmail

    ): Observable<inviteeEmail>

    //////################   inquiry listed my friend add  ##############//
    @Headers("Content-Type: application/json")
    @GET("invitees/addfriendlist")
    fun inquiryListAddedFriends(
            @Header("deviceID") token: String,
            @Header("appID") appId: String,
            @Header("funcCode") deviceLang: String,
            @Header("rqDTTM") type: String,
            @Header("Authorization") accessToken: String,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
    ): Observable<FriendListResponse>

    //////################   inquiry profile my friend add  ##############//
    @FormUrlEncoded
    @POST("invitees/inquiryfriend")
    fun inquiryFriendProfileAddFriend(
            @Header("deviceID") token: String,
            @Header("appID") appId: String,
            @Header("funcCode") deviceLang: String,
            @Header("rqDTTM") type: String,
            @Header("Authorization") accessToken: String,
            @Field("friendId") email: String
    ): Observable<FriendProfileResponse>

    /**
     * Posts to the same invitees/addfriendlist path that inquiryListAddedFriends reads with GET,
     * so only the HTTP method separates adding a friend from listing friends. Keep this annotation
     * as POST. The body is an AddFriendRequest serialized as JSON. This call returns an Observable,
     * like the GET on the same path. Its body parameter is named inquiryFriend, the same name
     * createEventType uses for an UpdateEventRequest, so match arguments by type rather than by
     * that name.
     */
    @Headers("Content-Type: application/json")
    @POST("invitees/addfriendlist")
    fun inquiryAddFriend(
            @Header("deviceID") token: String,
            @Header("appID") appId: String,
            @Header("funcCode") deviceLang: String,
            @Header("rqDTTM") type: String,
            @Header("Authorization") accessToken: String,
            @Body inquiryFriend : AddFriendRequest
    ): Observable<AddFriendListResponse>

    //////################   unfriend to API-SERVICE     ##############//
    @Headers( "Content-Type: application/json")
    @HTTP(method = "DELETE", path = "invitees/unfriend", hasBody = true)
    fun unfriendService(
            @Header("deviceID") token: String,
            @Header("appID") appId: String,
            @Header("funcCode") deviceLang: String,
            @Header("rqDTTM") type: String,
            @Header("Authorization") accessToken: String,
            @Body unfriendParameter: UnFriendRequest

    ):Observable<CommonResponse>


    // list my major friend
    @Headers("Content-Type: application/json")
    @GET("invitees/majorfriendlist")
    fun inquiryListMajorFriends(
            @Header("deviceID") token: String,
            @Header("appID") appId: String,
            @Header("funcCode") deviceLang: String,
            @Header("rqDTTM") type: String,
            @Header("Authorization") accessToken: String,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
    ): Observable<FriendListResponse>





}
