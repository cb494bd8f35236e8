/*
 * Turns a socket message string into a map from each known route id to that route's tracking
 * entries. The input is a JSON object whose message field holds a JSON array encoded as a string,
 * so it is parsed twice.
 */
package th.ac.pelnevex.mobile.utils

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import th.ac.pelnevex.mobile.httpmanager.response.BusRouteTrackingData
import th.ac.pelnevex.mobile.httpmanager.response.Route

// Groups the tracking data of a socket message by route id
class RouteTrackingMapper<T, R> (private val routes: List<Route>) : io.reactivex.functions.Function<T,R>{
    override fun apply(t: T): R {
        println("JAYJAY SOCKETIO ProcessingThread")
        val keyValue = HashMap<Int?,ArrayList<BusRouteTrackingData>>()
        val gsonInstance = Gson()
        val parser = gsonInstance.fromJson(t as String,JsonObject::class.java)
        val messagePayload = parser.get("message")
        val messageArray = gsonInstance.fromJson(messagePayload.asString, JsonArray::class.java)
        val busRoutesTrackingDataArray  = ArrayList<BusRouteTrackingData>()
        for(i in 0 until messageArray.size()){
            val currentObj = messageArray.get(i)
            val busRoutesTrackingData = gsonInstance.fromJson(currentObj, BusRouteTrackingData::class.java)
            busRoutesTrackingDataArray.add(busRoutesTrackingData)
        }

        // Every route gets a key, with an empty list when nothing matched. For example, entries
        // with route 1, 2, 1 and route ids 1, 2, 3 give 1 to two entries, 2 to one and 3 to none.
        for(i in 0 until routes.size) {
            val filteredRoute = routes.filter {
                it.id == routes[i].id
            }.map {
                it.id
            }.toSet()

            val keyIterator = routes[i].id
            val todoList = ArrayList<BusRouteTrackingData>()
            todoList.addAll(
                    busRoutesTrackingDataArray.filter {
                        it.route in filteredRoute
                    }
            )
            keyValue.put(keyIterator, todoList)
        }
        println("Result Map ${keyValue.get(1)?.size}")
        // The cast is unchecked, so callers must declare R as this map type.
        return keyValue as R
    }
}
