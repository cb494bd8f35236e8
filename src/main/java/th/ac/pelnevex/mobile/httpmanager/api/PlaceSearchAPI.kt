/*
 * Declares one GET to the Google Places nearby-search path. Retrofit leaves the nullable location,
 * types and key values out of the URL when they are null. The sensor flag is sent as "true" or
 * "false".
 */
package th.ac.pelnevex.mobile.httpmanager.api

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import io.reactivex.Observable
import th.ac.pelnevex.mobile.httpmanager.response.GooglePlaceSearch

interface PlaceSearchAPI {
    @GET("place/nearbysearch/json?")
    @Headers("Content-Type: application/json")
    fun placeMapSearch(@Query("location") location: String?
                      , @Query("radius") radius: Int
                      , @Query("types") types: String?
                      , @Query("sensor") sensor: Boolean,
                       @Query("key") key:String?)
            : Observable<GooglePlaceSearch>
}
