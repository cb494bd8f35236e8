/*
 * Declares two GET calls for a directory: one fetches its type list, the other fetches entries
 * filtered by type, name and campus, a page at a time. Both send the device, app, function-code,
 * timestamp and Authorization headers. Type ids from the first call can be passed as typeId to the
 * second.
 */
package th.ac.pelnevex.mobile.httpmanager.api

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryResponse
import th.ac.pelnevex.mobile.httpmanager.response.DirectoryTypeResponse

interface DirectoryAPI {

    /**
     * Takes headers only; the reply lists directory types in DirectoryTypeResponse.
     */
    @GET("v2/directories/directoryTypes")
    @Headers("Content-Type: application/json")
    fun getCatagoryType(@Header("deviceID") deviceId:String
                        , @Header("appID") AppId:String
                        , @Header("funcCode") FuncCode:String
                        , @Header("rqDTTM") RqDTTM:String
                        , @Header("Authorization") Token:String)
            : Observable<DirectoryTypeResponse>

    /**
     * All five query values are non-null, so each is always sent, in declaration order. For
     * example, typeId 3, name "lab", campusId 1, offset 0 and limit 20 produce
     * directories?typeId=3&name=lab&campusId=1&offset=0&limit=20.
     */
    @GET("directories")
    @Headers("Content-Type: application/json")
    fun getDirectory(@Header("deviceID") deviceId:String
                                        , @Header("appID") AppId:String
                                        , @Header("funcCode") FuncCode:String
                                        , @Header("rqDTTM") RqDTTM:String
                                        , @Header("Authorization") Token:String
                                        , @Query("typeId") typeId: Int
                                        , @Query("name") name: String
                                        , @Query("campusId") campusId:Int
                                        , @Query("offset") offset: Int,
                    @Query("limit") limit: Int)
            : Observable<DirectoryResponse>
}
