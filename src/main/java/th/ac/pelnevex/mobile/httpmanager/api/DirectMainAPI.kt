/*
 * Declares two GET calls, one for broadcasts and one for tiles. Both send the same five headers:
 * device id, app id, function code, request timestamp and Authorization token. Neither takes a
 * query value or a body, so the headers alone shape each request.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.response.BoardcastsResponse
import th.ac.pelnevex.mobile.httpmanager.response.TileResponse

interface DirectMainAPI {
    /**
     * The path has no leading slash, so Retrofit resolves it against its base URL path.
     */
    @GET("InquiryBroadcastService")
    @Headers("Content-Type: application/json")
    fun getBoardcasts(@Header("deviceID") deviceId:String
                      , @Header("appID") AppId:String
                      , @Header("funcCode") FuncCode:String
                      , @Header("rqDTTM") RqDTTM:String
                      , @Header("Authorization") Token:String)
            : Observable<BoardcastsResponse>

    /**
     * Fetches tiles from the "v3" path with the same five headers as getBoardcasts.
     */
    @GET("v3/tile")
    @Headers("Content-Type: application/json")
    fun getTile(@Header("deviceID") deviceId:String
                , @Header("appID") AppId:String
                , @Header("funcCode") FuncCode:String
                , @Header("rqDTTM") RqDTTM:String
                , @Header("Authorization") Token:String)
            : Observable<TileResponse>
}
